/*
 * Shows one month's preventive maintenance schedule as a list filtered by month, year and status,
 * and lets the user start a checklist for one equipment row by NFC or by a matching QR code. A
 * spinner change starts a load. With a network connection, a background task asks the server for
 * the month, overrides each row's status from local status ids, and caches rows of the device's
 * current month in the local PPM database. Without a connection, the list is read from that
 * database if it holds rows for the month. Tapping a row copies its ids into shared fields that
 * the NFC intent, the QR result handler and the checklist intent all read, while the progress
 * dialog and the dialog field are closed whenever the fragment pauses or resumes.
 */
package com.melmevio.ThaneOneTeams.PPM;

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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.SpinnerObject;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ZXing's ResultHandler so that the scanner view started by QrScanner delivers its
 * decoded text to handleResult.
 */
public class PPM_monthfragment extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * Root view from onCreateView; the QR option later reassigns it to the clicked view, which
     * onRequestPermissionsResult passes on to QrScanner.
     */
    View v;
    ListView lvmonth_ppm;
    Spinner spin_month, spin_year, spin_status;
    /**
     * Picked month id, 1 to 12; it starts as the device's month and is sent to the server as is,
     * or padded to two digits for local queries.
     */
    int Month_Id;
    /**
     * Progress dialog shared by loads and intent launches; ReadJSON replaces it with a new one on
     * each run.
     */
    MyProgressDialog pd;
    /**
     * Last start or retry dialog held here, so that onPause and onResume can dismiss it.
     */
    Dialog dialog;
    PPM_SqlDb ppmdb;
    SQLiteDatabase mydb;
    /**
     * val_month and val_status hold the picked SpinnerObject ids, but val_year holds the year
     * spinner's position, where 0 is the placeholder; a load starts only once val_month and
     * val_year are both above 0.
     */
    int val_month, val_year, val_status;
    ArrayAdapter<SpinnerObject> adapter_month, adapter_status;
    List<SpinnerObject> list_month = new ArrayList<>();
    List<String> list_year = new ArrayList<>();
    List<SpinnerObject> list_status = new ArrayList<>();
    /**
     * Server reply shared across threads: GetPPM waits until it is no longer empty and clears it
     * after parsing, so the next request waits for a fresh reply.
     */
    public static volatile String Resullt = "";
    public static String Month = "";
    /**
     * Rows last parsed from the server; the online list and its click handler index into it by
     * position.
     */
    List<PPMitems> list_equip = new ArrayList<>();
    int Status_Id = 0, val = 0;
    /**
     * strmonth is the device's current month as two digits and decides which server rows
     * JsonListEquip caches; strval_year is the year text that GetPPM parses and display() queries
     * with; strval_status is the status name the offline load filters by.
     */
    String e_name = "", strtodate, strval_year, strmonth, strval_month, strval_status = "All Status", ppmdate = "", assignee = "";
    /**
     * Ids of the tapped row, or of the last row display() reconciled, read by the NFC intent, the
     * QR match and the checklist intent.
     */
    int equipid = 0, sid = 0, staffid = 0, compid = 0;
    NfcAdapter nfcAdapter;
    private ZXingScannerView mScannerView;
    private PPMListAdapter padapter;
    Sqlite_DB login;
    Boolean value;
    /**
     * Schedule id found locally for the row JsonListEquip is processing; compared with the
     * server's id to choose insert or update.
     */
    int dbID;
    /**
     * Request code used by every permission request here and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Rows shown by display(); its click handler indexes this list, so it must stay in the
     * adapter's order.
     */
    List<PPMitems> equipidlist = new ArrayList<>();
    /**
     * Current calendar year, the upper end of the year list.
     */
    int year;


    /**
     * The framework recreates fragments through a public no-argument constructor, so all state is
     * set up in onCreateView instead.
     */
    public PPM_monthfragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_ppmmonth, container, false);
        spin_month = (Spinner) v.findViewById(R.id.spin_month);
        spin_year = (Spinner) v.findViewById(R.id.spin_year);
        spin_status = (Spinner) v.findViewById(R.id.spin_status);
        lvmonth_ppm = (ListView) v.findViewById(R.id.listmonppm);

        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        ppmdb = new PPM_SqlDb(getActivity());
        // The writable handle is kept in mydb for the row counts that the spinner listeners run
        // while offline.
        mydb = this.ppmdb.getWritableDatabase();

        pd = new MyProgressDialog(getActivity());

        login = new Sqlite_DB(getActivity());
        dialog = new Dialog(getActivity());
        equipidlist = new ArrayList<>();

        // strtodate is today as dd/MM/yyyy; strmonth keeps the leading zero, e.g. "07", so it
        // compares equal to the month part split from server dates in JsonListEquip.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        strtodate = sdf.format(new Date());

        Calendar cal = Calendar.getInstance();
        year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MM");
        strmonth = month_date.format(cal.getTime());
        Log.e("Date/Month/year", strtodate + "/" + strmonth + "/" + year);

        try {
            // Thirteen entries whose ids equal their positions: id 0 is the placeholder and 1 to
            // 12 are the months, so a month number can be used directly as a spinner position.
            String ParseMonth = "{\"Data\": [{\"MonthId\":0,\"MonthName\":\"Select Month\"},{\"MonthId\":1,\"MonthName\":\"JAN\"},{\"MonthId\":2,\"MonthName\":\"FEB\"},{\"MonthId\":3,\"MonthName\":\"MAR\"},{\"MonthId\":4,\"MonthName\":\"APR\"},{\"MonthId\":5,\"MonthName\":\"MAY\"},{\"MonthId\":6,\"MonthName\":\"JUN\"},{\"MonthId\":7,\"MonthName\":\"July\"},{\"MonthId\":8,\"MonthName\":\"AUG\"},{\"MonthId\":9,\"MonthName\":\"SEP\"},{\"MonthId\":10,\"MonthName\":\"OCT\"},{\"MonthId\":11,\"MonthName\":\"NOV\"},{\"MonthId\":12,\"MonthName\":\"DEC\"}]}\n";

            JSONObject jsonobject = new JSONObject(ParseMonth);
            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                String Name = jsonobject1.getString("MonthName").toString();
                int Id = Integer.parseInt(jsonobject1.getString("MonthId").toString());
                list_month.add(new SpinnerObject(Id, Name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (list_month != null) {
            spin_month = (Spinner) v.findViewById(R.id.spin_month);
            adapter_month = new ArrayAdapter<SpinnerObject>(getActivity(), R.layout.spinner_item, list_month);
            adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_month.setAdapter(adapter_month);
            // Integer.valueOf drops the leading zero, so "07" selects position 7, which holds id 7
            // because ids match positions.
            Month_Id = Integer.valueOf(strmonth);
            spin_month.setSelection(Month_Id);
            // Android also reports the initial selection to this listener, so whichever of the
            // three listeners runs once month and year are both set starts the first load.
            spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    val_month = ((SpinnerObject) spin_month.getItemAtPosition(i)).getId();
                    strval_month = ((SpinnerObject) spin_month.getItemAtPosition(i)).getValue();

                    // Id 0 is the placeholder; it loads nothing and leaves Month_Id at its
                    // previous value.
                    if (val_month > 0) {
                        Month_Id = val_month;
                        Log.e("Mon Id", val_year + ", " + Status_Id + ", " + Month_Id);
                        if (val_month > 0 && val_year > 0 && val_status >= 0) { // Getting all Equip. data and Stored in List Array
                            // Offline, the local table is counted first; e.g. Month_Id 7 gives
                            // MONTH='07', the zero-padded form stored in that column.
                            if (!isConnectingToInternet(getActivity())) {
                                String query;
                                if (val_month < 10) {
                                    query = "select count(*) from PPM_EQUIPMENT WHERE MONTH='0" + Month_Id + "'";
                                } else {
                                    query = "select count(*) from PPM_EQUIPMENT WHERE MONTH='" + Month_Id + "'";
                                }

                                Cursor c = mydb.rawQuery(query, null);
                                // The month is shown from the database only when it has rows;
                                // otherwise the dialog's Try Again button restarts the activity to
                                // retry.
                                if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                                    display(strval_status);
                                } else {
                                    AlertDailogDisplay2(getActivity(), "Internet Connection", "Please Check the Internet Connection to Get Data From Server", false);
                                }
                                c.close();
                            } else {
                                // Online, the server is always asked, even when local rows exist.
                                new ReadJSON().execute();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        // Position 0 holds the placeholder instead of 2012, and later positions hold the years
        // from 2013 up to the current one, so position p stands for year 2012 + p.
        for (int i = 2012; i <= year; i++) {
            if (i == 2012) {
                list_year.add("Select Year");
            } else {
                list_year.add(String.valueOf(i));
            }
        }
        if (list_year != null) {
            spin_year = (Spinner) v.findViewById(R.id.spin_year);
            ArrayAdapter<String> adapter_year = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list_year);
            adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_year.setAdapter(adapter_year);
            // The list has year - 2011 entries, so the last position, year - 2012, is the current
            // year and is selected.
            int i = list_year.size();
            spin_year.setSelection(i - 1);
            spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the position, not the year; the text in strval_year is what GetPPM
                    // and display() use.
                    val_year = i;
                    strval_year = (String) spin_year.getItemAtPosition(i);
                    Log.e("Yr Id", val_year + ", " + Status_Id + ", " + Month_Id);
                    // Same offline or online choice as the month listener, run when the year
                    // changes.
                    if (val_year > 0 && val_month > 0 && val_year > 0 && val_status >= 0) {
                        if (!isConnectingToInternet(getActivity())) {
                            String query;
                            if (val_month < 10) {
                                query = "select count(*) from PPM_EQUIPMENT WHERE MONTH='0" + Month_Id + "'";
                            } else {
                                query = "select count(*) from PPM_EQUIPMENT WHERE MONTH='" + Month_Id + "'";
                            }

                            Cursor c = mydb.rawQuery(query, null);
                            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                                display(strval_status);
                            } else {
                                AlertDailogDisplay2(getActivity(), "Internet Connection", "Please Check the Internet Connection to Get Data From Server", false);
                            }
                            c.close();
                        } else {
                            // pd is dismissed before ReadJSON replaces it in onPreExecute, so a
                            // dialog left from an earlier load does not stay on screen.
                            pd.dismiss();
                            new ReadJSON().execute();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        try {
            // Five statuses whose StatusId values 0, 1, 2, 6 and 11 are sent to the server;
            // display() and JsonListEquip treat local status id 11 as checklist done and visit
            // status 6 as closed, matching the names here.
            String ParseStatus = "{\"Data\": [{\"Id\":0,\"StatusId\":0,\"StatusName\":\"All Status\"},{\"Id\":1,\"StatusId\":1,\"StatusName\":\"Registered\"},{\"Id\":2,\"StatusId\":2,\"StatusName\":\"Assigned\"},{\"Id\":3,\"StatusId\":6,\"StatusName\":\"Closed\"},{\"Id\":4,\"StatusId\":11,\"StatusName\":\"Check List Done\"}]}\n";

            JSONObject jsonobject = new JSONObject(ParseStatus);
            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                String Name = jsonobject1.getString("StatusName").toString();
                int Id = Integer.parseInt(jsonobject1.getString("StatusId").toString());
                list_status.add(new SpinnerObject(Id, Name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (list_status != null) {
            spin_status = (Spinner) v.findViewById(R.id.spin_status);
            adapter_status = new ArrayAdapter<SpinnerObject>(getActivity(), R.layout.spinner_item, list_status);
            adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_status.setAdapter(adapter_status);
            // Position 2 is Assigned, so the first load asks for assigned rows; strval_status
            // keeps its All Status default only until this listener first runs.
            spin_status.setSelection(2);
            spin_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    val_status = ((SpinnerObject) spin_status.getItemAtPosition(i)).getId();
                    strval_status = ((SpinnerObject) spin_status.getItemAtPosition(i)).getValue();

                    // Every id in the list is 0 or more, so any pick updates Status_Id.
                    if (val_status >= 0) {
                        Status_Id = val_status;
                        Log.e("StatusId", val_year + ", " + Status_Id + ", " + Month_Id);

                        if (val_month > 0 && val_year > 0 && val_status >= 0) {
                            // Unlike the other two listeners, an empty month here shows no dialog
                            // and leaves the list as it was.
                            if (!isConnectingToInternet(getActivity())) {
                                String query;
                                if (val_month < 10) {
                                    query = "select count(*) from PPM_EQUIPMENT WHERE MONTH='0" + Month_Id + "'";
                                } else {
                                    query = "select count(*) from PPM_EQUIPMENT WHERE MONTH='" + Month_Id + "'";
                                }

                                mydb = ppmdb.getWritableDatabase();
                                Cursor c = mydb.rawQuery(query, null);
                                if (c != null) {
                                    if (c.moveToFirst()) {
                                        if (c.getInt(0) > 0) {
                                            display(strval_status);
                                        }
                                    }
                                }
                            } else {
                                pd.dismiss();
                                new ReadJSON().execute();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        return v;
    }

    // Opens the QR scanner in place of the activity content
    public void QrScanner(View view) {
        val = 1;
        mScannerView = new ZXingScannerView(getActivity());   // Programmatically initialize the scanner view
        getActivity().setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();          // Start camera
    }

    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        try {
            Log.e("handler", rawResult.getText()); // Prints scan results
            Log.e("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode)
            // The camera is stopped before either outcome, so the scanner stops decoding.
            mScannerView.stopCamera();           // Stop camera

            Log.e("Scanner ", e_name + ", equp id: " + equipid);
            String name = e_name + "/" + equipid;
            if (name.equals(rawResult.getText())) {
                pd.setMessage("Loading, Please wait...");
                pd.show();
                // Opens the checklist for the tapped schedule; the host activity is finished, so
                // going back does not return to the scanner view that replaced its content.
                Intent i = new Intent(getActivity(), PPMCheckListActivity.class);
                i.putExtra("id", equipid);
                i.putExtra("sid", sid);
                i.putExtra("staffid", staffid);
                i.putExtra("assignee", assignee);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                getActivity().finish();
                pd.dismiss();
            } else {
                // A code for another equipment shows a warning; its OK goes back to the list that
                // the stopped scanner replaced.
                AlertDailogDisplay(getActivity(), "Warning !", "Wrong Equipment.", true);
            }
        } catch (RuntimeException e) {
            // Runtime errors in the handling are only logged, and the scanner stays stopped.
            Log.e("Runtime Ex ", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the camera request code is handled; results for other codes are ignored.
        switch (requestCode) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the three results
            // is 0 only when write storage, read storage and camera, in the order requested, were
            // all granted; an empty result array from a cancelled request goes to the denied
            // branch.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    QrScanner(v);
                } else {
                    // Permission Denied
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's details screen in system settings, where the user
                            // can grant the permissions by hand.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Runs two passes over local rows for the picked month: first each row's stored status is
     * reconciled from the local status, visit status and checklist records, then the filtered list
     * is read again and bound to the list view with a click handler.
     */
    public void display(String str_status) {
        // Reads by the month picked in the spinner, in the two-digit form of the MONTH column; this
        // local stands for the field (the device's current month) throughout the method.
        String strmonth = (Month_Id < 10 ? "0" : "") + Month_Id;
        // Rows come from the local database, filtered by the given status name.
        List<PPMitems> p = ppmdb.getEquipName(strmonth, str_status);
        for (int i = 0; i < p.size(); i++) {
            PPMitems pi = p.get(i);
            // These fields are overwritten row by row, so after the loop they hold the last row's
            // ids until a row is tapped.
            sid = pi.getId();
            equipid = pi.getEquipid();
            compid = pi.getCompid();
            String Name = pi.getDesc();
            String PDate = pi.getSchDate();
            int staffId = pi.getStaffId();
            String Assignee = pi.getAssignee();
            int schId = pi.getSchId();
            String Schedulename = pi.getSchname();
            // The schedule date must have three slash-separated parts; fewer throw
            // ArrayIndexOutOfBoundsException, which nothing here catches.
            String[] items = PDate.split("/");
            String day = items[0];
            String month = items[1];
            String year = items[2];
            String block = pi.getBlock();
            String floor = pi.getFloor();
            String zone = pi.getZone();
            String series = pi.getSeries();
            Log.e("Date", "Checklist save date" + day + "/" + month + "/" + year);

            // done is compared as the text "true"; status id 11 marks a finished checklist and
            // visit status id 6 a closed visit.
            String done = ppmdb.getChecked(equipid, sid);
            int status_id = ppmdb.getStatusId(equipid, sid);
            int vs_id = ppmdb.getVstStatusId(equipid, sid);
            Log.e("CID, VID ", status_id + ", " + vs_id);

            // Rules apply in order: 11 with visit 6 becomes Closed, 11 with a done checklist
            // becomes Check List Done, and any other status with visit 6 becomes Closed; rows
            // matching none keep their stored status. E.g. status 11 with visit 6 is Closed even
            // when done is "true".
            if (status_id == 11 && vs_id == 6) {
                value = ppmdb.updatePPMData(sid, equipid, compid, Name, login.get_SideID().toString(), "Closed", login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year, block, floor, zone, series);
                if (value == true) {
                    Log.e("Success ", "Data updated Successfully");
                } else {
                    Log.e("Failed", "Data updation failed");
                }
            } else if (status_id == 11 && done.equals("true")) {
                value = ppmdb.updatePPMData(sid, equipid, compid, Name, login.get_SideID().toString(), "Check List Done", login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year, block, floor, zone, series);
                if (value == true) {
                    Log.e("Success", "Data updated Successfully");
                } else {
                    Log.e("Failed", "Data updation failed");
                }
            } else if (status_id != 11 && vs_id == 6) {
                value = ppmdb.updatePPMData(sid, equipid, compid, Name, login.get_SideID().toString(), "Closed", login.get_UserId(), PDate, staffId, Assignee, schId, Schedulename, day, month, year, block, floor, zone, series);
                if (value == true) {
                    Log.e("Success cls", "Data updated Successfully");
                } else {
                    Log.e("Failed cls", "Data updation failed");
                }
            }
        }

        // Read again so that the filter below sees the statuses the first pass wrote.
        List<PPMitems> lp = ppmdb.getEquipName(strmonth, str_status);
        equipidlist = new ArrayList<>();
        // Each iteration overwrites equipidlist, so the last row's branch decides the result;
        // every assigning branch other than All Status queries with a name equal to str_status.
        // With no rows the list stays empty.
        for (int i = 0; i < lp.size(); i++) {
            PPMitems pi = lp.get(i);
            sid = pi.getId();
            String status = ppmdb.getStatus(strmonth, sid);
            Log.e("Status", status);
            // All Status lists every equipment of the month and year, whatever its status.
            if (str_status.equals("All Status")) {
                equipidlist = ppmdb.getEquipmentsList(strmonth, strval_year);
            } else if (str_status.equals(status)) {
                if (status.equals("Registered")) {
                    equipidlist = ppmdb.getEquipmentStatus(strmonth, strval_year, status);
                } else if (status.equals("Assigned")) {
                    equipidlist = ppmdb.getEquipmentStatus(strmonth, strval_year, status);
                } else if (status.equals("Closed")) {
                    equipidlist = ppmdb.getEquipmentStatus(strmonth, strval_year, status);
                } else if (status.equals("Check List Done")) {
                    equipidlist = ppmdb.getEquipmentStatus(strmonth, strval_year, status);
                }
            } else {
                equipidlist = ppmdb.getEquipmentStatus(strmonth, strval_year, str_status);
            }
        }

        // Both branches build the same adapter; an empty list gives an empty list view.
        if (equipidlist.size() == 0) {
            equipidlist = new ArrayList<>();
            padapter = new PPMListAdapter(getActivity(), R.layout.activity_listitems_month, equipidlist);
        } else {
            padapter = new PPMListAdapter(getActivity(), R.layout.activity_listitems_month, equipidlist);
        }
        // The adapter holds equipidlist itself, so the positions reported by clicks index the rows
        // on screen.
        lvmonth_ppm.setAdapter(padapter);
        lvmonth_ppm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Copies the tapped row into the shared fields that the NFC intent, the QR match
                // and the checklist intent read.
                PPMitems pi = equipidlist.get(position);
                equipid = pi.getEquipid();
                sid = pi.getId();
                compid = pi.getCompid();
                // The row's status; the field keeps the status chosen in the spinner.
                String strval_status = pi.getRmrk();
                e_name = pi.getDesc();
                ppmdate = pi.getSchDate();
                staffid = pi.getStaffId();
                assignee = pi.getAssignee();
                Log.e("status, sid, date, stid", strval_status + ", " + sid + ", " + equipid + ", " + ppmdate + ", " + staffid + ", Name: " + e_name + " Assignee: " + assignee + "Cid: " + compid);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date strPPMDate = null;

                try {
                    // A schedule date after now blocks the checklist; a date that cannot be parsed
                    // throws ParseException, which is logged below and shows no dialog.
                    strPPMDate = sdf.parse(ppmdate);
                    boolean status = new Date().before(strPPMDate);
                    // Checks run in order: future date, Registered, Closed, then any status other
                    // than Check List Done, e.g. Assigned, gets the start dialog.
                    if (status) {
                        AlertDailogDisplay(getActivity(), "Future PPM", "Equipment Not Update", false);
                    } else if (strval_status.equals("Registered")) {
                        AlertDailogDisplay(getActivity(), "Registered PPM", "Equipment Not Display Checklist", false);
                    } else if (strval_status.equals("Closed")) {
                        AlertDailogDisplay(getActivity(), "Closed PPM", "Equipment is already Closed", false);
                    } else if (!strval_status.equals("Check List Done")) {
                        // A new dialog replaces the field so that onPause and onResume dismiss
                        // this one; its finish button is hidden, leaving only start.
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.activity_dialog);
                        Button start = (Button) dialog.findViewById(R.id.btnstart);
                        Button finish = (Button) dialog.findViewById(R.id.btnfinish);

                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                dialog.dismiss();
// custom dialog
                                final String[] option = new String[]{"NFC", "QR Scanner"};
                                // Start offers NFC at index 0 or the QR scanner at index 1, in a
                                // list placed at the bottom of the screen.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, option);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Select Option");
                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.e("Selected Item", String.valueOf(which));
                                        if (which == 0) {          // NFC code
                                            // NFC hands the row's ids, name and assignee to
                                            // NFC_Reader; the progress dialog is dismissed again
                                            // right after the start request.
                                            pd.setMessage("Loading...");
                                            pd.setCancelable(false);
                                            pd.show();
                                            Intent i = new Intent(getActivity(), NFC_Reader.class);
                                            i.putExtra("id", equipid);
                                            i.putExtra("sid", sid);
                                            i.putExtra("compid", compid);
                                            i.putExtra("staffid", staffid);
                                            i.putExtra("name", e_name);
                                            i.putExtra("assignee", assignee);
                                            startActivity(i);
                                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                                            pd.dismiss();
                                        }
                                        if (which == 1) {            //QR scanner code
                                            // Stores the clicked view for
                                            // onRequestPermissionsResult, which passes it to
                                            // QrScanner after a grant.
                                            v = view;
                                            // Granted is 0 and denied is -1, so the sum equals
                                            // PERMISSION_GRANTED only when all three permissions
                                            // are held.
                                            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                                                    + ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

                                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                                // shouldShowRequestPermissionRationale is false both
                                                // before the first request and after a permanent
                                                // denial; in those cases the system prompt is
                                                // requested at once, otherwise a snackbar asks
                                                // first.
                                                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                                } else {
                                                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Same request code, so the answer arrives in
                                                            // onRequestPermissionsResult.
                                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                                        }
                                                    }).show();
                                                }
                                            } else {
                                                // dialog here is the option list's own
                                                // DialogInterface parameter, which hides the field,
                                                // so the option list closes before the scanner takes
                                                // over the screen.
                                                dialog.dismiss();
                                                Log.e("Camera Icon", "Click");
                                                QrScanner(view);
                                            }
                                        }
                                    }
                                });
                                AlertDialog adialog = builder.create();
                                Window window = adialog.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                window.setBackgroundDrawableResource(R.drawable.signbackground);
                                adialog.show();
                            }
                        });
                        finish.setVisibility(View.GONE);
                        dialog.show();
                    } else if (strval_status.equals("Check List Done")) {
                        AlertDailogDisplay(getActivity(), "Warning  !", "PPM checklist is already done.", false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Clears the adapter's list and refills it from the adapter's copy, so equipidlist ends
        // with the same rows, then redraws the list view.
        padapter.refreshList();
    }

    // WS call
    public class ReadJSON extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new progress dialog replaces pd on each run, so the dismiss calls in onPostExecute
            // and onPause reach this one.
            pd = new MyProgressDialog(getActivity());
            pd.setMessage("Loading, Please wait.");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // GetPPM fills list_equip as a side effect.
            GetPPM();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Binds the server rows; the click handler below indexes list_equip by position.
            padapter = new PPMListAdapter(getActivity(), R.layout.activity_listitems_month, list_equip);
            lvmonth_ppm.setAdapter(padapter);
            lvmonth_ppm.invalidateViews();
            lvmonth_ppm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Same checks as in display(), applied to a server row whose status
                    // JsonListEquip has already overridden from local ids.
                    PPMitems pi = list_equip.get(position);
                    equipid = pi.getEquipid();
                    sid = pi.getId();
                    compid = pi.getCompid();
                    staffid = pi.getStaffId();
                    // The row's status; the field keeps the status chosen in the spinner.
                    String strval_status = pi.getRmrk();
                    e_name = pi.getDesc();
                    ppmdate = pi.getSchDate();
                    assignee = pi.getAssignee();
                    Log.e("Status, date, StID", strval_status + ", " + ppmdate + ", Schedule Id" + sid + ", Name: " + e_name + ", Assignee: " + assignee + " Cid: " + compid);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy");
                    Date strPPMDate = null;
                    try {
                        strPPMDate = sdf.parse(ppmdate);
                        boolean status = new Date().before(strPPMDate);
                        if (status) {
                            AlertDailogDisplay(getActivity(), "Future PPM", "Equipment not update.", false);
                        } else if (strval_status.equals("Registered")) {
                            AlertDailogDisplay(getActivity(), "Registered PPM", "Checklist is not available.", false);
                        } else if (strval_status.equals("Closed")) {
                            AlertDailogDisplay(getActivity(), "Closed PPM", "Equipment is already closed.", false);
                        } else if (!strval_status.equals("Check List Done")) {
                            // Same start dialog as in display(); the row fields set above are what
                            // the NFC and QR paths send.
                            dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.activity_dialog);
                            Button start = (Button) dialog.findViewById(R.id.btnstart);
                            Button finish = (Button) dialog.findViewById(R.id.btnfinish);

                            start.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    dialog.dismiss();
// custom dialog
                                    final String[] option = new String[]{"NFC", "QR Scanner"};
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, option);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Select Option");
                                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("Selected Item", String.valueOf(which));
                                            if (which == 0) {          // NFC code
                                                pd.setMessage("Loading...");
                                                pd.setCancelable(false);
                                                pd.show();
                                                Intent i = new Intent(getActivity(), NFC_Reader.class);
                                                i.putExtra("id", equipid);
                                                i.putExtra("sid", sid);
                                                i.putExtra("compid", compid);
                                                i.putExtra("staffid", staffid);
                                                i.putExtra("name", e_name);
                                                i.putExtra("assignee", assignee);
                                                startActivity(i);
                                                getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                                                pd.dismiss();
                                            }
                                            if (which == 1) {            //QR scanner code
                                                v = view;
                                                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                                                        + ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        + ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

                                                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                                    } else {
                                                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                                                            }
                                                        }).show();
                                                    }
                                                } else {
                                                    Log.e("Camera Icon", "Click");
                                                    // dialog is the option list's parameter here too,
                                                    // closing the list before the scanner opens.
                                                    dialog.dismiss();
                                                    QrScanner(view);
                                                }
                                            }
                                        }
                                    });
                                    AlertDialog adialog = builder.create();
                                    Window window = adialog.getWindow();
                                    window.setGravity(Gravity.BOTTOM);
                                    window.setBackgroundDrawableResource(R.drawable.signbackground);
                                    adialog.show();
                                }
                            });
                            finish.setVisibility(View.GONE);
                            dialog.show();
                        } else if (strval_status.equals("Check List Done")) {
                            AlertDailogDisplay(getActivity(), "Warning  !", "PPM checklist is already done.", false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The adapter clears the shared list_equip and refills it from its copy, leaving the
            // rows unchanged, then redraws.
            padapter.refreshList();
            Log.e("Result Mon", Resullt);
        }
    }

    //GetMonthPPM data  Web Service
    public void GetPPM() {
        // Fills a Caller request from the current picks, then waits for Resullt before parsing it.
        Caller cs = new Caller();
        try {
            // The stored site id is text and is parsed to an int; a non-numeric value throws
            // NumberFormatException, which is logged and skips the wait, leaving Resullt as it was
            // for the parse below.
            String siteid = login.get_SideID().toString(); // Site Id
            cs.join();
            cs.MethodName = "GetPPMMonthly";
            cs.Str = "GetMonthPPM";
            cs.Site_Id = Integer.parseInt(siteid);             // login site id
            cs.Month_Id = Month_Id;
            // Either branch sends the picked status id, because the status listener copies
            // val_status into Status_Id.
            if (val_status == 11) { // Check List
                cs.Status_Id = 11;
            } else {
                cs.Status_Id = Status_Id;
            }
            // strval_year is the year spinner's text; the placeholder cannot reach here, because
            // every caller needs val_year above 0 first.
            cs.Year_Id = Integer.parseInt(strval_year);
            cs.start();

            // Polls every 100 ms until Resullt is no longer the empty string; there is no time
            // limit on the wait.
            while (Resullt == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            Log.e("NumberFormatException", e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Parses after the wait, then clears Resullt so the next call waits for a new reply.
        list_equip = JsonListEquip(Resullt);
        Log.e("PPM List", "Result monthly: " + Resullt);
        Resullt = "";
    }

    /**
     * Parses the server reply, a JSON array of schedule rows, into PPMitems, overriding each row's
     * status from local state, and inserts or updates rows of the device's current month in the
     * local database.
     */
    public List<PPMitems> JsonListEquip(String Response) {
        List<PPMitems> List = new ArrayList<>();
        // Wrapping the reply under Data lets it be read as an object; a reply that is not a JSON
        // array throws JSONException, and an empty list is returned.
        String ParseData = "{\"Data\":" + Response + "}";
        try {
            JSONObject jsonobject = new JSONObject(ParseData);
            
            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                // Numeric fields are read as strings and parsed; a non-numeric value throws
                // NumberFormatException, which the JSONException handler does not catch.
                int compId = Integer.parseInt(jsonobject1.getString("ComplaintId").toString());
                int id = Integer.parseInt(jsonobject1.getString("ScheduleId").toString());
                int equipId = Integer.parseInt(jsonobject1.getString("EquipmentId").toString());
                String Name = jsonobject1.getString("EquipName").toString();
                String Status;
                // Local ids take precedence over the server: checklist done with a closed visit,
                // or a closed visit alone, gives Closed; checklist done alone gives Check List
                // Done; otherwise the server's ComplaintStatus is kept.
                int status_id = ppmdb.getStatusId(equipId, id);
                int vs_id = ppmdb.getVstStatusId(equipId, id);
                if (status_id == 11 && vs_id == 6) {
                    Status = "Closed";
                } else if (status_id == 11) {
                    Status = "Check List Done";
                } else if (vs_id == 6) {
                    Status = "Closed";
                } else {
                    Status = jsonobject1.getString("ComplaintStatus").toString();
                }
                String PDate = jsonobject1.getString("Start").toString();
                int staffId = Integer.parseInt(jsonobject1.getString("StaffId").toString());
                String Assignee = jsonobject1.getString("Assignee").toString();
                int SchId = Integer.parseInt(jsonobject1.getString("SchId").toString());
                String Schedulename = jsonobject1.getString("ScheduleName").toString();
                String block = jsonobject1.getString("BlockName").toString();
                String floor = jsonobject1.getString("FloorName").toString();
                String zone = jsonobject1.getString("ZoneName").toString();
                String series = jsonobject1.getString("Series").toString();
                List.add(new PPMitems(id, equipId, compId, Name, Status, PDate, staffId, Assignee, SchId, Schedulename, block, floor, zone, series));
                // Start must be day/month/year; its month part is compared with strmonth, the
                // device's current two-digit month, not the picked one.
                String[] items = PDate.split("/");
                String day = items[0];
                String month = items[1];
                String year = items[2];

                Log.e("Date split", day + "/" + month + "/" + year + "Month:" + strmonth + ", ScheduleId: " + id);
                // Looks up the stored schedule id for this equipment, date, user and month; a
                // different id means the row is not stored yet.
                dbID = ppmdb.getScheduleId(equipId, PDate, login.get_UserId(), strmonth);
                Log.e("SId", dbID + " ");
                // Only rows of the device's current month are stored, e.g. with strmonth "03" a
                // Start of day 15, month 03 is inserted, while one in month 04 is listed but not
                // stored.
                if (dbID != id) {
                    if (month.equals(strmonth)) {
                        value = ppmdb.insertPPM(id, equipId, compId, Name, login.get_SideID().toString(), Status, login.get_UserId(), PDate, staffId, Assignee, SchId, Schedulename, day, month, year, block, floor, zone, series);
                        if (value == true) {
                            Log.e("Success", "Data inserted Successfully");
                        } else {
                            Log.e("Failed", "Data insertion failed");
                        }
                    }
                } else {
                    if (dbID == id) {
                        if (month.equals(strmonth)) {
                            value = ppmdb.updatePPMData(id, equipId, compId, Name, login.get_SideID().toString(), Status, login.get_UserId(), PDate, staffId, Assignee, SchId, Schedulename, day, month, year, block, floor, zone, series);
                            if (value == true) {
                                Log.e("Success", "Data updated Successfully");
                            } else {
                                Log.e("Failed", "Data updation failed");
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // A JSON error stops the loop, and the rows parsed before it are still returned.
            Log.e("jsn error", "Equipment list " + ex.getMessage());
        }
        return List;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the progress dialog and the dialog held in the field when the fragment returns,
        // e.g. from NFC_Reader, so neither stays over the list.
        pd.dismiss();
        dialog.dismiss();
    }

    /**
     * Returns true as soon as any network reports CONNECTED; no connectivity service or no
     * connected network gives false. This checks the link only, not that the server answers.
     */
    public boolean isConnectingToInternet(Context context) {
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

    //Alert Dialog Display
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {
        // A local dialog, so the field and the dismissals in onPause and onResume do not reach it;
        // it shows a warning icon and a red title with one button.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText(Title);
        TextView text1 = (TextView) dialog.findViewById(R.id.textdialog);
        text1.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
        text.setTextColor(Color.RED);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With Status, the host activity starts again on its list
                if (Status) {
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
            }
        });
        dialog.show();
    }

    private void AlertDailogDisplay2(Context context, String Title, String Message, Boolean Status) {
        // Unlike AlertDailogDisplay, stores the dialog in the field so onPause and onResume
        // dismiss it; OK only closes it, while the second button, relabelled Try Again, restarts
        // the host activity with its own intent so onCreateView checks the connection again.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);

        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText(Title);
        TextView text1 = (TextView) dialog.findViewById(R.id.textdialog);
        text1.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        final Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);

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
                getActivity().finish();
                startActivity(getActivity().getIntent());
            }
        });

        dialog.show();
    }

    /**
     * Holds the given list as elist, which it displays, plus a separate element copy in ppmlist
     * that refreshList uses.
     */
    private class PPMListAdapter extends BaseAdapter {
        List<PPMitems> ppmlist,elist = new ArrayList<>();
        Activity c;

        public PPMListAdapter(Activity c, int activity_listitems_day, List<PPMitems> elist) {
            this.c = c;
            // elist is the caller's list itself, so clearing it also empties equipidlist or
            // list_equip until refreshList refills it.
            this.elist = elist;
            ppmlist = new ArrayList<>();
            ppmlist.addAll(elist);

        }

        @Override
        public int getCount() {
            return elist.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the row; the click handlers read rows from their own lists
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row through the ViewHolder kept in its tag, and inflates a new row
            // only when none is passed in.
            ViewHolder vholder;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.activity_listitems_month, null);
                vholder = new ViewHolder();
                vholder.equipment = (TextView) view.findViewById(R.id.txtequip);
                vholder.schedule = (TextView) view.findViewById(R.id.txtschedule);
                vholder.status = (TextView) view.findViewById(R.id.txtstatus);
                vholder.assignee = (TextView) view.findViewById(R.id.txtassignto);
                vholder.txtseries = (TextView) view.findViewById(R.id.txtseries);
                vholder.txtlocation = (TextView) view.findViewById(R.id.txtlocation);
                vholder.lout_location = (LinearLayout) view.findViewById(R.id.lout_location);
                vholder.lout_assign = (LinearLayout) view.findViewById(R.id.lout_assign);
                view.setTag(vholder);
            } else {
                vholder = (ViewHolder) view.getTag();
            }

            PPMitems items = elist.get(i);

            // Registered rows hide the assignee section; every other status shows it again, which
            // is needed because rows are recycled.
            if (items.getRmrk().toString().equals("Registered")) {
                vholder.lout_assign.setVisibility(View.GONE);
            } else {
                vholder.lout_assign.setVisibility(View.VISIBLE);
            }

            vholder.equipment.setText(items.getDesc().toString());
            vholder.schedule.setText(items.getSchDate().toString());
            vholder.status.setText(items.getRmrk().toString());
            vholder.assignee.setText(items.getAssignee().toString());
            vholder.txtseries.setText(items.getSeries().toString());
            // Location joins block, floor and zone with commas, e.g. "A, 2, East".
            vholder.txtlocation.setText(items.getBlock() + ", " + items.getFloor() + ", " + items.getZone());
            return view;
        }

        public List<PPMitems> getPPMList() {
            // Returns the live list, not a copy.
            return this.elist;
        }

        public void refreshList() {
            // Clears and refills elist from ppmlist; both hold the same rows after construction,
            // so the visible rows change only if elist was altered since.
            elist.clear();
            for (PPMitems sch : this.ppmlist) {
                this.elist.add(sch);
            }
            notifyDataSetChanged();
        }

        /**
         * Caches a row's views so getView does not look them up again.
         */
        protected class ViewHolder {
            TextView equipment, schedule, status, assignee, txtseries, txtlocation;
            LinearLayout lout_location,lout_assign;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pd.dismiss();
        dialog.dismiss();
        try {
            // mScannerView is null until QrScanner has run; the resulting NullPointerException is
            // caught and logged like any other runtime error.
            mScannerView.stopCamera();
        } catch (RuntimeException e) {
            Log.e("Run Excp ", "PPM Day " + e.getMessage());
        }
    }
}
