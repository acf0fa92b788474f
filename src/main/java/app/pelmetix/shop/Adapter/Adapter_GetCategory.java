/*
 * Shows categories as tiles, each with a name and an icon, using the row_category layout. Each
 * bind reads one row from the list given to the constructor and sets the title. Glide then loads
 * the icon from the category image base path plus the row's icon name, with a placeholder shown
 * while loading and on failure. No clicks are handled here.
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
import app.pelmetix.shop.Row.Row_GetCategory;
import app.pelmetix.shop.prefs.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class Adapter_GetCategory extends RecyclerView.Adapter<Adapter_GetCategory.MyViewHolder> {
    private static final String TAG = "Adapter_GetCategory";
    private Context mContext;
    private List<Row_GetCategory> arrylist;
    UserInfo userInfo;

    public Adapter_GetCategory(Context context, List<Row_GetCategory> arrylist) {
        this.mContext = context;
        this.arrylist = arrylist;
    }

    @Override
    public Adapter_GetCategory.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        Adapter_GetCategory.MyViewHolder vh = new Adapter_GetCategory.MyViewHolder(itemView);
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
    public void onBindViewHolder(final Adapter_GetCategory.MyViewHolder holder, final int position) {
        final Row_GetCategory getCategory = arrylist.get(position);
        // Prefixing "" turns a null name into the text "null".
        holder.title.setText("" + getCategory.getName());

        // The same drawable serves as the placeholder during loading and as the error image if
        // loading fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);

        // The icon name is appended directly after My_Url.image_categories, so an icon "food.png"
        // is requested at that base path plus "food.png".
        final String url = My_Url.image_categories + getCategory.getIcon();

        // Glide ties the request to mContext's lifecycle and replaces any earlier request on the
        // same recycled ImageView.
        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(holder.imageView1);

    }


    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no tiles.
        return arrylist.size();
    }
}
