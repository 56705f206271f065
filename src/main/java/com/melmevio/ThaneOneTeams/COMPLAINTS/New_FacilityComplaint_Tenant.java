/*
 * Lets a user raise a facility request for a zone identified by a scanned QR code. The form reads
 * the zone from a "ScanResult" launch extra. QrScanner swaps the screen for a camera scanner, and
 * handleResult relaunches the form with the decoded text. Departments, then issue types for the
 * chosen department, and finally the submission each start a Caller thread and then poll the
 * static Dept, IssueTypes or ResultNew string until it is non-empty, emptying it after use. Up to
 * five picked images are scaled, JPEG-compressed and Base64-encoded, then sent with the
 * department, issue type, description and zone id once validation passes.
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
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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

import com.google.zxing.Result;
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

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_FacilityComplaint_Tenant extends AppCompatActivity implements ZXingScannerView.ResultHandler
{
    //********************************************************** Qr Code ***************************************************************//

    private ZXingScannerView mScannerView;

    /**
     * Replaces the whole form with a full-screen camera scanner and registers this activity for
     * the decoded result. val is set to 1 first, so onPause and onResume stop and restart this
     * scanner's camera. The form views stay referenced by fields but are off screen until
     * handleResult opens a fresh copy of this activity.
     */
    public void QrScanner(View view)
    {
        val = 1;
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(this);         // Register ourselves as a handler for scan results.
        mScannerView.startCamera();
    }

    /**
     * Opens this form again for the scanned zone: the decoded text goes in the "ScanResult" extra,
     * with "Result" set to true and "update" set to false. This activity then finishes, so it is
     * not returned to after a scan.
     */
    @Override
    public void handleResult(Result rawResult)
    {
        try
        {
            Log.e("handler", rawResult.getText());
            // Prints scan results
            Log.e("handler", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)

            Intent i = new Intent(getApplicationContext(), New_FacilityComplaint_Tenant.class);
            i.putExtra("ScanResult", rawResult.getText());
            i.putExtra("Result", true);
            i.putExtra("update", false);
            startActivity(i);

            finish();
        }catch (RuntimeException e)
        {
            // A failure while building or starting the intent is only logged; finish is skipped,
            // so the scanner stays on screen.
            Log.e("Runtime Ex ",e.getMessage());
        }
    }

    // *************************************************************** Global Declaration *********************************************************************************** //

    Dialog dialog;
    /**
     * Paths of the images currently picked. They are passed to the selector as its initial
     * selection and replaced wholesale by the selector's result.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the image selector's reply.
     */
    public static final int REQUEST_CODE = 732;
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100 ;
    String timestamp = "";
    File directory;
    CustomAdapter imgadapter;
    EditText ed_descp;
    /**
     * Picked images as Spacecraft items. The list is empty at start, so the grid is hidden, and
     * AddComplaint refills it from the grid adapter.
     */
    ArrayList<Spacecraft> cl = new ArrayList<>();
    ArrayAdapter<SpinnerObject> DeptAdapter, IssuetypeAdapter;
    boolean result = false;
    int flag_desc = 0;
    int flag_Dept = 0, flag_issuetype = 0;
    LinearLayout lout_gridview;

    String strdate, IssueTYpevalue = "";
    Sqlite_DB login;

    SQLiteDatabase sdb;
    byte[] byteimg = null;
    String strdesc = "", Deptvalue = "";
    /**
     * Reply slots polled by FillDept, FillIssuetype and AddComplaint until another thread makes
     * them non-empty; volatile makes that write visible to the polling loop. Each is set back to
     * empty after its reply is used, so the next request waits for a new one.
     */
    public static volatile String ResultNew = "", Dept = "", IssueTypes = "";
    public Activity activity;
    List<SpinnerObject> lables_depts, lables_issuetypes, Depts_list, IssueTypes_list;
    Button btn_add, btn_takephoto;
    GridView gridview;
    Toolbar toolbar;
    TextView mTitle;
    Spinner spin_dept, spin_issuetype;
    /**
     * Ids from the chosen spinner entries and from the scanned zone. The placeholders carry 0 for
     * department and -1 for issue type, and scanZoneID stays 0 when the activity starts with no
     * extras or with a rejected code.
     */
    int DeptId, IssueTYpeId, scanZoneID;
    MyProgressDialog pd;
    View v;
    /**
     * Placeholder-only list shown in the department spinner until FillDept installs the fetched
     * list; validation treats this text as no choice.
     */
    private String[] arrDept = {"Select Dept"};
    private SimpleDateFormat sdf;
    private String DataResult;
    /**
     * User type read from Sqlite_DB in onCreate. pressBack uses this cached copy, while the
     * success dialog reads it again.
     */
    public static int RoleIdDB = 0;
    /**
     * Set to 1 once QrScanner has created the scanner view; until then onPause and onResume leave
     * the camera alone.
     */
    int val = 0;
    TextView txtBlockname, txtFloorname, txtZonename;

    /**
     * Builds the form, reads the zone from the launch extras, then fills the department spinner if
     * any network is connected. FillDept runs on this thread and waits for its reply, so onCreate
     * returns only after the department list has arrived. Without a connection, a dialog offers to
     * restart this activity. The department spinner then keeps only its placeholder, so validation
     * rejects every submission.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__facility_complaint__tenant);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) toolbar.findViewById(R.id.txt_name);
        ed_descp = (EditText) findViewById(R.id.edit_Description_newcompl);
        btn_add = (Button) findViewById(R.id.btn_Add_newComplaint);
        btn_takephoto = (Button) findViewById(R.id.btn_takephoto);
        gridview = (GridView) findViewById(R.id.gridview);
        lout_gridview = (LinearLayout) findViewById(R.id.lout_gridview);
        txtBlockname = (TextView) findViewById(R.id.txtBlockname);
        txtFloorname = (TextView) findViewById(R.id.txtFloorname);
        txtZonename = (TextView) findViewById(R.id.txtZonename);
        spin_dept = (Spinner) findViewById(R.id.spin_dept);
        spin_issuetype = (Spinner) findViewById(R.id.spin_issuetype);

        login = new Sqlite_DB(activity);
        dialog = new Dialog(activity);
        login = new Sqlite_DB(activity);
        sdb = login.getWritableDatabase();

        setSupportActionBar(toolbar);
        mTitle.setText("RAISE NEW REQUESTS");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/constantia-1361527446.ttf");
        mTitle.setTypeface(custom_font);

        String myFormat = "dd/MM/yyyy";     //here set the pattern as you date in string was containing like date/month/year
        // Locale.US keeps the digits ASCII whatever the device locale; in onCreate, strdate is
        // only logged.
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        strdate = sdf.format(new Date());
        Log.e("Current Date", strdate);

        init();
        // An empty list hides the image grid until images are picked.
        setGirdviewImage(cl);

        // Cached in the static field for pressBack.
        RoleIdDB = login.getUsertype();
        Bundle extras = getIntent().getExtras();

        // An absent "ScanResult" extra makes DataResult null and split throws. A zone code holds
        // at least four "/"-separated parts, and the fourth is an integer. For example "Tower
        // A/3rd/Lobby/12" shows Tower A, 3rd and Lobby, and gives scanZoneID 12. Parts 0 to 2 are
        // rendered as HTML, so markup in them is interpreted. Any other code names no zone: a
        // warning says so and the request cannot be added.
        if(extras != null)
        {
            DataResult = getIntent().getExtras().getString("ScanResult");
            Log.e(""," DataResult "+DataResult);

            String delimiter = "/";
            String[] parts = DataResult.split(delimiter);
            if (parts.length < 4 || !parts[3].matches("[0-9]{1,9}")) {
                AlertDailogDisplay(activity, "Warning !", "Wrong Zone QR Code.", false);
                btn_add.setEnabled(false);
                parts = new String[]{"", "", "", "0"};
            }
            String Blockname = parts[0];
            String Floorname = parts[1];
            String Zonename = parts[2];
            String ZoneIDD = parts[3];

            txtBlockname.setText(Html.fromHtml(Blockname));
            txtFloorname.setText(Html.fromHtml(Floorname));
            txtZonename.setText(Html.fromHtml(Zonename));
            // parseInt cannot fail here, because the check above allows one to nine digits, and
            // 999999999 fits in an int.
            scanZoneID = Integer.parseInt(ZoneIDD);
        }

        // Until FillDept runs, the spinner holds only the placeholder, and its selected view is
        // tinted like an unfilled field.
        ArrayAdapter<String> adp4 = new ArrayAdapter<>(activity, R.layout.spinner_item, arrDept);
        adp4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_dept.setAdapter(adp4);
        spin_dept.setSelection(0, true);

        v = spin_dept.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));

        if (onCheckConnectivity(activity) == true)
        {
            FillDept();
        } else if (onCheckConnectivity(activity) != true)
        {
            AlertDailogDisplay2(activity, "Internet Connection", "Please Make sure that Internet Connection is available", false);
        }
    }

    /**
     * Wires the two buttons. The photo button checks permissions before opening the image
     * selector. The add button hides the keyboard and checks the network and the form, then
     * submits on a background task.
     */
    public void init()
    {
        btn_takephoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // checkSelfPermission gives PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so
                // the sum is 0 only when all three are granted. For example, camera and write
                // granted but read denied gives 0 + 0 - 1 = -1, so the request path runs.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) + ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If the system says a rationale is due for any of the three, an indefinite
                    // snackbar asks first, and its ENABLE action makes the same request. Otherwise
                    // the request is made at once. Either way the answer arrives in
                    // onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA},
                                        MY_PERMISSIONS_REQUEST_CAMERA);
                            }
                        }).show();
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                } else {
                    // All three are granted, so the selector opens straight away.
                    getPhoto();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard is hidden and focus is dropped before any dialog appears over the
                // form.
                InputMethodManager in = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ed_descp.clearFocus();

                if (onCheckConnectivity(activity) == true)
                {
                    // validation shows its own dialog for the first missing field, so nothing more
                    // is needed when it fails.
                    if (validation())
                    {
                        // AddComplaint decodes images and waits for the reply, so it runs in
                        // ReadData's background step rather than on the UI thread.
                        new ReadData().execute();
                    }
                } else if (onCheckConnectivity(activity) != true)
                {
                    AlertDailogDisplay2(activity, "Internet Connection", "Please Make sure that Internet Connection is available", false);
                }
            }
        });
    }

    /**
     * Left-pads a number below 10 with one zero: 7 gives "07", and 12 gives "12".
     */
    private static String pad(int c)
    {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * Checks the department, the issue type and the description, and returns true only when all
     * three are filled. A placeholder entry counts as not chosen; it is matched by the selected
     * item's text after trimming. The description is tested untrimmed, so spaces alone pass. Only
     * the first gap gets a dialog. With a department chosen, the issue type on its placeholder and
     * an empty description, the user sees the issue type warning and the method returns false.
     */
    public boolean validation()
    {
        boolean result = true;

        String str_dept = spin_dept.getSelectedItem().toString().trim();

        if (str_dept.equals("Select Dept") != true)
        {
            flag_Dept = 1;
        } else
        {
            flag_Dept = 0;
        }

        String str_issuetype = spin_issuetype.getSelectedItem().toString().trim();

        if (str_issuetype.equals("Select Issue Type") != true)
        {
            flag_issuetype = 1;
        } else
        {
            flag_issuetype = 0;
        }

        if (!ed_descp.getText().toString().equals(""))
        {
            flag_desc = 1;
        } else
        {
            flag_desc = 0;
        }

        if(flag_Dept == 0)
        {
            AlertDailogDisplay(activity, "Dept ?", "Please Select any Dept", false);
        }
        else if(flag_issuetype == 0)
        {
            AlertDailogDisplay(activity, "Issue Type ?", "Please Select any Issue Type", false);
        }
        else if (flag_desc == 0)
        {
            AlertDailogDisplay(activity, "Description ?", "Please Enter any Description", false);
        }


        // The result comes from all three flags, so any missing field fails validation even though
        // only one dialog was shown.
        if (flag_Dept != 1 || flag_issuetype != 1 || flag_desc != 1)
        {
            result = false;
        }

        return result;
    }

    /**
     * Opens the multi-image selector capped at five images, which matches the five photo slots
     * AddComplaint fills. Passing filePaths keeps earlier picks selected, so picking again edits
     * the selection instead of adding to it. The reply arrives in onActivityResult under
     * REQUEST_CODE.
     */
    private void getPhoto()
    {

        Intent intent = new Intent(New_FacilityComplaint_Tenant.this, ImagesSelectorActivity.class);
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

    /**
     * Results follow the request order: write storage, read storage, camera. The first two must
     * sum to 0, meaning both storage permissions were granted, before the selector opens; an empty
     * array from a cancelled request takes the other branch. That branch shows an indefinite
     * snackbar whose ENABLE action opens this app's details page in system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED
                        ) {
                    getPhoto();
                } else {
                    Snackbar.make(activity.findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package: URI selects this app's own settings page.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings
                            // screen out of this activity's back stack and out of the recent list.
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
     * Builds a file path in a "Demo_Picture" folder under the public Pictures directory, creating
     * the folder if needed. If the folder cannot be made, it shows a toast and returns null. The
     * name is IMG_HRW, then the formatted current time, then .jpg, and that time string is also
     * kept in timestamp. The file itself is not created here.
     */
    private File getOutPutPhotoFile() {
        File file = null;
        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Demo_Picture");

        if (!directory.exists() && !directory.mkdirs()) {
            Toast.makeText(activity, "Failed to Create Storage Directory", Toast.LENGTH_SHORT).show();
            file = null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyMMdd_HHmmSS");
            String dateTime = sdf.format(new Date());
              timestamp = dateTime;
            file = new File(directory.getPath() + File.separator + "IMG_HRW" + dateTime + ".jpg");
        }
        return file;
    }

    /**
     * Acts only on a successful reply from the image selector. The returned list replaces
     * filePaths and becomes one Spacecraft per path, named after the text past the last slash and
     * pointing at a file URI; "/storage/x/a.jpg" becomes name "a.jpg". A cancelled selection
     * leaves the earlier picks and grid untouched. The grid is rebuilt from the new list, and a
     * toast shows its size.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
//The array list has the image paths of the selected images
            filePaths = data.getStringArrayListExtra("selector_results");

            assert filePaths != null;
            ArrayList<Spacecraft> spacecrafts = new ArrayList<>();
            try {
                for (String path : filePaths) {
                    Spacecraft s = new Spacecraft();
                    s.setName(path.substring(path.lastIndexOf("/") + 1));
                    s.setUri(Uri.fromFile(new File(path)));
                    spacecrafts.add(s);
                }

                setGirdviewImage(spacecrafts);

                Toast.makeText(this, "Total = " + String.valueOf(spacecrafts.size()), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the grid's adapter with a new one over the given list, and shows the grid container
     * only when the list has entries. imgadapter is assigned only here, and AddComplaint reads the
     * photos to send from it.
     */
    private void setGirdviewImage(ArrayList<Spacecraft> list) {
        if (list.size() > 0) {
            lout_gridview.setVisibility(View.VISIBLE);
        } else {
            lout_gridview.setVisibility(View.GONE);
        }

        imgadapter = new CustomAdapter(activity, list);
        gridview.setAdapter(imgadapter);
    }

    /**
     * Opens the URI read-only through the content resolver and decodes the whole image at full
     * size, closing the descriptor afterwards. Throws IOException when the URI cannot be opened.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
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
     * Uses the same quality-40 JPEG compression as getBytes, then encodes with Base64 DEFAULT
     * flags, which break the text into lines.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Reverses BitMapToString: it Base64-decodes the text and decodes the bytes as an image. Bad
     * Base64 returns null from the catch, and bytes that are not an image give null from
     * BitmapFactory.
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

    /**
     * Starts a Caller thread for the department list, then sleeps on the calling thread in 100 ms
     * steps until Dept becomes non-empty, so the caller is held until the reply comes. The reply
     * is parsed by JsonListDepts and installed in the spinner with the placeholder first. Dept is
     * then emptied so a later call waits for a fresh reply. Choosing any entry, including the
     * placeholder with id 0, loads the issue types for that department.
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
            DeptAdapter = new ArrayAdapter<SpinnerObject>(this, R.layout.spinner_item, lables_depts);
            DeptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_dept.setAdapter(DeptAdapter);
            Dept = "";
            spin_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int value1 = ((SpinnerObject) spin_dept.getItemAtPosition(position)).getId();
                    Deptvalue = ((SpinnerObject) spin_dept.getItemAtPosition(position)).getValue();

                    // The spinner's first child is the view showing the current choice.
                    // Placeholder text is tinted differently from a real department.
                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (Deptvalue.equals("Select Dept")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }

                    // This progress dialog stays up through FillIssuetype and is closed by the
                    // issue-type spinner's listener once that spinner reports a selection.
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();

                    DeptId = value1;
                    String value1new = String.valueOf(value1);
                    Log.e("Iss Id:", value1new + ", " + value1);
                    FillIssuetype(value1new);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Uses the same request-and-poll pattern as FillDept, with the department id sent as cs.DeptId
     * and the reply polled in IssueTypes. The parsed list replaces the issue-type spinner's
     * adapter, so changing department also drops any earlier issue-type choice. IssueTypes is then
     * emptied for the next call.
     */
    public void FillIssuetype(String DeptID) {
        Caller cs = new Caller();
        try {
            cs.join();
            cs.MethodName = "FillIssueTypes";
            cs.Str = "FillIssueTypes";
            cs.DeptId = DeptID;
            // The reply also lands in the other form's field: drop any left there by that form.
            IssueTypes = "";
            cs.start();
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
            IssuetypeAdapter = new ArrayAdapter<SpinnerObject>(this, R.layout.spinner_item, lables_issuetypes);
            IssuetypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_issuetype.setAdapter(IssuetypeAdapter);
            IssueTypes = "";
            spin_issuetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the dialog the department listener opened. pd is already set here,
                    // because issue types are loaded only from that listener.
                    pd.dismiss();

                    int value1 = ((SpinnerObject) spin_issuetype.getItemAtPosition(position)).getId();
                    IssueTYpevalue = ((SpinnerObject) spin_issuetype.getItemAtPosition(position)).getValue();

                    TextView selectedText = (TextView) parent.getChildAt(0);
                    if (IssueTYpevalue.equals("Select Issue Type")) {
                        selectedText.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        selectedText.setTextColor(Color.parseColor("#000000"));
                    }

                    // A placeholder choice leaves IssueTYpeId at -1, and validation then blocks
                    // submission because of the placeholder text.
                    IssueTYpeId = value1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Turns a JSON array reply into spinner entries placed after a placeholder with id 0. The
     * reply is wrapped as {"Data": reply}, so JSONObject can parse a bare array. Each element
     * needs DeptName and a DeptId whose text parses as an int;
     * [{"DeptName":"Plumbing","DeptId":"3"}] gives the placeholder, then (3, Plumbing). On a JSON
     * error, the entries parsed so far are kept and the error is logged. A non-integer DeptId
     * throws NumberFormatException, which is not caught here.
     */
    public List<SpinnerObject> JsonListDepts(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(new SpinnerObject(0, "Select Dept"));
        String ParseData = "{\"Data\":" + Response + "}";
        try {
//This is to for getting data for Json Object
            JSONObject jsonobject = new JSONObject(ParseData);
//This is for getting data from Json array
            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                String Name = jsonobject1.getString("DeptName").toString();
                int Id = Integer.parseInt(jsonobject1.getString("DeptId").toString());
                List1.add(new SpinnerObject(Id, Name));
            }
        } catch (JSONException ex) {
            Log.e("jsn error", "Zone list " + ex.getMessage());
        }

        return List1;
    }

    /**
     * Works like JsonListDepts but reads Description and IssuetypeId, and starts with a
     * placeholder whose id is -1. An empty array reply gives only the placeholder.
     */
    public List<SpinnerObject> JsonListIssuetype(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(new SpinnerObject(-1, "Select Issue Type"));
        String ParseData = "{\"Data\":" + Response + "}";
        try {
//This is to for getting data for Json Object
            JSONObject jsonobject = new JSONObject(ParseData);
//This is for getting data from Json array
            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                String Name = jsonobject1.getString("Description").toString();
                int Id = Integer.parseInt(jsonobject1.getString("IssuetypeId").toString());
                Log.e("issuetype Id", "" + Id);
                List1.add(new SpinnerObject(Id, Name));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

        }

        return List1;
    }

    /**
     * Grid adapter over Complaint_Image items whose image is a Base64 string, decoded for each
     * cell. calist is the very list handed to the constructor, while re_calist is a copy taken
     * then. refreshList uses that copy to put the original items back after calist has changed.
     */
    public class ImageAdapter extends BaseAdapter {
        List<Complaint_Image> calist = new ArrayList<>();
        private Context context;
        List<Complaint_Image> re_calist;

        public ImageAdapter(Context c, List<Complaint_Image> ca) {
            context = c;
            calist = ca;
            re_calist = new ArrayList<>();
            re_calist.addAll(ca);
        }

        // returns the number of images
        public int getCount() {
            return calist.size();
        }

        // returns the item at a position
        public Object getItem(int position) {
            return calist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // returns the grid cell showing the decoded image
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder keeps the ImageView so recycled cells skip findViewById; the new holder
            // is dropped when a recycled view brings its own.
            VHolder holder = new VHolder();
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.activity_griditem, null);
                holder.imgvw = (ImageView) convertView.findViewById(R.id.gridimage);
                convertView.setTag(holder);
            } else {
                holder = (VHolder) convertView.getTag();
            }
            Complaint_Image ci = calist.get(position);
            // Decoding happens on every call, and a null bitmap from bad data leaves the cell
            // empty.
            Bitmap bm = StringToBitMap(ci.getImage());
            holder.imgvw.setImageBitmap(bm);

            return convertView;
        }

        public List<Complaint_Image> getComplaintImage() {
            return this.calist;
        }

        /**
         * Clears and refills the same list object the constructor received, so the code that
         * passed it in sees the change too.
         */
        public void refreshList() {
            calist.clear();
            for (Complaint_Image cp : re_calist) {
                calist.add(cp);
            }
            notifyDataSetChanged();
        }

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

        public class VHolder {
            ImageView imgvw;
        }

    }

    /**
     * Runs on ReadData's background thread. Each picked photo, up to five, is read from its URI,
     * scaled to 400 pixels wide with the height in proportion, and Base64-encoded into its own
     * slot; unused slots stay empty strings. A Caller thread then gets the form values, the site
     * and user ids from Sqlite_DB and the zone id. The method then sleeps in 200 ms steps until
     * ResultNew is non-empty. An IOException while reading a photo ends the method before the
     * request starts, so ResultNew stays empty.
     */
    public void AddComplaint() throws IOException {
        strdesc = ed_descp.getText().toString();
        String img1 = "", img2 = "", img3 = "", img4 = "", img5 = "";
        int count = imgadapter.getCount();

        if (count != 0) {
            cl = imgadapter.getPhoto();
            for (int p = 0; p < cl.size(); p++) {
                if (p == 0) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    Bitmap b = getBitmapFromUri(u);

                    // The width is forced to 400 and the height follows the aspect ratio: a 3000 x
                    // 4000 photo gives 4000 * (400 / 3000) = 533.3, truncated to 533. A 200 x 100
                    // image is enlarged to 400 x 200.
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);
                    byteimg = getBytes(b);
                    img1 = BitMapToString(b);
                    Log.e("Img1 ", img1);
                }
//end of first img
                if (p == 1) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    Bitmap b = getBitmapFromUri(u);
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);
                    byteimg = getBytes(b);
                    img2 = BitMapToString(b);
                    Log.e("Img2 ", img2);
                }
