/*
 * Subclass of the support library FileProvider adding no behaviour of its own.
 */
package com.mivorio.dev683420.app830110;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider 
{
	//Intentionally empty
}
