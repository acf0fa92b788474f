/*
 * Shows a user's orders as rows with the total price, a localized status, the address, the date
 * and an icon chosen by shop type. The rows only display data and have no click handlers.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_My_Orders;
import app.pelmetix.shop.prefs.UserInfo;

import java.util.List;

public class Adapter_My_Order extends RecyclerView.Adapter<Adapter_My_Order.MyViewHolder> {

    private static final String TAG = "Adapter_My_Order";
    private Context mContext;

    UserInfo userInfo;
    private List<Row_My_Orders> arrylist;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView total_price, inv_status_text, items, data, address;
        ImageView loction,image_type;

        public MyViewHolder(View view) {
            super(view);
            total_price = view.findViewById(R.id.total_price);
            inv_status_text = view.findViewById(R.id.inv_status_text);
            items = view.findViewById(R.id.items);
            image_type = view.findViewById(R.id.image_type);
            data = view.findViewById(R.id.data);
            address = view.findViewById(R.id.address);

        }
    }


    /**
     * Keeps the caller's list reference, so later changes to that list need a notify call before
     * they appear.
     */
    public Adapter_My_Order(Context mContext, List<Row_My_Orders> arrylist) {
        this.mContext = mContext;
        this.arrylist = arrylist;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_order_2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Row_My_Orders row = arrylist.get(position);
        // All labels are read from resources on each bind, so they follow the current locale.
        final String currency = mContext.getResources().getString(R.string.EGP);
        final String item = mContext.getResources().getString(R.string.ITEM);
        final String waiting = mContext.getResources().getString(R.string.waiting);
        final String onway = mContext.getResources().getString(R.string.onway);
        final String done = mContext.getResources().getString(R.string.done);
        final String cancelled = mContext.getResources().getString(R.string.cancelled);


        // A price of "0" shows the price_did_not_facet message instead of an amount. Any other
        // value, such as "250", shows as "250" followed by the currency.
        if(arrylist.get(position).getPrice().equals("0")){

            String string = mContext.getResources().getString(R.string.price_did_not_facet);

            holder.total_price.setText(""+string);
        }else {

            holder.total_price.setText(arrylist.get(position).getPrice() + " " + currency);
        }

        // Known statuses map to localized strings. Any other value clears the text, so a recycled
        // view does not keep the previous row's status.
        if (arrylist.get(position).getStatus().equals("waiting")) {
            holder.inv_status_text.setText(waiting + "");
        } else if (arrylist.get(position).getStatus().equals("onway")) {
            holder.inv_status_text.setText( onway + "");
        } else if (arrylist.get(position).getStatus().equals("done")) {
            holder.inv_status_text.setText(done + "");
        } else if (arrylist.get(position).getStatus().equals("cancelled")) {
            holder.inv_status_text.setText(cancelled + "");
        } else {
            holder.inv_status_text.setText("");
        }

        // Address and date are shown exactly as they arrive in the row.
        holder.address.setText(arrylist.get(position).getAddress());
        holder.data.setText(arrylist.get(position).getData());

        // Shop types must match exactly in lowercase. Any other value, including a differently
        // cased one, gets the box icon. Every branch sets an image, so a recycled row never keeps
        // the previous icon.
        if (arrylist.get(position).getShop_type().equals("market")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.store));
        } else if (arrylist.get(position).getShop_type().equals("pharmacy")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.medicine));
        } else if (arrylist.get(position).getShop_type().equals("restaurant")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tray));
        } else if (arrylist.get(position).getShop_type().equals("cafe")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coffee));
        } else {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.box));
        }

    }

    @Override
    public int getItemCount() {
        // One row per order, with no header or footer rows.
        return arrylist.size();
    }
}
