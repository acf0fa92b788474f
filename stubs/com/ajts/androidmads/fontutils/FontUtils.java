// Stand-in for the unserved library FontUtils: only the members this app calls.
package com.ajts.androidmads.fontutils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class FontUtils {

    public FontUtils() {
    }

    public void applyFontToView(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
