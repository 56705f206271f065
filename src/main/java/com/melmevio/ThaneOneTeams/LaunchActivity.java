/*
 * Splash screen that fades in the launch layout, waits on a background task and then picks the
 * first real screen. The choice rests on the stored user id and user type from Sqlite_DB. Routing
 * runs in onPostExecute on the main thread. onDestroy cancels the task so it cannot start a screen
 * for a destroyed activity. The file also holds a small helper for showing a plain AlertDialog.
 */
package com.melmevio.ThaneOneTeams;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.melmevio.ThaneOneTeams.Visitor.QRButton;
import com.melmevio.ThaneOneTeams.Visitor.QRButtonLIst;

public class LaunchActivity extends AppCompatActivity {


    ProgressBar pbar;
    MyProgressDialog pd;
    /**
     * Splash wait in milliseconds: 2 * 1000 = 2000.
     */
    private static int delay = 2 * 1000;
    Sqlite_DB login;
    Long dbuserid = null;
    int UserDB = 0;
    BackgroundSplashTask splashTask;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for the window.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        pd = new MyProgressDialog(this);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        login = new Sqlite_DB(LaunchActivity.this);
        // Tints the spinner's indeterminate drawable dark grey by multiplying its colours.
        pbar.getIndeterminateDrawable().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        StartAnimations();
        splashTask = new BackgroundSplashTask();
        splashTask.execute();
    }

    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        LinearLayout l = (LinearLayout) findViewById(R.id.lout_launch);
        // Clearing any running animation first makes the fade start from the beginning.
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();

        anim = AnimationUtils.loadAnimation(this, R.anim.alpha);

        // runOnUiThread called from the main thread runs the runnable at once. The main thread
        // therefore sleeps one second here, before the splash task is started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        pd.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the sleep in doInBackground. A cancelled AsyncTask skips
        // onPostExecute, so no screen is launched after the splash is gone.
        splashTask.cancel(true);
    }


    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Runs off the main thread. An interrupt caused by cancel is caught and logged.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.setMessage("Loading, Please wait...");
            dbuserid = login.get_UserId();
            UserDB=login.getUsertype();
            Log.e("Launch", "DB User Id: " + dbuserid);
            // Routing order matters: a missing stored user id always goes to login first, before
            // the user type is checked. User types 4, 5 and 6 each open their own screen, and
            // every other value opens the staff hub, DashBoard.
            if (dbuserid == null) {
                Intent i = new Intent(LaunchActivity.this, LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                finish();
            } else if (UserDB == 4) {
                Intent i = new Intent(LaunchActivity.this,Pending_Facility_Complaint_Tenant.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                finish();
            }else if (UserDB == 5) {
                Intent i = new Intent(LaunchActivity.this,QRButton.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                finish();
            }else if (UserDB == 6) {
                Intent i = new Intent(LaunchActivity.this,QRButtonLIst.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                finish();
            }  else{
                Intent i = new Intent(LaunchActivity.this,DashBoard.class);
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                finish();
            }
        }
    }


    public static class AlertDialogManager {
        public void showAlertDialog(Context context, String title, String message,
                                    Boolean status) {

            // Shows a dialog with the given title and message. The OK button is added only when
            // status is non-null, and it does nothing beyond the default dismissal.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting OK Button
            if (status != null)
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            alertDialog.show();
        }
    }

}
