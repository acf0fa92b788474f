/*
 * Shows product categories as tiles with a name and an icon, like the other category adapters, and
 * adds a tap counter. Tapping a card reveals its quantity label, writes the current value of the
 * adapter-wide counter i into it, then increments i. Because i is one field for the whole adapter,
 * taps on different cards share the same running count.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_GetProductCategory;
import app.pelmetix.shop.prefs.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class Adapter_GetProductCategory extends RecyclerView.Adapter<Adapter_GetProductCategory.MyViewHolder> {
    private static final String TAG = "Adapter_GetCategory";
    private Context mContext;
    private List<Row_GetProductCategory> arrylist;
    UserInfo userInfo;
    /**
     * One counter serves every row; nothing in this adapter resets it.
     */
    int i = 0;

    public Adapter_GetProductCategory(Context context, List<Row_GetProductCategory> arrylist) {
        this.mContext = context;
        this.arrylist = arrylist;
    }

    @Override
    public Adapter_GetProductCategory.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        Adapter_GetProductCategory.MyViewHolder vh = new Adapter_GetProductCategory.MyViewHolder(itemView);
        return vh; // return the view
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        ImageView imageView1;
        CardView cardView;
        TextView quantity;

        public MyViewHolder(final View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.imageView1);
            title = itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.CardView);
            quantity = itemView.findViewById(R.id.quantity);
            userInfo = new UserInfo(mContext);
        }
    }


    @Override
    public void onBindViewHolder(final Adapter_GetProductCategory.MyViewHolder holder, final int position) {
        final Row_GetProductCategory Cat = arrylist.get(position);

        // Set again on each bind; setOnClickListener replaces any listener left from the holder's
        // previous position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label becomes visible only once its card is tapped.
                holder.quantity.setVisibility(View.VISIBLE);
                // The post-increment shows the value before adding one, so taps on cards A, B,
                // then A show 0, 1, then 2.
                holder.quantity.setText(i++ + "");
            }
        });

        holder.title.setText("" + Cat.getName());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);

        // Product category icons use the category image base path.
        final String url = My_Url.image_categories + Cat.getIcon();

        // The placeholder drawable is shown while loading and stays if the load fails.
        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(holder.imageView1);

    }


    @Override
    public int getItemCount() {
        return arrylist.size();
    }
}
