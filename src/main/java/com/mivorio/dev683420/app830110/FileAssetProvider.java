/*
 * Serves files from the app's bundled assets through content URIs, using the URI path without its
 * leading slash as the asset name. onCreate caches the AssetManager that the open and query
 * methods share, so those calls rely on the provider having been created first. Both open methods
 * return a descriptor from AssetManager.openFd and turn any IOException into a
 * FileNotFoundException with a localized message. query opens the same asset only to read its
 * length, then answers with a one-row cursor that names the file and types it as JPEG. Insert,
 * update and delete change nothing.
 */
package com.mivorio.dev683420.app830110;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	/**
	 * Set once in onCreate and read by openAssetFile, openTypedAssetFile and query.
	 */
	private AssetManager assetManager;
	
	private static String buildOpenErrorMessage(Uri filePath) 
	{
	    // Fills the unable_to_open_file string resource with the URI, taking resources from the
	    // application instance rather than this provider's context.
	    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, filePath);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
	    return 0;
	}

	@Override
	public String getType(Uri uri) 
	{
	    // Every URI is reported as JPEG, whatever the asset actually contains.
	    return "image/jpeg";
	}

	@Override	
	public Uri insert(Uri uri, ContentValues values) 
	{
	    return null;
	}

	@Override	
	public boolean onCreate() 
	{
	    assetManager = getContext().getAssets();
	
	    return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException 
	{
	    AssetFileDescriptor assetFileDescriptor;
	    // A URI path such as /images/a.jpg becomes images/a.jpg, the relative form AssetManager
	    // expects.
	    String assetPath = uri.getPath().substring(1);
	    if (assetPath == null)
	        throw new FileNotFoundException(buildOpenErrorMessage(uri));
	
	    try
	    {
	        // openFd only succeeds for assets stored uncompressed in the package; a compressed or
	        // missing asset throws IOException, reported below as FileNotFoundException.
	        assetFileDescriptor = assetManager.openFd(assetPath);
	    }
	    catch (IOException e) 
	    {
	        throw new FileNotFoundException(buildOpenErrorMessage(uri));
	    }
	
	    return assetFileDescriptor;
	}

	@Override	
	public ParcelFileDescriptor openFile(Uri uri, String mode) 
	{
	    return null;
	}

	@Override	
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException 
	{
	    // Same lookup as openAssetFile; the MIME filter and options are ignored.
	    AssetFileDescriptor assetFileDescriptor;
	    String assetPath = uri.getPath().substring(1);
	    if (assetPath == null)
	        throw new FileNotFoundException(buildOpenErrorMessage(uri));
	
	    try
	    {
	        assetFileDescriptor = assetManager.openFd(assetPath);
	    }
	    catch (IOException e) 
	    {
	        throw new FileNotFoundException(buildOpenErrorMessage(uri));
	    }
	
	    return assetFileDescriptor;
	}

	@Override	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
	
	    // Stays 0 when the asset cannot be opened, which makes the cursor leave out the size
	    // column.
	    long fileLength = 0;
	    String assetPath = uri.getPath().substring(1);
	
	    if (assetPath != null)
	    {
	        AssetFileDescriptor assetFileDescriptor = null;
	        try
	        {
	            assetFileDescriptor = assetManager.openFd(assetPath);
	            if(assetFileDescriptor != null)
	                fileLength = assetFileDescriptor.getLength();
	        }
	        catch (IOException e)
	        {
	        }
	        finally
	        {
	            if(assetFileDescriptor != null)
	            {
	                try 
	                { 
	                	// The descriptor is only needed for its length, so it is closed here
	                	// whether or not reading the length succeeded.
	                	assetFileDescriptor.close(); 
	                } 
	                catch (IOException e) 
	                {
	                }
	            }
	        }
	    }
	
	    // The size column is only reported when the asset length is known
	    String[] cols;
	    if(fileLength == 0)
	        cols = new String[] { "_display_name", "mime_type", "_data" };
	    else
	        cols = new String[] { "_display_name", "_size", "mime_type", "_data" };
	
	    MatrixCursor cursor = new MatrixCursor(cols);
	
	    Object[] values;
	    if(fileLength == 0)
	        values = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
	    else
	        values = new Object[] { uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment() };
	
	    cursor.addRow(values);
	
	    return cursor;
	}

	@Override	
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
	    // Nothing is stored, so zero rows are reported as changed.
	    return 0;
	}

}
