/*
 * Builds one photo page from its arguments Bundle and fills the image from the shared cache,
 * falling back to a background decode. Caption visibility is kept in the arguments as well as on
 * the view, so it survives when the view is recreated. The view reference is dropped in
 * onDestroyView, after which setCaptionVisible only updates the arguments.
 */
package com.mivorio.dev683420.app830110;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of a photo screen: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private AnalyticsHelper imageLoader;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, AnalyticsHelper imageLoader) {
        // Page data goes into the arguments, which the system keeps when it recreates the
        // fragment. The imageLoader field is set directly instead, so it is not kept.
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle arguments = getArguments();
        String assetPath = arguments.getString(ASSET_PATH);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        captionLayout.setVisibility(arguments.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page that the pager restored was not handed the cache.
        if (imageLoader == null) {
            imageLoader = AnalyticsHelper.getInstance(inflater.getContext());
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before loading because the decode task checks it on completion. The task
        // then draws only onto a view still showing this asset.
        photo.setTag(assetPath);
        registerForContextMenu(photo);
        BitmapDrawable drawable = imageLoader.load(assetPath, new ThumbnailLoadTask(photo, assetPath));
        // On a cache miss, load returns null and the page stays blank until the task sets the
        // image.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionLayout = null;
    }

    /** Shows or hides the caption, now or, before the page has its view, once it has one. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Requires a fragment made by newInstance, since otherwise getArguments is null. Writing
        // the argument first lets a later onCreateView apply the latest state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionLayout == null) {
            return;
        }
        captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionLayout.startAnimation(fade);
        }
    }
}
