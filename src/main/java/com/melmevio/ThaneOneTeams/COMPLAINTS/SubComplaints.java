/*
 * Hub screen for complaints: three tiles open the pending, closed and new complaint screens. A QR
 * tile first checks camera and storage permissions, then replaces the whole layout with a scanner
 * whose first result opens the tenant complaint form. When a stored user id exists, onCreate
 * schedules a broadcast to Notification_Publisher every 60 seconds. onCreate sets the static
 * fields fa, mnotify and txt_badge, and the static viewUpdate and the logout dialog rely on them,
 * so they only work after onCreate has run. The toolbar menu opens the profile, runs the version
 * check or logs out, and leaving the app needs two back presses.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.About;
import com.melmevio.ThaneOneTeams.LoginActivity;
import com.melmevio.ThaneOneTeams.MyAlarmService;
import com.melmevio.ThaneOneTeams.MyProfile;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.Notification_Publisher;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.jsoup.Jsoup;

public class SubComplaints extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Both point at the most recent instance once onCreate runs; fa is the context that the static
     * viewUpdate, the permission checks and the logout code use.
     */
    public static Activity subCmp, fa;
    private MyProgressDialog pd;
    private RelativeLayout newIbt;
    int val = 0;
    /**
     * doubleBackToExitPressedOnce is true only during the two seconds after a first back press.
     */
    boolean result, doubleBackToExitPressedOnce = false;
    LinearLayout lout_icon;
    Dialog dialog;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    Sqlite_DB login;
    /**
     * These are static so the static viewUpdate can enable the notification button and change the
     * badge without an instance reference.
     */
    static RelativeLayout logout, mnotify, menu_profile;
    private Toolbar toolbar;
    private RelativeLayout rl_ibtqrscanner;
    private View vw;
    private LinearLayout  ibt_cleared, libt_pending, libt_closed;
    private ZXingScannerView mScannerView;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Filled from Sqlite_DB in onCreate and read again on logout; while it is null, no repeating
     * alarm is scheduled.
     */
    Long dbuserid = null;
    /**
     * Reset to 0 on logout, together with the "Count" preference and the shown notifications.
     */
    public static int count = 0;
    public static String Counts = "";
    private static TextView txt_badge;
    /**
     * Request code passed with every permission request made by the QR tile.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcomplaints_lout);
        // The statics are assigned before anything else, so code that reads fa later in onCreate
        // or in the click handlers finds this instance.
        subCmp = this;
        fa = this;
        pd = new MyProgressDialog(this);
        newIbt = (RelativeLayout) findViewById(R.id.ibtnew);
        rl_ibtqrscanner = (RelativeLayout) findViewById(R.id.rl_ibtqrscanner);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lout_icon = (LinearLayout) toolbar.findViewById(R.id.lout_icon);
        logout = (RelativeLayout) toolbar.findViewById(R.id.menu_logout);
        mnotify = (RelativeLayout) toolbar.findViewById(R.id.menu_notification);
        menu_profile = (RelativeLayout) toolbar.findViewById(R.id.menu_profile);
        txt_badge = (TextView) toolbar.findViewById(R.id.txt_badge);
        login = new Sqlite_DB(this);
        libt_pending = (LinearLayout) findViewById(R.id.ibt_pending);
        ibt_cleared = (LinearLayout) findViewById(R.id.ibt_cleared);
        libt_closed = (LinearLayout) findViewById(R.id.ibt_closed);
        dialog = new Dialog(this);
        // Replaces the dialog built above with one tied to fa; each tile handler then builds its
        // own dialog anyway.
        pd = new MyProgressDialog(fa);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        setSupportActionBar(toolbar);

        // The alarm is only scheduled when a logged-in user id comes back from the local database.
        dbuserid = login.get_UserId();
        if (dbuserid != null) {
            Intent notificationIntent = new Intent(this, Notification_Publisher.class);
            // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so running
            // onCreate again replaces the earlier alarm instead of adding another.
            pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            long futureInMillis = SystemClock.elapsedRealtime();
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Repeat notification every minute
            alarmManager.setRepeating(AlarmManager.RTC, futureInMillis, 60000, pendingIntent);
        }

        // Only the pending tile starts its screen with FLAG_ACTIVITY_NEW_TASK and a non-cancelable
        // progress dialog; the closed, cleared and new tiles use a plain start.
        libt_pending.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pd = new MyProgressDialog(SubComplaints.this);
                pd.setMessage("Loading. Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent io = new Intent(SubComplaints.this, Pending_Facility_Complaint.class);
                io.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(io);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                // startActivity returns before the new screen is drawn, so the dialog is dismissed
                // almost right after it is shown.
                pd.dismiss();
            }
        });
        libt_closed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pd = new MyProgressDialog(SubComplaints.this);
                pd.setMessage("Loading. Please wait...");
                pd.show();
                Intent io = new Intent(SubComplaints.this, Closed_Facility_Complaint.class);
                startActivity(io);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                pd.dismiss();
            }
        });
        ibt_cleared.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pd = new MyProgressDialog(SubComplaints.this);
                pd.setMessage("Loading. Please wait...");
                pd.show();
                Intent io = new Intent(SubComplaints.this, Cleared_Facilty_Complaint.class);
                startActivity(io);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                pd.dismiss();
            }
        });
        newIbt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pd = new MyProgressDialog(SubComplaints.this);
                pd.setMessage("Loading. Please wait...");
                pd.show();
                Intent io = new Intent(SubComplaints.this, New_FacilityComplaint.class);
                startActivity(io);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                pd.dismiss();
            }
        });
        // The QR tile gets a named listener class because its permission branch needs to keep the
        // clicked view in vw for QrScanner.
        HandleClick hc = new HandleClick();
        findViewById(R.id.rl_ibtqrscanner).setOnClickListener(hc);
    }

    private class HandleClick implements View.OnClickListener {
        //checking Permission
        @Override
        public void onClick(View v) {
            vw = v;
            // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
            // only when all three are granted; one denied gives -1, two give -2, and any non-zero
            // sum takes the request branch.
            int permissionCheck = ContextCompat.checkSelfPermission(fa, Manifest.permission.CAMERA) +
                    ContextCompat.checkSelfPermission(fa, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    + ContextCompat.checkSelfPermission(fa, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // A rationale for any of the three permissions means the user has declined before,
                // so an indefinite Snackbar explains the need and asks again only when ENABLE is
                // tapped.
                if (ActivityCompat.shouldShowRequestPermissionRationale(fa, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(fa, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(fa, Manifest.permission.CAMERA)) {
                    Snackbar.make(SubComplaints.this.findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityCompat.requestPermissions(fa,
                                                    new String[]{Manifest.permission
                                                            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                    MY_PERMISSIONS_REQUEST_CAMERA);
                                        }
                                    }).show();
                } else {
                    // With no rationale to show, as on the first request, the system dialog is
                    // shown directly for all three permissions.
                    ActivityCompat.requestPermissions(fa,
                            new String[]{Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);
                }
            } else {
                Log.e("Camera Icon", "Click");
                // The scanner opens only on a click that arrives while all three permissions are
                // already granted.
                QrScanner(vw);
            }
        }
    }

    /**
     * Swaps the entire content view for the camera preview, so the toolbar and tiles disappear
     * until another screen takes over; this activity receives the decoded result.
     */
    public void QrScanner(View view) {
        val = 1;
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    /**
     * Called by the scanner view on a successful decode; the camera is stopped before the tenant
     * form starts so the preview does not keep holding the camera.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {
            Log.e("handler", rawResult.getText());
            Log.e("handler", rawResult.getBarcodeFormat().toString());
            mScannerView.stopCamera();
            Intent i = new Intent(getApplicationContext(), New_FacilityComplaint_Tenant.class);
            // The form receives the decoded text as "ScanResult", plus "Result" true and "update"
            // false, to tell it that it was opened from a scan.
            i.putExtra("ScanResult", rawResult.getText());
            i.putExtra("Result", true);
            i.putExtra("update", false);
            startActivity(i);
            // finish removes this hub, so pressing back in the form does not return to the frozen
            // scanner view.
            finish();
        } catch (RuntimeException e) {
            Log.e("Runtime Ex ", e.getMessage());
        }
    }

    /**
     * Static and initialised to empty, so the later emptiness check can tell whether a fetch or
     * lookup ever succeeded.
     */
    static String newVersion = "";
    static String vName = "";

    /**
     * Runs only when some network reports CONNECTED; otherwise the badge and button stay as they
     * were.
     */
    public static void viewUpdate() {
        if (isConnectingToInternet(fa)) {
            try {
                // Downloads the app's Play Store details page with a 30-second timeout and takes
                // the own text of the first element marked itemprop=softwareVersion; on an
                // IOException, a network call refused on the main thread or a page without that
                // element, newVersion keeps its previous value.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + fa.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            try {
                // Reads the installed versionName for the same package; if the lookup fails, vName
                // keeps its previous value.
                vName = fa.getPackageManager().getPackageInfo(fa.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String oldAppVersion = vName;
            // String.compareTo compares character by character, so installed "1.2" against listed
            // "1.3" gives -1 and counts as an update being available.
            int result = oldAppVersion.compareTo(newVersion);
            Log.e("Menus ", " Old v: " + oldAppVersion + ", New V: " + newVersion + ", Result: " + result);
            // When either version is still empty, the badge is left untouched and no click
            // listener is attached.
            if (!newVersion.equals("") && !oldAppVersion.equals("")) {
                if (result < 0) {
                    // 1st param is oldapp, 2nd param is newApp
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
                // The listener keeps this call's result and installed version, so each new check
                // replaces it with fresh values.
                mnotify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (result < 0) {
                            Intent abt = new Intent(fa, About.class);
                            abt.putExtra("new_version", MyAlarmService.newVersion);
                            abt.putExtra("old_version", oldAppVersion);
                            abt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fa.startActivity(abt);
                            // Opening About resets the notification counter kept by
                            // MyAlarmService.
                            MyAlarmService.count = 0;
                        } else {
                            Toast.makeText(fa, "No Notification", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true at the first one in the
     * CONNECTED state; a null manager or a null array gives false.
     */
    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Opening the profile finishes this screen, so the hub is rebuilt from scratch when it is
        // next started.
        if (id == R.id.menu_Profile) {
            Intent i = new Intent(this, MyProfile.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
        } else if (id == R.id.menu_Notification) {
            // The version check runs as soon as the toolbar notification item is chosen, not on a
            // timer.
            viewUpdate();
        } else if (id == R.id.menu_logout) {
            logoutapp();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void logoutapp() {
        // Nothing is cleared until the user taps OK in the confirmation dialog.
        AlertDailogDisplaylog(fa, "Warning !", "Are you sure want to Logout?", false);
    }

    /**
     * Builds a title-less custom dialog with the close icon; only OK changes any state, while
     * Cancel just dismisses it.
     */
    private void AlertDailogDisplaylog(Context context, final String Title,
                                       String Message, final Boolean Status) {
        // custom dialog
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);

        // set the custom dialog components - text, image and button
        final TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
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
                // The logout steps run in order: cancel every shown notification, clear the
                // in-memory count and the stored "Count", delete the user's rows, then open the
                // login screen.
                NotificationManager notifManager = (NotificationManager) fa.getSystemService(NOTIFICATION_SERVICE);
                notifManager.cancelAll();
                count = 0;
                editor.remove("Count");
                editor.commit();
                // The user id is read again here instead of reusing the value from onCreate, so
                // the rows deleted belong to whoever is stored now.
                dbuserid = login.get_UserId();
                login.deleteAll(dbuserid);
                login.deleteLogin(dbuserid);
                SQLiteDatabase db = login.getWritableDatabase();
                // Logs every row still left in the login table after the deletes, as a check that
                // the user was removed.
                Cursor c = db.rawQuery("SELECT * From login", null);
                if (c.moveToFirst()) {
                    do {
                        String user = c.getString(c.getColumnIndex("Usercode"));
                        String name = c.getString(c.getColumnIndex("Username"));
                        Log.e("user, name", user + ", " + name);
                    } while (c.moveToNext());
                }
                c.close();
                dialog.dismiss();
                Intent i = new Intent(fa, LoginActivity.class);
                // These flags clear the existing task (CLEAR_TASK acts only with NEW_TASK) and keep
                // the login screen out of history, so back does not lead into the signed-out hub.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
                // The toast uses the application context because this activity has just been
                // finished.
                Toast.makeText(getApplicationContext(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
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
    public void onBackPressed() {
        // A second press within two seconds of the first sends the user to the home screen and
        // finishes this activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            // The home-category intent opens the device launcher instead of going back to whatever
            // screen came before.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            finish();
        } else {
            // The first press only arms the flag and shows a hint; nothing is closed yet.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press once again to exit", Toast.LENGTH_SHORT).show();
            // After 2000 ms the flag is cleared, so a press that comes later counts as a new first
            // press again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    // The scanner's camera is released while the screen is paused and opened again on return.
    @Override
    protected void onPause() {
        super.onPause();
        if (val == 1) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (val == 1) {
            mScannerView.startCamera();
        }
    }
}
