/*
 * Fills the navigation drawer panel. When its view is created it reads the user's picture, name
 * and email through HelperClass and builds a fixed menu of icon and label pairs. The menu is shown
 * in a vertical RecyclerView backed by MenuItemAdapter, and the picture is loaded with Picasso.
 * The factory stores two strings as arguments, which onCreate copies into fields; the view setup
 * reads neither of them.
 */
package com.velnoria.solodriver.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.adapters.MenuItemAdapter;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.models.others.MenuItems;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DrawerFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View containerView;
    private Activity activity;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mdrawerToggle;
    private CircleImageView profilePic;
    private TextView profileName;
    private String myProfilePic, myName, myEmail;
    private ArrayList<MenuItems> menuItemsArrayList = new ArrayList<>();
    private MenuItemAdapter menuItemAdapter;
    private RecyclerView recycleMenuItems;

    public DrawerFragment() {
    }

    /**
     * The arguments go into the Bundle so the system can restore them when it recreates the
     * fragment.
     */
    public static DrawerFragment newInstance(String param1, String param2) {
        DrawerFragment fragment = new DrawerFragment();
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
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        this.activity = getActivity();
        // Profile values are read each time the view is created, so changes saved through
        // HelperClass appear the next time the drawer view is built.
        myProfilePic = HelperClass.getUserImage(activity);
        myName = HelperClass.getUserName(activity);
        myEmail = HelperClass.getEmail(activity);

        profilePic = (CircleImageView) view.findViewById(R.id.drawer_pic);
        profileName = (TextView) view.findViewById(R.id.profile_name);
        recycleMenuItems = (RecyclerView) view.findViewById(R.id.recyclerMenuItems);
        menuItemAdapter = new MenuItemAdapter(activity, getItems());
        recycleMenuItems.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recycleMenuItems.setAdapter(menuItemAdapter);
        // The placeholder drawable is shown until Picasso finishes loading the picture into the
        // circular view.
        Picasso.with(getContext()).load(myProfilePic).placeholder(R.drawable.image_placeholder).into(profilePic);
        // myName must be non-null here, since toString is called on it directly.
        profileName.setText(myName.toString());
        return view;
    }
    /**
     * Builds six menu entries by pairing the icon and the label at the same index, so both arrays
     * must stay in the same order. The loop stops at the shorter array, so an extra icon or label
     * is dropped rather than causing an exception.
     */
    private ArrayList<MenuItems> getItems() {
        int[] icons = {R.drawable.menu_home, R.drawable.menu_profile, R.drawable.menu_language, R.drawable.menu_term, R.drawable.menu_help, R.drawable.menu_log};
        String[] names = {getString(R.string.home), getString(R.string.profile), getString(R.string.language), getString(R.string.terms_conditions), getString(R.string.help), getString(R.string.logout)};
        ArrayList<MenuItems> dataList = new ArrayList<>();
        for (int i = 0; i < icons.length && i < names.length; i++) {
            MenuItems data = new MenuItems();
            data.icon = icons[i];
            data.name = names[i];
            dataList.add(data);
        }
        return dataList;

    }
}
