/*
 * Shows the shops of a category as tiles with a name and an icon, reusing the row_category layout.
 * Binding takes one row from the constructor's list, writes its name and asks Glide to fetch the
 * icon from the shop image base path joined with the row's icon name. A placeholder image is shown
 * while loading and on failure. The adapter handles no clicks and never changes its list.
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
import app.pelmetix.shop.Row.Row_GetCategoryShops;
import app.pelmetix.shop.prefs.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class Adapter_GetCategoryShops extends RecyclerView.Adapter<Adapter_GetCategoryShops.MyViewHolder> {
    private static final String TAG = "Adapter_GetCategory";
    private Context mContext;
    private List<Row_GetCategoryShops> arrylist;
    UserInfo userInfo;

    public Adapter_GetCategoryShops(Context context, List<Row_GetCategoryShops> arrylist) {
        this.mContext = context;
        this.arrylist = arrylist;
    }

    @Override
    public Adapter_GetCategoryShops.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        Adapter_GetCategoryShops.MyViewHolder vh = new Adapter_GetCategoryShops.MyViewHolder(itemView);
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
    public void onBindViewHolder(final Adapter_GetCategoryShops.MyViewHolder holder, final int position) {
        final Row_GetCategoryShops getCategoryShops = arrylist.get(position);
        // A null name becomes the visible text "null" because of the "" prefix.
        holder.title.setText("" + getCategoryShops.getName());

        // The placeholder and the error image are the same drawable, so a failed load looks like
        // one still in progress.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);

        // Shop icons come from My_Url.image_shops, not from the category image path.
        final String url = My_Url.image_shops + getCategoryShops.getIcon();

        // Loading into a recycled ImageView replaces that view's earlier Glide request, so an old
        // icon does not land on a new row.
        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(holder.imageView1);

    }


    @Override
    public int getItemCount() {
        // The item count is the list size; an empty list shows nothing.
        return arrylist.size();
    }
}
