package com.mivorio.dev683420.app830110;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main photo index activity that lists the photos for this photo list
 */

// Class to view the photogallery
public class Photogallery_1610250236_9e9714b427 extends MivorioActivity implements IndexCallback
{
	/**
	 * This is static so the static ThumbnailHolder can read it. It gates both the wallpaper menu
	 * entry and the wallpaper actions.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
	// Whether the share option is offered in the context menu
	private static boolean shareEnabled = true;

	private static MivorioActivity.ThemeChecker parentChecker = new MivorioActivity.ThemeChecker();

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray( R.array.activity_000_classes );
	}

	int themeId = -1;
	private int spareIndex = -1;
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	// Widgets and layouts
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	private int thumbnailSize = 0;
	private int spanCount = 0;

	// 0 = linear layout, 1 = grid layout
	private int layoutType = 1;

	int permissionRequestCode;
	private int pendingPosition;

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		switch ( requestCode ) {
			// This code matches the one passed to requestPermissions for the wallpaper action.
			// Other codes go to the superclass.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if ( grantResults.length > 0
						&& grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED ) {
					// permission was granted
					setAsWallpaper( pendingPosition );
				}
				// Returning keeps our own request code away from the superclass. A denied or
				// cancelled request does nothing.
				return;
			}

			default:
				super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		}
	}

	/*
	Deriving an activity from IndexCallback interface so the indexView
	listness behavior can be used with recycle view.
	*/
	@Override
	public final void onIndexSelected( int index ) {

		// sending item position number/index to the selected photo (activity Photogallery_1610250236_9e9714b427_Content)
		try {
			// Create an intent to display content fragment layout
			Class<?> c = Class.forName( "com.mivorio.dev683420.app830110.Photogallery_1610250236_9e9714b427_Content" );

			Intent showContentActivity = new Intent( this, c );
			// If the content activity is already in the task, the activities above it are cleared
			// instead of stacking another copy.
			showContentActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

			// Add extra information for the activity
			showContentActivity.putExtra( "index_position", index );

			// Launch the activity view required in response to user action
			ActivityLauncher.launch( this, showContentActivity );
		} catch ( ClassNotFoundException ignored ) {
		}
	}

	/**
	 * Looks the file up in MediaStore by its absolute path. It returns the existing row's content
	 * URI if one matches, or inserts a new row if the file exists. It returns null when neither
	 * holds, including when the query yields no cursor.
	 */
	private static Uri insertImageIntoMediaStore( Context context, File imageFile ) {
		String path = imageFile.getAbsolutePath();
		String[] projection = { MediaStore.Images.Media._ID };
		ContentResolver resolver = context.getContentResolver();
		String selection = MediaStore.Images.Media.DATA + "=? ";

		String[] selectionArgs = new String[] { path };
		Cursor cursor = resolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null );

