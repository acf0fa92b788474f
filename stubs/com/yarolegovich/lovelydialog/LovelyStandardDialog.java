// Stand-in for the unserved library LovelyDialog: only the members this app calls.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {

    public enum ButtonLayout {
        HORIZONTAL, VERTICAL
    }

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;

    /**
     * Builds a bare Dialog from two text views and one button. The library inflates its own layout
     * with an icon and up to three buttons (positive, negative and neutral), and this stub offers
     * only the positive one.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setPadding(32, 32, 32, 32);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setPadding(32, 32, 32, 32);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(buttonLayout == ButtonLayout.VERTICAL
                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(positiveButton);
        root.addView(buttons);

        dialog.setContentView(root);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        titleView.setBackgroundColor(readableOn(titleView, colorRes));
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        // A tint, so that the button still shows when it is pressed.
        positiveButton.setBackgroundTintList(ColorStateList.valueOf(readableOn(positiveButton, colorRes)));
        return this;
    }

    /** Gives the view white or black text, whichever reads better on the colour, and returns the colour. */
    private int readableOn(TextView view, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        view.setTextColor(ColorUtils.calculateContrast(Color.WHITE, color) >= ColorUtils.calculateContrast(Color.BLACK, color)
                ? Color.WHITE : Color.BLACK);
        return color;
    }

    public LovelyStandardDialog setTitle(int stringRes) {
        titleView.setText(stringRes);
        return this;
    }

    public LovelyStandardDialog setMessage(int stringRes) {
        messageView.setText(stringRes);
        return this;
    }

    public LovelyStandardDialog setMessage(CharSequence text) {
        messageView.setText(text);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int stringRes, final View.OnClickListener listener) {
        positiveButton.setText(stringRes);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
