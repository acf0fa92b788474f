/*
 * Lists the products of one order, one row per product, showing its quantity, name and total
 * price. The adapter only reads the list handed to its constructor and formats each row. It does
 * no arithmetic: the total is shown as the row supplies it.
 */
package app.pelmetix.shop.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Products_My_Order;
import app.pelmetix.shop.prefs.UserInfo;

import java.util.List;

public class Adabter_Products_My_Order extends RecyclerView.Adapter<Adabter_Products_My_Order.MyViewHolder> {
    private Context mContext;
    private List<Row_Products_My_Order> arraylist;
    UserInfo userInfo;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView qty_text, item_text, price_text;
        public MyViewHolder(View view) {
            super(view);
            userInfo = new UserInfo(mContext);

            qty_text = view.findViewById(R.id.qty_text);
            item_text = view.findViewById(R.id.item_text);
            price_text = view.findViewById(R.id.price_text);
        }
    }

    public Adabter_Products_My_Order(Context mContext, List<Row_Products_My_Order> arraylist) {
        this.mContext = mContext;
        this.arraylist = arraylist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_products_my_order, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh; // return the view
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Row_Products_My_Order row = arraylist.get(position);
        // Read from resources on every bind, so the label follows the app's current resources.
        String EGP = mContext.getResources().getString(R.string.EGP);

        // A quantity of "3" is shown as "X 3".
        holder.qty_text.setText("X "+arraylist.get(position).getPro_qua());
        holder.item_text.setText(arraylist.get(position).getPro_name());
        // The total gets a space and the EGP label appended, so "150" becomes "150 " followed by
        // that label.
        holder.price_text.setText(arraylist.get(position).getPro_total() + " "+EGP);

    }


    @Override
    public int getItemCount() {
        return arraylist.size();
    }
}
