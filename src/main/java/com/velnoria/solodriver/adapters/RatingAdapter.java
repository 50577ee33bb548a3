/*
 * Shows rating rows built from a list of rating Result records: the rater's picture, name, stars,
 * date and comment message. Each bind reads the record at the row's position. A RuntimeException
 * during binding is caught, and the row keeps whatever was set before the failure.
 */
package com.velnoria.solodriver.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.models.rating_model.Result;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.RatingAdapterViewHolder> {


    private Activity activity;
    private LayoutInflater inflater;
    private List<Result> rating_model;
    private String current;

    public RatingAdapter(Activity activity, List<Result> rating_model) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.rating_model = rating_model;

    }

    @Override
    public RatingAdapter.RatingAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rating, parent, false);
        return new RatingAdapter.RatingAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RatingAdapterViewHolder holder, final int position) {
        try {

            final Result current = rating_model.get(position);
            Picasso.with(activity).load(current.getImage()).into(holder.rating_picture);
            holder.name_rating.setText(current.getFull_name());

            // intValue() truncates, so a rating of 3.9 shows three stars.
            holder.rating_rate.setRating(current.getRating().intValue());

            String date_time = current.getCreated_at();
            String date;
            // Splits created_at on spaces and keeps the first piece, so "A B" becomes "A". A value
            // with no space is shown whole, and a null value throws and leaves the date and
            // comment unset.
            String[] separated = date_time.split(" ");
            date = separated[0];
            holder.date_rating.setText(date);


            // The time view is always blanked, so only the first part of created_at is shown.
            holder.time_rating.setText("");


            holder.comment_rating.setText(current.getMessage());

        } catch (RuntimeException e) {

        }
    }

    @Override
    public int getItemCount() {
        return rating_model.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are never shared between positions.
        return position;
    }


    class RatingAdapterViewHolder extends RecyclerView.ViewHolder {


        CircleImageView rating_picture;
        TextView date_rating;
        TextView time_rating;
        TextView name_rating;
        RatingBar rating_rate;
        TextView comment_rating;

        public RatingAdapterViewHolder(View itemView) {
            super(itemView);

            rating_picture = (CircleImageView) itemView.findViewById(R.id.rating_picture);
            date_rating = (TextView) itemView.findViewById(R.id.date_rating);
            time_rating = (TextView) itemView.findViewById(R.id.time_rating);

            name_rating = (TextView) itemView.findViewById(R.id.name_rating);
            rating_rate = (RatingBar) itemView.findViewById(R.id.rating_rate);

            comment_rating = (TextView) itemView.findViewById(R.id.comment_rating);


        }
    }


}
