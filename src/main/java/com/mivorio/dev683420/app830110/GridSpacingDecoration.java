/*
 * Gives every grid cell the same inset on all four sides, computed once in pixels.
 */
package com.mivorio.dev683420.app830110;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spacing between the cells of a grid: half of it on each side of every cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Neighbouring halves add up to the full gap. For example, 5 dp at density 1.5 is 7.5 px,
        // which is halved and rounded to 4, so cells sit 8 px apart and the outer edges get 4.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
