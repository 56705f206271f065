/*
 * Main hub screen for a logged-in staff user. It shows the stored username, opens the PPM, TPM,
 * energy QR-scan and complaint screens from four tiles, and handles logout and a double-press
 * exit. On creation it schedules a repeating broadcast to Notification_Publisher. It then calls
 * viewUpdate, which scrapes the store listing for a version string and shows a badge on the
 * notification icon when the installed version compares lower. The activity keeps itself and
 * several toolbar views in static fields, so the static viewUpdate depends on onCreate having set
 * them first.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.melmevio.ThaneOneTeams.ENERGY.QRScan;
import com.melmevio.ThaneOneTeams.PPM.PPM_Assigned;
import com.melmevio.ThaneOneTeams.TPM.TPM_Assigned;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class DashBoard extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout rl_ppm, rl_tpm, rl_energy, rl_complaints;
    LinearLayout lout_icon;
    /**
     * Set in onCreate and used as the context by the static viewUpdate and by every click
     * listener. It refers to the most recently created DashBoard.
     */
    public static Activity acti_dashboad;
    Dialog dialog;
    MyProgressDialog pd;
    TextView textview_username_top;
    /**
     * Filled from Sqlite_DB, first to decide whether to schedule the alarm and again when logout
     * deletes the stored login row.
     */
    Long dbuserid = null;
    /**
     * Holds the outcome of deleteLogin, which decides whether logout goes on to the login screen.
     */
    boolean result;
    private Sqlite_DB mHelper;
    private SQLiteDatabase dataBase;
    private static TextView txt_badge;
    /**
     * Both start empty. viewUpdate changes the badge only when both are non-empty, so a failed
     * scrape or package lookup leaves the badge as it was.
     */
    static String newVersion = "", vName = "";
    public static String name_top;
    /**
     * Static because the static viewUpdate enables or disables mnotify and sets its click
     * listener.
     */
    static RelativeLayout logout, mnotify, menu_profile;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // This must run before viewUpdate, which reads acti_dashboad, mnotify and txt_badge
        // through static fields.
        acti_dashboad = DashBoard.this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lout_icon = (LinearLayout) toolbar.findViewById(R.id.lout_icon);
        logout = (RelativeLayout) toolbar.findViewById(R.id.menu_logout);
        mnotify = (RelativeLayout) toolbar.findViewById(R.id.menu_notification);
        menu_profile = (RelativeLayout) toolbar.findViewById(R.id.menu_profile);



        txt_badge = (TextView) toolbar.findViewById(R.id.txt_badge);

        rl_ppm = (RelativeLayout) findViewById(R.id.rl_ppm);
        rl_tpm = (RelativeLayout) findViewById(R.id.rl_tpm);
        rl_energy = (RelativeLayout) findViewById(R.id.rl_energy);
        rl_complaints = (RelativeLayout) findViewById(R.id.rl_complaints);
        pd = new MyProgressDialog(acti_dashboad);
        mHelper = new Sqlite_DB(acti_dashboad);
        dialog = new Dialog(acti_dashboad);
        textview_username_top = (TextView) findViewById(R.id.textview_username_top);
        dataBase = mHelper.getWritableDatabase();
        lout_icon.setVisibility(View.VISIBLE);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutapp();
            }
        });

        menu_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog and stores it in pd, so onPause dismisses the one
                // most recently shown.
                pd = new MyProgressDialog(acti_dashboad);
                pd.setMessage("Loading, Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent in1 = new Intent(acti_dashboad, MyProfile.class);
                DashBoard.this.startActivity(in1);

            }
        });

        setSupportActionBar(toolbar);
        // permitAll lifts StrictMode checks on the main thread. The viewUpdate call right after
        // makes a blocking network request on this thread, so the policy has to be set first.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        viewUpdate();
        dbuserid = mHelper.get_UserId();
        // The minute-by-minute alarm is scheduled only when a user id is stored.
        if (dbuserid != null) {
            Intent notificationIntent = new Intent(DashBoard.this, Notification_Publisher.class);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
            // onCreate. setRepeating then replaces the earlier alarm instead of adding a second
            // one.
            pendingIntent = PendingIntent.getBroadcast(DashBoard.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            long futureInMillis = SystemClock.elapsedRealtime();
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The interval of 60000 ms gives one broadcast per minute.
            alarmManager.setRepeating(AlarmManager.RTC, futureInMillis, 60000, pendingIntent);
        }
        // Every row is read, so name_top ends up holding the Username of the last row. It keeps
        // its earlier value, null on a first run, if the table is empty.
        Cursor mCursor = dataBase.rawQuery("SELECT * FROM login", null);
        if (mCursor.moveToFirst()) {
            do {
                name_top = (mCursor.getString(mCursor.getColumnIndex("Username")));
            } while (mCursor.moveToNext());
        }
        textview_username_top.setText(name_top);
        rl_energy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pd = new MyProgressDialog(acti_dashboad);
                pd.setMessage("Loading, Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent in1 = new Intent(acti_dashboad, QRScan.class);
                DashBoard.this.startActivity(in1);
            }
        });
        rl_ppm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd = new MyProgressDialog(acti_dashboad);
                pd.setMessage("Loading, Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent in1 = new Intent(acti_dashboad, PPM_Assigned.class);
                DashBoard.this.startActivity(in1);
                // The progress dialog is dismissed straight after starting PPM_Assigned. The energy
                // and complaint tiles leave it showing until onPause closes it.
                pd.dismiss();
            }
        });
        // The TPM tile opens its screen directly, without a progress dialog.
        rl_tpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in1 = new Intent(acti_dashboad, TPM_Assigned.class);
                DashBoard.this.startActivity(in1);
            }
        });

        rl_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd = new MyProgressDialog(acti_dashboad);
                pd.setMessage("Loading. Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent in1 = new Intent(acti_dashboad, SubComplaints.class);
                DashBoard.this.startActivity(in1);
            }
        });
    }

    /**
     * Runs only when a network is connected. It fetches the store page, reads the installed
     * versionName, compares the two and sets the badge and the notification click handler.
     */
    public static void viewUpdate() {
        if (isConnectingToInternet(acti_dashboad)) {
            try {
                // Waits up to 30000 ms and takes the first element whose itemprop is
                // softwareVersion. An IOException is only logged, which leaves newVersion
                // unchanged.
                Element versionElement = Jsoup.connect("https://play.google.com/store/apps/details?id=" + acti_dashboad.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first();
                if (versionElement != null) {
                    newVersion = versionElement.ownText();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                vName = acti_dashboad.getPackageManager().getPackageInfo(acti_dashboad.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            final String oldAppVersion = vName;
            final int result;
            // The versions are compared as plain strings, character by character. For example,
            // "1.2".compareTo("1.3") is negative, which enables mnotify and shows "1" on the
            // badge.
            result = oldAppVersion.compareTo(newVersion);
            Log.e("Menus ", " Old v: " + oldAppVersion + ", New V: " + newVersion + ", Result: " + result);

            // If either string is empty, the badge and the click listener are left untouched.
            if (!newVersion.equals("") && !oldAppVersion.equals("")) {

                if (result < 0) {
                    mnotify.setEnabled(true);
                    txt_badge.setVisibility(View.VISIBLE);
                    txt_badge.setText("1");
                } else if (result == 0) {
                    mnotify.setEnabled(false);
                    txt_badge.setVisibility(View.GONE);

                } else {
                    mnotify.setEnabled(false);
                    txt_badge.setVisibility(View.GONE);
                }
                // The listener captures result and oldAppVersion as they stood at this check. A
                // later viewUpdate call installs a new listener.
                mnotify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (result < 0) {
                            Intent intent = new Intent(DashBoard.acti_dashboad, About.class);
                            // The new_version extra comes from MyAlarmService.newVersion.
                            // MyAlarmService.count is set to 0 once About has been started.
                            intent.putExtra("new_version", MyAlarmService.newVersion);
                            intent.putExtra("old_version", oldAppVersion);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DashBoard.acti_dashboad.startActivity(intent);
                            MyAlarmService.count = 0;
                        } else {
                            Toast.makeText(acti_dashboad, "No Notification", Toast.LENGTH_SHORT).show();

                        }

                    }
                });


            }


        }

    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED. A null service
     * or a null array gives false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

            }
        }
        return false;
    }

    private void logoutapp() {

        AlertDailogDisplay2(acti_dashboad, "Warning !", "Are you sure want to Logout?", false);

    }

    private void AlertDailogDisplay2(Context context, String Title, String Message, Boolean Status) {
        // Each call replaces the dialog field, so onPause dismisses the latest confirmation
        // dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);

        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears all of this app's notifications before the stored login is deleted.
                NotificationManager notifManager = (NotificationManager) acti_dashboad.getSystemService(NOTIFICATION_SERVICE);
                notifManager.cancelAll();
                dbuserid = mHelper.get_UserId();
                // If deleteLogin returns false, the dialog just closes and the user stays on the
                // dashboard.
                result = mHelper.deleteLogin(dbuserid);
                if (result == true) {
                    Intent i = new Intent(acti_dashboad, LoginActivity.class);
                    // CLEAR_TASK with NEW_TASK clears the back stack, so no screen of the
                    // logged-out user stays behind the login screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With NO_HISTORY, the login screen leaves the back stack as soon as the user
                    // navigates away from it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                    finish();
                    Toast.makeText(getApplicationContext(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                }

                // Runs on both paths. After a successful logout it closes the dialog of the
                // activity that is finishing.
                dialog.dismiss();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both fields are created in onCreate, so they are non-null here. The dismiss calls close
        // whatever dialog or progress spinner a tile opened before the next screen covered this
        // one.
        dialog.dismiss();
        pd.dismiss();
    }

    /**
     * The first back press sets this, and a runnable clears it 2000 ms later. A second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // After the default back handling, this brings up the home screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press once again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
