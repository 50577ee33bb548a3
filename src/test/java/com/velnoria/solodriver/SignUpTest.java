/*
 * Robolectric tests that drive the driver sign-up screens as real activities and then check both
 * the screen the app opens next and what the shared stub server stored. They rely on AppTest for
 * the server, the "MyPref" preferences and the seeded signed-in driver. Each test puts the server
 * or preference flag it needs back to "not done" before opening a screen. The document tests empty
 * the static UploadDocumentsScreen.documents_list first, because a static map keeps its entries
 * from one activity instance and test to the next within the same JVM.
 */
package com.velnoria.solodriver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velnoria.solodriver.activities.AddDriverCar;
import com.velnoria.solodriver.activities.DocumentChooserScreen;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.OtpVerificationScreen;
import com.velnoria.solodriver.activities.RegisterScreen;
import com.velnoria.solodriver.activities.UploadDocumentsScreen;
import com.velnoria.solodriver.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, documents and add car, and the offline snackbar. */
public class SignUpTest extends AppTest {

    /**
     * Covers three outcomes of one form: an empty form is refused locally, a phone the seed
     * already holds (500000001) is refused by the server, and a fresh number (500000777) creates
     * the driver and leads to OTP entry.
     */
    @Test
    public void registerRefusesUsedPhoneThenOpensOtpForNewDriver() {
        LoginScreen login = open(LoginScreen.class);
        click(login, R.id.sign_up_text);
        // The register screen is built from the intent the login screen started, so it sees
        // whatever extras login put there.
        RegisterScreen register = open(RegisterScreen.class, nextScreen());
        click(register, R.id.sign_up_button);
        // With every field empty the message checked is the name one, so this shows that
        // validation stops before any request is sent.
        assertEquals(register.getString(R.string.name_cant_be_empty), snackbar(register));
        type(register, R.id.register_name, "Sam Driver");
        type(register, R.id.register_email, "sam@example.com");
        type(register, R.id.register_password, "secret");
        type(register, R.id.register_phone, "500000001");
        type(register, R.id.register_city, "Riyadh");
        click(register, R.id.register_picture);
        pickImage(register, "face");
        click(register, R.id.sign_up_button);
        // The refusal comes back from an HTTP call, so the snackbar appears asynchronously;
        // waitFor polls rather than asserting at once.
        waitFor(() -> "This phone number is already registered".equals(snackbar(register)));

        type(register, R.id.register_phone, "500000777");
        click(register, R.id.sign_up_button);
        assertOpens(OtpVerificationScreen.class);
        // The app keeps the new driver's id under "ID" in MyPref. If it were missing, the default
        // 0 would match no driver and the next line would fail with a NullPointerException.
        StubServer.Driver driver = server.drivers.get(prefs("MyPref").getInt("ID", 0));
        assertEquals("500000777", driver.phone);
        assertEquals("Sam Driver", driver.full_name);
        // An uploaded picture is stored as "driver_<id>_<count><ext>", for example driver_5_3.png,
        // while a register with no picture gets "driver_<id>.png". The trailing underscore
        // therefore proves the picked image reached the server.
        assertTrue(driver.image.startsWith("driver_" + driver.id + "_"));
    }

    @Test
    public void documentsArePickedTickedAndUploadedThenAddCar() {
        signInSeededDriver();
        server.drivers.get(1).is_document_uploaded = 0;
        UploadDocumentsScreen.documents_list.clear();
        // The controller is kept so the test can pause and resume the upload screen after each
        // chooser closes.
        ActivityController<UploadDocumentsScreen> controller = Robolectric.buildActivity(UploadDocumentsScreen.class).setup();
        UploadDocumentsScreen upload = controller.get();
        int[] slots = {R.id.upload_iqama, R.id.upload_driving_license, R.id.upload_vehicle_insurance, R.id.upload_vehicle_permit};
        int[] ticks = {R.id.qama_tick, R.id.license_tick, R.id.insurance_tick, R.id.permit_tick};
        for (int i = 0; i < 4; i++) {
            click(upload, slots[i]);
            // The chooser must be opened from the intent the upload screen started for a result,
            // so that its finish is routed back to that screen.
            DocumentChooserScreen chooser = open(DocumentChooserScreen.class, shadowOf(upload).getNextStartedActivityForResult().intent);
            click(chooser, R.id.done_button);
            // Pressing done before picking anything must leave the chooser open with this
            // snackbar.
            assertEquals(chooser.getString(R.string.please_pick_document), snackbar(chooser));
            click(chooser, R.id.pick_document_button);
            pickImage(chooser, "document" + i);
            click(chooser, R.id.done_button);
            assertTrue(chooser.isFinishing());
            // The tick is checked only after a pause and resume cycle, which is the point where
            // the test expects the screen to show the document just chosen.
            controller.pause().resume();
            ImageView tick = upload.findViewById(ticks[i]);
            // Compares the drawable's source resource id, because two Drawable instances can't be
            // compared directly.
            assertEquals(R.drawable.docs_success, shadowOf(tick.getDrawable()).getCreatedFromResId());
        }
        click(upload, R.id.upload_all_documents);
        assertOpens(AddDriverCar.class);
        assertEquals(1, server.drivers.get(1).is_document_uploaded);
        // Four entries means every slot's file arrived under its own document kind, not one
        // overwriting another.
        assertEquals(4, server.drivers.get(1).documents.size());
    }