//end of second img

                if (p == 2) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    Bitmap b = getBitmapFromUri(u);
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);
                    byteimg = getBytes(b);
                    img3 = BitMapToString(b);
                    Log.e("Img3 ", img3);
                }
//end of third img

                if (p == 3) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    Bitmap b = getBitmapFromUri(u);
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);
                    byteimg = getBytes(b);
                    img4 = BitMapToString(b);
                    Log.e("Img4 ", img4);
                }
//end of fourth img

                if (p == 4) {
                    Spacecraft imglist = cl.get(p);
                    Uri u = imglist.getUri();
                    Bitmap b = getBitmapFromUri(u);
                    int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
                    b = Bitmap.createScaledBitmap(b, 400, nh, true);
                    byteimg = getBytes(b);
                    img5 = BitMapToString(b);
                    Log.e("Img5 ", img5);
                }
//end of Fifth img

            }
//end of for
        }

        Caller clr = new Caller();
        try {
            clr.join();
            clr.MethodName = "Complaints_Insert";
            clr.Str = "ComplaintsInsertNewTenant";
            clr.ComplaintId = "0";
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
            clr.ZoneId = String.valueOf(scanZoneID);
            clr.RaisedBy = "";
            clr.UserIdNew = login.get_UserId().toString();
            clr.Photo1 = img1;
            clr.Photo2 = img2;
            clr.Photo3 = img3;
            clr.Photo4 = img4;
            clr.Photo5 = img5;
            clr.TypeId = "1";
            clr.start();

            // Another thread must make ResultNew non-empty; until one does, this background thread
            // keeps waiting and the progress dialog stays up.
            while (ResultNew == "") {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            Log.e("AddComp", ResultNew);
        } catch (Exception e) {
            Log.e("AddComplnt Er", e.toString());
        }

    }

    /**
     * Wraps AddComplaint. A progress dialog opens on the UI thread, and the upload and wait run in
     * the background. Back on the UI thread, the outcome is judged by whether ResultNew is
     * non-empty.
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
                AddComplaint();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String rslt) {
            super.onPostExecute(rslt);
            pd.dismiss();

            // ResultNew is emptied after success, so the next submission's wait in AddComplaint
            // does not end at once on this reply.
            if (ResultNew != "") {
                AlertDailogDisplay3(activity, "Success !", "Request Added Successfully.", false);
                ResultNew = "";
            } else {
                pd.dismiss();
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
        }
    }

    /**
     * Shows a one-button warning dialog. Each call stores its dialog in the dialog field,
     * replacing the earlier one, so onPause dismisses only the latest.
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
     * Two-button warning used when there is no connection. OK just closes it. The second button,
     * relabelled Try Again, finishes this activity and starts it again with the same intent, so
     * the scanned zone extras are kept and onCreate checks the network again.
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
// Restart the activity to try again
                finish();
                startActivity(getIntent());
            }
        });

        dialog.show();
    }

    /**
     * Success dialog with title and message in the green colour resource. Its OK button reads the
     * user type from Sqlite_DB again. Type 4 opens Pending_Facility_Complaint_Tenant, any other
     * value opens SubComplaints, and this form finishes either way.
     */
    private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status)
    {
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

                if(RoleIdDB == 4)
                {
                    Intent i = new Intent(activity, Pending_Facility_Complaint_Tenant.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Intent i = new Intent(activity, SubComplaints.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            }
        });

        dialog.show();
    }

