/*
 * Runs a meeting-room service request screen: the user scans a QR code to pick a zone, sets nine
 * item counters and two checkboxes, then submits. Submitting writes eleven rows into the local
 * Visitor_DB request table, then starts InsertZone. InsertZone sends the zone to the server on a
 * background thread and takes the reply as a meeting id. It then starts InsertRequest, which sends
 * each stored row with that meeting id and deletes every row the server accepts. The zone id is
 * passed between activity instances through the "ZoneId" default shared preference, and the two
 * background stages wait for Caller replies by polling the static ResultNew and MainEntryResult
 * strings.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.CallSoap;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.LoginActivity;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Serves as the ZXing scan result handler (handleResult) and as the click listener for the two
 * toolbar menu views (onClick); all other buttons get their own anonymous listeners.
 */
public class MeetingRoomReq extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {


    private ZXingScannerView mScannerView;
    public Activity activity;
    /**
     * Each of these nine counters changes only through its increase/decrease pair, which keeps it
     * at zero or above, and is mirrored as text into the TextView below it; the submit loop reads
     * that TextView text, not the int.
     */
    int minteger = 0;
    int mintegerblacltea = 0;
    int mintegerGREENTEA = 0;
    int mintegerNormalcoffee = 0;
    int mintegerHOTcoffee = 0;
    int mintegerCOLDcoffee = 0;
    int mintegerNORMALWATER = 0;
    int mintegerHOTWATER = 0;
    int mintegerCOLDWATER = 0;
    TextView displayInteger;
    TextView displayIntegerblacktea;
    TextView displayIntegerGREENTEA;
    TextView displayIntegerNORMALCOFFEE;
    TextView displayIntegerHOTCOFFEE;
    TextView displayIntegerCOLDCOFFEE;
    TextView displayIntegerNORMALWATER;
    TextView displayIntegerHOTWATER;
    TextView displayIntegerCOLDWATER;

    private String DataResult;
    /**
     * Meeting id copied from the server reply in InsertZone.onPostExecute; it stays empty until
     * then and is sent unchanged with every request row in AddRequest.
     */
    private String MID = "";
    /**
     * Checkbox flags, each 0 or 1, which the submit loop sends as the quantity for the tenth and
     * eleventh issue types.
     */
    int ACID = 0;
    int ITSERID = 0;
    /**
     * Zone parsed from the fourth part of the scanned text in onCreate; the submit handler reloads
     * it from preferences before AddZone sends it.
     */
    int scanZoneID;

    //toolbar
    Toolbar toolbar;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private RelativeLayout menu_logout, menu_scan;

    private View vw;
    Sqlite_DB login;
    Visitor_DB db;
    SQLiteDatabase sdb;

    /**
     * Overwritten on every pass of the submit loop, so after the loop it holds the result of the
     * eleventh insert only.
     */
    Boolean insertvalue;

    public static int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Volatile so the polling loops in AddZone and AddRequest see values written by another
     * thread; the empty string means no reply has arrived yet.
     */
    public static volatile String ResultNew = "";
    public static volatile String MainEntryResult = "";
    //Custom dialog
    Dialog dialog;
    MyProgressDialog pd;

