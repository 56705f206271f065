/*
 * Lets a user raise a facility complaint. The user picks block, floor, zone, department and issue
 * type from spinners filled from the server, types a description, attaches up to five photos and
 * submits. Each lookup configures a Caller, starts it, and polls a matching static volatile string
 * field until it is non-empty; the JSON array in that field is parsed into SpinnerObject rows
 * headed by a placeholder, and the field is reset to empty so the next lookup waits again.
 * Selections cascade: a block loads its floors, a floor loads its zones, and a department loads
 * its issue types, with the chosen ids kept in instance fields. Submitting runs validation, then
 * an AsyncTask that scales, compresses and Base64-encodes the photos, sends everything through
 * Caller and polls ResultNew. A success dialog then routes by user type.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.ThaneOneTeams.BaseActivity;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.SpinnerObject;
import com.melmevio.ThaneOneTeams.Sqlite_DB;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_FacilityComplaint extends BaseActivity {
    /**
     * Paths returned by the image selector; they are passed back to it as the initial selection,
     * so reopening the picker keeps the earlier choices.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Images to send; it starts empty so the grid is hidden, and AddComplaint overwrites it with
     * the adapter's current list before encoding.
     */
    ArrayList<Spacecraft> cl = new ArrayList<Spacecraft>();
    /**
     * Ids sent with the complaint: ZoneId, DeptId and IssueTYpeId hold the chosen SpinnerObject
     * ids, while BlockId holds the block spinner's row position.
     */
    int BlockId, ZoneId, DeptId, IssueTYpeId;
    /**
     * Request code matched in onRequestPermissionsResult for the combined storage and camera
     * permission request.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Request code matched in onActivityResult for the image selector's result.
     */
    public static final int REQUEST_CODE = 732;
    Toolbar toolbar;
    View v;
    EditText ed_descp;
    Button btn_add, btn_takephoto;
    String strdesc = "";
    private SimpleDateFormat sdf;
    String strdate;
    /**
     * Reply slot for the complaint insert: AddComplaint polls it until it is non-empty, and
     * onPostExecute treats non-empty as success and resets it to empty.
     */
    public static volatile String ResultNew = "";
    Dialog dialog;
    public Activity activity;
    Sqlite_DB login;
    SQLiteDatabase sdb;
    GridView gridview;
    CustomAdapter imgadapter;

    String timestamp = "";
    LinearLayout lout_gridview;
    MyProgressDialog pd;
    /**
     * JPEG bytes of the last image encoded in AddComplaint; each image encoded overwrites it.
     */
    byte[] byteimg = null;
    Spinner spin_block, spin_floor, spin_zone, spin_dept, spin_issuetype;
    /**
     * One-item lists shown in each spinner until its server list is loaded.
     */
    private String[] arrBlock = {"Select Block"};
    private String[] arrFloor = {"Select Floor"};
    private String[] arrZone = {"Select Zone"};
    private String[] arrDept = {"Select Dept"};
    private String[] arrissuetype = {"Select IssueType"};
    /**
     * Reply slots for the lookup calls: each Fill method polls its field until it is non-empty,
     * parses it, and sets it back to empty so the next call waits for a fresh reply.
     */
    public static volatile String Block = "", Floors = "", Zone = "", Dept = "", IssueTypes = "";
    List<SpinnerObject> lables_floors, lables_zones, lables_depts, lables_issuetypes;
    String zonevalue = "";
    List<SpinnerObject> block_list, floor_list, zones_list, Depts_list, IssueTypes_list;
    ArrayAdapter<SpinnerObject> blockAdapter, floorAdapter, zoneAdapter, DeptAdapter, IssuetypeAdapter;
    File directory;
    /**
     * User type read from the local database; 4 routes back and success navigation to the tenant
     * pending list, and any other value to SubComplaints.
     */
    public static int RoleIdDB = 0;
    /**
     * Validation flags are 1 when the matching field holds a real choice or text and 0 otherwise;
     * valfloorid is the selected floor id that JsonListSites checks.
     */
    int flag_block = 0, flag_floor = 0, flag_zone = 0, flag_desc = 0,
            UserDB = 0, flag_Dept = 0, flag_issuetype = 0, valfloorid;
    String Deptvalue = "", IssueTYpevalue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_tfmcomplaint);
        //remove forcefully open keyboard at starting
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        ed_descp = findViewById(R.id.edit_Description_newcompl);
        btn_add = findViewById(R.id.btn_Add_newComplaint);
        btn_takephoto = findViewById(R.id.btn_takephoto);
        spin_block = findViewById(R.id.spin_block);
        spin_floor = findViewById(R.id.spin_floor);
        spin_zone = findViewById(R.id.spin_zone);
        spin_dept = findViewById(R.id.spin_dept);
        spin_issuetype = findViewById(R.id.spin_issuetype);
        gridview = findViewById(R.id.gridview);
        lout_gridview = findViewById(R.id.lout_gridview);
        login = new Sqlite_DB(activity);
        dialog = new Dialog(activity);
        login = new Sqlite_DB(activity);
        // The writable handle and the user type come from the local database; RoleIdDB later
        // decides where back and success navigation go.
        sdb = login.getWritableDatabase();
        RoleIdDB = login.getUsertype();
        setSupportActionBar(toolbar);
        String myFormat = "dd/MM/yyyy";
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Today's date in day/month/year form; it is only logged.
        strdate = sdf.format(new Date());
        Log.e("Current Date", strdate);
        //bydefault Fill Spin_Block Data
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(activity,
                R.layout.spinner_item, arrBlock);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each spinner first gets a one-item placeholder adapter, so a selected view exists to
        // grey out; the server lists replace these adapters later.
        spin_block.setAdapter(adp1);
        spin_block.setSelection(0, true);
        // The selected view is cast to TextView, which requires the root of R.layout.spinner_item
        // to be a TextView.
        v = spin_block.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#adadad"));
        //Bydefault Fill Spin_Floor Data
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(activity,
                R.layout.spinner_item, arrFloor);
        adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_floor.setAdapter(adp2);
        spin_floor.setSelection(0, true);
        v = spin_floor.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        //Bydefault Fill Spin_Zone Data
        ArrayAdapter<String> adp3 = new ArrayAdapter<String>(activity,
                R.layout.spinner_item, arrZone);
        adp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_zone.setAdapter(adp3);
        spin_zone.setSelection(0, true);
        v = spin_zone.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        //Bydefault Fill Spin_Dept Data
        ArrayAdapter<String> adp4 = new ArrayAdapter<String>(activity,
                R.layout.spinner_item, arrDept);
        adp4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_dept.setAdapter(adp4);
        spin_dept.setSelection(0, true);
        v = spin_dept.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        //Bydefault Fill Spin_IssueType Data
        ArrayAdapter<String> adp5 = new ArrayAdapter<String>(activity,
                R.layout.spinner_item, arrissuetype);
        adp5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_issuetype.setAdapter(adp5);
        spin_issuetype.setSelection(0, true);
        v = spin_issuetype.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        // Lookups run only when some network is connected. Blocks and departments load here, while
        // floors, zones and issue types wait for a selection.
        if (onCheckConnectivity(activity)) {
            FillBlock();
            FillDept();
        } else if (onCheckConnectivity(activity) != true) {
            // Offline case: the dialog's Try Again button restarts this activity, so the lists are
            // fetched again.
            AlertDailogDisplay2(this.activity,
                    "Internet Connection",
                    "Please Make sure that Internet Connection is available",
                    false);
        }

        // Button listeners are attached after the lists. The grid is then set up with the empty
        // image list, which hides its container.
        init();
        setGirdviewImage(cl);
    }

    public void init() {
        // The camera, write-storage and read-storage checks are summed. Each is 0 when granted and
        // -1 when denied, so the sum equals PERMISSION_GRANTED only when all three are granted;
        // for example, one denial gives -1.
        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check Camera permission is enabled or not
                if (
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                + ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                + ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ) {
                    // When no rationale is due for any of the three (first request, or the user
                    // asked not to be asked again), the request is made at once. Otherwise a
                    // persistent Snackbar makes the same request from its ENABLE action.
                    if (
                            !ActivityCompat.shouldShowRequestPermissionRationale
                                    (activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale
                                    (activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale
                                    (activity, Manifest.permission.CAMERA)
                            ) {
                        ActivityCompat.requestPermissions(
                                activity, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA
                        );
                    } else {
                        Snackbar
                                .make(
                                        activity.findViewById(android.R.id.content),
                                        "Please Grant Permissions",
                                        Snackbar.LENGTH_INDEFINITE)
                                .setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(
                                                activity, new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA},
                                                MY_PERMISSIONS_REQUEST_CAMERA
                                        );
                                    }
                                })
                                .show();
                    }
                } else {
                    // All three are granted, so the selector opens directly.
                    getPhoto();
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard and clears focus from the description before any dialog
                // appears.
                InputMethodManager in = (InputMethodManager)
                        v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ed_descp.clearFocus();

                // Connectivity is checked first, and validation runs only when online. Validation
                // shows its own dialog on failure, so an offline tap shows only the retry dialog
                // and an invalid form only the field dialog.
                if (onCheckConnectivity(activity) && validation()) {
                    // The submit runs off the UI thread in ReadData, which shows progress and
                    // reports the outcome.
                    new ReadData().execute();
                } else if (onCheckConnectivity(activity) != true) {
                    AlertDailogDisplay2(activity,
                            "Internet Connection",
                            "Please Make sure that Internet Connection is available", false);
                }
            }
        });
    }

    //---------------------------validations---------
    public boolean validation() {
        // A field is marked 1 when its selected item's text, trimmed, differs from the placeholder
        // label for that spinner.
        if (!spin_block.getSelectedItem().toString().trim().equals("Select Block")) {
            flag_block = 1;
        } else
            flag_block = 0;
        if (!spin_floor.getSelectedItem().toString().trim().equals("Select Floor")) {
            flag_floor = 1;
        } else
            flag_floor = 0;
        if (!spin_zone.getSelectedItem().toString().trim().equals("Select Zone")) {
            flag_zone = 1;
        } else
            flag_zone = 0;

        if (!spin_dept.getSelectedItem().toString().trim().equals("Select Dept")) {
            flag_Dept = 1;
        } else
            flag_Dept = 0;
        // Compared with the "Select Issue Type" label, which is the placeholder JsonListIssuetype
        // puts first.
        if (!spin_issuetype.getSelectedItem().toString().trim().equals("Select Issue Type")) {
            flag_issuetype = 1;
        } else {
            flag_issuetype = 0;
        }
        // Any non-empty description passes, including one of spaces only, since this text is not
        // trimmed.
        if (!ed_descp.getText().toString().equals("")) {
            flag_desc = 1;
        } else {
            flag_desc = 0;
        }


        // All flags are computed first. Only the first missing field gets a dialog, checked in the
        // order block, floor, zone, dept, issue type, description.
        if (flag_block == 0) {
            AlertDailogDisplay(activity, "Block ?", "Please Select any Block", false);
        } else if (flag_floor == 0) {
            AlertDailogDisplay(activity, "Floor ?", "Please Select any Floor", false);
        } else if (flag_zone == 0) {
            AlertDailogDisplay(activity, "Zone ?", "Please Select any Zone", false);
        } else if (flag_Dept == 0) {
            AlertDailogDisplay(activity, "Dept ?", "Please Select any Dept", false);
        } else if (flag_issuetype == 0) {
            AlertDailogDisplay(activity, "Issue Type ?", "Please Select any Issue Type", false);
        } else if (flag_desc == 0) {
            AlertDailogDisplay(activity, "Description ?", "Please Enter any Description", false);
        }
        // Returns true only when all six flags are 1.
        if ((flag_block == 1) && (flag_floor == 1) && (flag_zone == 1) && (flag_Dept == 1) && (flag_issuetype == 1) &&
                (flag_desc == 1)) {
            return true;
        } else {
            return false;
        }
    }


    // Opens the image selector to pick or capture up to 5 photos
    private void getPhoto() {
        // The picked paths come back to onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 5);
        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 200);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", filePaths);
        // start the selector
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // grantResults follows the request order: write, read, camera. The sum of the first two
        // equals 0 only when both storage entries are granted; for example, granted plus denied
        // gives -1. An empty array means the request was cancelled.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (
                        grantResults[0] + grantResults[1]
                                == PackageManager.PERMISSION_GRANTED
                )) {
                    getPhoto();
                } else {
                    // Otherwise a Snackbar's ENABLE action opens this app's system settings page
                    // in a new task, kept out of history and recents.
                    Snackbar
                            .make(
                                    activity.findViewById(android.R.id.content),
                                    "Enable Permissions from settings",
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    );
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse(
                                            "package:" + activity.getPackageName()
                                    ));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                return;
            }
        }
    }

    /**
     * Builds a timestamped .jpg path in a subfolder of the public Pictures directory. It creates
     * the folder when absent and returns null, with a toast, if that fails.
     */
    private File getOutPutPhotoFile() {
        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Harrow_Picture");

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Toast.makeText(activity, "Failed to Create Storage Directory", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // The timestamp is also kept in the timestamp field.
        timestamp = new SimpleDateFormat("yyyMMdd_HHmmSS").format(new Date());
        return new File(directory.getPath() + File.separator + "IMG_HRW" + timestamp + ".jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {
            case REQUEST_CODE:
                // Only RESULT_OK from the selector is handled; a cancel leaves the previous
                // selection and grid as they were.
                if (resultCode == RESULT_OK) {
                    // The selector's list replaces filePaths, so it becomes the initial selection
                    // the next time the picker opens.
                    filePaths = data.getStringArrayListExtra("selector_results");
                    assert filePaths != null;
                    ArrayList<Spacecraft> spacecrafts;
                    spacecrafts = new ArrayList<>();
                    try {
                        for (String path : filePaths) {
                            Spacecraft s = new Spacecraft();
                            // The name is the text after the last slash; for example,
                            // /sdcard/DCIM/a.jpg gives a.jpg. A path with no slash keeps its whole
                            // text, since lastIndexOf returns -1 and -1 + 1 is 0.
                            s.setName(path.substring(path.lastIndexOf("/") + 1));
                            s.setUri(Uri.fromFile(new File(path)));
                            spacecrafts.add(s);
                        }
                        // The new list goes into a fresh grid adapter, which AddComplaint later
                        // reads; the cl field is not updated here.
                        setGirdviewImage(spacecrafts);
                        Toast.makeText(this, "Total = " + String.valueOf(spacecrafts.size()),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the grid's container only when there is at least one image, and in every case replaces
     * the adapter with one over the given list.
     */
    private void setGirdviewImage(ArrayList<Spacecraft> list) {
        //for visible linear layout
        if (list.size() > 0) {
            lout_gridview.setVisibility(View.VISIBLE);
        } else {
            lout_gridview.setVisibility(View.GONE);
        }
//to set image gridview
        imgadapter = new CustomAdapter(activity, list);
        gridview.setAdapter(imgadapter);
    }


    /**
     * Opens the URI read-only through the content resolver, decodes the full-size image, closes
     * the descriptor and returns the bitmap. If BitmapFactory cannot decode the data, the result
     * is null.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Compresses to JPEG at quality 40 and returns the raw bytes.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return stream.toByteArray();
    }

    /**
     * Uses the same JPEG quality-40 encoding as getBytes, returned as Base64 text. The DEFAULT
     * flag wraps lines; this text is what goes into the photo fields.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Fetches blocks for the locally stored site id and fills spin_block. The calling thread waits
     * in 100 ms steps until Block is non-empty.
     */
    public void FillBlock() {
        Caller cs = new Caller();
        try {
            // The site id is parsed to int. A non-numeric value throws and is caught below, so
            // polling is skipped; Block is then parsed while still empty and yields only the
            // placeholder row.
            String siteid = login.get_SideID().toString();
            cs.join();
            cs.MethodName = "FillBlocksNew";
            cs.Str = "FillBlocksNew";
            cs.Site_Id = Integer.parseInt(siteid);
            cs.start();
            // Polling has no time limit; it ends only when Block holds something other than the
            // empty string.
            while (Block == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Parsing always yields at least the placeholder row, so the null check below passes.
        List<SpinnerObject> lables = JsonListNew(Block);
        block_list = lables;
        Log.e("Block", Block);
        if (block_list != null) {
            spin_block = (Spinner) findViewById(R.id.spin_block);
            blockAdapter = new ArrayAdapter<SpinnerObject>(this,
                    R.layout.spinner_item, lables);
            blockAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_block.setAdapter(blockAdapter);
            spin_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The row's SpinnerObject id is the block id sent to FillFloor, while BlockId
                    // keeps the row position.
                    int value = ((SpinnerObject)
                            spin_block.getItemAtPosition(position)).getId();
                    BlockId = position;
                    // getChildAt(0) is the displayed item, shown grey for the placeholder and
                    // black otherwise.
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (((SpinnerObject) spin_block.getItemAtPosition(position)).getValue().
                            equals("Select Block")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }
                    // A progress dialog opens before FillFloor; the floor spinner's listener
                    // dismisses it.
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();

                    String blockid = String.valueOf(value);
                    // Any row, including the placeholder with id 0, starts a floor lookup.
                    FillFloor(blockid);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Cleared so a later FillBlock waits for a new reply.
            Block = "";
        }
    }

    /**
     * Loads floors for the block id and the user id into spin_floor, using the same start-and-poll
     * pattern on Floors.
     */
    public void FillFloor(String block_id) {
        Caller cs = new Caller();
        try {
            // Clears the chosen floor id until the floor listener sets it.
            valfloorid = 0;
            Log.e("Bid", block_id);
            cs.join();
            cs.MethodName = "FillFloorsNew";
            cs.Str = "FillFloorsNew";
            cs.BlockId = block_id;
            cs.User_Id = login.get_UserId();
            cs.start();
            while (Floors == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        lables_floors = JsonListBranches(Floors);
        Log.e("Floors", Floors);
        floor_list = lables_floors;
        if (floor_list != null) {
            spin_floor = (Spinner) findViewById(R.id.spin_floor);
            floorAdapter = new ArrayAdapter<SpinnerObject>(this,
                    R.layout.spinner_item, lables_floors);
            floorAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_floor.setAdapter(floorAdapter);
            // Cleared before the listener is attached, so the next FillFloor waits for a fresh
            // reply.
            Floors = "";
            spin_floor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the dialog opened when the block was chosen, then opens another one
                    // that the zone listener closes.
                    pd.dismiss();
                    int value1 = ((SpinnerObject)
                            spin_floor.getItemAtPosition(position)).getId();
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (((SpinnerObject) spin_floor.getItemAtPosition(position)).getValue().
                            equals("Select Floor")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    // Set before FillZone because JsonListSites reads it: the placeholder's id of
                    // 0 limits the zone list to its placeholder.
                    valfloorid = value1;
                    String value1new = String.valueOf(value1);
                    Log.e("Floor Id:", value1new + ", " + value1);
                    FillZone(value1new);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
    }

    /**
     * Loads zones for the floor id and the user id into spin_zone through the Zone field.
     */
    public void FillZone(String floor_Id) {
        Log.e("FloorId", floor_Id);
        Caller cs = new Caller();
        try {

            cs.join();
            cs.MethodName = "FillZonesNew";
            cs.Str = "FillZonesNew";
            cs.FloorID = floor_Id;
            cs.User_Id = login.get_UserId();
            cs.start();
            while (Zone == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Whether any zones are parsed depends on valfloorid, which the floor listener sets.
        lables_zones = JsonListSites(Zone);

        zones_list = lables_zones;
        if (zones_list != null) {
            spin_zone = (Spinner) findViewById(R.id.spin_zone);
            zoneAdapter = new ArrayAdapter<SpinnerObject>(this,
                    R.layout.spinner_item, lables_zones);
            zoneAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_zone.setAdapter(zoneAdapter);
            Zone = "";
            spin_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the dialog opened by the floor listener; no new dialog opens, because
                    // a zone starts no further lookup.
                    pd.dismiss();
                    int value1 = ((SpinnerObject)
                            spin_zone.getItemAtPosition(position)).getId();
                    zonevalue = ((SpinnerObject)
                            spin_zone.getItemAtPosition(position)).getValue();
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (zonevalue.equals("Select Zone")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }
                    // Only the zone id goes into the insert; zonevalue keeps the label for the
                    // colour check.
                    ZoneId = value1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Loads all departments, with no id passed, into spin_dept through the Dept field. It is
     * called once from onCreate, after FillBlock.
     */
    public void FillDept() {
        Caller cs = new Caller();
        try {
            cs.join();
            cs.MethodName = "FillDepartments";
            cs.Str = "FillDepartmentN";
            cs.start();
            while (Dept == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        lables_depts = JsonListDepts(Dept);

        Depts_list = lables_depts;
        if (Depts_list != null) {
            spin_dept = (Spinner) findViewById(R.id.spin_dept);
            DeptAdapter = new ArrayAdapter<SpinnerObject>(this,
                    R.layout.spinner_item, lables_depts);
            DeptAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_dept.setAdapter(DeptAdapter);
            Dept = "";
            spin_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses whatever progress dialog pd last held, then opens a new one for
                    // the issue-type lookup, which the issue-type listener closes.
                    pd.dismiss();
                    int value1 = ((SpinnerObject)
                            spin_dept.getItemAtPosition(position)).getId();
                    Deptvalue = ((SpinnerObject)
                            spin_dept.getItemAtPosition(position)).getValue();
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (Deptvalue.equals("Select Dept")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    // DeptId is kept for the insert, and the same id is sent to FillIssuetype.
                    DeptId = value1;
                    String value1new = String.valueOf(value1);
                    Log.e("Iss Id:", value1new + ", " + value1);
                    // Any department row, including the placeholder with id 0, starts an
                    // issue-type lookup.
                    FillIssuetype(value1new);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    /**
     * Loads the issue types for a department id into spin_issuetype through the IssueTypes field.
     */
    public void FillIssuetype(String DeptID) {//----DepartmentId-------
        Caller cs = new Caller();
        try {
            cs.join();
            cs.MethodName = "FillIssueTypes";
            cs.Str = "FillIssueTypes";
            cs.DeptId = DeptID;
            // The reply also lands in the other form's field: drop any left there by that form.
            IssueTypes = "";
            cs.start();
            // Waits in 100 ms steps with no limit until a reply fills IssueTypes.
            while (IssueTypes == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        lables_issuetypes = JsonListIssuetype(IssueTypes);


        IssueTypes_list = lables_issuetypes;

        if (IssueTypes_list != null) {
            spin_issuetype = (Spinner) findViewById(R.id.spin_issuetype);
            IssuetypeAdapter = new ArrayAdapter<SpinnerObject>(this,
                    R.layout.spinner_item, lables_issuetypes);
            IssuetypeAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_issuetype.setAdapter(IssuetypeAdapter);
            // Cleared after parsing so the next department choice waits for its own reply.
            IssueTypes = "";
            spin_issuetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the dialog opened by the department listener.
                    pd.dismiss();
                    int value1 = ((SpinnerObject)
                            spin_issuetype.getItemAtPosition(position)).getId();
                    IssueTYpevalue = ((SpinnerObject)
                            spin_issuetype.getItemAtPosition(position)).getValue();
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (IssueTYpevalue.equals("Select Issue Type")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }
                    // IssueTYpeId keeps the chosen id; the placeholder's id is -1.
                    IssueTYpeId = value1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    //To get value from Server in json Format
    public List<SpinnerObject> JsonListNew(String Response) {
        // The placeholder, with id 0, goes at index 0, followed by one row per array element.
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(0, new SpinnerObject(0, "Select Block"));
        // The reply is expected to be a bare JSON array, so it is wrapped as the value of Data.
        // For example, [{"BlockId":"7","BlockName":"A"}] gives the rows (0, Select Block) and (7,
        // A).
        String ParseData = "{\"Data\":" + Response + "}";

        try {
            JSONObject jsnobject = new JSONObject(ParseData);
            JSONArray jsonarray = jsnobject.getJSONArray("Data");

            String Name;
            int Id;

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                Name = jsonobject1.getString("BlockName").toString();
                // Ids are read as strings and parsed; a non-numeric id throws
                // NumberFormatException, which the JSONException catch does not cover.
                Id = Integer.parseInt(jsonobject1.getString("BlockId").toString());
                List1.add(new SpinnerObject(Id, Name));
            }
        } catch (JSONException ex) {
            // On a JSON error, the rows added before it are kept, so a partial list can be
            // returned.
            Log.e("jsn error", "Block list " + ex.getMessage());
        }
        return List1;
    }

    /**
     * Uses the same wrapping and parsing as JsonListNew, with the FloorId and FloorName keys.
     */
    public List<SpinnerObject> JsonListBranches(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(0, new SpinnerObject(0, "Select Floor"));
        String ParseData = "{\"Data\":" + Response + "}";

        try {
            JSONObject jsnobject = new JSONObject(ParseData);
            JSONArray jsonarray = jsnobject.getJSONArray("Data");
            String Name;
            int Id;

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                Name = jsonobject1.getString("FloorName").toString();

                Id = Integer.parseInt(jsonobject1.getString("FloorId").toString());
                List1.add(new SpinnerObject(Id, Name));
            }

        } catch (JSONException ex) {
            Log.e("jsn error", "Floor list " + ex.getMessage());
        }
        return List1;
    }

    public List<SpinnerObject> JsonListSites(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(0, new SpinnerObject(0, "Select Zone"));
        // Zones are parsed only for a real floor id above 0. Otherwise the reply is ignored and
        // only the placeholder is returned.
        if (valfloorid > 0) {
            String ParseData = "{\"Data\":" + Response + "}";

            try {
                JSONObject jsnobject = new JSONObject(ParseData);
                JSONArray jsonarray = jsnobject.getJSONArray("Data");
                String Name;
                int Id;

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                    Name = jsonobject1.getString("ZoneName").toString();

                    Id = Integer.parseInt(jsonobject1.getString("ZoneId").toString());

                    List1.add(new SpinnerObject(Id, Name));

                }

            } catch (JSONException ex) {
                Log.e("jsn error", "Zone list " + ex.getMessage());
            }
        }
        return List1;
    }

    /**
     * Uses the same wrapping and parsing as JsonListNew, with the DeptId and DeptName keys.
     */
    public List<SpinnerObject> JsonListDepts(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(0, new SpinnerObject(0, "Select Dept"));

        String ParseData = "{\"Data\":" + Response + "}";

        try {
            JSONObject jsnobject = new JSONObject(ParseData);
            JSONArray jsonarray = jsnobject.getJSONArray("Data");
            String Name;
            int Id;

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                Name = jsonobject1.getString("DeptName").toString();

                Id = Integer.parseInt(jsonobject1.getString("DeptId").toString());

                List1.add(new SpinnerObject(Id, Name));

            }

        } catch (JSONException ex) {
            Log.e("jsn error", "Zone list " + ex.getMessage());
        }
        return List1;
    }

    public List<SpinnerObject> JsonListIssuetype(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        // The placeholder id is -1 here, unlike 0 in the other lists.
        List1.add(0, new SpinnerObject(-1, "Select Issue Type"));
        String ParseData = "{\"Data\":" + Response + "}";

        try {
            JSONObject jsnobject = new JSONObject(ParseData);
            JSONArray jsonarray = jsnobject.getJSONArray("Data");
            String Name;
            int Id;

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                // The label comes from Description and the id from IssuetypeId.
                Name = jsonobject1.getString("Description").toString();
                Id = Integer.parseInt(jsonobject1.getString("IssuetypeId").toString());
                Log.e("issuetype Id", "" + Id);
                List1.add(new SpinnerObject(Id, Name));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return List1;
    }

    /**
     * Runs on ReadData's background thread. It encodes up to five attached images into img1 to
     * img5, fills a Caller with the form's ids and text, starts it and waits for ResultNew.
     */
    public void AddComplaint() throws IOException {

        strdesc = ed_descp.getText().toString();
        String img1 = "";
        String img2 = "";
        String img3 = "";
        String img4 = "";
        String img5 = "";
        // The count comes from the grid's adapter; with no images, every photo field stays an
        // empty string.
        int count = imgadapter.getCount();
//for save 5 images it use
        if (count != 0) {
            // Index p selects the photo slot an image fills; entries past index 4 are not encoded.
            cl = imgadapter.getPhoto();

            for (int p = 0; p < cl.size(); p++) {
                if (p == 0) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    //  get bitmap form from uri
                    Bitmap b = getBitmapFromUri(u);
                    //for resize the image
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);
                    // byteimg is overwritten by each image, so it ends up holding the last one.
                    byteimg = getBytes(b);
                    // The scaled bitmap is compressed to JPEG at quality 40 and Base64-encoded for
                    // the request.
                    img1 = BitMapToString(b);
                    Log.e("Img1 ", img1);
                }
                if (p == 1) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    //  get bitmap form from uri
                    Bitmap b = getBitmapFromUri(u);

                    //for resize the image
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);

                    byteimg = getBytes(b);
                    img2 = BitMapToString(b);
                    Log.e("Img2 ", img2);
                }
                if (p == 2) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    //  get bitmap form from uri
                    Bitmap b = getBitmapFromUri(u);
                    //for resize the image
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);

                    byteimg = getBytes(b);
                    img3 = BitMapToString(b);
                    Log.e("Img3 ", img3);
                }
                if (p == 3) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    //  get bitmap form from uri
                    Bitmap b = getBitmapFromUri(u);

                    //for resize the image
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);

                    byteimg = getBytes(b);
                    img4 = BitMapToString(b);
                    Log.e("Img4 ", img4);
                }
                if (p == 4) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    //  get bitmap form from uri
                    Bitmap b = getBitmapFromUri(u);

                    //for resize the image
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);

                    byteimg = getBytes(b);
                    img5 = BitMapToString(b);
                    Log.e("Img5 ", img5);
                }
            }
        }
        Caller clr = new Caller();
        try {
            clr.join();
            clr.MethodName = "Complaints_Insert";
            clr.Str = "ComplaintsInsertNew";
            // Fixed values: ComplaintId 0, Assigned_To 0, IssueDetails 0 and TypeId 1. SMS, email,
            // estimated date and time, and RaisedBy are sent empty.
            clr.ComplaintId = "0";
            // The locally stored site id is sent as the branch id.
            clr.BranchId = login.get_SideID().toString();
            clr.Dept_Id = String.valueOf(DeptId);
            clr.Issue_Type = String.valueOf(IssueTYpeId);
            clr.SMS = "";
            clr.Email = "";
            clr.EstCompDate = "";
            clr.EstCompTime = "";
            clr.Assigned_To = "0";
            clr.Description = strdesc;
            clr.IssueDetails = "0";
            clr.ZoneId = String.valueOf(ZoneId);
            clr.RaisedBy = "";
            clr.UserIdNew = login.get_UserId().toString();
            clr.Photo1 = img1;
            clr.Photo2 = img2;
            clr.Photo3 = img3;
            clr.Photo4 = img4;
            clr.Photo5 = img5;
            clr.TypeId = "1";
            clr.start();

            // Polls every 200 ms with no limit. ResultNew must be empty on entry, which holds
            // because onPostExecute resets it after each success.
            while (ResultNew == "") {
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            Log.e("AddComp", ResultNew);
        } catch (Exception ex) {
            Log.e("AddComplnt Er", ex.toString());
        }

    }

    /**
     * Shows a one-button warning dialog. The new Dialog replaces the dialog field, so onPause
     * dismisses the latest one.
     */
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Two-button warning: OK only closes the dialog, while the second button, relabelled Try
     * Again, finishes this activity and starts it again with the same intent, rerunning onCreate
     * and its lookups.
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
        // if button is clicked, close the custom dialog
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
     * Green success dialog. Its OK button re-reads the user type from the database, opens the
     * tenant pending list for type 4 or SubComplaints otherwise, and closes this screen.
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
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RoleIdDB = login.getUsertype();

                if (RoleIdDB == 4) {
                    Intent i = new Intent(activity, Pending_Facility_Complaint_Tenant.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(activity, SubComplaints.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }

            }
        });

        dialog.show();

    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
     * false when there is no manager, no list, or no connected network.
     */
    public boolean onCheckConnectivity(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Returning true shows the inflated menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // action_back shows the same confirmation as the system back key; other items go to the
        // base class.
        switch (id) {
            case R.id.action_back:
                pressBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Asks before leaving: No only closes the dialog, while Yes opens the list matching RoleIdDB
     * and finishes this screen.
     */
    private void pressBack() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Warning !");
        alertDialog.setMessage("Are you sure, you want to go back?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // RoleIdDB is read from the local database in onCreate.
                if (RoleIdDB == 4) {
                    Intent i = new Intent(activity, Pending_Facility_Complaint_Tenant.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(activity, SubComplaints.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
                // Dismissed after navigation has been started and this activity is finishing.
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the confirmation dialog appears instead of
        // leaving at once.
        pressBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the last custom dialog. The field is set in onCreate, so it is already assigned
        // by the time the activity pauses.
        dialog.dismiss();
    }

    /**
     * Runs AddComplaint in the background between showing and dismissing a progress dialog.
     */
    private class ReadData extends AsyncTask<String, String, String> {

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
                // An IOException from reading or decoding an image is only printed, so the task
                // still reaches onPostExecute.
                AddComplaint();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Always returns empty text; the outcome is read from ResultNew in onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String rslt) {
            super.onPostExecute(rslt);
            pd.dismiss();
            // A non-empty ResultNew means a reply arrived. The local complaint attachments are
            // deleted, success is shown, and the field is reset so the next submit waits afresh.
            if (ResultNew != "") {
                login.deleteComplaintAttach();
                AlertDailogDisplay3(activity, "Success !", "Request Added Successfully.", false);
                ResultNew = "";
            } else {
                pd.dismiss();
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
        }
    }

    /**
     * Grid adapter over Complaint_Image items whose images are Base64 strings. It keeps the list
     * it was given plus a copy for refreshList.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        List<Complaint_Image> calist = new ArrayList<Complaint_Image>();
        List<Complaint_Image> re_calist;

        public ImageAdapter(Context c, List<Complaint_Image> calist) {
            context = c;
            // Shares the caller's list, so changes through either reference are seen by both;
            // re_calist is a separate snapshot taken here.
            this.calist = calist;
            re_calist = new ArrayList<Complaint_Image>();
            re_calist.addAll(calist);
        }

        public int getCount() {
            return calist.size();
        }

        public Object getItem(int position) {
            return calist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call, but the stored one replaces it when a view is
            // reused.
            VHolder holder = new VHolder();
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.activity_griditem, null);

                holder.imgvw = (ImageView) convertView.findViewById(R.id.gridimage);

                convertView.setTag(holder);
            } else {
                holder = (VHolder) convertView.getTag();
            }
            Complaint_Image ci = calist.get(position);
            // Decodes on every bind; an undecodable string gives a null bitmap, which leaves the
            // image view empty.
            Bitmap bm = StringToBitMap(ci.getImage());
            holder.imgvw.setImageBitmap(bm);

            return convertView;
        }

        public List<Complaint_Image> getComplaintImage() {
            return calist;
        }

        /**
         * Restores the list to the constructor's snapshot; since calist is the caller's list, that
         * list is reset too.
         */
        public void refreshList() {
            calist.clear();
            for (Complaint_Image cp : re_calist) {
                calist.add(cp);
            }
            notifyDataSetChanged();
        }

        public class VHolder {
            ImageView imgvw;
        }

        /**
         * Decodes Base64 with DEFAULT flags, then decodes the bytes as a bitmap. Malformed Base64
         * throws and returns null, and bytes that are not an image give null from BitmapFactory.
         */
        public Bitmap StringToBitMap(String encodedString) {
            Bitmap bitmap = null;
            try {
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                Log.i("EncodeByte Array", String.valueOf(encodeByte.length));
                bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
            return bitmap;
        }
    }
}
