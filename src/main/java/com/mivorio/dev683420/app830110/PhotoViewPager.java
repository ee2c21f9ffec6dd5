/*
 * A ViewPager that only adds a pending page index, and both constructors just delegate.
 */
package com.mivorio.dev683420.app830110;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the photo screens. */
public class PhotoViewPager extends ViewPager {
    /** A page to select once the pager can; cleared when a page is selected. */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor, passing in the XML attributes.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
