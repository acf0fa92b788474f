// Stand-in for the unserved library Pinview: only the members this app calls.
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /**
     * Fixed at four boxes in this stub. The library takes the count from its pinLength attribute
     * (four by default), and this stub ignores that attribute along with the others.
     */
    private static final int PIN_LENGTH = 4;

    private final EditText[] boxes = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;

    public Pinview(Context context) {
        super(context);
        init(context);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PIN_LENGTH; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s.length());
                }
            });
            boxes[i] = box;
            addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onBoxChanged(int index, int length) {
        if (length == 0) {
            return;
        }
        if (index < PIN_LENGTH - 1) {
            boxes[index + 1].requestFocus();
        }
        if (getValue().length() == PIN_LENGTH && listener != null) {
            listener.onDataEntered(this, true);
        }
    }

    public void setPinBackgroundRes(int drawableRes) {
        for (EditText box : boxes) {
            box.setBackgroundResource(drawableRes);
        }
    }

    public void setPinHeight(int px) {
        for (EditText box : boxes) {
            box.getLayoutParams().height = px;
            box.requestLayout();
        }
    }

    public void setPinWidth(int px) {
        for (EditText box : boxes) {
            box.getLayoutParams().width = px;
            box.requestLayout();
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }
}
