/*
 * Earnings tab. Once its view is built, it checks for a connected network and asks the server for
 * the driver's earnings by user id and language. A successful reply with entries fills in the
 * total earnings, hours and trip count, and lists each entry through EarningsAdapter. An empty
 * list, an unsuccessful reply or a failed request shows the no_earning message and hides the list.
 * With no network it shows a snackbar on main_layout instead of making the request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.adapters.EarningsAdapter;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.earning_model.EarningModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TabEarningFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Activity activity;

    private TextView no_earning, completed_earnings, completed_hours, completed_trips;
    private RecyclerView earnings_recycler;

    private RelativeLayout main_layout;

    public TabEarningFragment() {
    }

    /**
     * Stores the two strings as arguments so they survive recreation; the earnings screen itself
     * reads neither.
     */
    public static TabEarningFragment newInstance(String param1, String param2) {
        TabEarningFragment fragment = new TabEarningFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString(ARG_PARAM1);
            this.mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_earning, container, false);
        init(view);
        return view;
    }

    /**
     * All views are bound before getAllEarnings runs, because its callback writes to them.
     */
    private void init(View view) {
        activity = getActivity();
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        completed_earnings = (TextView) view.findViewById(R.id.completed_earnings);
        completed_hours = (TextView) view.findViewById(R.id.completed_hours);
        completed_trips = (TextView) view.findViewById(R.id.completed_trips);

        no_earning = (TextView) view.findViewById(R.id.no_earning);
        earnings_recycler = (RecyclerView) view.findViewById(R.id.earnings_recycler);
        earnings_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list does not pass scroll events up to a parent
        // that supports nested scrolling.
        earnings_recycler.setNestedScrollingEnabled(false);
        getAllEarnings();
    }

    /**
     * The outer try catches and prints exceptions thrown while the request is being started, such
     * as from getSystemService or getString, so they do not propagate out of init.
     */
    private void getAllEarnings() {
        try {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                ApiInterface apiInterface = APIService.createService(ApiInterface.class);
                apiInterface.getEarning(HelperClass.getUserID(activity), HelperClass.getLanguage(activity), new Callback<EarningModel>() {
                    @Override
                    public void success(EarningModel model, Response response) {
                        try {
                            if (model.getSuccess()) {
                                // The summary fields are filled only when the result list has
                                // entries, so with an empty list they keep the text from the
                                // layout.
                                if (model.getResult().isEmpty()) {
                                    no_earning.setVisibility(View.VISIBLE);
                                    earnings_recycler.setVisibility(View.GONE);

                                } else {
                                    // Example: a total of 150, a time of 3 and 4 trips show as
                                    // "SAR 150", "3 HR" and "4". A null value throws here and is
                                    // caught below, which leaves the later views unchanged.
                                    completed_earnings.setText("SAR " + model.getTotal_earning().toString());
                                    completed_hours.setText(model.getSpend_time().toString() + " HR");
                                    completed_trips.setText(model.getComplete_trip().toString());

                                    no_earning.setVisibility(View.GONE);
                                    earnings_recycler.setVisibility(View.VISIBLE);
                                    earnings_recycler.setAdapter(new EarningsAdapter(activity, model.getResult()));
                                }
                            } else {
                                no_earning.setVisibility(View.VISIBLE);
                                earnings_recycler.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply, such as from a null model or
                            // list, is printed, and the views stay in their current state.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request shows the same empty state as a reply with no earnings.
                        Log.e("Error", "" + error);
                        no_earning.setVisibility(View.VISIBLE);
                        earnings_recycler.setVisibility(View.GONE);
                    }
                });
            } else HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
