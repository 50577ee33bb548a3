/*
 * Builds the navigation drawer's menu rows and carries out the action for a tapped row. Each row
 * shows the name and icon of a MenuItems entry. A tap closes the drawer held statically by
 * MainActivity and, 280 ms later, picks a screen by the row's position, so the list order must
 * match the switch cases. The last case opens a logout confirmation dialog. Its yes button reports
 * an offline status to the server and, only when that call succeeds, clears two preference files
 * and returns to the login screen, finishing the current one.
 */
package com.velnoria.solodriver.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoria.solodriver.R;
import com.velnoria.solodriver.activities.HelpScreen;
import com.velnoria.solodriver.activities.LoginScreen;
import com.velnoria.solodriver.activities.MainActivity;
import com.velnoria.solodriver.activities.SelectLanguageScreen;
import com.velnoria.solodriver.activities.TermsAndCondtions;
import com.velnoria.solodriver.activities.UserProfileActivity;
import com.velnoria.solodriver.classes.APIService;
import com.velnoria.solodriver.classes.Constants;
import com.velnoria.solodriver.classes.HelperClass;
import com.velnoria.solodriver.interfaces.ApiInterface;
import com.velnoria.solodriver.models.others.MenuItems;
import com.velnoria.solodriver.models.update_notification_status_model.UpdateNotificationStatusModel;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder> {

    private LayoutInflater layoutInflater;
    private ArrayList<MenuItems> arrayList;
    private Activity activity;
    /**
     * Shared by every branch and overwritten on each tap, so it only ever holds the most recent
     * Intent built.
     */
    private Intent intent;

    /**
     * Overwritten on each onCreateViewHolder call, so it refers to the most recently created
     * holder.
     */
    private MenuItemViewHolder menuItemViewHolder;

    public MenuItemAdapter(Activity activity, ArrayList<MenuItems> arrayList) {
        this.layoutInflater = LayoutInflater.from(activity);
        this.arrayList = arrayList;
        this.activity = activity;

    }


    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.menu_items, parent, false);
        menuItemViewHolder = new MenuItemViewHolder(view);
        return menuItemViewHolder;
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {


        MenuItems menuItems = arrayList.get(position);
        holder.menuName.setText(menuItems.name);
        // The icon value is passed as a drawable resource id, so it must name an existing
        // resource.
        holder.menuIcon.setImageResource(menuItems.icon);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * This is a non-static inner class, so its field initialisers and click handlers can reach the
     * adapter's activity and intent fields.
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder {

        ImageView menuIcon;
        TextView menuName;
        /**
         * Editors for "MyPref" and "BookingResponse" are opened when each holder is built. The
         * logout path uses them: MyPref is written with commit and BookingResponse with apply.
         */
        private android.content.SharedPreferences.Editor sharedPreferences = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        android.content.SharedPreferences.Editor bookingPreferences = activity.getSharedPreferences("BookingResponse", Context.MODE_PRIVATE).edit();

        RelativeLayout menuLayout;

        public MenuItemViewHolder(View itemView) {
            super(itemView);

            menuIcon = (ImageView) itemView.findViewById(R.id.menuIcon);
            menuName = (TextView) itemView.findViewById(R.id.menuName);
            menuLayout = (RelativeLayout) itemView.findViewById(R.id.menuLayout);


            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Close the drawer first, then open the selected item after a short delay
                    MainActivity.drawerLayout.closeDrawer(Gravity.START);

                    // getPosition() is read inside the runnable, so the action depends on the
                    // holder's position when the delay ends, not at the moment of the tap.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            switch (getPosition()) {
                                case 0:
                                    // Home starts a fresh MainActivity and finishes the current
                                    // activity, so Back does not return to the screen the drawer
                                    // was opened from.
                                    intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                                    activity.finish();

                                    break;
                                case 1:
                                    intent = new Intent(activity, UserProfileActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                                    break;

                                case 2:
                                    intent = new Intent(activity, SelectLanguageScreen.class);
                                    // Only this case adds an extra: SelectLanguageScreen receives
                                    // "From" = "Settings".
                                    intent.putExtra("From", "Settings");
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                                    break;
                                case 3:
                                    intent = new Intent(activity, TermsAndCondtions.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                                    break;
                                case 4:
                                    intent = new Intent(activity, HelpScreen.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                                    break;
                                case 5:
                                    openConfirmationDialog();
                                    break;
                                // Any position outside 0 to 5, such as a seventh menu row, lands
                                // here and only shows a toast.
                                default:
                                    Toast.makeText(activity, "Wrong Click", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }, 280);


                }
            });


        }

        /**
         * Shows a dialog with no title and a transparent background, built from
         * confirmation_dialog and filled with the logout texts. setCancelable(false) stops the
         * Back key from closing it, so only the yes or no buttons dismiss it.
         */
        private void openConfirmationDialog() {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.CustomAnimation_slide_bottom;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.confirmation_dialog);
            dialog.setCancelable(false);

            TextView message_text = (TextView) dialog.findViewById(R.id.message_text);
            TextView title_dialog = (TextView) dialog.findViewById(R.id.title_dialog);
            title_dialog.setText(activity.getString(R.string.logout));
            message_text.setText(activity.getString(R.string.are_you_sure_to_logout));
            RelativeLayout yes = (RelativeLayout) dialog.findViewById(R.id.yes);
            RelativeLayout no = (RelativeLayout) dialog.findViewById(R.id.no);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Sends 0 as the new status. The logout itself waits for the server reply
                    // inside updateOnlineOffline.
                    updateOnlineOffline(activity, 0);
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


            dialog.show();
        }

        /**
         * Sends the status change only when an active network reports itself connected. With no
         * connection the method returns without a request or any message, and the user stays
         * logged in.
         */
        private void updateOnlineOffline(final Context context, final int status) {
            final ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                ApiInterface apiInterface = APIService.createService(ApiInterface.class);
                final int user_id = HelperClass.getUserID(context);
                // The language sent is always the English constant, whatever language the app is
                // set to.
                final String language = Constants.ENGLISH;
                apiInterface.onlineOfflineStatus(status, user_id, language, new Callback<UpdateNotificationStatusModel>() {
                    @Override
                    public void success(UpdateNotificationStatusModel model, Response response) {

                        Log.e("Status Update", model.getMessage() + "");
                        // The session flag is set to SESSION_ACTIVE before either preference file
                        // is cleared.
                        HelperClass.setSessionExpired(Constants.SESSION_ACTIVE, activity);

                        if (sharedPreferences != null) {
                            // commit() writes synchronously, so MyPref is already empty on disk
                            // before LoginScreen starts.
                            sharedPreferences.clear();
                            sharedPreferences.commit();
                            Log.e("Prefrences", "Cleared");
                        }

                        if (bookingPreferences != null) {
                            bookingPreferences.clear();
                            // apply() updates the in-memory values at once and writes to disk in
                            // the background.
                            bookingPreferences.apply();
                            Log.e("bookingPrefrences", "Cleared");
                        }

                        intent = new Intent(activity, LoginScreen.class);
                        // LoginScreen receives "From" = "Logout". finish() then removes the
                        // current screen from the back stack.
                        intent.putExtra("From", "Logout");
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // On failure only the error is logged: no preference is cleared and the
                        // user stays on the current screen.
                        Log.e("Error", error + "");
                    }
                });
            }

        }

    }


}
