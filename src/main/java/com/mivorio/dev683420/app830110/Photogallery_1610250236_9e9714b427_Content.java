/*
 * Assigns this gallery's photo file, title and caption arrays, its asset folder and its title to
 * fields inherited from Gallery160847_Content. The superclass constructor runs first, so these
 * values replace any it set.
 */
package com.mivorio.dev683420.app830110;

/** The photo pager of the second gallery: Gallery160847_Content over this gallery's photos. */
public class Photogallery_1610250236_9e9714b427_Content extends Gallery160847_Content {
    public Photogallery_1610250236_9e9714b427_Content() {
        photoFilesResId = R.array.Photogallery_1610250236_9e9714b427_photo_files;
        photoTitlesResId = R.array.Photogallery_1610250236_9e9714b427_photo_titles;
        photoCaptionsResId = R.array.Photogallery_1610250236_9e9714b427_photo_captions;
        photoFolder = "Photogallery_1610250236_9e9714b427/gallery_1/";
        titleResId = R.string.Photogallery_1610250236_9e9714b427_activity_title;
    }
}
