/*
 * Shows the cart: each row has the product image, the name, a quantity stepper and a line price
 * equal to unit price times quantity. Changing the stepper writes a new Row_Cart into the my_Cart
 * store and into this list, then calls the host's onMethodCallback_cart. Removing a row first asks
 * for confirmation. It then deletes the product from my_Cart, calls
 * onMethodCallback_cart_remove_item, reloads the list from my_Cart for the shop id held in
 * UserInfo and redraws every row. The context passed in must implement AdapterCallback_cart,
 * because the constructor casts it.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Cart;
import app.pelmetix.shop.prefs.UserInfo;
import app.pelmetix.shop.prefs.my_Cart;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

import java.util.List;

public class Adapter_Cart extends RecyclerView.Adapter<Adapter_Cart.MyViewHolder> {
    private static final String TAG = "Adapter_GetCategory";
    private Context mContext;
    private List<Row_Cart> arrylist;
    private AdapterCallback_cart mAdapterCallback_cart;
    UserInfo userInfo;
    /**
     * These fields are shared by all rows and overwritten by whichever stepper changed last; only
     * qun feeds the displayed price.
     */
    int qun;
    Float pr,qu;
    Float total_pr;

    /**
     * The list reference is kept as given, so the later clear() on removal also empties the
     * caller's list.
     */
    public Adapter_Cart(Context context, List<Row_Cart> arrayList) {
        this.mContext = context;
        this.arrylist = arrayList;
        try {
            // A context that does not implement the callback fails here with a clear message, not
            // on first use.
            this.mAdapterCallback_cart = ((AdapterCallback_cart) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public Adapter_Cart.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false);
        Adapter_Cart.MyViewHolder vh = new Adapter_Cart.MyViewHolder(itemView);
        return vh; // return the view
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title, price, sar, qty;
        ImageView imageView1,remove;
        ElegantNumberButton q_counter;

        public MyViewHolder(final View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.imageView1);
            title = itemView.findViewById(R.id.title);
            remove = itemView.findViewById(R.id.remove);
            price = itemView.findViewById(R.id.price);
            q_counter = itemView.findViewById(R.id.q_counter);
            userInfo = new UserInfo(mContext);
        }
    }


    @Override
    public void onBindViewHolder(final Adapter_Cart.MyViewHolder holder, final int position) {
        final Row_Cart Pro = arrylist.get(position);
        holder.title.setText("" + arrylist.get(position).getName());

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);
        String EGP = mContext.getResources().getString(R.string.EGP);

        // The stepper starts at the stored quantity string before this bind's listener is
        // attached.
        holder.q_counter.setNumber(arrylist.get(position).getQuantity());
        holder.q_counter.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                qun = newValue;
                Log.d(TAG, "onValueChange: vvvvvvvvvvvvvv" + newValue);
                // Commas are stripped before parsing, so a price of "1,250" parses as 1250.0.
                pr=Float.parseFloat(arrylist.get(position).getPrice().replaceAll(",", ""));
                qu=Float.parseFloat(arrylist.get(position).getQuantity());
                // total_pr is only logged; the shown price multiplies the row's price directly.
                total_pr=pr/qu;
                // Line price for the new quantity: a price of "1,250" with newValue 3 gives
                // 3750.0, followed by the EGP label.
                holder.price.setText((Float.parseFloat(Pro.getPrice().replaceAll(",", "")) * qun) + " "+EGP);
                Log.d(TAG, "onValueChange:total_pr*qun+\"\" " +(total_pr*qun)+"");

                // change Product quantity, in the store and in this list, so a rebound row shows it
                Row_Cart changed = new Row_Cart(arrylist.get(position).getId(), arrylist.get(position).getName(), Pro.getPrice(), Pro.getImage(), qun + "", arrylist.get(position).getShop_id(), arrylist.get(position).getShop_id());
                my_Cart.change(mContext, changed);
                arrylist.set(position, changed);
                Log.d(TAG, "onValueChange:change  "+Pro.getQuantity());
                try {
                    // Called after the store and the list are updated, so the host reads the new
                    // quantity.
                    mAdapterCallback_cart.onMethodCallback_cart();
                }
                catch (ClassCastException e) {
                    Log.d(TAG, "onClick:exceptionexception  "+e);
                }
            }
        });

        holder.title.setText(Pro.getName());
        // The quantity string must hold a whole number, since Integer.parseInt rejects values like
        // "2.0".
        Log.d(TAG, "onBindViewHolder:getQuantity "+Integer.parseInt(Pro.getQuantity()));
        Log.d(TAG, "onBindViewHolder:getPrice "+Pro.getPrice());
        Log.d(TAG, "onBindViewHolder:getPrice     "+(Float.parseFloat(Pro.getPrice().replaceAll(",", ""))));
        // Initial line price from the stored values: "1,250" times "2" shows " 2500.0" followed by
        // the label.
        holder.price.setText(" " + (Float.parseFloat(Pro.getPrice().replaceAll(",", "")) * Integer.parseInt(Pro.getQuantity()))+ " "+EGP);

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String alert = mContext.getResources().getString(R.string.alert);
                final String No = mContext.getResources().getString(R.string.No);
                final String Yes = mContext.getResources().getString(R.string.Yes);
                final String Remove_Order = mContext.getResources().getString(R.string.Remove_Order);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(alert);
                builder.setMessage(Remove_Order);
                // Back and outside taps cannot dismiss the dialog, so the user must pick Yes or
                // No.
                builder.setCancelable(false);
                builder.setPositiveButton(Yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // remove Products from cart
                        my_Cart.removeProducts(mContext, arrylist.get(position).getId() + "");
                        String he_is_remove = mContext.getResources().getString(R.string.he_is_remove);
                        Toast.makeText(mContext, he_is_remove, Toast.LENGTH_SHORT).show();
                        try {
                            // The host is told before this adapter reloads its list.
                            mAdapterCallback_cart.onMethodCallback_cart_remove_item();
                        }
                        catch (ClassCastException e) {
                            Log.d(TAG, "onClick:exceptionexceptioncccc "+e);
                        }
                        // Clearing empties the list object shared with the caller. The field is
                        // then pointed at the list that my_Cart returns for the shop id in
                        // UserInfo.
                        arrylist.clear();
                        arrylist = my_Cart.getProductFromCartByType(mContext, userInfo.getShop_Id_new());

                        // The whole list was replaced, so every row is rebound.
                        notifyDataSetChanged();
                    }
                });
                // The null listener only closes the dialog and leaves the cart unchanged.
                builder.setNeutralButton(No, null);
                builder.show();
            }
        });

        // The image name is appended to the product image base path.
        final String url = My_Url.image_products + Pro.getImage();

        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(url)
                .into(holder.imageView1);

    }


    @Override
    public int getItemCount() {
        return arrylist.size();
    }

    /**
     * Implemented by the host context so it can react after cart changes.
     */
    public interface AdapterCallback_cart {

        /**
         * Invoked after each stepper change has been saved.
         */
        void onMethodCallback_cart();

        /**
         * Invoked after a product has been removed from the store.
         */
        void onMethodCallback_cart_remove_item();
    }
}
