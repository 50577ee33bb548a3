/*
 * Lets a driver pick four document images, one per slot 0 to 3, and upload them in a single
 * request. onCreate only sets the layout and starts the location-permission step; views and
 * listeners are bound in init, which runs once that step reaches it. Each slot row opens
 * DocumentChooserScreen with its slot index in the PickFor extra. onResume reads the static
 * documents_list map, ticks each filled slot and, once all four keys exist, enables the upload
 * button. A successful upload moves on to AddDriverCar.
 */
package com.velnoria.solodriver.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.upload_documents_model.UploadDocumentsModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class UploadDocumentsScreen extends AppBaseActivity implements EasyPermissions.PermissionCallbacks
{
    /**
     * Request code handed to the app-settings dialog that onPermissionsDenied shows for a
     * permanently denied permission.
     */
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_CAMERA_APP_PERM = 124;

    /**
     * Shared by all four slot launches; the slot is told apart by the PickFor extra, not by this
     * code. This class has no onActivityResult, so chosen files are picked up from documents_list
     * in onResume instead.
     */
    private static final int DOCUMENT_CHOOSE_INTENT = 12;


    private RelativeLayout main_layout,back_layout;
    private TextView title_app_bar;

    private RelativeLayout upload_iqama,upload_driving_license,upload_vehicle_insurance,upload_vehicle_permit;
    private Button upload_all_documents;
    private Activity activity;
    // Chosen document files keyed by document slot (0..3)
    public static Map<Integer,File> documents_list = new HashMap<Integer,File>();

    /**
     * qama_tick marks slot 0, license_tick slot 1, insurance_tick slot 2 and permit_tick slot 3,
     * matching the keys checked in onResume.
     */
    private ImageView qama_tick,license_tick,insurance_tick,permit_tick;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents_screen);
        // Nothing is bound here, so every view field stays null until the permission path calls
        // init.
        requestPermissions();
    }
    private void init()
    {

        // Stored for the click listeners and the Retrofit callback, which need an Activity context
        // rather than the anonymous inner instance.
        activity = this;
        main_layout = (RelativeLayout)findViewById(R.id.main_layout);
        title_app_bar = (TextView)findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.upload_documents));

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        upload_iqama = (RelativeLayout)findViewById(R.id.upload_iqama);
        upload_driving_license = (RelativeLayout)findViewById(R.id.upload_driving_license);
        upload_vehicle_insurance = (RelativeLayout)findViewById(R.id.upload_vehicle_insurance);
        upload_vehicle_permit = (RelativeLayout)findViewById(R.id.upload_vehicle_permit);
        upload_all_documents = (Button)findViewById(R.id.upload_all_documents);

        upload_iqama.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent pickerIntent = new Intent(activity,DocumentChooserScreen.class);
                // The indices 0 to 3 passed as PickFor are the same keys onResume looks up in
                // documents_list.
                pickerIntent.putExtra("PickFor",0);
                startActivityForResult(pickerIntent, DOCUMENT_CHOOSE_INTENT);

            }
        });

        upload_driving_license.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent pickerIntent = new Intent(activity,DocumentChooserScreen.class);
                pickerIntent.putExtra("PickFor",1);
                startActivityForResult(pickerIntent, DOCUMENT_CHOOSE_INTENT);

            }
        });
        upload_vehicle_insurance.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent pickerIntent = new Intent(activity,DocumentChooserScreen.class);
                pickerIntent.putExtra("PickFor",2);
                startActivityForResult(pickerIntent, DOCUMENT_CHOOSE_INTENT);

            }
        });

        upload_vehicle_permit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent pickerIntent = new Intent(activity,DocumentChooserScreen.class);
                pickerIntent.putExtra("PickFor",3);
                startActivityForResult(pickerIntent, DOCUMENT_CHOOSE_INTENT);

            }
        });

        qama_tick = (ImageView)findViewById(R.id.qama_tick);
        license_tick = (ImageView)findViewById(R.id.license_tick);
        insurance_tick = (ImageView)findViewById(R.id.insurance_tick);
        permit_tick = (ImageView)findViewById(R.id.permit_tick);
    }


    @Override
    @SuppressLint("ResourceAsColor")
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Ticks are only ever set to success here; a slot that leaves the map does not clear
            // its tick.
            // Until init has bound the views after the permission step, ticks wait for the next
            // resume.
            if(!documents_list.isEmpty() && qama_tick != null)
            {

                if(documents_list.containsKey(0))
                {
                    qama_tick.setImageResource(R.drawable.docs_success);
                }
                if(documents_list.containsKey(1))
                {
                    license_tick.setImageResource(R.drawable.docs_success);
                }
                if(documents_list.containsKey(2))
                {
                    insurance_tick.setImageResource(R.drawable.docs_success);
                }
                if(documents_list.containsKey(3))
                {
                    permit_tick.setImageResource(R.drawable.docs_success);
                }

                // The button is enabled only when every slot is filled. With keys 0, 1 and 3
                // present, for example, three ticks show but the button keeps its layout state and
                // gets no listener.
                if(documents_list.containsKey(0) && documents_list.containsKey(1) && documents_list.containsKey(2) && documents_list.containsKey(3))
                {
                    upload_all_documents.setEnabled(true);
                    upload_all_documents.setTextColor(Color.parseColor("#FFFFFF"));
                    // The listener reads documents_list when clicked, not when set, so a file
                    // replaced after this resume is the one sent. Each resume with all four slots
                    // installs a fresh listener.
                    upload_all_documents.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            TypedFile qama_photo = new TypedFile("image/*",documents_list.get(0));
                            TypedFile license_photo = new TypedFile("image/*",documents_list.get(1));
                            TypedFile insurance_photo = new TypedFile("image/*",documents_list.get(2));
                            TypedFile permit_photo = new TypedFile("image/*",documents_list.get(3));

                            uploadAllDocuments(qama_photo,license_photo,insurance_photo,permit_photo);
                        }
                    });
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Checks for an active connection, then sends the user id, the four files and the language in
     * one call. The loader is shown before the call and hidden in both callbacks.
     */
    private void uploadAllDocuments(TypedFile qama_photo,TypedFile license_photo,TypedFile insurance_photo,TypedFile permit_photo)
    {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo can return null when no network exists; that case and a
        // disconnected network both end in the no-network snackbar without a request.
        if (networkInfo != null && networkInfo.isConnected()) {

            HelperClass.showLoader(activity, getString(R.string.loading));
            APIService.createService(ApiInterface.class).uploadDriverDocuments(HelperClass.getUserID(activity), qama_photo,license_photo,insurance_photo,permit_photo,HelperClass.getLanguage(activity), new Callback<UploadDocumentsModel>() {
                @Override
                public void success(UploadDocumentsModel uploadDocumentsModel, Response response) {
                    HelperClass.hideLoader();

                    try
                    {

                        // Any exception from reading the response, such as a null model, is caught
                        // and printed, leaving the user on this screen with no message.
                        if (uploadDocumentsModel.getSuccess())
                        {
                            // Finishing here means back from AddDriverCar does not return to the
                            // upload screen.
                            Intent intent = new Intent(activity, AddDriverCar.class);
                            startActivity(intent);
                            finish();
                        } else
                          {
                            // A server-side refusal shows the server's own message and keeps the
                            // chosen files in the map for another try.
                            HelperClass.snackbar(activity, main_layout,uploadDocumentsModel.getMessage());
                          }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    HelperClass.hideLoader();
                    // A transport or HTTP failure is only logged, so the user just sees the loader
                    // disappear.
                    Log.e("Error", "" + error);
                }
            });
        } else
        {
            HelperClass.snackbar(activity, main_layout,getString(R.string.no_network));
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        // Binds the views once the permission library reports a grant.
        init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        // Only a permanent denial leads to the settings dialog; a plain denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            new AppSettingsDialog.Builder(this,getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs after every permission result, granted or denied, so the screen still works
        // without location access. If onPermissionsGranted is reached as well, init runs twice,
        // binding the same views and replacing their listeners.
        init();
    }

    @AfterPermissionGranted(RC_CAMERA_APP_PERM)
    private void requestPermissions()
    {
        // Both location permissions must be held for init to run directly; otherwise the request
        // shows the rationale string first.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
        if (EasyPermissions.hasPermissions(this, perms))
        {
            // Already have permission
            init();
        }
        else
        {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_record_app),RC_CAMERA_APP_PERM, perms);
        }
    }
}
