/*
 * Shows the signed-in driver's ratings. When the view is created, init binds the views and calls
 * getRatings. getRatings checks for an active network connection and then posts the user id and
 * language to the rating endpoint. The Retrofit callback then shows either the average rating with
 * a list of ratings, or the "no rating" text. The request is asynchronous, so the screen first
 * appears with whatever the layout shows by default.
 */
package com.velnoria.solodriver.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.adapters.RatingAdapter;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.rating_model.RatingModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TabRatingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TabRatingFragment extends Fragment {
    /**
     * These keys are shared by newInstance, which writes them into the arguments bundle, and
     * onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Activity activity;
    private RelativeLayout main_layout;
    private RecyclerView rating_recycler;
    private TextView average_rating_text, no_rating;
    private RatingBar average_rating_rate;

    public TabRatingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TabRatingFragment.
     */
    public static TabRatingFragment newInstance(String param1, String param2) {
        // The strings are kept in the arguments bundle rather than in fields, so the framework can
        // restore them when it re-creates the fragment.
        TabRatingFragment fragment = new TabRatingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-argument constructor instead
        // of newInstance, and the fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tab_rating, container, false);
        // init binds views and also starts the network request, so every new view triggers a fresh
        // fetch.
        init(view);
        return view;
    }

    private void init(View view) {
        // This activity is kept in a field because the callback uses it later as the context for
        // the adapter.
        activity = getActivity();
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        average_rating_text = (TextView) view.findViewById(R.id.average_rating_text);
        average_rating_rate = (RatingBar) view.findViewById(R.id.average_rating_rate);
        no_rating = (TextView) view.findViewById(R.id.no_rating);
        rating_recycler = (RecyclerView) view.findViewById(R.id.rating_recycler);
        // The list is laid out vertically, and nested scrolling is switched off for it.
        rating_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rating_recycler.setNestedScrollingEnabled(false);
        getRatings();
    }

    private void getRatings() {
        try {
            // The request is made only when there is an active, connected network; otherwise a
            // snackbar with the no_network text appears over main_layout.
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                ApiInterface apiService = APIService.createService(ApiInterface.class);
                // Retrofit 1 delivers this callback on the Android main thread, which is why it
                // can change views directly.
                Callback<RatingModel> ratingModelCall = new Callback<RatingModel>() {
                    @Override
                    public void success(RatingModel ratingModel, Response response) {
                        try {
                            // The else further down belongs to this outer success check, so a
                            // false success flag gives the same "no rating" state as an empty
                            // result list.
                            if (ratingModel.getSuccess())
                                if (ratingModel.getResult().isEmpty()) {
                                    no_rating.setVisibility(View.VISIBLE);
                                    rating_recycler.setVisibility(View.GONE);
                                } else {
                                    // The text shows the full value while the bar drops the
                                    // fraction. For example, an average of 4.6 shows "4.6" beside
                                    // a bar set to 4.
                                    average_rating_text.setText(ratingModel.getAverage_rating().toString());
                                    // the bar shows the whole-number part of the average
                                    average_rating_rate.setRating(ratingModel.getAverage_rating().intValue());
                                    // A new adapter is built from the result list on each
                                    // successful reply, replacing any earlier one.
                                    rating_recycler.setAdapter(new RatingAdapter(activity, ratingModel.getResult()));
                                    no_rating.setVisibility(View.GONE);
                                    rating_recycler.setVisibility(View.VISIBLE);
                                }
                            else {
                                no_rating.setVisibility(View.VISIBLE);
                                rating_recycler.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while reading the model or updating views is
                            // only printed, so the views stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network and parse failures are only logged, and the user sees no
                        // message.
                        Log.e("Error", "" + error);
                    }
                };
                // The user id from HelperClass is sent as the driver_id field. The call returns at
                // once, and the answer comes back through ratingModelCall.
                apiService.getDriverRating(HelperClass.getUserID(activity), HelperClass.getLanguage(activity), ratingModelCall);
            } else
                HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        } catch (Exception e) {
            // This also catches failures from the connectivity lookup, which are printed while the
            // screen is left without data.
            e.printStackTrace();
        }
    }

}