//***************************************************************************  Internet  *************************************************************************//

    public boolean onCheckConnectivity(Context c) {

        // Returns true when any network that ConnectivityManager lists is CONNECTED. It returns
        // false when the service or its list is absent or when none is connected. Only the
        // reported state is checked; no server is contacted.
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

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

//**********************************************************************  Menu Action Bar  ************************************************************************//

    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The back and home items both ask for confirmation through pressBack instead of leaving at
     * once; other items get the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_back) {
            pressBack();
            return true;
        } else if (id == R.id.action_home) {
            pressBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation shared by the back key and the two menu items. Yes opens the same screen the
     * success dialog would, but chooses it from the RoleIdDB value cached in onCreate. No just
     * closes the dialog.
     */
    private void pressBack() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Warning !");
        alertDialog.setMessage("Are you sure, you want to go back?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(RoleIdDB == 4)
                {
                    Intent i = new Intent(activity, Pending_Facility_Complaint_Tenant.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Intent i = new Intent(activity, SubComplaints.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The system back key also goes through the confirmation instead of closing the form.
     */
    @Override
    public void onBackPressed() {
        pressBack();
    }

    /**
     * dialog is set in onCreate, so it is never null here. Dismissing it avoids leaking its window
     * when the activity goes away. The scanner's camera is released while the screen is paused and
     * opened again on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        dialog.dismiss();
        if (val == 1) {
            mScannerView.stopCamera();
        }
    }

    /**
     * val is 1 only after QrScanner, so the camera reopens only while the scanner is on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (val == 1) {
            mScannerView.startCamera();
        }
    }

}
