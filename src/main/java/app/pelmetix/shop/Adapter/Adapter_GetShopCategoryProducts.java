/*
 * Shows a shop category's products as cards with name, price, a struck-through old price, an image
 * and the cart quantity read from my_Cart. Tapping a card adds one unit to the cart, tapping
 * remove takes one away, and tapping the image opens GetProductInfo for that product. After each
 * add or remove click the hosting context is told through AdapterCallback, so the constructor
 * needs a context that implements it. The filter searches the full product list and swaps the
 * shown list, which both binding and getItemCount read.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.Activity.GetProductInfo;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.Row.Row_GetShopCategoryProducts;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.my_Cart;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class Adapter_GetShopCategoryProducts extends RecyclerView.Adapter<Adapter_GetShopCategoryProducts.MyViewHolder> implements Filterable {

    /**
     * Log tag for the debug messages written while binding and on click failures.
     */
    private static final String TAG = "Adapter_GetCategory";
    private Context mContext;

    /**
     * Set again in every view holder constructor rather than in the adapter constructor.
     */
    UserInfo userInfo;
    static String gettype_get = "";
    /**
     * List currently shown; publishResults replaces it with the filter result, so positions always
     * index this list.
     */
    private List<Row_GetShopCategoryProducts> arrylist;
    /**
     * Full list from the constructor; the filter always searches this one, so clearing the query
     * brings every product back.
     */
    private List<Row_GetShopCategoryProducts> arrylist_search;
    /**
     * Both cart lists are overwritten in each view holder constructor, so they hold the cart as it
     * was when the latest holder was created.
     */
    ArrayList<Row_Cart> arrayList_cart;
    ArrayList<Row_Cart> arrayList_getProductFromCartByType;

    private TextView number_counter_text_static;
    private TextView total_price_textget;

    /**
     * The constructor's context cast to AdapterCallback; called after every card or remove click.
     */
    private AdapterCallback mAdapterCallback;

    public interface AdapterCallback {
        void onMethodCallback();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, price,quantity;
        public TextView price_old;
        ImageView imageView1;
        CardView cardView;
        RelativeLayout remove;

        /**
         * Besides finding the row views, this refreshes the adapter-wide userInfo and cart lists
         * each time a holder is created.
         */
        public MyViewHolder(View view) {
            super(view);
            imageView1 = view.findViewById(R.id.imageView1);
            title = view.findViewById(R.id.title);
            price = view.findViewById(R.id.price);
            userInfo =new UserInfo(mContext);
            cardView=view.findViewById(R.id.CardView);
            quantity=view.findViewById(R.id.quantity);
            remove=view.findViewById(R.id.remove);
            price_old = view.findViewById(R.id.price_old);
            arrayList_cart=new ArrayList<>();
            arrayList_cart= my_Cart.loadProducts(mContext);
            arrayList_getProductFromCartByType =new ArrayList<>();
            arrayList_getProductFromCartByType = my_Cart.getProductFromCartByType(mContext,userInfo.getShop_Id_new());
        }
    }

    /**
     * Both lists start as the same reference. A context that does not implement AdapterCallback
     * makes the constructor throw ClassCastException, so the adapter cannot be built outside such
     * a host.
     */
    public Adapter_GetShopCategoryProducts(Context mContext, List<Row_GetShopCategoryProducts> arrylist_product) {
        this.mContext = mContext;
        this.arrylist = arrylist_product;
        this.arrylist_search = arrylist_product;
        try {
            mAdapterCallback = ((AdapterCallback) mContext);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_products, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Row_GetShopCategoryProducts row = arrylist.get(position);
        final String currency = mContext.getResources().getString(R.string.EGP);

        // The strikethrough covers the whole string, so an old price of "150" shows as a
        // crossed-out "150" above the current price.
        SpannableString price_old = new SpannableString(arrylist.get(position).getPro_price_before_discount() + "");
        price_old.setSpan(new StrikethroughSpan(), 0, price_old.length(), 0);
        holder.price_old.setText(price_old);

        // The old price is hidden when it is "0" or the literal text "null", which is how a
        // missing discount arrives here.
        if (!arrylist.get(position).getPro_price_before_discount().equals("0") && !arrylist.get(position).getPro_price_before_discount().equals("null")) {
            holder.price_old.setVisibility(View.VISIBLE);
        } else {
            holder.price_old.setVisibility(View.GONE);
        }

        // Hides the counter when the cart entry holds quantity "0". Any exception here is ignored,
        // because the next block decides visibility again.
        try {
            if(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity().equals("0")){
                Log.d(TAG, "onBindViewHolder:arrylist.get(position).getPro_id()).getQuantity() "+my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity());
                holder.quantity.setVisibility(View.GONE);
                holder.remove.setVisibility(View.GONE);
            }else {
                Log.d(TAG, "onBindViewHolder:arrylist.get(position).getPro_id()).getQuantity()bb " + my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity());
                holder.quantity.setVisibility(View.VISIBLE);
                holder.remove.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}

        // The counter is shown only when the cart entry found for this product id has the same id.
        // If the lookup throws, both the counter and the remove button are hidden.
        try {
            Log.d(TAG, "onClick:arrayList_cartarrayList_cart id  " + arrylist.get(position).getPro_id());
            Log.d(TAG, "onClick:arrayList_cartarrayList_cart name  "+arrylist.get(position).getPro_name());
            Log.d(TAG, "onClick:getProductFromCartByIdgetProductFromCartById id cart " + my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getId());
          if(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getId()== arrylist.get(position).getPro_id()) {
                Log.d(TAG, " onClick: getProductFromCartById " + my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity());
                holder.quantity.setText(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity() + "");
                holder.quantity.setVisibility(View.VISIBLE);
                holder.remove.setVisibility(View.VISIBLE);
            }else {
                holder.quantity.setVisibility(View.GONE);
                holder.remove.setVisibility(View.GONE);
           }
        }catch (Exception e){
            holder.quantity.setVisibility(View.GONE);
            holder.remove.setVisibility(View.GONE);
        }

        // The click reads the product at the bound position and the current cart entry at click
        // time, not the values seen during binding.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // For a product already in the cart, the entry is rewritten with the quantity
                    // plus one, so "2" becomes "3", and the text is read back from the cart.
                    // Otherwise a new entry with quantity "1" is added. If the lookup throws, the
                    // catch adds the entry with quantity "1" and shows "1".
                    if(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getId()== arrylist.get(position).getPro_id() ) {
                        my_Cart.change(mContext, new Row_Cart(arrylist.get(position).getPro_id(), arrylist.get(position).getPro_name(), arrylist.get(position).getPro_price(), arrylist.get(position).getPro_img(), (Integer.parseInt(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity()) + 1) + "", arrylist.get(position).getShop_id(), arrylist.get(position).getShop_id()));
                        holder.quantity.setVisibility(View.VISIBLE);
                        holder.remove.setVisibility(View.VISIBLE);
                        holder.quantity.setText(Integer.parseInt(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity()) + "");
                    } else {
                        my_Cart.addProducts(mContext, new Row_Cart(arrylist.get(position).getPro_id(), arrylist.get(position).getPro_name(), arrylist.get(position).getPro_price(), arrylist.get(position).getPro_img(), "1", arrylist.get(position).getShop_id(), arrylist.get(position).getShop_id()));
                        holder.quantity.setVisibility(View.VISIBLE);
                        holder.remove.setVisibility(View.VISIBLE);
                        holder.quantity.setText(Integer.parseInt(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity()) + "");
                        Log.d(TAG, "onClick: arrylist.get(position).getType()" + arrylist.get(position).getType());
                    }

                    } catch (Exception ex) {
                        my_Cart.addProducts(mContext, new Row_Cart(arrylist.get(position).getPro_id(), arrylist.get(position).getPro_name(), arrylist.get(position).getPro_price(), arrylist.get(position).getPro_img(), "1", arrylist.get(position).getShop_id(), arrylist.get(position).getShop_id()));
                    Log.d(TAG, "onClick: arrylist.get(position).getType()" + arrylist.get(position).getType());
                        holder.quantity.setVisibility(View.VISIBLE);
                        holder.remove.setVisibility(View.VISIBLE);
                        holder.quantity.setText("1");
                    }
                // Runs after the cart change so the host reacts to the updated cart.
                try {
                    mAdapterCallback.onMethodCallback();
                } catch (final ClassCastException e) {
                    Log.d(TAG, "onClick:exceptionexception  " + e);
                }
            }
        });

        // Opens the detail screen with the product id passed as a string extra named "id".
        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GetProductInfo.class);
                intent.putExtra("id", "" + arrylist.get(position).getPro_id());
                mContext.startActivity(intent);
            }
        });

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At quantity "1" the entry is removed and the controls are hidden. Otherwise the
                // quantity drops by one, so "3" becomes "2", and the shown value is read back from
                // the cart.
                if (my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity().equals("1")) {
                    holder.quantity.setVisibility(View.GONE);
                    holder.remove.setVisibility(View.GONE);
                    my_Cart.removeProducts(mContext, arrylist.get(position).getPro_id()+"");
                } else {
                    holder.quantity.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.VISIBLE);
                    my_Cart.change(mContext, new Row_Cart(arrylist.get(position).getPro_id(), arrylist.get(position).getPro_name(), arrylist.get(position).getPro_price(), arrylist.get(position).getPro_img(), (Integer.parseInt(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity()) - 1) + "", arrylist.get(position).getShop_id(), arrylist.get(position).getShop_id()));
                    holder.quantity.setText(Integer.parseInt(my_Cart.getProductFromCartById(mContext, arrylist.get(position).getPro_id()).getQuantity()) + "");
                }
                // As with the card click, the host is notified after the cart change.
                try {
                    mAdapterCallback.onMethodCallback();
                } catch (final ClassCastException e) {
                    Log.d(TAG, "onClick:exceptionexception  " + e);
                }
            }
        });

        // The price gets the localized currency appended after a space.
        holder.title.setText(arrylist.get(position).getPro_name() + " ");
        holder.price.setText(arrylist.get(position).getPro_price() + " " + currency );
        // Placeholder and error use the same drawable, so a recycled row never shows the previous
        // product's image while loading or after a failed load.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);
        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(My_Url.image_products + arrylist.get(position).getPro_img())
                .into(holder.imageView1);
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a search only the matching products are bound.
        return arrylist.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                // This runs on a worker thread, so the shown list is swapped only in
                // publishResults, on the main thread. An empty query restores the full list.
                List<Row_GetShopCategoryProducts> shown;
                if (charString.isEmpty()) {
                    shown = arrylist_search;
                } else {
                    List<Row_GetShopCategoryProducts> filteredList = new ArrayList<>();
                    for (Row_GetShopCategoryProducts row : arrylist_search) {
                        // The name match ignores case. The price match is a plain substring check
                        // on the raw query, so "12" matches a price of "120".
                        if (row.getPro_name().toLowerCase().contains(charString.toLowerCase()) || row.getPro_price().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is replaced and every row is redrawn; arrylist_search stays
                // unchanged for later queries.
                arrylist = (ArrayList<Row_GetShopCategoryProducts>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
