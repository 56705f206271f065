/*
 * Runs the tenant's facility-complaint screen: a two-tab list of complaints, a toolbar with
 * update, profile and logout controls, a button for a new complaint, and a QR scanner that starts
 * a complaint from a scanned code. onCreate wires all views, checks the Play Store listing for a
 * newer version, stores a launch counter, schedules a repeating notification broadcast for a
 * logged-in user, and loads the Pending list only when a network is up. Tab changes go through
 * displayView, which swaps a FragmentListview into container_body with a "pos" argument. Static
 * members (fa, the toolbar views, version strings) are shared so the static viewUpdate can reach
 * the current instance.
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
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import org.jsoup.nodes.Element;

/**
 * Implements ZXingScannerView.ResultHandler so the scanner view started by QrScanner delivers each
 * decoded code to handleResult.
 */
public class Pending_Facility_Complaint_Tenant extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Set to the newest instance in onCreate before anything else runs; viewUpdate, the dialogs
     * and every listener use it as their Context.
     */
    public static Activity fa;
    static RelativeLayout logout;
    static RelativeLayout menu_profile;
    static RelativeLayout mnotify;
    private static TextView txt_badge;
    public static String result = "";
    /**
     * Both start empty and keep their last value across instances; viewUpdate only compares them
     * when both are non-empty.
     */
    static String newVersion = "", vName = "";
    /**
     * Static, so it survives recreation of the activity: each onCreate raises it by one and writes
     * it to "Count", and logout resets both to zero.
     */
    public static int count = 0;
    Dialog dialog;
    SQLiteDatabase database;
    Sqlite_DB login;
    MyProgressDialog pd;
    SharedPreferences.Editor editor;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;
    LinearLayout lout_icon;

    /**
     * Stays null unless login.get_UserId() returns an id, and only a non-null id schedules the
     * repeating notification alarm.
     */
    Long dbuserid = null;

    RelativeLayout rl_ibtqrscanner, rl_ibtnew, rl_reload;
    private TabLayout tablayout;
    private Toolbar toolbar;
    private ZXingScannerView mScannerView;
    int val = 0;
    /**
     * Request code passed with the storage and camera permission request in HandleClick.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    private View vw;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending__facility__complaint__tenant);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must be assigned first, because the database helper, dialogs and viewUpdate below all
        // take their Context from fa.
        Pending_Facility_Complaint_Tenant.fa = this;
        login = new Sqlite_DB(fa);
        database = login.getWritableDatabase();
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        rl_ibtnew = (RelativeLayout) findViewById(R.id.rl_ibtnew);
        rl_reload = (RelativeLayout) findViewById(R.id.rl_reload);
        rl_ibtqrscanner = (RelativeLayout) findViewById(R.id.rl_ibtqrscanner);

        dialog = new Dialog(fa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lout_icon = (LinearLayout) toolbar.findViewById(R.id.lout_icon);
        logout = (RelativeLayout) toolbar.findViewById(R.id.menu_logout);
        mnotify = (RelativeLayout) toolbar.findViewById(R.id.menu_notification);
        menu_profile = (RelativeLayout) toolbar.findViewById(R.id.menu_profile);
        txt_badge = (TextView) toolbar.findViewById(R.id.txt_badge);
        pd= new MyProgressDialog(fa);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        setSupportActionBar(toolbar);

        // Only the icon group is shown; notification, profile and logout start hidden, so their
        // click listeners matter only once something shows them.
        lout_icon.setVisibility(View.VISIBLE);
        mnotify.setVisibility(View.GONE);
        menu_profile.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutapp();
            }
        });

        // The progress dialog shown here stays up while MyProfile starts; onResume or onDestroy
        // dismisses it.
        menu_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd= new MyProgressDialog(fa);
                pd.setMessage("Loading, Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent in1 = new Intent(fa, MyProfile.class);
                startActivity(in1);
            }
        });


        // viewUpdate below makes a blocking HTTP request on the UI thread; this permissive policy
        // stops StrictMode from rejecting that network call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        viewUpdate();

        // Pre-increment, so the first launch stores 1, the second 2, and so on until logout
        // removes the key.
        editor.putInt("Count", ++count);
        editor.commit();

        dbuserid = login.get_UserId();
        if (dbuserid != null) {
            Intent notificationIntent = new Intent(this, Notification_Publisher.class);
            // FLAG_UPDATE_CURRENT reuses the same request code 0, so repeated launches update one
            // pending broadcast instead of stacking new ones.
            pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long futureInMillis = SystemClock.elapsedRealtime();
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The repeat interval is 1000 * 60 * 2 = 120000 ms, a broadcast to
            // Notification_Publisher every two minutes.
            alarmManager.setRepeating(AlarmManager.RTC, futureInMillis, 1000 * 60 * 2, pendingIntent);
        }

        // Tab 0 is Pending and tab 1 is Closed; displayView maps these positions to "pos" values 0
        // and 5.
        tablayout.addTab(tablayout.newTab().setText("Pending"));
        tablayout.addTab(tablayout.newTab().setText("Closed"));
        tablayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The first list is loaded like tab 0 (pos 0); without a network, a dialog offers to
        // restart the screen instead.
        if (isConnectingToInternet(fa)) {

            Fragment fragment = new FragmentListview();
            Bundle b = new Bundle();
            b.putInt("pos",0);
            fragment.setArguments(b);

            if (fragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            }
        } else {
            AlertDailogDisplay2(fa, "Internet Connection", "Please Make sure that Internet Connection is available.", false);
        }

        // Only selection changes reload the list; reselecting the current tab does nothing.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                displayView(tab.getPosition());
                Log.e("selcttab", String.valueOf(tab.getPosition()));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rl_ibtnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd= new MyProgressDialog(fa);
                pd.setMessage("Loading. Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent intent = new Intent(fa, New_FacilityComplaint.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                // Dismissed right after startActivity, so the dialog shows only for the instant
                // before the new screen takes over.
                pd.dismiss();
            }
        });

        rl_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the screen with its own intent, which reruns onCreate and so the
                // version check, counter and list load.
                finish();
                startActivity(getIntent());
            }
        });

        // Scanning passes through HandleClick so the permission check always comes before the
        // camera opens.
        HandleClick hc = new HandleClick();

        findViewById(R.id.rl_ibtqrscanner).setOnClickListener(hc);
    }

    /**
     * Replaces the whole layout with a new scanner view, so the tabs and toolbar are off screen
     * until the activity is recreated; the view must get its handler before startCamera so no
     * decoded result is missed.
     */
    public void QrScanner(View view) {
        val = 1;
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    /**
     * Gets each decoded code, stops the camera and opens New_FacilityComplaint_Tenant with the
     * text as "ScanResult", "Result" true and "update" false. finish() stops Back from returning
     * to the scanner; a RuntimeException is only logged.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {

            Log.e("handler", rawResult.getText());
            Log.e("handler", rawResult.getBarcodeFormat().toString());
            mScannerView.stopCamera();
            Intent i = new Intent(getApplicationContext(), New_FacilityComplaint_Tenant.class);
            i.putExtra("ScanResult", rawResult.getText());
            i.putExtra("Result", true);
            i.putExtra("update", false);
            startActivity(i);
            finish();

        } catch (RuntimeException e) {
            Log.e("Runtime Ex ", e.getMessage());
        }
    }

    /**
     * Stores the clicked view in vw and opens the scanner only when camera and both storage
     * permissions are held.
     */
    private class HandleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            vw = v;
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // three are granted; one denial gives -1 and lands here.
            if (ContextCompat.checkSelfPermission(fa, Manifest.permission.CAMERA) + ContextCompat.checkSelfPermission(fa, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(fa, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When no rationale is due for any of the three (first request, or the user chose
                // not to be asked again), the request goes out directly; otherwise a snackbar asks
                // first.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(fa, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(fa, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(fa, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(fa, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    // LENGTH_INDEFINITE keeps the snackbar up until its ENABLE action, which
                    // repeats the same three-permission request, is tapped or it is dismissed.
                    Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(fa, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    }).show();
                }
            } else {
                Log.e("Camera Icon", "Click");
                QrScanner(vw);
            }
        }
    }

    /**
     * Opens the logout confirmation; nothing is cleared until its OK button is pressed.
     */
    private void logoutapp() {
        Pending_Facility_Complaint_Tenant.this.AlertDailogDisplaylog(fa, "Warning !", "Are you sure want to Logout?", false);
    }

    // Compares the installed version with the one listed on the Play Store and shows a badge if newer
    public static void viewUpdate() {
        // With no network, the badge and notification button keep their current state.
        if (isConnectingToInternet(fa)) {
            try {
                // Any IOException is only logged and leaves newVersion as it was, which is empty
                // unless an earlier call filled it.
                Element versionElement = Jsoup.connect("https://play.google.com/store/apps/details?id=" + fa.getPackageName() + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get().select("div[itemprop=softwareVersion]").first();
                if (versionElement != null) {
                    newVersion = versionElement.ownText();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                vName = fa.getPackageManager().getPackageInfo(fa.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            final String oldAppVersion = vName;

            // String.compareTo compares character by character: "1.2" against "1.3" gives -1,
            // which shows the badge with "1"; equal or greater hides it and disables the button.
            final int result = oldAppVersion.compareTo(newVersion);
            Log.e("Menus ", " Old v: " + oldAppVersion + ", New V: " + newVersion + ", Result: " + result);
            // An empty string on either side means a version could not be read, so no badge state
            // or listener is set.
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

                // Captures this call's result and installed version; a new listener replaces the
                // old one each time viewUpdate runs. A click passes MyAlarmService.newVersion and
                // the installed version to About and resets MyAlarmService.count.
                mnotify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (result < 0) {
                            Intent intent = new Intent(fa, About.class);
                            intent.putExtra("new_version", MyAlarmService.newVersion);
                            intent.putExtra("old_version", oldAppVersion);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fa.startActivity(intent);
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
     * Position 0 passes "pos" 0 and position 1 passes "pos" 5 to a fresh FragmentListview; any
     * other position leaves fragment null and the container unchanged.
     */
    private void displayView(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new FragmentListview();
                Bundle b0 = new Bundle();
                b0.putInt("pos",0);
                fragment.setArguments(b0);
                break;
            case 1:
                fragment = new FragmentListview();
                Bundle b1 = new Bundle();
                b1.putInt("pos",5);
                fragment.setArguments(b1);
                break;

            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_body, fragment);
            ft.commit();
        }
    }
    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
     * manager, a null array or no connected entry gives false.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
    /**
     * Replaces the shared dialog field, so onPause and onDestroy dismiss this dialog. OK only
     * closes it, while the button relabelled "Try Again" restarts the screen with its own intent.
     */
    private void AlertDailogDisplay2(Context context, String Title, String Message, Boolean Status) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText("Try Again");

        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });
        dialog.show();
    }

    /**
     * Logout confirmation built on the same two-button layout with the close icon; Cancel only
     * dismisses it.
     */
    private void AlertDailogDisplaylog(Context context, String Title, String Message, Boolean Status) {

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

                // Clears every notification the app has posted, then the in-memory counter and its
                // stored "Count", before the user's rows are deleted.
                NotificationManager notifManager = (NotificationManager) fa.getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancelAll();
                count = 0;
                editor.remove("Count");
                editor.commit();
                // The id is read again here because the value from onCreate may be stale;
                // deleteAll and deleteLogin both take it.
                dbuserid = login.get_UserId();
                login.deleteAll(dbuserid);
                login.deleteLogin(dbuserid);

                // Logs each remaining login row's Usercode and Username after the deletes; the
                // cursor is closed once all rows are read.
                Cursor c = login.getWritableDatabase().rawQuery("SELECT * From login", null);

                if (c.moveToFirst()) {
                    do {
                        String user = c.getString(c.getColumnIndex("Usercode"));
                        String name = c.getString(c.getColumnIndex("Username"));
                        Log.e("user, name", user + ", " + name);
                    } while (c.moveToNext());
                }
                c.close();

                dialog.dismiss();

                // CLEAR_TASK (with NEW_TASK, without which it is ignored) together with NO_HISTORY
                // leaves LoginActivity as the only screen, and finish() ends this instance as well.
                Intent i = new Intent(fa, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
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

    /**
     * Relaunches this same screen with CLEAR_TASK and NO_HISTORY and finishes the current
     * instance, so Back reopens a fresh copy rather than leaving.
     */
    private void pressBack() {
        Intent i = new Intent(fa, Pending_Facility_Complaint_Tenant.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
        finish();
    }

    // The scanner's camera is opened again on return, and released while the screen is paused.
    @Override
    protected void onResume() {
        super.onResume();
        pd.dismiss();
        if (val == 1) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialog.dismiss();
        if (val == 1) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pressBack();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handled items return true: Profile opens MyProfile and finishes this screen, Notification
     * reruns viewUpdate, and logout asks for confirmation; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean VReturn = true;

        if (id == R.id.menu_Profile) {
            Intent i = new Intent(this, MyProfile.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
        } else if (id == R.id.menu_Notification) {
            viewUpdate();
        } else if (id == R.id.menu_logout) {
            logoutapp();
        } else {
            VReturn = super.onOptionsItemSelected(item);
        }
        return VReturn;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();
        dialog.dismiss();
    }
}
