/*
 * Lets a driver register a car: the car types are fetched from the server on create and shown in a
 * spinner, and the add button checks the form and posts the car with the chosen type's id. The
 * carTypes list and the spinner share one order, so the spinner position picks the id. A network
 * check comes before each request. The loader is shown before each request and hidden in both of
 * its callbacks. After a successful add, the stored activation flag decides between opening
 * MainActivity and a dialog that clears "MyPref" and sends the driver to LoginScreen.
 */
package com.velnoria.solodriver.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.AppBaseActivity;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.add_car_model.AddCarModel;
import com.velnoria.solodriver.models.car_type_model.CarTypeModel;
import com.velnoria.solodriver.models.car_type_model.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the car types into a spinner, then sends the driver's car. On success the driver goes
 * home when activated, else sees the not-activated dialog.
 */
public class AddDriverCar extends AppBaseActivity {

    private RelativeLayout main_layout, back_layout;
    private TextView title_app_bar;
    private Spinner car_type_spinner;
    private EditText car_brand, car_model, car_reg_no, car_color, car_max_seat;
    private Button add_car_button;
    private Activity activity;
    /**
     * Starts empty and is replaced whole by the server's list, so until the types load no spinner
     * position can index it.
     */
    private List<Result> carTypes = new ArrayList<Result>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_driver_car);
        init();
    }

    private void init() {
        // Kept so the anonymous listeners and Retrofit callbacks can pass the screen as a Context,
        // where this would mean the inner class.
        activity = this;
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_app_bar = (TextView) findViewById(R.id.title_app_bar);
        title_app_bar.setText(getString(R.string.add_car));
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        car_type_spinner = (Spinner) findViewById(R.id.car_type_spinner);
        car_brand = (EditText) findViewById(R.id.car_brand);
        car_model = (EditText) findViewById(R.id.car_model);
        car_reg_no = (EditText) findViewById(R.id.car_reg_no);
        car_color = (EditText) findViewById(R.id.car_color);
        car_max_seat = (EditText) findViewById(R.id.car_max_seat);
        add_car_button = (Button) findViewById(R.id.add_car_button);
        add_car_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A spinner with no items or no selection gives -1 here, which the bounds check
                // below rejects.
                int position = car_type_spinner.getSelectedItemPosition();
                String brand = car_brand.getText().toString();
                String model = car_model.getText().toString();
                String regNo = car_reg_no.getText().toString();
                String color = car_color.getText().toString();
                String maxSeat = car_max_seat.getText().toString();
                // Checks run in form order and only the first failing one is reported, so the
                // driver fixes one field at a time. An empty carTypes, from a load that failed or
                // has not finished, always lands here.
                if (position < 0 || position >= carTypes.size()) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.please_select_car_type));
                } else if (brand.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.brand_cant_be_empty));
                } else if (model.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.model_cant_be_empty));
                } else if (regNo.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.reg_no_cant_be_empty));
                } else if (color.equals("")) {
                    HelperClass.snackbar(activity, main_layout, getString(R.string.color_cant_be_empty));
                } else if (maxSeat.equals("")) {
                    // The seat count is kept as text and sent as a String; nothing here checks
                    // that it is a number.
                    HelperClass.snackbar(activity, main_layout, getString(R.string.max_seat_cant_be_empty));
                } else {
                    HelperClass.hideKeyboard(activity);
                    // The spinner items were built from carTypes in the same order, so position 2
                    // yields carTypes.get(2).getId(), the id of the third name shown.
                    addCar(carTypes.get(position).getId(), brand, model, regNo, color, maxSeat);
                }
            }
        });

        // Runs once on create; there is no retry, so after a failed load the screen must be
        // reopened to get types.
        getCarTypes();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the null test must come
     * before isConnected().
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void getCarTypes() {
        if (isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            APIService.createService(ApiInterface.class).getCarTypes(HelperClass.getLanguage(activity), new Callback<CarTypeModel>() {
                @Override
                public void success(CarTypeModel carTypeModel, Response response) {
                    HelperClass.hideLoader();
                    // Any exception in reading the response, such as a missing result list, is
                    // caught and printed, and the spinner keeps its earlier adapter.
                    try {
                        if (carTypeModel.getSuccess()) {
                            carTypes = carTypeModel.getResult();
                            // Names are added in the list's order so the adapter's positions line
                            // up with carTypes.
                            List<String> names = new ArrayList<String>();
                            for (Result carType : carTypes) {
                                names.add(carType.getName());
                            }
                            car_type_spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, names));
                        } else {
                            HelperClass.snackbar(activity, main_layout, carTypeModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    HelperClass.hideLoader();
                    // Only logged; the driver sees no message, and the spinner stays empty.
                    Log.e("Error", "" + error);
                }
            });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    private void addCar(int carTypeId, String brand, String model, String regNo, String color, String maxSeat) {
        if (isConnected()) {
            HelperClass.showLoader(activity, getString(R.string.loading));
            // The stored user id and language go with the form values; the type is sent as its
            // numeric id, not its name.
            APIService.createService(ApiInterface.class).addDriverCar(HelperClass.getUserID(activity), carTypeId, brand, model, regNo, color, maxSeat, HelperClass.getLanguage(activity), new Callback<AddCarModel>() {
                @Override
                public void success(AddCarModel addCarModel, Response response) {
                    HelperClass.hideLoader();
                    try {
                        if (addCarModel.getSuccess()) {
                            // The car-added flag is stored before the activation branch, so it is
                            // set whether the driver goes home or sees the dialog.
                            HelperClass.setCarAdded(1, activity);
                            if (HelperClass.getDriverActivated(activity) == 1) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes this form from the back stack, so Back from
                                // MainActivity does not return to it.
                                finish();
                            } else {
                                showDriverNotActivatedDialog();
                            }
                        } else {
                            HelperClass.snackbar(activity, main_layout, addCarModel.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    HelperClass.hideLoader();
                    Log.e("Error", "" + error);
                }
            });
        } else {
            HelperClass.snackbar(activity, main_layout, getString(R.string.no_network));
        }
    }

    private void showDriverNotActivatedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(getString(R.string.not_activated));
        alertDialog.setMessage(getString(R.string.driver_not_activated));
        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Every entry in the "MyPref" file is removed; commit writes synchronously, so the
                // clear is on disk before LoginScreen starts.
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.clear().commit();
                dialog.dismiss();
                Intent intent = new Intent(activity, LoginScreen.class);
                startActivity(intent);
                // Finishing keeps Back on the login screen from reopening this form.
                finish();
            }
        });
        alertDialog.show();
    }
}
