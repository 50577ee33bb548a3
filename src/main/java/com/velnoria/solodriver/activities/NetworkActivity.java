/*
 * Holds the driver on a no-connection screen until the network returns. Connectivity is checked
 * from three places: the application-wide listener callback, the retry text and the Back key. Each
 * one passes the result to showSnack, which finishes the activity when connected and otherwise
 * shows a snackbar.
 */
package com.velnoria.solodriver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.CheckConnectivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.language.TaxiApplication;

public class NetworkActivity extends AppCompatActivity implements CheckConnectivity.ConnectivityReceiverListener{
    private RelativeLayout main_layout;
    private TextView tryNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        // Registering with the application before init lets connectivity changes reach
        // onNetworkConnectionChanged while this screen is open.
        TaxiApplication.getInstance().setConnectivityListener(this);
        init();
    }

    private void init() {
        main_layout=(RelativeLayout) findViewById(R.id.main_layout);
        tryNetwork=(TextView) findViewById(R.id.try_network);
        tryNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back runs the same check as the retry text, so the snackbar appears when still offline.
        checkConnection();
    }

    private void checkConnection() {
        boolean isConnected = CheckConnectivity.isConnected();
        showSnack(isConnected);
    }

    // Closes the screen once the connection is back, otherwise shows a hint
    private void showSnack(boolean isConnected) {
        if (!isConnected){
            HelperClass.snackbar(NetworkActivity.this,main_layout,getString(R.string.no_internet_connection));
        }else {
            finish();
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }
}
