/*
 * Lists booking notifications; each row shows the rider's picture, name, star rating, booking date
 * and a status text. The record's status integer is compared against four Constants values, and
 * each match sets both a localized label and a fixed text color. A RuntimeException during binding
 * is caught and logged under the "Notification Adapter" tag, so one bad record does not stop the
 * list.
 */
package com.velnoria.solodriver.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.models.notification_model.Result;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsAdapterViewHolder> {


    private Activity activity;
    private LayoutInflater inflater;
    private List<Result> array_list;
    private String current;


    public NotificationsAdapter(Activity activity, List<Result> array_list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.array_list = array_list;

    }

    @Override
    public NotificationsAdapter.NotificationsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_notifications, parent, false);
        return new NotificationsAdapter.NotificationsAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(NotificationsAdapter.NotificationsAdapterViewHolder holder, final int position) {
        try {


            Result current = array_list.get(position);
            Picasso.with(activity).load(current.getImage()).into(holder.notification_picture);
            holder.name_notification.setText(current.getFull_name());
            // intValue() drops the fraction, so a rating of 4.7 shows four stars. A null rating
            // throws here, and the date and status stay unset.
            holder.rating_rate.setRating(current.getRating().intValue());
            holder.date_notification.setText(current.getBooking_date());

            // A status equal to none of the four constants below keeps the layout's default text
            // and color.
            final int status = current.getStatus();

            if (status == Constants.ACCEPTED) {
                holder.status_notification.setText(activity.getString(R.string.accepted));
                // Accepted has its own color. Rejected and canceled share a second color, and
                // completed (matched by END_RIDE) uses a third.
                holder.status_notification.setTextColor(Color.parseColor("#0f7300"));

            } else if (status == Constants.REJECTED) {
                holder.status_notification.setText(activity.getString(R.string.rejected));
                holder.status_notification.setTextColor(Color.parseColor("#ff000d"));

            } else if (status == Constants.CANCELED) {
                holder.status_notification.setText(activity.getString(R.string.canceled));
                holder.status_notification.setTextColor(Color.parseColor("#ff000d"));

            } else if (status == Constants.END_RIDE) {
                holder.status_notification.setText(activity.getString(R.string.completed));
                holder.status_notification.setTextColor(Color.parseColor("#4bbdcc"));

            }
        } catch (RuntimeException e) {
            Log.d("Notification Adapter", "onBindViewHolder: " + e);
        }
    }

    @Override
    public int getItemCount() {
        return array_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type stops a holder from being rebound to a different
        // position, so a status left unset never shows another row's value.
        return position;
    }


    class NotificationsAdapterViewHolder extends RecyclerView.ViewHolder {


        CircleImageView notification_picture;
        TextView name_notification;
        TextView date_notification;
        TextView status_notification;
        RatingBar rating_rate;

        public NotificationsAdapterViewHolder(View itemView) {
            super(itemView);

            notification_picture = (CircleImageView) itemView.findViewById(R.id.notification_picture);
            name_notification = (TextView) itemView.findViewById(R.id.name_notification);
            date_notification = (TextView) itemView.findViewById(R.id.date_notification);

            status_notification = (TextView) itemView.findViewById(R.id.status_notification);
            rating_rate = (RatingBar) itemView.findViewById(R.id.rating_rate);

        }
    }


}
