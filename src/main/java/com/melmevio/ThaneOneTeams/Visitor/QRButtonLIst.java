/*
 * Presents the same scan flow as QRButton, but hands the decoded text to ViewListOfType instead.
 * Tapping the scan button checks camera, write-storage and read-storage permissions, requesting
 * any that are missing, and otherwise replaces the layout with a ZXing scanner view. When a code
 * is read, its text travels in the ScanResult extra with Result true and update false, and this
 * activity finishes. A toolbar logout entry opens a confirmation dialog that deletes the stored
 * login and restarts at LoginActivity.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.LoginActivity;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRButtonLIst extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener  {

    private ZXingScannerView mScannerView;
    /**
     * Holds the scan-button view from the latest click, handed to QrScanner.
     */
    private View vw;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Becomes 1 once QrScanner has created mScannerView; onPause and onResume read it to avoid
     * touching a null scanner view.
     */
    int val=0;
    int scanZoneID;
    Toolbar toolbar;
    private RelativeLayout menu_logout;
    private Sqlite_DB login;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Static reference set to each new instance in onCreate and used as the context for permission
     * checks and the logout dialog.
     */
    public static Activity fa;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrbutton);

        fa = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        menu_logout = (RelativeLayout) toolbar.findViewById(R.id.menu_logout);
        menu_logout.setOnClickListener(this);

        login = new Sqlite_DB(this);
        // HandleClick listens only to the scan button, while this activity itself listens to the
        // logout entry.
        HandleClick hc = new HandleClick();


        findViewById(R.id.ScanQR_btn).setOnClickListener(hc);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.menu_logout:
                AlertDailogLogout(fa, "Warning !", "Are you sure you want to logout?", false);
                break;
        }
    }
    private class HandleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            vw = v;

            // Adds the three permission results: each is 0 when granted and -1 when denied, so any
            // denial makes the sum negative, for example 0 + -1 + 0 = -1, and permissions are
            // requested instead of scanning.
            if ((ContextCompat.checkSelfPermission(fa, android.Manifest.permission.CAMERA) +
                    ContextCompat.checkSelfPermission(fa, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                    ContextCompat.checkSelfPermission(fa, android.Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {

                // When a rationale is due for any permission, the request waits behind an
                // indefinite Snackbar's ENABLE action; if not, it is made directly with the same
                // three permissions and code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(fa, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(fa, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(fa, android.Manifest.permission.CAMERA)) {
                    Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(fa, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                }
                            }).show();

                } else {
                    ActivityCompat.requestPermissions(fa, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            } else {

                Log.e("Camera Icon", "Click");

                QrScanner(vw);
            }
        }
    }

    /**
     * Swaps the whole content view for the camera preview, so the toolbar is no longer shown; val
     * is set before the camera starts.
     */
    public void QrScanner(View view) {
        val = 1;
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(this);         // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera
    }

    @Override
    public void handleResult(Result rawResult) {

        try {
            Log.e("handler", rawResult.getText()); // Prints scan result
            Log.e("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

            mScannerView.stopCamera();           // Stop camera

            // Opens ViewListOfType with the scanned text; finish() then closes this screen so Back
            // skips the scanner.
            Intent i = new Intent(getApplicationContext(), ViewListOfType.class);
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
     * Shows a custom two-button dialog; with setCancelable(false) only Yes or No can close it.
     */
    private void AlertDailogLogout(Context context, String Title, String Message, Boolean Status) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        dialog.setCancelable(false);

        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);

        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);

        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButtonOk.setText("Yes");
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText("No");

        dialogButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // setFlags replaces all flags on the intent, while QRButton adds them; both leave
                // the same three flags set here.
                try {
                    // Reads the current user id and deletes that login row before navigating; any
                    // exception is logged and the dialog is still dismissed.
                    long id = login.get_UserId();
                    login.deleteLogin(id);
                    Intent i = new Intent(QRButtonLIst.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    // The transition override follows startActivity so it applies to the switch
                    // into LoginActivity.
                    overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                    finish();
                    Toast.makeText(getApplicationContext(), "Logout Successfull.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("Exception ", "logout: " + e.getMessage());
                }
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

    /**
     * The camera is held only while in the foreground: it is stopped here and restarted in
     * onResume, once the scanner view exists.
     */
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

    /**
     * Back must be pressed twice within 2000 ms to leave; a single press only arms the flag and
     * shows a toast.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The delayed Runnable disarms the flag, so a press after 2000 ms is treated as a first
        // press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
