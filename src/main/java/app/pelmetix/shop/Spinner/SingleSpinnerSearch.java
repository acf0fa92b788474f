/*
 * setItems stores the list and listener and may preselect a row. showList builds an AlertDialog
 * from the current names, and choose rewrites every item's selected flag and the shown text.
 * setItems must run before the first tap, because showList and the dismiss callback read items and
 * listener.
 */
package app.pelmetix.shop.Spinner;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A single-choice spinner. A tap lists the items' names as they are at that moment; choosing one
 * marks it alone as selected and shows it. When the list closes, chosen or not, the listener gets
 * the items.
 */
public class SingleSpinnerSearch extends AppCompatTextView {
    private List<KeyPairBoolData> items;
    private SpinnerListener listener;

    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        // A position outside the list, such as -1, leaves every flag and the text as they were.
        if (position >= 0 && position < items.size()) {
            choose(position);
        }
    }

    private void showList() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(which);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onItemsSelected(items);
                    }
                })
                .show();
    }

    private void choose(int position) {
        // Exactly one item ends up selected: with three items and position 1, the flags become
        // false, true, false.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        setText(items.get(position).getName());
    }
}
