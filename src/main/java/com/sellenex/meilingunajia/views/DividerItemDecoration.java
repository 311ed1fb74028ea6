package com.sellenex.meilingunajia.views;

import android.content.Context;

/**
 * Divider lines between RecyclerView items; the support library's class does the work.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
