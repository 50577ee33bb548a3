/*
 * Shows the terms screen with a back control and an agree button. Agreeing opens MainActivity and
 * closes this screen. Back, whether from the system key or from back_layout, closes it with a
 * stay/slide-down transition.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.AppBaseActivity;

public class TermsAndCondtions extends AppBaseActivity {
    private RelativeLayout main_layout, back_layout;
    private TextView title_app_bar;
    private Button i_agree_terms_button;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condtions);
        init();
    }

    private void init() {
        // Kept as a field so the anonymous click listeners below can use it as the Intent context.
        activity = this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the on-screen back control through the overridden onBackPressed, so both
                // exits share the same animation.
                onBackPressed();
            }
        });
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.terms_conditions));


        i_agree_terms_button = (Button) findViewById(R.id.i_agree_terms_button);
        i_agree_terms_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                // Finishing after starting MainActivity removes this screen from the back stack,
                // so back from MainActivity does not land here again.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back handling is replaced entirely: super is not called, and the screen
        // closes only through finish.
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_down);
        finish();
    }
}
