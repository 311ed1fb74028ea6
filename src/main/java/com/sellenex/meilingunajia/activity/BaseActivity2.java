/*
 * Adds to BaseActivity a context field that refers to the activity itself.
 */
package com.sellenex.meilingunajia.activity;

import android.content.Context;

public class BaseActivity2 extends BaseActivity {
    protected Context context = this;
}
