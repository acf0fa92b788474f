/*
 * Shows product categories as a row of buttons and highlights the one whose id equals the category
 * id stored in UserInfo. Each view holder captures its button's untouched background and text
 * colours, and applies a font loaded from the app's assets. onBindViewHolder then either sets the
 * highlight style or restores those captured values, so a recycled button never keeps another
 * category's highlight. The shared userInfo field is filled in by the holder constructor, which
 * RecyclerView runs before the first bind reads that field.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_GetProductCategory;
import app.pelmetix.shop.prefs.UserInfo;

import com.ajts.androidmads.fontutils.FontUtils;

import java.util.List;

public class Adabter_GetProductCategory extends RecyclerView.Adapter<Adabter_GetProductCategory.MyViewHolder> {
    private Context mContext;
    private List<Row_GetProductCategory> arrylist;
    /**
     * Reassigned by every holder constructor; all holders read the same stored category id through
     * it.
     */
    UserInfo userInfo;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button button;
        // The button's own look, put back when a recycled holder shows another category.
        Drawable background;
        ColorStateList textColors;

        public MyViewHolder(View view) {
            super(view);
            userInfo = new UserInfo(mContext);

            button = view.findViewById(R.id.button);
            background = button.getBackground();
            textColors = button.getTextColors();
            // The font file is read from assets once per created holder, not once per bind.
            final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidKufi-Regular.ttf");
            FontUtils fontUtils = new FontUtils();
            fontUtils.applyFontToView(button, typeface);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }


    public Adabter_GetProductCategory(Context mContext, List<Row_GetProductCategory> arrylist) {
        this.mContext = mContext;
        this.arrylist = arrylist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_search, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh; // return the view
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Row_GetProductCategory row = arrylist.get(position);
        holder.button.setText(row.getName());
        // The row id is turned into text with + "" before comparing, so an id of 7 matches a
        // stored value of "7".
        if (userInfo.getId_GetShopCategoryProducts().equals(arrylist.get(position).getId() + "")) {
            holder.button.setBackgroundResource(R.drawable.button_style);
            holder.button.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        } else {
            // Needed because a recycled holder may still carry the highlight background and white
            // text from an earlier position.
            holder.button.setBackground(holder.background);
            holder.button.setTextColor(holder.textColors);
        }
    }


    @Override
    public int getItemCount() {
        return arrylist.size();
    }
}