		if ( cursor != null && cursor.moveToFirst() ) {
			// If the image file is already inserted to MediaStore,
			// return the existing entry's URI built from its id.
			int id = cursor.getInt( cursor.getColumnIndex( MediaStore.Images.Media._ID ) );
			cursor.close();
			return Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
		}
		if ( cursor != null ) {
			cursor.close();
		}
		if ( imageFile.exists() ) {
			// If the image file not yet inserted to MediaStore,
			// just create an insertion to the MediaStore for the image data.
			ContentValues imgData = new ContentValues();
			imgData.put( MediaStore.Images.Media.DATA, path );
			return resolver.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgData );
		}
		else {
			return null;
		}
	}

	private static String uniqueFileName( String parentPath, String fileBaseName, final String extension ) {

		String realFile = fileBaseName + extension;

		File prospective = new File( parentPath, realFile );

		int counter = 0;

		while ( prospective.exists() ) {
			realFile = fileBaseName + ( ++counter ) + extension;

			prospective = new File( parentPath, realFile );
		}

		return "file://" + parentPath + File.separator + realFile;
	}

	private Uri copyAssetToPictures( int index, boolean asWallpaper ) {
		String assetPath = getPhotoAssetPath( index );

		if ( assetPath != "" ) {

			Uri sourceUri = Uri.parse( assetPath );

			if ( sourceUri != null ) {
				String uriPath = sourceUri.getLastPathSegment();
				String name = uriPath;
				String extension = uriPath.substring( uriPath.lastIndexOf( "." ) );

				if ( asWallpaper ) {
					if ( uriPath == null || "".equals( uriPath ) ) {
						extension = ".jpg";
						name = "wallpaper";
					}
					else {
						uriPath = sourceUri.getLastPathSegment();
						extension = uriPath.substring( uriPath.lastIndexOf( "." ) );
						name = "wallpaper";
					}

				}
				else {
					if ( uriPath == null || "".equals( uriPath ) ) {
						extension = ".jpg";
						name = "image";
					}
				}

				File destDir;

				// getExternalStoragePublicDirectory exists from API 8. Older builds assemble the
				// same Pictures path by hand.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
					destDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ),
							File.separator + "Gym frases diarias" );
				}
				else {
					destDir = new File( Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures"
							+ File.separator + "Gym frases diarias" );
				}

				if ( !destDir.exists() ) {
					destDir.mkdirs();
				}

				// attempt to generate a new destination file URI
				String destinationUri = uniqueFileName( destDir.getAbsolutePath(), name, extension );
				File destinationCopy = null;

				// if there was a valid destination URI, create it
				if ( destinationUri != null ) {
					sourceUri = Uri.parse( destinationUri );
					destinationCopy = new File( sourceUri.getPath() );
				}
				else {
					sourceUri = null;
				}

				if ( destinationCopy != null ) {
					try {
						AssetFileDescriptor fd = getResources().getAssets().openFd( assetPath );
						copyAssetToFile( fd, destinationCopy );
						// The scan request makes the new file visible to gallery apps and
						// MediaStore.
						sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sourceUri ) );
					} catch ( IOException e ) {
						e.printStackTrace();
						// No partial copy is left for insertImageIntoMediaStore to register.
						destinationCopy.delete();
					}
				}
				return sourceUri;
			}
		}
		return null;
	}

	// used by copyAssetToPictures() to perform the file copy
	private static void copyAssetToFile( AssetFileDescriptor fd, File destFile ) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[ 8192 ];
			in = new BufferedInputStream( fd.createInputStream() );
			out = new BufferedOutputStream( new FileOutputStream( destFile ) );

			int len;

			while ( ( len = in.read( buffer ) ) != -1 ) {
				out.write( buffer, 0, len );
			}

		} catch ( IOException e ) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
				if ( out != null ) {
					out.close();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to its asset path under the gallery folder. The adapter draws thumbnails
	 * from the photo_index_files array, while this reads photo_files, so the two arrays must list
	 * the same photos in the same order. An index outside the array throws.
	 */
	private String getPhotoAssetPath( int index ) {
		String[] photoFiles = getResources().getStringArray( R.array.Photogallery_1610250236_9e9714b427_photo_files );
		if ( !"".equals( photoFiles[ index ] ) ) {
			return "Photogallery_1610250236_9e9714b427/gallery_1/" + photoFiles[ index ];
		}
		return "";
	}

	/**
	 * Before GINGERBREAD the asset stream is written directly through WallpaperManager. On newer
	 * releases the photo is handed to another app through setAsImage. Either way, success is
	 * reported by WallpaperReceiver rather than here.
	 */
	private void setAsWallpaper( int index ) {
		if ( wallpaperEnabled ) {
			// Before GINGERBREAD (unless the fallback is unsupported), set the wallpaper directly;
			// otherwise use the "set as" intent
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.requiresSetAsDialog() ) {
				String photoFile = getPhotoAssetPath( index );
				if ( photoFile != "" ) {
					try {
						// The flag is raised before setStream so the WALLPAPER_CHANGED broadcast
						// finds it set and WallpaperReceiver shows the success toast.
						wallpaperSetPending = true;
						InputStream stream = getResources().getAssets().open(
								photoFile );

						try {
							WallpaperManager manager = WallpaperManager.getInstance( this );
							manager.setStream( stream );
						} finally {
							stream.close();
						}

						// Evaluated for analytics; the result is unused
						getActivityTitleForAnalytics();
					} catch ( IOException e ) {
						// Failed to set the wallpaper
						wallpaperSetPending = false;
						Toast.makeText(
								this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG ).show();
					}
				}
			}
			else {
				setAsImage( index );
			}
		}
	}

	/**
	 * Copies the asset to public Pictures storage, registers it in MediaStore and offers it
	 * through an ACTION_ATTACH_DATA chooser. If no activity can take the intent, it uses
	 * WallpaperFallback when available, otherwise it sets the wallpaper directly.
	 */
	private void setAsImage( int index ) {
		if ( wallpaperEnabled ) {
			// use the "set as" intent
			String photoFile = getPhotoAssetPath( index );

			if ( photoFile != "" ) {
				// wallpaperEnabled is always true inside this branch, so the copy is named as a
				// wallpaper file.
				Uri sourceUri = copyAssetToPictures( index, wallpaperEnabled );
				File imageFile = new File( sourceUri.getPath() );

				// Build and send the intent to the system
				Uri destinationUri = insertImageIntoMediaStore( this, imageFile );

				// This is null when the copied file does not exist on disk. In that case no
				// chooser is shown.
				if ( destinationUri != null ) {
					Intent intent = new Intent( Intent.ACTION_ATTACH_DATA );
					intent.setDataAndType( destinationUri, "image/*" );
					// In theory these two entries aren't needed, but they
					// seem to be required on some devices?
					intent.putExtra( "mimeType", "image/*" );
					// Let the receiving app read and write the image URI
					intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
					String chooserTitle = getString(
							R.string.set_as_chooser_title );
					Intent chooser = Intent.createChooser( intent, chooserTitle );

					// Forces the chooser to a new task so it isn't just displayed on top
					chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

					// Evaluated for analytics; the result is unused
					getActivityTitleForAnalytics();

					try {
						startActivity( chooser );
					} catch ( ActivityNotFoundException e ) {
						// ActivityNotFoundException means no installed app handles
						// ACTION_ATTACH_DATA for images.
						if ( WallpaperFallback.isPickerAvailable() ) {
							WallpaperFallback.showPickerFallback( this );
						}
						else {
							try {
								if ( photoFile != "" ) {
									try {
										wallpaperSetPending = true;
										InputStream stream = getResources().getAssets().open(
												photoFile );

										try {
											WallpaperManager manager = WallpaperManager.getInstance( this );
											manager.setStream( stream );
										} finally {
											stream.close();
										}

										getActivityTitleForAnalytics();
									} catch ( IOException f ) {

										wallpaperSetPending = false;

										Toast.makeText(
												this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG ).show();

									}
								}
							} catch ( NullPointerException f ) {

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Supplies one square thumbnail per entry in photo_index_files. The item count is that array's
	 * length.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {

		private AnalyticsHelper imageLoader = null;
		private final LayoutInflater inflater;

		// Setup reference to photo_index array string resource
		Resources resources;
		int photoFilesResId = R.array.Photogallery_1610250236_9e9714b427_photo_index_files;
		String[] photoFiles;

		private IndexCallback clickListener;

		private int thumbnailSize;

		public PhotoAdapter( Context context, int thumbnailSize, IndexCallback indexCallback ) {
			inflater = LayoutInflater.from( context );
			imageLoader = AnalyticsHelper.getInstance( context );
			resources = context.getResources();
			photoFiles = resources.getStringArray( photoFilesResId );
			this.thumbnailSize = thumbnailSize;
			this.clickListener = indexCallback;
		}

		public final static class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			private IndexCallback listener;
			ImageView thumbnail = null;

			public ThumbnailHolder( View itemView, int thumbnailSize, IndexCallback indexCallback ) {
				super( itemView );

				listener = indexCallback;

				itemView.setOnClickListener( this );

				// The long-press menu is attached only when at least one action is enabled.
				// Otherwise a long press shows nothing.
				if ( wallpaperEnabled || shareEnabled ) {
					itemView.setOnCreateContextMenuListener( this );
				}

				/* Set the image view */
				thumbnail = (ImageView) itemView.findViewById( R.id.thumbnail );

				/*Defining image view height and width for square view */
				if ( thumbnail != null ) {
					// Each thumbnail is forced square, using the width computed in onCreate.
					thumbnail.setLayoutParams( new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ) );
				}
			}

			// On click event for image
			@Override
			public final void onClick( View v ) {
				if ( listener != null ) {
					final int position = getAdapterPosition();
					listener.onIndexSelected( position );
				}
			}

			// Add context menu for image view
			@Override
			public final void onCreateContextMenu( final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo ) {
				// This can be RecyclerView.NO_POSITION (-1) while a layout is pending.
				// onContextItemSelected ignores items with id -1.
				final int position = getAdapterPosition();
				menu.setHeaderTitle( R.string.photo_context_menu_title );
				if ( wallpaperEnabled ) {
					// The group id selects the action (1 = wallpaper, 3 = share) and the item id
					// carries the adapter position. onContextItemSelected relies on both.
					menu.add( 1, position, Menu.NONE, R.string.photo_context_menu_wallpaper );
				}
				if ( shareEnabled ) {
					menu.add( 3, position, Menu.NONE, R.string.photo_context_menu_share );
				}
			}
		}

		@Override
		public final void onBindViewHolder( final PhotoAdapter.ThumbnailHolder viewHolder, final int position ) {

			if ( ( viewHolder != null ) && ( viewHolder.thumbnail != null ) ) {
				// Set the control tag with the asset name so
				// that we can identify right target on callback
				String photoFile = "Photogallery_1610250236_9e9714b427/gallery_1/" + photoFiles[ position ];
				final ThumbnailLoadTask loadTask = new ThumbnailLoadTask( viewHolder.thumbnail, photoFile );
				// The asset path is stored as the view's tag so the asynchronous load can tell
				// whether this view still shows the same photo.
				viewHolder.thumbnail.setTag( photoFile );

				// Get the cached image (or load via ThumbnailLoadTask)
				BitmapDrawable img = imageLoader.load( photoFile, loadTask );
				// A null result means the image was not cached. loadTask will fill the view later.
				if ( img != null ) {
					viewHolder.thumbnail.setImageDrawable( img );
					viewHolder.thumbnail.setTag( null );
				}
			}
		}

		@Override
		public final PhotoAdapter.ThumbnailHolder onCreateViewHolder( final ViewGroup viewGroup, final int viewType ) {
			View v = LayoutInflater
					.from( viewGroup.getContext() )
					.inflate(
							R.layout.index_grid_entry,
							viewGroup, false );
			return new ThumbnailHolder( v, thumbnailSize, clickListener );
		}

		@Override
		public final int getItemCount() {
			return ( photoFiles.length );
		}

	}

	@Override
	public boolean onContextItemSelected( final MenuItem item ) {
		// Handle the selection based on the id of this item

		int position = item.getItemId();

		// An id of -1 comes from a NO_POSITION adapter position and is passed to the superclass.
		if ( position != RecyclerView.NO_POSITION ) {
			switch ( item.getGroupId() ) {
				case 1:
					// Set as wallpaper
					if ( wallpaperEnabled ) {
						// The dialog callback reads permissionRequestCode. pendingPosition
						// survives the permission round trip, so onRequestPermissionsResult can
						// finish the wallpaper action for the same photo.
						permissionRequestCode = 2;
						pendingPosition = position;

						if ( ContextCompat.checkSelfPermission( this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE )
								!= PackageManager.PERMISSION_GRANTED ) {

							// Should we show an explanation?
							if ( ActivityCompat.shouldShowRequestPermissionRationale( this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {

								// Show an expanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.

								String permissionRequestMessage = getString( R.string.file_save_permission_request );

								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick( DialogInterface dialog, int which ) {
										switch ( which ){
											case DialogInterface.BUTTON_POSITIVE:
												//Yes button clicked
												ActivityCompat.requestPermissions( Photogallery_1610250236_9e9714b427.this,
														new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode );
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												//No button clicked
												break;
										}
									}
								};

								// Display the explanation dialog with both buttons handled by the same listener
								new AlertDialog.Builder( this )
										.setMessage( permissionRequestMessage )
										.setPositiveButton( android.R.string.ok, dialogClickListener )
										.setNegativeButton( android.R.string.cancel, dialogClickListener )
										.create().show();

							}
							else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions( this,
										new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
										2 );
							}
						}
						else {
							// Permission has already been granted
							setAsWallpaper( position );
						}
					}

					break;

				// This menu never adds group 2. It is consumed without action.
				case 2:
					break;

				case 3:
					// Share
					if ( shareEnabled ) {
						Intent shareIntent;

						if ( shareEnabled ) {
							shareIntent = new Intent( Intent.ACTION_SEND );
							shareIntent.setType( "image/jpeg" );

							// Set the image to share
							String photoFile = getPhotoAssetPath( position );
							if ( photoFile != "" ) {
								// Shares through the app's FileAssetProvider content URI, so no
								// copy to storage and no storage permission is needed. The MIME
								// type is declared as image/jpeg regardless of the file's
								// extension.
								shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "content://com.mivorio.dev683420.app830110.provider.FileAssetProvider/" + photoFile ) );
								shareIntent = Intent.createChooser( shareIntent, getString( R.string.share_using ) );
							}
							else {
								shareIntent = null;
							}
						}
						else {
							shareIntent = null;
						}

						if ( shareIntent != null ) {
							startActivity( shareIntent );
						}
					}

					break;

				default:
					return super.onContextItemSelected( item );
			}
			return true;
		}

		return super.onContextItemSelected( item );
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		// Do not allow changing window color for this activity
		return false;
	}

	@Override
	protected void setContentView() {
		// Set the content view
		setContentView( R.layout.photo_index_main );
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString( R.string.Photogallery_1610250236_9e9714b427_activity_title );
	}

	@Override
	protected boolean isDetailActivity() {
		// This is not a Detail Activity
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( final MenuItem item ) {
		return super.onOptionsItemSelected( item );
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putInt( "PendingPosition", pendingPosition );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		if ( savedInstanceState != null ) {
			pendingPosition = savedInstanceState.getInt( "PendingPosition" );
		}

		// The receiver is registered here and unregistered in onDestroy. The two calls must stay
		// paired across the same lifecycle.
		final IntentFilter intentFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		registerReceiver( wallpaperReceiver, intentFilter );

		if ( themeId == -1 ) {
			themeId = ThemeHelper.getThemeId( this );
		}

		setToolbarTitle( R.string.Photogallery_1610250236_9e9714b427_activity_title );

		recyclerView = (RecyclerView) findViewById( R.id.recycler );
		if ( recyclerView != null ) {
			// Get the display width and height
			Display display = ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();

			// Define thumbnail size to smaller of
			// display width or height by 3
			thumbnailSize = Math.min( display.getWidth() / 3, display.getHeight() / 3 );

			// Estimate spanCount based on available display
			// width and thumbnailsize
			spanCount = display.getWidth() / thumbnailSize;

			// compare as doubles so that a partial column
			// adds one more span
			if ( spanCount
					< (double) display.getWidth() / (double) thumbnailSize ) {
				// Worked example for a 1000x1600 display: thumbnailSize = min(333, 533) = 333, and
				// spanCount = 1000 / 333 = 3. Since 3 < 3.003 it becomes 4, and thumbnailSize is
				// then reset to 1000 / 4 = 250, so four columns exactly fill the width. On
				// 1080x1920 the division is exact and three columns of 360 remain.
				++spanCount;
			}

			// Adjust thumbnailsize as per calculated spanCount
			thumbnailSize = display.getWidth() / spanCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize( true );

			// choose the layout manager for the layout type
			switch ( layoutType ) {
				// Only the grid layout uses spanCount and the spacing decoration. Any unknown
				// layoutType falls back to a linear list.
				case 0:
					layoutManager = new LinearLayoutManager( this );
					break;
				case 1:
					layoutManager = new GridLayoutManager( this, spanCount );
					break;
				default:
					layoutManager = new LinearLayoutManager( this );
					break;
			}
			recyclerView.setLayoutManager( layoutManager );

			// specify an adapter over the photo asset names
			adapter = new PhotoAdapter( this, thumbnailSize, this );

			// Adding item decoration for gridview
			if ( layoutType == 1 ) {
				recyclerView.addItemDecoration( new GridSpacingDecoration( this, 4.0F ) );
			}

			// Set the adapter
			recyclerView.setAdapter( adapter );
		}

		// Load the banner ad into the layout anchor of this activity
		AdBannerLoader.loadBanner( this, (LinearLayout) findViewById( R.id.contentAdLayout ), AdSettings.Placement.CONTENT );
	}

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive( final Context context, final Intent intent ) {
			// Only a change this activity started produces a toast. Wallpaper changes made by
			// other apps arrive here too and are ignored.
			if ( wallpaperSetPending ) {
				Toast.makeText( context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG ).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister the wallpaper receiver
		unregisterReceiver( wallpaperReceiver );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Load the banner into the anchor view
		AdBannerLoader.loadBanner( this, (LinearLayout) findViewById( R.id.contentAdLayout ), AdSettings.Placement.CONTENT );
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected boolean isParentReachable() {
		// check if MaterialSkin is in use
		return Photogallery_1610250236_9e9714b427.parentChecker
				.check( this, "material" );
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

}
