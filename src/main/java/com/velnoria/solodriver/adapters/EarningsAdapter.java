/*
 * Turns a list of earning Result records into ride rows showing the rider's picture, name, pickup,
 * destination, day, distance and price. onBindViewHolder reads the record at the row's position
 * and writes each field into views that the holder's constructor looks up once.
 */
package com.velnoria.solodriver.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.models.earning_model.Result;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningsAdapterViewHolder> {


    private Activity activity;
    private LayoutInflater inflater;
    private List<Result> earning_model;
    private String current;


    public EarningsAdapter(Activity activity, List<Result> earning_model) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.earning_model = earning_model;

    }

    @Override
    public EarningsAdapter.EarningsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_earning, parent, false);
        return new EarningsAdapter.EarningsAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(EarningsAdapterViewHolder holder, final int position) {
        // A RuntimeException anywhere in binding is caught, so the row keeps whichever fields were
        // set before the failing call.
        try {

            final Result current = earning_model.get(position);
            Picasso.with(activity).load(current.getImage()).into(holder.ride_picture);
            holder.ride_user_name.setText(current.getFull_name());
            holder.ride_from.setText(current.getPick_up());
            holder.ride_to.setText(current.getDestination());
            holder.ride_date.setText(current.getDay());
            // The label comes from the distance string resource, followed by ": " and the raw
            // value, so the label follows the app language while the value is shown as received.
            holder.ride_distance.setText(activity.getString(R.string.distance) + ": " + current.getDistance());
            Double bid_price = current.getAmount();
            // Concatenating a Double uses Double.toString, so an amount of 25.0 shows as "SAR
            // 25.0" and a null amount shows as "SAR null".
            holder.ride_price.setText("SAR " + bid_price);
        } catch (RuntimeException e) {

        }
    }

    @Override
    public int getItemCount() {
        return earning_model.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }


    /**
     * Holds one row's views, looked up once when the item layout is inflated.
     */
    class EarningsAdapterViewHolder extends RecyclerView.ViewHolder {


        CircleImageView ride_picture;
        TextView ride_user_name;

        TextView ride_from;
        TextView ride_to;
        TextView ride_date;
        TextView ride_distance;
        TextView ride_price;


        public EarningsAdapterViewHolder(View itemView) {
            super(itemView);

            ride_picture = (CircleImageView) itemView.findViewById(R.id.ride_picture);
            ride_user_name = (TextView) itemView.findViewById(R.id.ride_user_name);


            ride_from = (TextView) itemView.findViewById(R.id.ride_from);
            ride_to = (TextView) itemView.findViewById(R.id.ride_to);

            ride_date = (TextView) itemView.findViewById(R.id.ride_date);
            ride_distance = (TextView) itemView.findViewById(R.id.ride_distance);

            ride_price = (TextView) itemView.findViewById(R.id.ride_price);

        }
    }


}
