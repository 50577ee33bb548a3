// Stand-in for the country picker library's dialog (not served): lists every region that has a dial
// code (libphonenumber), named in the current locale, and reports a tap with a placeholder flag.
package com.mukesh.countrypicker.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.R;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists every region libphonenumber supports as a plain text row labelled with its dial code,
 * sorted by region name in the default locale; unlike the library, it shows no flags and gives the
 * listener the same placeholder flag drawable for every country.
 */
public class CountryPicker extends DialogFragment {

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("dialogTitle"));
        final List<String[]> countries = new ArrayList<>();
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            String name = new Locale("", region).getDisplayCountry();
            countries.add(new String[]{name, region, "+" + phoneNumberUtil.getCountryCodeForRegion(region)});
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return collator.compare(a[0], b[0]);
            }
        });
        List<String> labels = new ArrayList<>();
        for (String[] country : countries) {
            labels.add(country[0] + " (" + country[2] + ")");
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    String[] country = countries.get(position);
                    listener.onSelectCountry(country[0], country[1], country[2], R.drawable.flag_placeholder);
                }
            }
        });
        return list;
    }
}
