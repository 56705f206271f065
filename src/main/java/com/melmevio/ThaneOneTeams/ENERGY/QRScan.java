/*
 * Lets the user read meter tags by camera QR scan or NFC, open the list of saved readings, and
 * push stored meter readings to a server. Scanning starts in HandleClick, which checks or requests
 * permissions, then QrScanner swaps in a ZXing scanner view whose decoded text handleResult
 * forwards to AddActivity. Sync runs GetData, whose InsertData sends each METER_READINS row
 * through a Caller thread, waits on the static rslt field and deletes accepted rows. The val flag
 * tells onBackPressed whether the scanner view is showing.
 */
package com.melmevio.ThaneOneTeams.ENERGY;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.DashBoard;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.NFC_TAG_READER.NFC_Reader;
import com.melmevio.ThaneOneTeams.R;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScan extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private Button btn_sync;
    private Button btn_ScanQR;
    private Button btn_NotQR;
    private Button nfctag_reader;
    private Button nfctag_writer;
    private View vw;
    private AlertDialog.Builder build;
    /**
     * Set to this activity in onCreate so the inner listeners can pass it to the permission
     * helpers.
     */
    public Activity activity;
    /**
     * Progress dialog shared by the button handlers, GetData and onResume; each of them replaces
     * it with a new one before showing it.
     */
    MyProgressDialog pd;
    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static Activity qr_act;
    Toolbar toolbar;
    /**
     * Static result code of the last server call. InsertData sets it to START before each row and
     * then polls until it holds something else; "2" and "-1" select the messages shown afterwards.
     * Being public and static, it can be changed from outside this class.
     */
    public static volatile String rslt = "";
    private SQLiteDatabase dataBase;
    DbHelper mHelper;
    private ArrayList<String> mtr_id = new ArrayList<>();
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    private ArrayList<String> mtr_mtrname = new ArrayList<>();
    private ArrayList<String> mtr_reading = new ArrayList<>();
    private ArrayList<String> mtr_date = new ArrayList<>();
    private ArrayList<String> mtr_img_reading = new ArrayList<>();

    /**
     * Holds 1 once QrScanner has replaced the layout with the camera view and 0 before that;
     * onBackPressed branches on it. onPause sets 2 while it has the scanner's camera stopped, and
     * onResume starts the camera again and sets 1.
     */
    int val = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        btn_ScanQR = (Button) findViewById(R.id.ScanQR_btn);
        btn_sync = (Button) findViewById(R.id.btn_synchro);
        nfctag_reader = (Button) findViewById(R.id.btn_nfc_reader);
        nfctag_writer = (Button) findViewById(R.id.btn_nfc_write);
        pd = new MyProgressDialog(this);
        build = new AlertDialog.Builder(this);
        // Database helper whose writable database InsertData reads and deletes from.
        mHelper = new DbHelper(this);
        qr_act = this;


        setSupportActionBar(toolbar);

        // The sync button starts hidden, so its listener only runs if the button is made visible.
        btn_sync.setVisibility(View.GONE);
        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first, so GetData starts only when some network reports
                // CONNECTED. Otherwise a dialog asks for a connection.
                if(isConnectingToInternet(QRScan.this))
                {
                    new GetData().execute();
                }
                else {
                    AlertDailogDisplay(QRScan.this,"Synchronization","Please Make sure that Internet Connection is available to synchronize meters data to Server",false);
                }
            }


        });
        btn_NotQR = (Button) findViewById(R.id.NotQR_btn);
        // This is the same button as btn_ScanQR; HandleClick checks permissions before the scanner
        // opens.
        findViewById(R.id.ScanQR_btn).setOnClickListener(new HandleClick());

        nfctag_reader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown and dismissed around startActivity, and onResume
                // dismisses it again when the user returns.
                pd = new MyProgressDialog(QRScan.this);
                pd.setMessage("Loading. Please wait...");
                pd.setCancelable(false);
                pd.show();

                Intent i = new Intent(getApplicationContext(), NFC_Reader.class);
                // Both extras carry the mode string, "read" here; the writer button sends "write"
                // under the same keys.
                i.putExtra("nfctag", "read");

                i.putExtra("ScanResult", "read");
                startActivity(i);
                pd.dismiss();


            }
        });

        // The writer button also starts hidden.
        nfctag_writer.setVisibility(View.GONE);
        nfctag_writer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pd = new MyProgressDialog(QRScan.this);
                pd.setMessage("Loading. Please wait...");
                pd.setCancelable(false);
                pd.show();
                Intent i = new Intent(getApplicationContext(), NFC_Reader.class);
                i.putExtra("nfctag", "write");
                i.putExtra("ScanResult", "write");
                startActivity(i);
                pd.dismiss();
            }
        });
        btn_NotQR.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             pd = new MyProgressDialog(QRScan.this);
                                             pd.setMessage("Loading. Please wait...");
                                             pd.setCancelable(false);
                                             pd.show();
                                             // Opens DisplayActivity with no extras.
                                             Intent i = new Intent(getApplicationContext(), DisplayActivity.class);
                                             startActivity(i);
                                             pd.dismiss();
                                         }
                                     }

        );

    }

    /**
     * Called with the clicked view, either by HandleClick once all permissions are held or by
     * onRequestPermissionsResult after a grant. It sets val to 1, replaces the whole layout with a
     * new scanner view and registers this activity for results. The button layout returns only
     * when the activity is recreated, as onBackPressed does.
     */
    public void QrScanner(View view) {
        val = 1;
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            Log.e("handler", rawResult.getText());
            Log.e("handler", rawResult.getBarcodeFormat().toString());
            mScannerView.stopCamera();
            Intent i = new Intent(getApplicationContext(), AddActivity.class);
            i.putExtra("ScanResult", rawResult.getText());
            i.putExtra("Result", true);
            i.putExtra("update", false);

            startActivity(i);
            finish();
        } catch (RuntimeException ex) {
            Log.e("Runtime Ex ", ex.getMessage());
        }

    }

    /**
     * Returns true as soon as any network reports state CONNECTED. With no connectivity service or
     * no network info it returns false.
     */
    public boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
    /**
     * Shows the custom alert layout with the given title and message and a close icon; its OK
     * button only dismisses the dialog.
     */
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status)
    {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        final TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        final TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        final ImageView img_view = (ImageView) dialog.findViewById(R.id.imagedialog);
        img_view.setImageResource(R.drawable.close1);
        final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Runs the sync in three steps. onPreExecute shows a non-cancelable progress dialog,
     * doInBackground calls InsertData off the main thread and swallows any exception, and
     * onPostExecute dismisses the dialog and reports the outcome from rslt.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MyProgressDialog(QRScan.this);
            pd.setMessage("Loading. Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                InsertData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            pd.dismiss();

            // rslt holds the result of the last row sent. "-1" gives the date-rule message and "2"
            // the success message. Anything else gives the data-required message, for example the
            // initial "" when the table was empty on a first sync.
            if (rslt.toString().equals("-1"))
            {
                build.setTitle("Syncronization");
                build.setMessage("Reading date Cant be greater than today's date/less than Today's date/Today's Reading is already done for This Meter");
            }
            else if (rslt.toString().equals("2"))
            {
                build.setTitle("Syncronization");
                build.setMessage("Syncronization Successful");
            }
            else
            {
                build.setTitle("Syncronization");
                build.setMessage("Data required For Synchronization");
            }
            AlertDialog alert = build.create();
            // OK only closes the dialog.
            alert.setButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });


            alert.show();
        }
    }

    /**
     * Sends the stored readings to the server one row at a time and removes each row the server
     * answers with "2". Each row's ID, MTR_NAME, MTR_READING and MTR_DATE go into a Caller
     * together with the Str and MethodName values, and the Caller is started. An exception in one
     * row, such as an ID that is not a number, is caught so the loop moves on to the next row.
     */
    private void InsertData() {


        dataBase = mHelper.getWritableDatabase();

        Cursor mCursor = dataBase.rawQuery("SELECT * FROM METER_READINS", null);
        mtr_id.clear();
        mtr_mtrname.clear();
        mtr_reading.clear();


        build = new AlertDialog.Builder(this);

        int id = 0;
        String meter_Name;
        String Reading;
        String mtr_Date;


        // moveToFirst returns false on an empty table, so the loop body never runs and rslt keeps
        // its earlier value.
        if (mCursor.moveToFirst()) {
            do {
                try
                {
                    // The ID is parsed as an int and reused in the delete clause; ID 7 gives
                    // "ID=7".
                    id = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("ID")));
                    meter_Name = mCursor.getString(mCursor.getColumnIndex("MTR_NAME"));
                    Reading = mCursor.getString(mCursor.getColumnIndex("MTR_READING"));
                    mtr_Date = mCursor.getString(mCursor.getColumnIndex("MTR_DATE"));
                    // Every row starts from this marker, so an earlier row's result cannot end the
                    // wait below early.
                    rslt = "START";

                    Caller c = new Caller();
                    c.Id = id;
                    c.MeterName = meter_Name;
                    c.ReadingValue = Reading;
                    c.MtrDate = mtr_Date;
                    c.Str = "InsertData_Meters";
                    c.MethodName = "Insert";
                    c.join();
                    c.start();
                    // Polls every 10 ms; the loop ends only once rslt is no longer START.
                    while (rslt == "START") {
                        try {
                            Thread.sleep(10);
                        } catch (Exception ex) {
                        }
                    }
                    // Only a "2" result removes the row. Rows answered otherwise stay in the table
                    // and are sent again on the next sync.
                    if (rslt.toString().equals("2"))
                    {
                        dataBase.delete("METER_READINS", "ID=" + id, null);
                    }
                } catch (Exception e) {
                }

            } while (mCursor.moveToNext());

        }
        // Uses the same message mapping as onPostExecute, decided by the last row's result.
        if (rslt.toString().equals("-1"))    {
            build.setTitle("Syncronization");
            build.setMessage("Reading date Cant be greater than today's date/less than Today's date/Today's Reading is already done for This Meter");
        }
        else if (rslt.toString().equals("2")) {
            build.setTitle("Syncronization");
            build.setMessage("Syncronization Successful");
        }
        else
        {
            build.setTitle("Syncronization");
            build.setMessage("Data required For Synchronization");
        }

        AlertDialog alert = build.create();
        alert.setButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });


        alert.show();



        mCursor.close();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Dismisses any progress dialog a button handler left open when the user comes back to
        // this screen. pd is created in onCreate, so it exists here.
        pd.dismiss();
        // The scanner that onPause stopped takes its camera again.
        if (val == 2) {
            mScannerView.startCamera();
            val = 1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the scanner shows, its camera is let go until onResume.
        if (val == 1) {
            mScannerView.stopCamera();
            val = 2;
        }
    }

    /**
     * Walks the camera ids from 0 and returns the first front-facing one, or -1 when there is
     * none. With id 0 facing back and id 1 facing front, it returns 1.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Only request code 0 with RESULT_OK is handled: the SCAN_RESULT extra goes to AddActivity as
     * ScanResult with Result true. Other codes and canceled results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                Intent i = new Intent(getApplicationContext(), AddActivity.class);
                i.putExtra("ScanResult", intent.getStringExtra("SCAN_RESULT"));
                i.putExtra("Result", true);
                startActivity(i);

            }
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // A granted result is 0 and a denied one is -1, so the sum of the three results is
                // 0 only when all are granted. Results follow the request order: write storage,
                // read storage, camera. Otherwise a persistent Snackbar offers to open this app's
                // settings page.
                if ((grantResults.length > 0) && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    QrScanner(vw);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setAction(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            // The "package:" URI points the settings page at this
                                            // app, and the flags start it as a new task kept out
                                            // of history and recents.
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            startActivity(intent);
                                        }
                                    }).show();

                }

                break;
            default:
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sliding, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The settings item returns to DashBoard with a slide animation and finishes this activity;
     * any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        if (item.getItemId() == R.id.action_settingseng) {
            Intent i = new Intent(this, DashBoard.class);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // While the scanner view is showing, back stops the camera and restarts QRScan to bring
        // the button layout back. Otherwise back leaves for DashBoard.
        if (val == 1) {
            try {
                mScannerView.stopCamera();

                Intent i = new Intent(this, QRScan.class);

                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
            } catch (RuntimeException ex) {
                Log.e("Runtime Ex ", ex.getMessage());
            }
        } else {
            Intent i = new Intent(this, DashBoard.class);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
        }

    }

    /**
     * Handles the camera button. checkSelfPermission gives 0 when granted and -1 when denied, so
     * the sum of the three checks is 0 only when all are granted; with only camera denied it is -1
     * and a request is made. If a rationale should be shown for any of them, a Snackbar asks first
     * and requests on ENABLE; otherwise the request goes straight out.
     */
    private class HandleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked view is kept so onRequestPermissionsResult can pass it to QrScanner
            // after a grant.
            vw = v;

            if ((ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA) + ContextCompat
                    .checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat
                    .checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat
                        .shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA)) {
                    Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ActivityCompat
                                                    .requestPermissions(
                                                            activity,
                                                            new String[]{
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.CAMERA},
                                                            MY_PERMISSIONS_REQUEST_CAMERA);
                                        }
                                    }).show();
                } else {
                    ActivityCompat
                            .requestPermissions(
                                    activity,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_CAMERA);
                }

            } else {
                Log.e("Camera Icon", "Click");
                QrScanner(vw);
            }
        }
    }
}
