/*
 * Notifications tab. Once its view is built, it checks for a connected network and fetches the
 * driver's notifications by user id and language. A successful, non-empty reply is shown in a
 * vertical list through NotificationsAdapter. An empty or unsuccessful reply shows the
 * no_notification message instead, and no network shows a snackbar on main_layout. A failed
 * request is only logged.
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
import com.velnoria.solodriver.adapters.NotificationsAdapter;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.notification_model.NotificationsModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TabNotificationFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Activity activity;
    private RatingBar average_rating_rate;
    private TextView average_rating_text;
    private TextView no_notification;
    private RecyclerView notifications_recycler;

    private RelativeLayout main_layout;

    public TabNotificationFragment() {
    }

    /**
     * Both strings are saved in the argument Bundle and copied to fields in onCreate; the
     * notification list does not use them.
     */
    public static TabNotificationFragment newInstance(String param1, String param2) {
        TabNotificationFragment fragment = new TabNotificationFragment();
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
        View view = inflater.inflate(R.layout.fragment_tab_notification, container, false);
        init(view);
        return view;
    }

    /**
     * Views are looked up before getNotifications is called, because its callback updates them.
     */
    private void init(View view) {
        activity = getActivity();
        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        no_notification = (TextView) view.findViewById(R.id.no_notification);
        notifications_recycler = (RecyclerView) view.findViewById(R.id.notifications_recycler);
        notifications_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling stops the list from sending nested scroll events to its
        // parents.
        notifications_recycler.setNestedScrollingEnabled(false);
        getNotifications();
    }
    /**
     * The outer try catches exceptions thrown while the request is being started, so a failure
     * there is printed instead of propagating out of init.
     */
    private void getNotifications() {
        try {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                ApiInterface apiInterface = APIService.createService(ApiInterface.class);
                apiInterface.getDriverNotifications(HelperClass.getUserID(activity), HelperClass.getLanguage(activity), new Callback<NotificationsModel>() {
                    @Override
                    public void success(NotificationsModel model, Response response) {
                        try {
                            // An unsuccessful reply is handled like an empty one: the message is
                            // shown and the list is hidden.
                            if (model.getSuccess()) {
                                if (model.getResult().isEmpty()) {
                                    no_notification.setVisibility(View.VISIBLE);
                                    notifications_recycler.setVisibility(View.GONE);
                                } else {
                                    // The adapter is attached before the list is made visible, so
                                    // the list appears already filled.
                                    notifications_recycler.setAdapter(new NotificationsAdapter(activity, model.getResult()));
                                    no_notification.setVisibility(View.GONE);
                                    notifications_recycler.setVisibility(View.VISIBLE);
                                }
                            } else {
                                no_notification.setVisibility(View.VISIBLE);
                                notifications_recycler.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Exceptions while handling the reply, for example from a null model
                            // or result list, are printed, and the views stay as they were.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only a log line is written. The message and the list keep
                        // whatever visibility they had, which on the first load is the layout's
                        // initial state.
                        Log.e("Error", "" + error);
                    }
                });
            } else HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
