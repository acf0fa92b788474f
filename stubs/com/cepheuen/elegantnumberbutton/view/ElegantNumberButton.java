// Stand-in for the unserved library ElegantNumberButton: only the members this app calls.
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private TextView numberView;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        super(context);
        init(context);
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes go only to LinearLayout: this stub reads none of the library's own XML
        // attributes, such as its initial and final number or colours, which the library reads.
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(-1);
            }
        });
        addView(minus);

        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        numberView.setText("1");
        addView(numberView);

        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(1);
            }
        });
        addView(plus);
    }

    private void change(int step) {
        int oldValue = Integer.parseInt(numberView.getText().toString());
        int newValue = oldValue + step;
        if (newValue < 1) {
            return;
        }
        numberView.setText(String.valueOf(newValue));
        if (listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
