/*
 * Shows one intro page whose picture, title and description are chosen from the first string
 * argument passed to newInstance. onCreate reads that argument and init applies it when the view
 * is built. The values 0, 1 and 2 are handled, and all three set the same image and text.
 */
package com.velnoria.solodriver.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoria.solodriver.R;

public class IntroFirst extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ImageView introImage;
    private TextView introTitle, introDescription;
    public IntroFirst() {
    }

    /**
     * param1 selects the page: for example "1" takes the second branch in init. param2 is stored
     * but the view does not use it.
     */
    public static IntroFirst newInstance(String param1, String param2) {
        IntroFirst fragment = new IntroFirst();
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
        View view = inflater.inflate(R.layout.fragment_intro_first, container, false);
        init(view);
        return view;
    }

    /**
     * mParam1 must be set, since equals is called on it; a fragment made with the empty
     * constructor and no arguments leaves it null. Any value other than 0, 1 or 2 leaves the views
     * as the layout defines them.
     */
    private void init(View view) {
        introImage = (ImageView) view.findViewById(R.id.intro_image);
        introTitle = (TextView) view.findViewById(R.id.intro_title);
        introDescription = (TextView) view.findViewById(R.id.intro_description);

        if (mParam1.equals("0")) {
            introImage.setImageResource(R.drawable.into_a_icon);
            introTitle.setText(getActivity().getString(R.string.book_cab_now));
            introDescription.setText(getActivity().getString(R.string.dummy_text));
        } else if (mParam1.equals("1")) {
            introImage.setImageResource(R.drawable.into_a_icon);
            introTitle.setText(getActivity().getString(R.string.book_cab_now));
            introDescription.setText(getActivity().getString(R.string.dummy_text));
        } else if (mParam1.equals("2")) {
            introImage.setImageResource(R.drawable.into_a_icon);
            introTitle.setText(getActivity().getString(R.string.book_cab_now));
            introDescription.setText(getActivity().getString(R.string.dummy_text));
        }
    }
}