    /**
     * Set to 1 by QrScanner; onPause and onResume touch mScannerView only when it is 1, because
     * the scanner view exists only after QrScanner has run.
     */
    int val = 0;
    /**
     * True for two seconds after the first back press; see onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;
    Button btn_AddRequest;
    CheckBox checkac, checkITSERVICE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_req);

        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menu_logout = (RelativeLayout) toolbar.findViewById(R.id.menu_logout);
        menu_scan = (RelativeLayout) toolbar.findViewById(R.id.menu_scan);

        displayInteger = (TextView) findViewById(R.id.integer_number);
        displayIntegerblacktea = (TextView) findViewById(R.id.integer_number1);
        displayIntegerGREENTEA = (TextView) findViewById(R.id.integer_numberGREENTEA);
        displayIntegerNORMALCOFFEE = (TextView) findViewById(R.id.integer_numberNORMALCOFFEE);
        displayIntegerHOTCOFFEE = (TextView) findViewById(R.id.integer_numberHOTCOFFEE);
        displayIntegerCOLDCOFFEE = (TextView) findViewById(R.id.integer_numberCOLDCOFFEE);
        displayIntegerNORMALWATER = (TextView) findViewById(R.id.integer_numberNORMALWATER);
        displayIntegerHOTWATER = (TextView) findViewById(R.id.integer_numberHOTWATER);
        displayIntegerCOLDWATER = (TextView) findViewById(R.id.integer_numbercoldWATER);
        btn_AddRequest = (Button) findViewById(R.id.btn_AddRequest);
        checkac = (CheckBox) findViewById(R.id.checkac);
        checkITSERVICE = (CheckBox) findViewById(R.id.checkITSERVICE);


        dialog = new Dialog(activity);
        login = new Sqlite_DB(activity);
        db = new Visitor_DB(activity);
        // This handle comes from the login database; AddRequest replaces it with a handle from the
        // visitor database before reading the request table.
        sdb = login.getWritableDatabase();

        //Shared
        shared = PreferenceManager.getDefaultSharedPreferences(this);
        editor = shared.edit();

        menu_scan.setVisibility(View.VISIBLE);
        menu_logout.setOnClickListener(this);
        menu_scan.setOnClickListener(this);

        // Extras are present when handleResult restarts this screen with the scanned text;
        // restarts from the dialogs carry none, so the zone must already be in preferences.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            DataResult = getIntent().getExtras().getString("ScanResult");
            Log.e("", " DataResult " + DataResult);
            String delimiter = "/";// Parameter is the delimiter
            // The scan text is expected in the form source/meeting/inout/zone, for example
            // "A/12/IN/5", which gives zone 5. Fewer than four parts or a non-numeric fourth part
            // stores no zone and tells the user the code is invalid.
            try {
                String[] parts = DataResult.split(delimiter);
                String RequestSource = parts[0];
                String MeetingId = parts[1];
                String InOut = parts[2];
                String ZoneIDD = parts[3];
                scanZoneID = Integer.parseInt(ZoneIDD);

                // commit writes synchronously, so the zone is stored before the user can reach the
                // submit button.
                editor.putInt("ZoneId", scanZoneID);
                editor.commit();
            } catch (RuntimeException e) {
                Toast.makeText(this, "Invalid QR Code", Toast.LENGTH_SHORT).show();
            }

        }

        //AC Category Check box
        checkac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the state after the click has toggled it, so ACID always matches what the
                // box shows.
                if (checkac.isChecked()) {
                    ACID = 1;
                } else {
                    ACID = 0;
                }
            }
        });

        //IT SERVICE Category Check box
        checkITSERVICE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkITSERVICE.isChecked()) {
                    ITSERID = 1;
                } else {
                    ITSERID = 0;
                }

            }
        });

        // btn_Addrequest click listner
        btn_AddRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String IssueTypeId = null;
                String Quantity = null;
                String ZoneId = null;
                // Reads the zone from preferences rather than from the field, so a zone scanned by
                // an earlier instance still applies; after the key is removed the default 0 is
                // sent.
                scanZoneID = shared.getInt("ZoneId", 0);

                // Passes 1 to 11 each insert one row with a fixed issue type id, even when its
                // quantity is "0". For example, with the second counter showing "2" and zone 5,
                // pass 2 stores ("343", "2", "5"); passes 10 and 11 take their quantity from ACID
                // and ITSERID.
                for (int j = 1; j < 12; j++) {
                    switch (j) {
                        case 1:
                            IssueTypeId = "342";
                            Quantity = displayInteger.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 2:
                            IssueTypeId = "343";
                            Quantity = displayIntegerblacktea.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 3:
                            IssueTypeId = "344";
                            Quantity = displayIntegerGREENTEA.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 4:
                            IssueTypeId = "345";
                            Quantity = displayIntegerNORMALCOFFEE.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 5:
                            IssueTypeId = "346";
                            Quantity = displayIntegerHOTCOFFEE.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 6:
                            IssueTypeId = "347";
                            Quantity = displayIntegerCOLDCOFFEE.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 7:
                            IssueTypeId = "348";
                            Quantity = displayIntegerNORMALWATER.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 8:
                            IssueTypeId = "349";
                            Quantity = displayIntegerHOTWATER.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 9:
                            IssueTypeId = "350";
                            Quantity = displayIntegerCOLDWATER.getText().toString();
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 10:
                            IssueTypeId = "351";
                            Quantity = String.valueOf(ACID);
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                        case 11:
                            IssueTypeId = "352";
                            Quantity = String.valueOf(ITSERID);
                            ZoneId = String.valueOf(scanZoneID);
                            break;
                    }

                    insertvalue = db.insertData(IssueTypeId, Quantity, ZoneId);
                }

                // The server stages run only when the last local insert reported success and some
                // network is connected; otherwise a dialog is shown whose OK button reloads this
                // screen.
                if (insertvalue) {
                    if (isConnectingToInternet(MeetingRoomReq.this)) {

                        // Starts the chain InsertZone, then AddZone, then InsertRequest, then
                        // AddRequest; the rows just stored are sent only if the zone call
                        // succeeds.
                        new InsertZone().execute();

                    } else {
                        AlertDailogDisplay(MeetingRoomReq.this, "Internet Connection",
                                "Please Make sure that Internet Connection is available.",
                                false);
                    }

                } else {
                    AlertDailogDisplay(activity, "Warning  !", "Sorry ! Data Not Inserted ", false);
                }

            }
        });
    }

    /**
     * Has the public (View) signature that a layout onClick attribute needs; nothing in this class
     * calls it directly.
     */
    public void increaseInteger(View view) {
        minteger = minteger + 1;
        display(minteger);
    }

