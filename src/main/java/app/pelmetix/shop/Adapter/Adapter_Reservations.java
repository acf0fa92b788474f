/*
 * Shows reservation rows in a RecyclerView, one row_my_order_2 layout per Row_My_Orders entry.
 * Each holder sets its fixed labels from string resources once, when it is created.
 * onBindViewHolder then fills in the price, the translated status, the address and the date, and
 * picks an icon from the shop type. It also attaches a listener to the location icon that opens
 * driving directions to the row's coordinates. The list is kept by reference, so later changes
 * need the usual RecyclerView notify calls before they show.
 */
package app.pelmetix.shop.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_My_Orders;
import app.pelmetix.shop.prefs.UserInfo;

import java.util.List;

public class Adapter_Reservations extends RecyclerView.Adapter<Adapter_Reservations.MyViewHolder> {
    /**
     * Stored as passed in; both getItemCount and binding read this same list when they run.
     */
    private List<Row_My_Orders> arrylist;
    private Context mContext;
    private static final String TAG = "Adapter_Reservations";
    UserInfo userInfo;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView total_price, inv_status_text, items, data, address,reserve,title_price;
        ImageView image_type;
        ImageView loction;
        public MyViewHolder(View view) {
            super(view);
            // Resolved here rather than in onBindViewHolder because these labels are the same for
            // every row; mContext is set by the adapter constructor before any holder is made.
            String Number_of_individuals = mContext.getResources().getString(R.string.Number_of_individuals);
            String reserve1 = mContext.getResources().getString(R.string.reserve);

            total_price = view.findViewById(R.id.total_price);
            inv_status_text = view.findViewById(R.id.inv_status_text);
            items = view.findViewById(R.id.items);
             image_type = view.findViewById(R.id.image_type);
            data = view.findViewById(R.id.data);
            address = view.findViewById(R.id.address);
            loction =  view.findViewById(R.id.loction);
            title_price =  view.findViewById(R.id.title_price);
            reserve =  view.findViewById(R.id.reserve);
            title_price.setText(Number_of_individuals);
            reserve.setText(""+reserve1);

        }
    }

    public Adapter_Reservations(Context mContext, List<Row_My_Orders> arrylist) {
        this.mContext = mContext;
        this.arrylist = arrylist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_order_2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Row_My_Orders row = arrylist.get(position);
        String EGP = mContext.getResources().getString(R.string.EGP);
        String ITEM = mContext.getResources().getString(R.string.ITEM);
        String waiting = mContext.getResources().getString(R.string.waiting);
        String onway = mContext.getResources().getString(R.string.onway);
        String done = mContext.getResources().getString(R.string.done);
        String cancelled = mContext.getResources().getString(R.string.cancelled);
        // A trailing space is appended to the price.
        holder.total_price.setText(arrylist.get(position).getPrice()+" " );


        // Statuses match exactly and case-sensitively. Any value other than the four sets no text,
        // so a recycled view keeps the text of the row it showed before. A null status throws
        // NullPointerException.
        if (arrylist.get(position).getStatus().equals("waiting")) {
            holder.inv_status_text.setText("" + waiting);
        } else  if (arrylist.get(position).getStatus().equals("onway")) {
            holder.inv_status_text.setText("" + onway);
        } else if (arrylist.get(position).getStatus().equals("done")) {
            holder.inv_status_text.setText("" + done);
        }  else if (arrylist.get(position).getStatus().equals("cancelled")) {
            holder.inv_status_text.setText("" + cancelled);
        }


        holder.address.setText(arrylist.get(position).getAddress());
        holder.data.setText(arrylist.get(position).getData());

        // Shop types with no branch, for example "bakery", fall through to the box icon.
        if (arrylist.get(position).getShop_type().equals("market")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.store));
        } else if (arrylist.get(position).getShop_type().equals("pharmacy")){
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.medicine));
        }else if (arrylist.get(position).getShop_type().equals("restaurant")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tray));
        }else if (arrylist.get(position).getShop_type().equals("cafe")) {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coffee));
        }else {
            holder.image_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.box));
        }

        // The listener captures the position from bind time and reads the coordinates from the
        // list when it is clicked.
        holder.loction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, lat 30.05 and lan 31.23 give daddr=30.05,31.23, followed by the
                // label in parentheses.
                String map = "http://maps.google.com/maps?daddr="+arrylist.get(position).getLat()+","+arrylist.get(position).getLan()+" (Where the party is at)";
                Intent intent0 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(map));
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which the catch below turns
                // into a second try.
                intent0.setPackage("com.google.android.apps.maps");
                try
                {
                    mContext.startActivity(intent0);
                }
                catch(ActivityNotFoundException ex)
                {
                    // Fall back to any app that can handle the maps link
                    try
                    {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                        mContext.startActivity(intent);
                    }
                    catch(ActivityNotFoundException innerEx)
                    {
                        // Reached only when no installed app handles the maps link at all.
                        Toast.makeText(mContext, "Please install a maps application", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });








    }


    @Override
    public int getItemCount() {
        // Reflects the live size of the list held by reference.
        return arrylist.size();
    }

}
