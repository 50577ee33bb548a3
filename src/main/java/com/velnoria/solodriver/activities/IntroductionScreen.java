/*
 * Three-page introduction that moves forward only through one button, with three indicator images
 * showing the current page. The page-change listener fills the matching indicator. It also swaps
 * the button's click listener, so the button's action always matches the page now shown. On the
 * last page the button reads "get started", records intro status "1" through HelperClass, opens
 * LoginScreen and finishes. The setup after the listener gives the button its first-page action.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.custom_classes.NonSwipeableViewPager;
import com.velnoria.solodriver.fragments.IntroFirst;

public class IntroductionScreen extends AppBaseActivity {

    private Activity activity;
    private Button nextIntro;
    private NonSwipeableViewPager nonSwipeableViewPager;
    /**
     * One indicator per page, in page order; the filled image marks the current page.
     */
    private ImageView slider_a, slider_b, slider_c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_screen);
        init();
    }

    private void init() {
        activity = IntroductionScreen.this;

        slider_a = (ImageView) findViewById(R.id.slide_a);
        slider_b = (ImageView) findViewById(R.id.slide_b);
        slider_c = (ImageView) findViewById(R.id.slide_c);

        // Set by hand to the first-page state, since the listener only updates them on page
        // changes.
        slider_a.setImageResource(R.drawable.slider_button_fill);
        slider_b.setImageResource(R.drawable.slider_button_empty);
        slider_c.setImageResource(R.drawable.slider_button_empty);

        nextIntro = (Button) findViewById(R.id.next_intro);
        nonSwipeableViewPager = (NonSwipeableViewPager) findViewById(R.id.intro_pager);

        // Page count and content come from MyPagerAdapter below; moving between pages is done
        // through setCurrentItem from the button.
        nonSwipeableViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        nonSwipeableViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 map to slider_a, slider_b and slider_c; any other position
                // leaves all three unchanged.
                if (position == 0) {
                    slider_a.setImageResource(R.drawable.slider_button_fill);
                    slider_b.setImageResource(R.drawable.slider_button_empty);
                    slider_c.setImageResource(R.drawable.slider_button_empty);
                } else if (position == 1) {
                    slider_a.setImageResource(R.drawable.slider_button_empty);
                    slider_b.setImageResource(R.drawable.slider_button_fill);
                    slider_c.setImageResource(R.drawable.slider_button_empty);
                } else if (position == 2) {
                    slider_a.setImageResource(R.drawable.slider_button_empty);
                    slider_b.setImageResource(R.drawable.slider_button_empty);
                    slider_c.setImageResource(R.drawable.slider_button_fill);
                }

                // After a selection getCurrentItem equals position, so this tests whether the last
                // of the three pages (index 2) is showing.
                if (nonSwipeableViewPager.getCurrentItem() == 2) {
                    nextIntro.setText(getString(R.string.get_started));
                    nextIntro.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored before leaving, so the recorded status does not depend on
                            // LoginScreen starting.
                            HelperClass.setIntroStatus("1", IntroductionScreen.this);
                            Intent intent = new Intent(IntroductionScreen.this, LoginScreen.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    nextIntro.setText(getString(R.string.next));
                    nextIntro.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Advances one page. The index never passes 2, because reaching page 2
                            // replaces this listener with the get-started one.
                            nonSwipeableViewPager.setCurrentItem(nonSwipeableViewPager.getCurrentItem() + 1);

                        }
                    });
                }
            }
        });

        // Initial setup. Right after setAdapter the current item is 0, so the else branch gives
        // the button its advance action and the text it has in the layout.
        if (nonSwipeableViewPager.getCurrentItem() == 2) {
            nextIntro.setText(getString(R.string.get_started));
            nextIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelperClass.setIntroStatus("1", IntroductionScreen.this);
                    Intent intent = new Intent(IntroductionScreen.this, LoginScreen.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            nextIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nonSwipeableViewPager.setCurrentItem(nonSwipeableViewPager.getCurrentItem() + 1);

                }
            });
        }
    }

    /**
     * Supplies IntroFirst pages, each given its position as a string, for example "1" for the
     * second page, and an empty second argument.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return IntroFirst.newInstance(position + "", "");
                case 1:
                    return IntroFirst.newInstance(position + "", "");
                case 2:
                    return IntroFirst.newInstance(position + "", "");
            }
            // Reached only for positions outside 0-2, which getCount keeps the pager from
            // requesting.
            return null;
        }

        @Override
        public int getCount() {
            // Must stay in step with the three indicator images and the "== 2" last-page checks
            // above.
            return 3;
        }

    }
}
