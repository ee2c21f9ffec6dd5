/*
 * Shows one web page inside a screen with a toolbar and a content ad banner. onCreate configures a
 * WebView and loads one of three things: an asset page named by an intent extra, the saved WebView
 * state, or a URL from string resources. The nested WebViewClient sends special schemes to other
 * apps through intents and loads web URLs in place. It also tracks lastRequestedUrl and currentUrl
 * so a failed page can be swapped for about:blank and retried. The nested WebChromeClient raises
 * storage quota and holds geolocation callbacks until onRequestPermissionsResult answers them.
 */
package com.mivorio.dev683420.app830110;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Screen whose content is a single WebView; the overrides just below give the base activity its
 * title, layout, analytics labels and parent-navigation answers.
 */
public class Custompage870570 extends MivorioActivity {
	/**
	 * Assigned in onCreate and set back to null by onRenderProcessGone, which is why later uses
	 * check it for null first.
	 */
	WebView webView;
	
	/*package*/ int themeId = -1;
	
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage870570_activity_title);
	}
	
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}
	
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Static, so every instance of this screen shares one checker; isParentReachable asks it about
	 * the "material" parent.
	 */
	private static MivorioActivity.ThemeChecker parentChecker = new MivorioActivity.ThemeChecker();
	
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	protected boolean isDetailActivity() {
		return false;
	}
	
	protected boolean isParentReachable() {
		return parentChecker.check(this, "material");
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (themeId == -1)
        	themeId = ThemeHelper.getThemeId(this);
		
		setToolbarTitle(R.string.Custompage870570_activity_title);
		
        // createInstance must run before the CookieSyncManager.getInstance() calls in onResume,
        // onPause and onPageFinished.
        CookieSyncManager.createInstance(this);
        
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new CustomWebChromeClient());
		// geolocationEnabled is false from its initializer and is not assigned anywhere in this
		// class, so this setting stays off and the chrome client denies every location prompt.
		if (geolocationEnabled) {		
			webView.getSettings().setGeolocationEnabled(true);
		}
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
    	webView.getSettings().setDatabaseEnabled(true);
    	// Points WebView databases at the app's private databases directory, built from the
    	// package name.
    	webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    	webView.getSettings().setDomStorageEnabled(true);
    	CookieManager.getInstance().setAcceptCookie(true);
    	CookieManager.getInstance().setAcceptFileSchemeCookies(true);
    	// Mixed-content mode and third-party cookies exist only from Lollipop on, hence the
    	// version guard.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
    	{
    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    	}

    	// One flag drives all four zoom settings; the on-screen zoom buttons stay hidden even when
    	// pinch zoom is on.
    	webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
    	webView.getSettings().setSupportZoom(zoomEnabled);
    	webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
		// Downloads are not saved by the WebView: the URL and MIME type go to any app that handles
		// ACTION_VIEW, and if none resolves the URL is opened through DeviceCapabilities instead.
		webView.setDownloadListener(new DownloadListener() {
	        public void onDownloadStart(String url, String userAgent,
	                String contentDisposition, String mimetype,
	                long contentLength) {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.parse(url), mimetype);
	            try {
		            startActivity(intent);
				} catch (ActivityNotFoundException e) {
					DeviceCapabilities.openUrl(webView.getContext(), url);
				}
	        }
	    });	
		
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so the check below covers both
		// null and empty.
		String navPage = "";
		if (intent != null) {
			navPage = intent.getStringExtra("com.mivorio.dev683420.app830110.NAVIGATION_PAGE");
		}
		
		if (navPage != null && !navPage.equals("") ) {
			webView.loadUrl("file:///android_asset/" + "Custompage870570" + navPage);
		} else {
		
			// With no page extra, a recreated activity restores its WebView history instead of
			// reloading the start URL.
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			} else
			{
				String url = getString(R.string.Custompage870570_webview_content);
				webView.loadUrl(url);
			}
		}
				
		// onDelayedAdLoad repeats this same call into the same layout.
		AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);		
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView may already be gone after a renderer crash.
		if (webView != null)
		{
	        webView.saveState(outState);
		}
        
    }
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdBannerLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The WebView is paused by reflection, and resumed is cleared so connection errors
		// arriving in the background do not try to show a dialog.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
	
	private static final int ACCESS_LOCATION_PERMISSION_REQUEST_CODE = 1;
	private static String[] locationPermissions = new String[] {
		android.Manifest.permission.ACCESS_FINE_LOCATION,
		android.Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing method, an
	 * access failure or an exception thrown inside the call is ignored, so the lifecycle callback
	 * always completes.
	 */
	private void invokeWebViewMethod(String methodName) {
		
		if (webView != null)
		{
			try {
				Method  method = WebView.class.getMethod(methodName, new Class<?>[] { });
				method.invoke(webView, (Object[])null);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {			
			}
		}
	}
	
	/**
	 * True between onResume and onPause; handleConnectionError only shows its dialog while this is
	 * true.
	 */
	private boolean resumed;
	/**
	 * Last URL whose load started, other than about:blank; used to match main-page errors, to
	 * retry and to refresh.
	 */
	private String currentUrl;
	
	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}
	
	final class CustomWebViewClient extends WebViewClient {

        /**
         * Last URL this client loaded or handed to another app; the about:blank branch replays it.
         */
        String lastRequestedUrl = "";
	    
		@Override
	    public boolean shouldOverrideUrlLoading(
	        WebView view, String url)
	    {
	    	// Null or empty URLs are recorded and swallowed by returning true, so the WebView
	    	// never tries to load them.
	    	if(url != null && !url.equals("")) {
	    		return handleUrlOverride(view, Uri.parse(url));
	    	}
	    	lastRequestedUrl = url;
	    	return true;
	    }
	    
	    /**
	     * Checks run in a fixed order: app URIs, tel, sms/smsto, mailto, geo, market, vnd.youtube,
	     * then the external branch, then the asset, about:blank and plain cases. True means the
	     * WebView must not load the URL itself.
	     */
	    private boolean handleUrlOverride(WebView view, Uri uri) {
	    	String scheme = uri.getScheme();
	        String url = uri.toString();
	        
	        // App URIs are consumed even when DeviceCapabilities cannot handle them; the user only
	        // sees a toast with the URI's display form.
	        if (UriHelper.isAppUri(uri)) {
	        	if (!DeviceCapabilities.handleAppUri(Custompage870570.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();                			
	        	}
	        	lastRequestedUrl = uri.toString();
	        	return true;
	        } else if("tel".equals(scheme)) {
		    	// ACTION_DIAL opens the dialer with the number filled in but does not place the
		    	// call.
		    	startIntentWithFallback(Intent.ACTION_DIAL, UriConverter.convert(UriHelper.toDialUri(uri), 5432), R.string.dialer_not_available);
		    	return true;
	    	} else if(!handleSchemesExternally && ( "sms".equals(scheme) || "smsto".equals(scheme) )) {
	    		launchExternalUri(UriConverter.convert(uri, 5432), scheme);
	    		return true;
		    } else if("mailto".equals(scheme)) {
		    	startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_email_clients_configured);
		    	return true;
		    } else if("geo".equals(scheme)) {
		    	startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_app_found_to_open_map_location);
		    	return true;
		    } else if("market".equals(scheme)) {
		    	startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5432), R.string.no_app_found_to_open_market_link);
		    	return true;
		    } else if("vnd.youtube".equals(scheme)) {
		    	startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5383), R.string.no_app_found_to_open_url);
		    	return true;
		    } else if (handleSchemesExternally && !"about:blank".equalsIgnoreCase(url) && !"file:///android_asset/webkit/".equals(url)) {
	        	Uri httpUri = null;
	        	String httpUrl = null;
	    		try {
	    			// Web URIs load inside the WebView. Any other scheme is converted by
	    			// toExternalUri and opened by another app, with a toast if none is found.
	    			if (UriHelper.isWebUri(uri)) {
	    				// Let the WebView load it
		    			lastRequestedUrl = url;
		    			return false;
		    		} else {
		    			httpUri = UriConverter.toExternalUri(uri);
		    			httpUrl = httpUri.toString();
		    		}
	        		try {
    		    		Context ctx = view.getContext();
	        			DeviceCapabilities.openUrl(ctx, httpUrl);
	        		} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();                			
	        		} 
	        		lastRequestedUrl = httpUrl;
	        		return true;
	        		
	        	} catch (Exception ex) {
		        	
	        		if (UriHelper.isWebUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.formatDisplayString(UriHelper.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
		        	} else if (httpUri != null) {
	        			Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(httpUri)), Toast.LENGTH_SHORT).show();                			
		        		lastRequestedUrl = httpUrl;
		        		return true;
	        		} else {
	        			Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();                			
	        		}
	        		lastRequestedUrl = url;
	        		return true;
	        	}
	        } else if ("file:///android_asset/webkit/".equals(url)) {
	    		// Allow opening local asset file
	        	return false;
	    	} else if ("about:blank".equalsIgnoreCase(url)) {
	        	// Retry the last requested URL, handling its scheme again if it is a special one
	        	Uri lastUri = Uri.parse(lastRequestedUrl);
	        	// Replaying through handleUrlOverride sends a special scheme out again. For
	        	// example, a last request of tel:123 reopens the dialer, while a last http URL is
	        	// simply reloaded.
	        	if (lastUri != null) {
	        		String lastScheme = lastUri.getScheme();
	        		boolean isSupported = "mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) 
	        								|| "sms".equals(lastScheme) || "smsto".equals(lastScheme);
	        		if (isSupported) {
	        			handleUrlOverride(view, lastUri);	        			
	        		} else {
	                	view.loadUrl(lastRequestedUrl);
	        		}
	        	} else {
	                view.loadUrl(lastRequestedUrl);
	        	}
	        	return true;
	        	
	    	} else {
		    	// Reached only when external handling is off: ordinary URLs are recorded and
		    	// loaded in place.
		    	lastRequestedUrl = url;
		    	return false;
	        }
	    }
	    
	    /**
	     * The URL is recorded before the attempt so an about:blank retry can replay it even if no
	     * app responds. A toast id of 0 means fail silently.
	     */
	    private boolean startIntentWithFallback(String action, Uri data, int toast) {
	    	lastRequestedUrl = data.toString();
    		try {
	    		Intent intent = new Intent(action, data);
            	startActivity(intent);
            	return true;
    		} catch (Exception ex) {
    			if (toast != 0) {
        			Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();                			            				
    			}
    			return false;
    		}
	    }

	    /**
	     * Same pattern as startIntentWithFallback, but DeviceCapabilities builds the intent from
	     * the URI and scheme, and the toast is always the generic "no app" message.
	     */
	    private boolean launchExternalUri(Uri uri, String scheme) {
	    	lastRequestedUrl = uri.toString();
	        try {
            	Intent intent = DeviceCapabilities.createIntent(uri, scheme);
            	startActivity(intent);
            	return true;
	        } catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();                			
	        }
	        return false;
	    }

		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so currentUrl keeps the real page after the error handler
			// swaps in the blank page, letting Retry and Refresh reload it.
			if (!url.equals("about:blank")) {
		    	currentUrl = url;
			}
	    	loading = true;
			refreshMenuItem();
	    } 
		
		@Override 
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override 
		public void onLoadResource(WebView view, String url) {
		}
		
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}


		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The API 24+ overload passes the request's Uri straight through, without the null or
			// empty check of the string overload.
			return handleUrlOverride(view, request.getUrl());
		}

		public void onPageFinished(WebView view, String url) {
			// Clears the loading state set in onPageStarted, collapses the refresh item, and
			// flushes cookies to storage.
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			// Clearing history once the blank placeholder finishes means Back cannot return to the
			// failed page.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}
		
		@Override
	    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
			// Both onReceivedError overloads pass the failing URL to the same handler.
			handleConnectionError(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			handleConnectionError(view, request.getUrl().toString());
		}

		private void handleConnectionError(final WebView view, final String failingUrl) {
			// Only a failure of the current main page reacts; failed sub-resources, whose URLs
			// differ from currentUrl, are ignored. The dialog is skipped when the activity is
			// paused or finishing, and Retry reloads currentUrl, which still holds the failed
			// page.
			if (currentUrl != null && currentUrl.equals(failingUrl)) {
				// Remove page with error from history, so it doesn't reoccur when navigating back.
				view.loadUrl("about:blank");
				if (resumed && !isFinishing()) {

					android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(Custompage870570.this);
					alert.setTitle("No Internet connection");
					alert.setMessage("Please check your connection and try again.");
					alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.create().show();
				}
			}
		}
	}
	
	final class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// Double the estimated database size
			long maxQuota = estimatedDatabaseSize * 2;
			// For example, an estimated size of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(maxQuota);
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
			
			// If the flag is off, the request is denied. If both location permissions are granted,
			// it is allowed without remembering the choice. Otherwise the callback and origin are
			// parked until the user answers.
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
			} else {
		        if (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage870570.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Custompage870570.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
		        } else {
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
	                // When neither permission needs a rationale, the system prompt is shown
	                // directly; otherwise an explanatory dialog comes first, and its OK button
	                // triggers the same request. Cancel, or dismissing the dialog, denies the
	                // parked callback.
	                if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage870570.this, android.Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Custompage870570.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) { 
        				ActivityCompat.requestPermissions(Custompage870570.this, locationPermissions, ACCESS_LOCATION_PERMISSION_REQUEST_CODE);
	                } else { 
	                	String message = getString(R.string.location_permission_request);
	    				DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int which) {
	    						switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
				        				ActivityCompat.requestPermissions(Custompage870570.this, locationPermissions, ACCESS_LOCATION_PERMISSION_REQUEST_CODE);
				        				break;
									case DialogInterface.BUTTON_NEGATIVE:
										pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
										break;
								}
	    					}
	    				};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
						
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage870570.this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener);
						// Cancel listener of the dialog
						builder.setOnCancelListener(cancelListener);
						builder.create().show();
	                }
		        }
			}
		}
	}

	/**
	 * True from onPageStarted to onPageFinished, so onCreateOptionsMenu can expand the refresh
	 * item if the menu is built mid-load.
	 */
	private boolean loading = false;
	/*package*/ MenuItem refreshItem;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so the client can expand and collapse this item as loads start and finish.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
    		refreshMenuItem();
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back walks the WebView's history first; the default handling runs only when there is no
		// history or no WebView.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
            return true;
        }

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Loading currentUrl rather than calling reload() means that after an error
					// has swapped in about:blank, Refresh brings back the real page instead of the
					// blank one.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.reload();
					}
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Expanded while a page loads; onPageFinished collapses it again.
	 */
	protected final void refreshMenuItem() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}
	
	private int savedIndex = -1;
	/**
	 * True sends non-web schemes through the external branch of handleUrlOverride and skips the
	 * dedicated sms/smsto branch.
	 */
	private boolean handleSchemesExternally = true;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	// Only handles the location request while a geolocation callback is parked. Access is
    	// granted only when every result is PERMISSION_GRANTED, so an empty result array (an
    	// interrupted request) counts as denied. Both fields are cleared afterwards so a later
    	// result cannot answer the same prompt twice.
    	if (requestCode == ACCESS_LOCATION_PERMISSION_REQUEST_CODE && pendingGeoCallback != null && pendingGeoOrigin != null) {

			boolean granted = false;
			if (grantResults.length > 0) {
				granted = true;
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			}
    		pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
    		pendingGeoCallback = null;
    		pendingGeoOrigin = null;

    	} else {
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