    /**
     * Puts a file into documents_list before the screen starts, with location denied at setup. It
     * then grants location and calls the permission callback with request code 124 and empty
     * arrays, and expects the earlier document's tick to show.
     */
    @Test
    public void documentsLeftFromAnEarlierVisitWaitForTheLocationPermission() {
        signInSeededDriver();
        UploadDocumentsScreen.documents_list.clear();
        UploadDocumentsScreen.documents_list.put(0, new File(app.getCacheDir(), "iqama.png"));
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<UploadDocumentsScreen> controller = Robolectric.buildActivity(UploadDocumentsScreen.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.get().onRequestPermissionsResult(124, new String[0], new int[0]);
        controller.pause().resume();
        ImageView tick = controller.get().findViewById(R.id.qama_tick);
        assertEquals(R.drawable.docs_success, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // Clears the static map again so this file entry does not leak into later tests.
        UploadDocumentsScreen.documents_list.clear();
    }

    /**
     * The car types arrive from the server asynchronously, so it waits for the adapter. It then
     * checks that adapter position 1 holds the name of server car type 1 and selects it, so the
     * type id sent on save is server.carTypes.get(1).id.
     */
    private AddDriverCar openAddCarWithTypes() {
        AddDriverCar car = open(AddDriverCar.class);
        Spinner types = car.findViewById(R.id.car_type_spinner);
        waitFor(() -> types.getAdapter() != null);
        assertEquals(server.carTypes.get(1).name, types.getAdapter().getItem(1));
        types.setSelection(1);
        return car;
    }

    /**
     * Fills every field with valid values and submits, so the only failures left are on the server
     * or activation side.
     */
    private static void typeCar(AddDriverCar car) {
        type(car, R.id.car_brand, "Toyota");
        type(car, R.id.car_model, "Camry");
        type(car, R.id.car_reg_no, "ABC 123");
        type(car, R.id.car_color, "White");
        type(car, R.id.car_max_seat, "4");
        click(car, R.id.add_car_button);
    }

    @Test
    public void addCarStoresTheCarThenHome() {
        signInSeededDriver();
        server.drivers.get(1).is_car_added = 0;
        AddDriverCar car = openAddCarWithTypes();
        typeCar(car);
        assertOpens(MainActivity.class);
        StubServer.Driver driver = server.drivers.get(1);
        assertEquals(1, driver.is_car_added);
        assertEquals("Toyota", driver.car.get("brand"));
        // The server keeps car fields as the strings the app sent, so the chosen id is compared as
        // its String form.
        assertEquals(String.valueOf(server.carTypes.get(1).id), driver.car.get("car_type_id"));
    }

    @Test
    public void addCarChecksFieldsAndShowsNotActivatedDialog() {
        signInSeededDriver();
        // The flags are cleared locally and written with commit, so they are on disk before the
        // screen reads them.
        prefs("MyPref").edit().putInt("IsCarAdded", 0).putInt("IsDriverActivate", 0).commit();
        AddDriverCar car = openAddCarWithTypes();
        click(car, R.id.add_car_button);
        // Submitting with every field empty must show the brand message, the first field on the
        // form.
        assertEquals(car.getString(R.string.brand_cant_be_empty), snackbar(car));
        typeCar(car);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(car.getString(R.string.driver_not_activated), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpens(LoginScreen.class);
        // The default is 0 as well, so this passes whether sign-out removed "ID" or wrote 0.
        assertEquals(0, prefs("MyPref").getInt("ID", 0));
    }

    @Test
    public void offlineAddCarShowsNoNetwork() {
        signInSeededDriver();
        // A null active network makes the device look offline; the message is expected as soon as
        // the screen opens, with no click.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AddDriverCar car = open(AddDriverCar.class);
        assertEquals(car.getString(R.string.no_network), snackbar(car));
    }
}