    /**
     * At zero the counter stays at zero but is still redrawn, so the TextView always shows the int
     * field.
     */
    public void decreaseInteger(View view) {
        if (minteger > 0) {
            minteger = minteger - 1;
        }
        display(minteger);
    }

    private void display(int number) {
        // Prefixing "" turns the int into text; passing the int alone would make setText treat it
        // as a string resource id.
        displayInteger.setText("" + number);
    }

    //For Black Tea
    public void increaseIntegerblacktea(View view) {
        mintegerblacltea = mintegerblacltea + 1;
        displayoneblacktea(mintegerblacltea);
    }

    /**
     * Same clamp as decreaseInteger: a press at 0 leaves 0.
     */
    public void decreaseIntegerblacktea(View view) {
        if (mintegerblacltea > 0) {
            mintegerblacltea = mintegerblacltea - 1;
        }
        displayoneblacktea(mintegerblacltea);
    }

    private void displayoneblacktea(int number) {
        displayIntegerblacktea.setText("" + number);
    }

    //For GREEN TEA
    public void increaseIntegergreentea(View view) {
        mintegerGREENTEA = mintegerGREENTEA + 1;
        displayonegreentea(mintegerGREENTEA);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegergreeantea(View view) {
        if (mintegerGREENTEA > 0) {
            mintegerGREENTEA = mintegerGREENTEA - 1;
        }
        displayonegreentea(mintegerGREENTEA);
    }

    private void displayonegreentea(int number) {
        displayIntegerGREENTEA.setText("" + number);
    }

    //For NORMAL COFFEE
    public void increaseIntegernormalcofee(View view) {
        mintegerNormalcoffee = mintegerNormalcoffee + 1;
        displayonenormalcofee(mintegerNormalcoffee);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegermormalcofee(View view) {
        if (mintegerNormalcoffee > 0) {
            mintegerNormalcoffee = mintegerNormalcoffee - 1;
        }
        displayonenormalcofee(mintegerNormalcoffee);
    }

    private void displayonenormalcofee(int number) {
        displayIntegerNORMALCOFFEE.setText("" + number);
    }

    //For HOT COFFEE
    public void increaseIntegerhotcofee(View view) {
        mintegerHOTcoffee = mintegerHOTcoffee + 1;
        displayonehotcofee(mintegerHOTcoffee);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegerhotcofee(View view) {
        if (mintegerHOTcoffee > 0) {
            mintegerHOTcoffee = mintegerHOTcoffee - 1;
        }
        displayonehotcofee(mintegerHOTcoffee);
    }

    private void displayonehotcofee(int number) {
        displayIntegerHOTCOFFEE.setText("" + number);
    }

    //For COLD COFFEE
    public void increaseIntegercoldcofee(View view) {
        mintegerCOLDcoffee = mintegerCOLDcoffee + 1;
        displayoneCOLDcofee(mintegerCOLDcoffee);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegercoldcofee(View view) {
        if (mintegerCOLDcoffee > 0) {
            mintegerCOLDcoffee = mintegerCOLDcoffee - 1;
        }
        displayoneCOLDcofee(mintegerCOLDcoffee);
    }

    private void displayoneCOLDcofee(int number) {
        displayIntegerCOLDCOFFEE.setText("" + number);
    }

    //For NORMAL WATER
    public void increaseIntegernormalwater(View view) {
        mintegerNORMALWATER = mintegerNORMALWATER + 1;
        displayoneNORMALWATER(mintegerNORMALWATER);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegernormalwater(View view) {
        if (mintegerNORMALWATER > 0) {
            mintegerNORMALWATER = mintegerNORMALWATER - 1;
        }
        displayoneNORMALWATER(mintegerNORMALWATER);
    }

    private void displayoneNORMALWATER(int number) {
        displayIntegerNORMALWATER.setText("" + number);
    }

    //For HOT WATER
    public void increaseIntegerhotwater(View view) {
        mintegerHOTWATER = mintegerHOTWATER + 1;
        displayoneHOTWATER(mintegerHOTWATER);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegerhotwater(View view) {
        if (mintegerHOTWATER > 0) {
            mintegerHOTWATER = mintegerHOTWATER - 1;
        }
        displayoneHOTWATER(mintegerHOTWATER);
    }

    private void displayoneHOTWATER(int number) {
        displayIntegerHOTWATER.setText("" + number);
    }

    //For COLD WATER
    public void increaseIntegercoldwater(View view) {
        mintegerCOLDWATER = mintegerCOLDWATER + 1;
        displayonecoldWATER(mintegerCOLDWATER);
    }

    /**
     * Clamps at zero like the other decrease handlers.
     */
    public void decreaseIntegercoldwater(View view) {
        if (mintegerCOLDWATER > 0) {
            mintegerCOLDWATER = mintegerCOLDWATER - 1;
        }
        displayonecoldWATER(mintegerCOLDWATER);
    }

    private void displayonecoldWATER(int number) {
        displayIntegerCOLDWATER.setText("" + number);
    }

    @Override
    public void onClick(View v) {
        // Only the two toolbar views registered in onCreate reach this switch.
        switch (v.getId()) {

            case R.id.menu_logout:

                AlertDailogLogout(activity, "Warning !", "Are you sure you want to logout?", false);

                break;

            case R.id.menu_scan:

                // Drops the stored zone before scanning, so an abandoned scan leaves no earlier
                // zone behind and submit then sends 0.
                shared = PreferenceManager.getDefaultSharedPreferences(activity);
                editor = shared.edit();
                editor.remove("ZoneId");
                editor.commit();

                vw = v;
                // Adds the three permission results together; PERMISSION_GRANTED is 0 and
                // PERMISSION_DENIED is -1, so the sum differs from granted as soon as any one
                // permission is missing.
                if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA)

                        + ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)

                        + ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.CAMERA)) {
                        // When no rationale is needed for any of the three, the system dialog is
                        // requested at once; otherwise a snackbar asks first and its ENABLE action
                        // makes the same request.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);

                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA

                                                },
                                                MY_PERMISSIONS_REQUEST_CAMERA);
                                    }
                                }).show();
                    }

                } else {
                    Log.e("Camera Icon", "Click");
                    // Reached only when all three permissions are already granted.
                    QrScanner(vw);
                }

                break;

        }
    }

    /**
     * Replaces the whole layout with the camera view, so the request form is gone until
     * handleResult restarts this activity. The val field set to 1 here tells onPause and onResume
     * that the camera is in use.
     */
    public void QrScanner(View v) {
        val = 1;
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(this);
        // The camera is started here, after the result handler is set, so the first decode has a
        // receiver.
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            Log.e("handler", rawResult.getText()); // Prints scan results
            Log.e("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode)

            Intent i = new Intent(getApplicationContext(), MeetingRoomReq.class);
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
     * Runs on the InsertZone background thread and returns only after MainEntryResult is no longer
     * empty; InsertZone.onPostExecute then reads that value.
     */
    public void AddZone() throws IOException {
        Caller cs = new Caller();
        try {
            cs.join();
            cs.MethodName = "Visitor_Entery_Main_Insert";
            cs.Str = "Visitor_Entry_Mail_Insert";
            cs.Idd = "0";
            // Uses the field that the submit handler has just reloaded from preferences.
            cs.ZoneId = String.valueOf(scanZoneID);
            cs.UserId = login.get_UserId().toString();
            // Reset before the call starts so the wait below cannot be ended by a reply left over
            // from an earlier submit.
            MainEntryResult = "";
            cs.start();
            // Blocks this background thread until the shared static MainEntryResult is set by the
            // Caller thread. There is no timeout, so if the result is never written, the loop
            // spins forever.
            while (MainEntryResult == "") {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs on the InsertRequest background thread and sends each REQ_LIST row in turn, one
     * blocking call per row, so rows kept from earlier failed submits are sent again along with
     * the new ones.
     */
    public void AddRequest() throws IOException {
        sdb = db.getWritableDatabase(); // FROM DB
        Cursor cursorsave = sdb.rawQuery("SELECT * FROM REQ_LIST", null); // Select
        if (cursorsave.moveToFirst()) {
            do {

                CallSoap cs = new CallSoap();
                try {

                    // Column names come from the table Visitor_DB.insertData fills; S_Id
                    // identifies the row to delete once the server accepts it.
                    int id = cursorsave.getInt(cursorsave.getColumnIndex("S_Id"));
                    String IssueTypeId = cursorsave.getString(cursorsave.getColumnIndex("IssueTypeId"));
                    String Quantity = cursorsave.getString(cursorsave.getColumnIndex("Quantity"));

                    Log.e("DB", " Insert: ID: " + id +
                            ", ITId: " + IssueTypeId +
                            ", MID: " + MID +
                            ", Quantity: " + Quantity);

                    /*Calling The Visitor_Request_Details_Insert*/
                    Caller clr = new Caller();
                    clr.join();
                    clr.MethodName = "Visitor_Request_Details_Insert";
                    clr.Str = "Visitor_Request_Details_Insert";
                    clr.Idd = "0";
                    clr.MId = MID;
                    clr.IssueTypeId = IssueTypeId;
                    clr.Quantity = Quantity;
                    clr.UserId = login.get_UserId().toString();
                    // Cleared before each row's call so the wait below ends on this row's reply.
                    ResultNew = "";
                    clr.start();
                    // Waits, polling every 200 ms, for the Caller thread to publish this row's
                    // reply into the shared static ResultNew.
                    while (ResultNew == "") {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }
                    // Only a positive reply deletes the row; a reply of 0 or less keeps it for the
                    // next submit, and a non-numeric reply makes parseInt throw, which the catch
                    // below turns into "0".
                    if (Integer.parseInt(ResultNew) > 0) {
                        sdb.delete("REQ_LIST", "S_Id=" + id, null);
                    }

                } catch (Exception ex) {
                    // Marks the row as failed, so if this is the last row InsertRequest shows the
                    // failure dialog.
                    ResultNew = "0";
                }
            } while (cursorsave.moveToNext());
        }
    }


    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state; with no
     * connectivity service or no networks it returns false.
     */
    public boolean isConnectingToInternet(Context cont) {
        ConnectivityManager connectivity = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * The dialog cannot be cancelled by back or outside taps, so the user must choose Yes or No.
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
        // if confirm button is clicked, log out and close the custom dialog
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Removes the stored zone so the next login starts without one.
                    shared = PreferenceManager.getDefaultSharedPreferences(activity);
                    editor = shared.edit();
                    editor.remove("ZoneId");
                    editor.commit();

                    // Deletes the stored login row for the current user id before opening
                    // LoginActivity. CLEAR_TASK (with NEW_TASK) and NO_HISTORY stop back
                    // navigation into this screen.
                    long id = login.get_UserId();
                    login.deleteLogin(id);
                    Intent i = new Intent(activity, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                    finish();
                    Toast.makeText(getApplicationContext(), "Logout Successfull.", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.e("Exception ", "logout: " + ex.getMessage());
                }
                // Close dialog
                dialog.dismiss();
            }
        });


        // if decline button is clicked, close the custom dialog
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Alert Dailog
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);

        // Picks the icon and title colour by title text; a title matching neither, such as
        // "Failure", keeps whatever the layout defines.
        if (Title == "Success  !") {
            image.setImageResource(R.drawable.success1);
            text2.setTextColor(Color.GREEN);
        } else if (Title == "Warning  !") {
            image.setImageResource(R.drawable.close1);
            text2.setTextColor(Color.RED);
        }

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // on OK, reload this screen and close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh instance with no extras and finishes this one, which resets all
                // counters and checkboxes to zero.
                Intent intent = new Intent(MeetingRoomReq.this, MeetingRoomReq.class);
                startActivity(intent);
                finish();
                // Close dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Second server stage, started only by InsertZone after a meeting id has arrived; it reuses
     * the pd progress field.
     */
    private class InsertRequest extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MyProgressDialog(activity);
            pd.setMessage("Loading, Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                AddRequest();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            Log.e("InsertRequest", " Response: " + ResultNew);

            // ResultNew holds whatever the last processed row left there: "0" shows the failure
            // dialog, any other value shows success and is cleared to empty.
            if (!ResultNew.equals("0")) {

                AlertDailogDisplay3(activity, "Success !", "Request Added Successfully.", false);
                ResultNew = "";
            } else {
                pd.dismiss();
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
        }
    }


    /**
     * First server stage, started by the submit button; a progress dialog covers the screen while
     * AddZone blocks.
     */
    private class InsertZone extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MyProgressDialog(activity);
            pd.setMessage("Loading, Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                AddZone();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            Log.e("InsertZone", " Response: " + MainEntryResult);

            // A reply of "0" stops the chain here, so no request details are sent and the failure
            // dialog is shown. Any other reply is taken as the meeting id.
            if (!MainEntryResult.equals("0")) {
                MID = MainEntryResult;
                new InsertRequest().execute();
                // Cleared after the meeting id is copied so a later submit cannot read this reply.
                MainEntryResult = "";
            } else {
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
        }
    }

    /**
     * Stores the dialog in the activity's dialog field and shows title and message in green; its
     * OK button opens a new instance in a new task and finishes this one.
     */
    private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        text2.setTextColor(getResources().getColor(R.color.green));
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        text.setTextColor(getResources().getColor(R.color.green));

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // on OK, reload this screen
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, MeetingRoomReq.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * The guard matters because mScannerView is null until QrScanner has run.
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
            // Restarts the camera when the user returns while the scanner layout is showing.
            mScannerView.startCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // The second back press within two seconds leaves the screen and removes the stored zone;
        // the first only shows a toast.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            shared = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = shared.edit();
            editor.remove("ZoneId");
            editor.commit();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // After 2000 ms the flag resets, so a later single press again only shows the toast.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
