/*
 * Lists nearby shops as name-and-icon tiles in the row_category layout. Each bind pulls the row at
 * the given position, shows its name and loads its icon through Glide from the shop image path.
 * One placeholder drawable covers both loading and failure. The order and content on screen are
 * exactly those of the list passed to the constructor; this adapter does no sorting or filtering.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_GetNearestShop;
import app.pelmetix.shop.prefs.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class Adapter_GetNearestShop extends RecyclerView.Adapter<Adapter_GetNearestShop.MyViewHolder> {
    private static final String TAG = "Adapter_GetCategory";
    private Context mContext;
    private List<Row_GetNearestShop> arrylist;
    UserInfo userInfo;

    public Adapter_GetNearestShop(Context context, List<Row_GetNearestShop> arrylist) {
        this.mContext = context;
        this.arrylist = arrylist;
    }

    @Override
    public Adapter_GetNearestShop.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        Adapter_GetNearestShop.MyViewHolder vh = new Adapter_GetNearestShop.MyViewHolder(itemView);
        return vh; // return the view
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        ImageView imageView1;


        public MyViewHolder(final View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.imageView1);
            title = itemView.findViewById(R.id.title);
            userInfo = new UserInfo(mContext);
        }
    }


    @Override
    public void onBindViewHolder(final Adapter_GetNearestShop.MyViewHolder holder, final int position) {
        final Row_GetNearestShop getNearestShop = arrylist.get(position);
        // Concatenating with "" shows a null name as "null".
        holder.title.setText("" + getNearestShop.getName());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        // If the icon URL cannot be loaded, the placeholder stays visible.
        requestOptions.error(R.drawable.holder_image);

        // This uses the same base path as the category-shop tiles, so both lists read icons from
        // one place.
        final String url = My_Url.image_shops + getNearestShop.getIcon();

        // Glide scopes the load to mContext and cancels the previous request on a recycled view.
        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(holder.imageView1);

    }


    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list shows no tiles.
        return arrylist.size();
    }
}
