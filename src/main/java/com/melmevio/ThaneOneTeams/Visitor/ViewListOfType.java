/*
 * Shows the visitor requests for one zone, taken from a scanned QR code, as an expandable list of
 * categories with their items, and refreshes that list from the server on a timer. onCreate stores
 * the zone id from the "ScanResult" extra in shared preferences, then a handler runs m_Runnable,
 * which starts ReadITList. Its background step calls GetIssueTypeList, which waits for the zone
 * reply, parses it in JsonListZone and fetches each category's items through GetSubPoint and
 * JsonListSubItem, writing both into Visitor_DB. display then rebuilds the list from that
 * database. The scan menu swaps in a camera scanner whose result restarts this activity with the
 * new text.
 */
package com.melmevio.ThaneOneTeams.Visitor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.LoginActivity;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewListOfType extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {
    /**
     * Raw scan text read from the "ScanResult" extra; it holds the request source, meeting id,
     * in/out flag and zone id, separated by "/".
     */
    private String DataResult;
    /**
     * Request code passed with the camera and storage permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public Activity activity;
    private ListItemAdapter iadapter;
    private List<Category> itlist;
    private ExpandableListView expandableListView;
    private Toolbar toolbar;
    private ProgressDialog pd;
    private Handler mHandler;
    /**
     * Reply slot for the item request. It is set to "START" before the request starts and polled
     * until it holds something else; volatile makes writes from other threads visible to the
     * polling loop.
     */
    public static volatile String SubItemResult = "";
    private List<Items> sublist;
    /**
     * Zone parsed from the scan. GetIssueTypeList only logs it; the request itself reads the zone
     * from shared preferences.
     */
    private int scanZoneID;
    /**
     * Reply slot for the zone request, using the same "START" marker protocol as SubItemResult.
     */
    public static volatile String ZoneResult = "";
    /**
     * Reply slot for the close request; an empty string means no reply has arrived yet.
     */
    public static volatile String MainCloseResult = "";
    private ZXingScannerView mScannerView;
    private RelativeLayout menu_logout, menu_scan;
    private int MID = 0;
    /**
     * Set to 1 once the scanner view exists; onPause and onResume check it because mScannerView is
     * null before then.
     */
    private int val = 0;
    /**
     * Outcome of the last database insert or update, used only to choose a log line.
     */
    boolean result = false;
    private Visitor_DB vdb;
    private Sqlite_DB login;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * View from the last scan-menu tap, passed on to QrScanner.
     */
    private View vw;
    @Override
    public void onCreate(Bundle saveData) {
        super.onCreate(saveData);
        setContentView(R.layout.activity_listoftype);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menu_logout = (RelativeLayout) toolbar.findViewById(R.id.menu_logout);
        menu_scan = (RelativeLayout) toolbar.findViewById(R.id.menu_scan);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        vdb = new Visitor_DB(activity);
        login = new Sqlite_DB(activity);
        itlist = new ArrayList<>();
        sublist = new ArrayList<>();
        shared = PreferenceManager.getDefaultSharedPreferences(ViewListOfType.this);
        editor = shared.edit();
        menu_scan.setVisibility(View.VISIBLE);
        menu_logout.setOnClickListener(this);
        menu_scan.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();

        // Without extras nothing is parsed, so the refresh uses whatever ZoneId is already stored,
        // or 0 if the key was removed.
        if (extras != null) {
            // The scan text must split on "/" into at least four parts; the fourth is parsed as
            // the zone id. Fewer parts or a non-numeric fourth part store no zone and tell the
            // user the code is invalid.
            DataResult = getIntent().getExtras().getString("ScanResult");
            Log.e("", " DataResult " + DataResult);
            String delimiter = "/";
            String[] parts;
            try {
                parts = DataResult.split(delimiter);
                String RequestSource = parts[0];
                String MeetingId = parts[1];
                String InOut = parts[2];
                String ZoneIDD = parts[3];
                Log.e("Zone ", " Id: " + ZoneIDD);
                scanZoneID = Integer.parseInt(ZoneIDD);
                editor.putInt("ZoneId", scanZoneID);
                editor.commit();
            } catch (RuntimeException e) {
                Toast.makeText(this, "Invalid QR Code", Toast.LENGTH_SHORT).show();
            }
        }
        // The first refresh runs after 100 ms, after the zone has been committed above, so the
        // first request carries the scanned zone.
        mHandler = new Handler();
        mHandler.postDelayed(m_Runnable, 100);
    }

    @Override
    public void onClick(View view) {
        // Handles the two toolbar entries: logout asks for confirmation, and scan opens the camera
        // once permissions allow it.
        switch (view.getId()) {
            case R.id.menu_logout:
                AlertDailogLogout(activity, "Warning !", "Are you sure you want to logout?", false);
                break;
            case R.id.menu_scan:
                // ZoneId is cleared before scanning. If the next scan is then invalid, no zone
                // gets stored and the refresh sends the default 0 instead of the old zone.
                shared = PreferenceManager.getDefaultSharedPreferences(activity);
                editor = shared.edit();
                editor.remove("ZoneId");
                editor.commit();
                vw = view;
                // The three permission results are added together. PERMISSION_GRANTED is 0 and
                // PERMISSION_DENIED is -1, so the sum is 0 only when all three are granted; one
                // denial gives -1 and enters this branch.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA)
                        + ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)

                {
                    // When no rationale is due for any of the three permissions, as on a first
                    // request, they are requested at once; otherwise a snackbar asks first and its
                    // ENABLE action makes the same request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.CAMERA)) {

                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);

                    } else {

                        Snackbar.make(findViewById(android.R.id.content),
                                "Please Grant Permissions",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                MY_PERMISSIONS_REQUEST_CAMERA);
                                    }
                                }).show();
                    }
                } else {
                    Log.e("Camera Icon", "Click");
                    QrScanner(vw);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the list from the local database rather than from the lists just parsed, so it
     * shows whatever the last sync stored.
     */
    public void display() {
        itlist = createGroupList();
        createCollection();
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        iadapter = new ListItemAdapter(this, itlist);
        expandableListView.setAdapter(iadapter);
        expandableListView.setItemsCanFocus(true);
        // Every group starts expanded, so all items are visible without tapping.
        for (int i = 0; i < itlist.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                final Category mdl = itlist.get(groupPosition);
                mdl.getItems();
                // Returning false leaves the child click unconsumed.
                return false;
            }
        });
    }

    /**
     * Loads the categories from Visitor_DB and makes them the activity's current list.
     */
    private List<Category> createGroupList() {
        itlist = new ArrayList<>();
        itlist = vdb.getZoneCatList();
        return itlist;
    }

    /**
     * Fills each category in itlist with its items from Visitor_DB, looked up by the category's
     * MId.
     */
    public void createCollection() {
        for (Category cate : itlist)  {
            int mid = cate.getMId();
            Log.e("MId Id", " " + mid);
            List<Items> ilist = vdb.getSubItemList(mid);
            Log.e("Item lst", "Offline: " + ilist.size());
            cate.setItems(ilist);
        }
    }

    public void QrScanner(View view) {
        val = 1;
        // The scanner view replaces the whole layout, so the list and toolbar are gone until the
        // activity restarts; the refresh stops, as there is no list to show it in.
        mHandler.removeCallbacks(m_Runnable);
        // The scanner's result comes back through handleResult, because this activity is
        // registered as its result handler.
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            Log.e("handler", rawResult.getText()); // Prints scan results
            Log.e("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
            mScannerView.stopCamera();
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
     * Reschedules itself every 30 seconds, whatever the outcome, until the scanner opens or the
     * screen is destroyed.
     */
    private final Runnable m_Runnable = new Runnable() {//Create a Runnable which repeats itself
        public void run() {

            //Call the method that checks the server and refreshes the Activity
            if (onCheckConnectivity(activity)) {
                // A new ReadITList starts on every tick, even if the previous one has not finished
                // yet.
                new ReadITList().execute();
            } else if (!onCheckConnectivity(activity)) {
                AlertDailogDisplay(activity, "Internet Connection", "Please Make sure that Internet Connection is available.", false);
            }

            mHandler.postDelayed(m_Runnable, 30000);
        }
    };

    /**
     * Runs on the ReadITList background thread. It blocks that thread until the zone reply
     * arrives, then parses it and syncs categories and items into the database.
     */
    public void GetIssueTypeList() {
        try {

            Caller CS = new Caller();
            // The marker is set before the request starts, so a reply that arrives quickly cannot
            // be overwritten by it.
            ZoneResult = "START";
            CS.MethodName = "Visitor_Entry_Main_GetZone";
            CS.Str = "Visitor_Request_GetZone";
            Log.e("GetIT", " ZoneId: " + scanZoneID);
            // The zone comes from shared preferences; with no stored ZoneId the request sends "0".
            CS.ZoneId = String.valueOf(shared.getInt("ZoneId", 0));
            CS.join();
            CS.start();

            // Polls every 10 ms with no time limit; the background thread stays here until
            // ZoneResult is replaced.
            while (ZoneResult == "START") {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
            itlist = JsonListZone(ZoneResult);
            Log.e("RT_List", ZoneResult + " List: " + itlist.size());
            // Reset so that the next refresh starts from an empty slot.
            ZoneResult = "";
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Wraps the reply in {"Data": ...} so that a bare JSON array can be read through getJSONArray;
     * for example, "[{...}]" becomes {"Data":[{...}]}. If the reply is not an array, parsing fails
     * before deleteCategory runs, the stored categories stay untouched, and an empty list is
     * returned.
     */
    public ArrayList<Category> JsonListZone(String response) {

        ArrayList<Category> snlist = new ArrayList<Category>();
        String parseData = "{\"Data\":" + response + "}";
        try {
            JSONObject jobj = new JSONObject(parseData);
            JSONArray jsonArray = jobj.getJSONArray("Data");
            // deleteCategory runs once, before any row of this reply is written.
            vdb.deleteCategory();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jobj1 = jsonArray.getJSONObject(i);
                int MId = jobj1.getInt("MID");
                int ZoneId = jobj1.getInt("ZoneId");
                int TotQty = jobj1.getInt("TotQty");
                String ZoneName = jobj1.getString("ZoneName");
                String DateTime = jobj1.getString("CreatedDate");


                snlist.add(new Category(MId, ZoneId, ZoneName, TotQty, DateTime));
                // The category is inserted when the stored id differs from MId, and updated
                // otherwise. For a row with MID 7 and ZoneId 3, getMId(3, 7) returning 7 leads to
                // an update; any other value leads to an insert.
                int db_mId = vdb.getMId(ZoneId, MId);
                if (db_mId != MId) {
                    result = vdb.insertCategory(ZoneId, ZoneName, MId, TotQty, DateTime);
                    if (result) {
                        Log.e("CC insrt Id", "CC Insert");
                    }
                } else if (db_mId == MId) {
                    result = vdb.updateCategory(ZoneId, ZoneName, MId, TotQty, DateTime);
                    if (result) {
                        Log.e("CC updt", "CC Update");
                    }
                }
                // Each category fetches its items in turn and waits for them, so N categories mean
                // N sequential round trips in one refresh. A missing field partway through throws;
                // the earlier rows stay written and the later ones are skipped.
                GetSubPoint(MId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return snlist;
    }

    /**
     * Blocks the calling thread until the item reply for one category arrives, then stores the
     * items through JsonListSubItem.
     */
    public void GetSubPoint(final int mid) {
        Log.e("GetSub", " Item: Id " + mid);
        try {
            Caller cs = new Caller();
            SubItemResult = "START";
            cs.MId = String.valueOf(mid);
            cs.MethodName = "Visitor_Entry_Details_GetItems";
            cs.Str = "Visitor_Request_Details_Getdata";
            cs.join();
            cs.start();
            // The same marker protocol as the zone request, polled every 100 ms and with no time
            // limit.
            while (SubItemResult == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
            }
            sublist = JsonListSubItem(SubItemResult, mid);
            Log.e("List", " IssueType  SubList Size: " + sublist.size() + " " + SubItemResult);

            // This one item list is set on every category in itlist. At this point itlist still
            // holds the list from the previous display, because JsonListZone's result is assigned
            // only after it returns; display later reloads each category's items from the
            // database.
            for (Category cate : itlist) {
                cate.setItems(sublist);
            }
            SubItemResult = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same array wrapping as JsonListZone. deleteSubItem(mId) runs once before the rows
     * are written, then each item is inserted or updated depending on whether getSubItemId(Id,
     * mId) returns the same Id. Quantity stays a string, and the list adapter parses it.
     */
    public ArrayList<Items> JsonListSubItem(String response, int mId) {
        ArrayList<Items> clist = new ArrayList<>();
        String parseData = "{\"Data\":" + response + "}";
        try {
            JSONObject jobj = new JSONObject(parseData);
            JSONArray jsonArray = jobj.getJSONArray("Data");
            vdb.deleteSubItem(mId);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj1 = jsonArray.getJSONObject(i);
                int ITypeId = jobj1.getInt("IssueTypeId");
                String Issuetype = jobj1.getString("IssueType");
                String Quantity = jobj1.getString("Quantity");
                int StatusId = jobj1.getInt("StatusId");
                int Id = jobj1.getInt("Id");
                clist.add(new Items(Id, ITypeId, Issuetype, Quantity, StatusId, mId));
                int dbId = vdb.getSubItemId(Id, mId);
                if (dbId != Id) {
                    result = vdb.insertSubItem(Id, ITypeId, Issuetype, Quantity, mId, StatusId);
                    if (result) {
                        Log.e("CC insrt Id", "CC Insert");
                    }
                } else if (dbId == Id) {
                    result = vdb.updateSubItem(Id, ITypeId, Issuetype, Quantity, mId, StatusId);
                    if (result) {
                        Log.e("CC updt", "CC Update");
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clist;
    }

    /**
     * Runs the close request for the given MId off the main thread, with a progress dialog shown
     * meanwhile.
     */
    public void onCloseRequest(String Mid){
        new InsertClose().execute(Mid);
    }

    /**
     * Blocks the calling thread until a close reply arrives, so it must not run on the main
     * thread; InsertClose calls it from doInBackground.
     */
    public void AddCloseRequest(String mid)throws IOException {
        Caller cs = new Caller();
        try {
            cs.join();
            cs.MethodName = "Visitor_Request_Details_Close";
            cs.Str = "Visitor_Request_Details_Close";
            cs.MId = mid;
            // Cleared before the request starts, so the wait below cannot see a reply left over
            // from an earlier close.
            MainCloseResult = "";
            cs.start();
            // Waits until the Caller sets a non-empty reply.
            while (MainCloseResult == "") {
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
     * Uses the activity-level pd field, unlike ReadITList, which keeps its own dialog.
     */
    private class InsertClose extends AsyncTask<String, String, String> {
        String Id = "";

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
                Id = params[0];
                AddCloseRequest(Id);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }


        @Override
        protected void onPostExecute(String rslt) {
            super.onPostExecute(rslt);
            // The dialog is dismissed before the reply is checked, so it is gone whichever branch
            // runs.
            pd.dismiss();
            Log.e("CloseZone", " Response: " + MainCloseResult);
            // Any reply other than "0" counts as success.
            if (!MainCloseResult.equals("0")) {
                AlertDailogDisplay3(activity, "Success !", "Request Close Successfully.", false);
                MainCloseResult = "";
            } else {
                pd.dismiss();
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
        }
    }

    /*Logout Confirmation */
    private void AlertDailogLogout(Context context, String Title, String Message, Boolean Status) {
        // The dialog cannot be cancelled, so only Yes or No closes it. Yes removes the stored
        // ZoneId, deletes the current user's login row and opens LoginActivity in a cleared task.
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
                try {
                    shared = PreferenceManager.getDefaultSharedPreferences(activity);
                    editor = shared.edit();
                    editor.remove("ZoneId");
                    editor.commit();
                    long id = login.get_UserId();
                    login.deleteLogin(id);
                    Intent i = new Intent(activity, LoginActivity.class);
                    // Clearing the task means Back from the login screen cannot return to this
                    // list.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(i);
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

        dialog.show();            // To Display Dialog
    }


    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {
        // Both titles are matched with ==, including two spaces before "!". The callers in this
        // class pass "Internet Connection" and "Failure", which match neither, so those dialogs
        // keep the layout's default image and title color.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        if (Title == "Success  !") {
            image.setImageResource(R.drawable.success1);
            text2.setTextColor(Color.GREEN);
        } else if (Title == "Warning  !") {
            image.setImageResource(R.drawable.close1);
            text2.setTextColor(Color.RED);
        }
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();            // To Display Dialog
    }

    private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status) {
        // OK finishes and restarts this activity with the same intent, with no animation. The new
        // onCreate parses the same "ScanResult" again and reloads the list.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        text2.setTextColor(getResources().getColor(R.color.green));

        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        text.setTextColor(getResources().getColor(R.color.green));

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        dialog.show();            // To Display Dialog
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * the network array is null, or when no network is connected.
     */
    public boolean onCheckConnectivity(Context c) {
        ConnectivityManager cm;
        cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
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
     * One refresh cycle: a blocking server sync on the background thread, then display on the main
     * thread.
     */
    public class ReadITList extends AsyncTask<String, Void, String> {
        // Each refresh keeps its own dialog, so a tick that starts while an earlier refresh is
        // still running cannot leave the earlier dialog showing.
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ViewListOfType.this);
            pd.setMessage("Loading, Please wait.");
            pd.setIndeterminateDrawable(getResources().
                    getDrawable(R.drawable.my_progress_indeterminate));
            // The dialog cannot be cancelled, so the list cannot be touched while a sync is
            // running.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            GetIssueTypeList();
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Runs even if the sync failed; in that case display shows what the database already
            // holds.
            display();

        }
    }

    /**
     * Set by the first Back press and cleared after 2 seconds; a second press while it is set
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (val == 1) {
            // Stops the camera while the activity is paused, so it is released when the screen
            // leaves the foreground.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 30-second refresh loop so that it does not run against a destroyed activity.
        mHandler.removeCallbacks(m_Runnable);
    }

    @Override
    public void onBackPressed() {
        // Back presses at 0 s and 1.5 s exit and remove ZoneId; presses at 0 s and 2.5 s only show
        // the hint again, because the flag was cleared after 2000 ms.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            shared = PreferenceManager.getDefaultSharedPreferences(activity);
            editor = shared.edit();
            editor.remove("ZoneId");
            editor.commit();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
