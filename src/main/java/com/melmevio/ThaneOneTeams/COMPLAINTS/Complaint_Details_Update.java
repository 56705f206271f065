/*
 * Opens one complaint from its "ComplaintId" extra and loads its details, photos and the site's
 * employees on an AsyncTask. Staff can then send a new status with a remark, up to five picked
 * photos and an optional reassignee. Every server call creates a Caller thread, puts "START" in a
 * shared static result field, and sleeps in a loop until that field changes. The onPostExecute
 * methods then parse the text on the main thread and reset the field to "". The picker fills the
 * grid adapter, whose list UpdateComplaint scales and encodes, and the update reply is shown
 * through showDetails, just like the first load.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.zfdang.multiple_images_selector.SelectorSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one complaint (details and its photos), loaded by the "ComplaintId" extra, and sends a new
 * status with a remark, up to 5 photos and an optional reassignment to an employee of the site.
 * The update reply carries the complaint's details again and is shown in place.
 */
public class Complaint_Details_Update extends BaseActivity {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult opens the picker
     * only when this code comes back granted.
     */
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 100;
    /**
     * Request code for the image selector; onActivityResult ignores any other code and any result
     * other than RESULT_OK.
     */
    public static final int REQUEST_CODE = 732;
    /**
     * Replaced by each AlertDailogDisplay method; the instance created in onCreate lets onPause
     * call dismiss even before any alert was shown.
     */
    Dialog dialog;
    /**
     * One progress box shared by both tasks: shown in their onPreExecute, dismissed in their
     * onPostExecute and in onPause.
     */
    MyProgressDialog pd;
    Sqlite_DB login;
    public Activity activity;
    /**
     * Values from the opening intent; comptitle is overwritten by "CompNo" whenever a details
     * reply is shown, and IssueTypeId keeps "0" unless the intent brings one.
     */
    String comp_id = "", comptitle = "", str_Status = "", str_duedate = "", IssueTypeId = "0";
    /**
     * Employee chosen for reassignment; 0 is the "Select Employee" entry and is sent as "0".
     */
    int EmpId = 0;
    /**
     * Set by validation to 1 when the status or the remark is present, and to 0 otherwise.
     */
    int flag_status = 0, flag_remark = 0;
    TextView text_Id, text_Status, text_duedate, text_userdescription, text_Raise_Date, text_AssignedBy,
            txt_AssignedTo, text_Dept, text_IssueType, txt_location, txt_helpdeskdescp, txt_email, txt_mobile;
    Spinner spin_status, spin_employee;
    EditText ed_remark;
    Button btn_takephoto, btn_update;
    LinearLayout lout_images, lout_gridview;
    GridView gridview;
    CustomAdapter imgadapter;
    /**
     * Paths returned by the picker; passed back to it as the initial selection, so reopening it
     * keeps the earlier picks.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Starts empty so onCreate can build the first, hidden grid; UpdateComplaint later points it
     * at the adapter's list.
     */
    ArrayList<Spacecraft> cl = new ArrayList<Spacecraft>();
    List<SpinnerObject> status_list, employee_list;

    /**
     * Result slots shared with Caller threads: a wait loop stores "START" and polls until another
     * string appears. Being static, they outlive this screen, so each one is reset to "" after it
     * is read.
     */
    public static volatile String ComplaintDetailsResult = "";
    public static volatile String CompImgResult = "";
    public static volatile String Employe = "";
    public static volatile String Email_Mobile = "";
    /**
     * Scratch text holding a reply wrapped as a JSON object, rebuilt before each parse.
     */
    public static String ParsingDta = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_details_update);
        // Keeps the keyboard closed on entry, even if ed_remark takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = this;
        text_Id = findViewById(R.id.text_Cmp_Id);
        text_Status = findViewById(R.id.text_Status);
        text_duedate = findViewById(R.id.text_duedate);
        text_userdescription = findViewById(R.id.text_userdescription);
        text_Raise_Date = findViewById(R.id.text_Raise_Date);
        text_AssignedBy = findViewById(R.id.text_AssignedBy);
        txt_AssignedTo = findViewById(R.id.text_AssignedTo);
        text_Dept = findViewById(R.id.text_Department_details);
        text_IssueType = findViewById(R.id.text_IssueType_details);
        txt_location = findViewById(R.id.txt_location);
        txt_helpdeskdescp = findViewById(R.id.text_helpdeskdecription);
        lout_images = findViewById(R.id.lout_images);
        spin_status = findViewById(R.id.spin_status);
        ed_remark = findViewById(R.id.ed_remark);
        spin_employee = findViewById(R.id.spin_employee);
        txt_email = findViewById(R.id.txt_email);
        txt_mobile = findViewById(R.id.txt_mobile);
        btn_takephoto = findViewById(R.id.btn_takephoto);
        lout_gridview = findViewById(R.id.lout_gridview);
        gridview = findViewById(R.id.gridview);
        btn_update = findViewById(R.id.btn_update);
        login = new Sqlite_DB(activity);
        pd = new MyProgressDialog(activity);
        dialog = new Dialog(activity);

        Intent i = getIntent();
        // Must hold a number, since displayData parses it with Long.parseLong.
        comp_id = i.getStringExtra("ComplaintId");
        comptitle = i.getStringExtra("title");
        str_Status = i.getStringExtra("status");
        str_duedate = i.getStringExtra("duedate");
        // Only FragmentListview sends the issue type; "0" stands for none, as in the insert.
        if (i.getStringExtra("IssueTypeId") != null) {
            IssueTypeId = i.getStringExtra("IssueTypeId");
        }
        // The intent's title, status and due date show at once; showDetails later replaces the
        // title and status, while the due date keeps the intent's value.
        text_Id.setText(comptitle);
        text_Status.setText("Status: " + str_Status);
        text_duedate.setText("Due Date: " + str_duedate);

        // The status codes the lists use: 0 pending, 15 cleared, 5 closed.
        status_list = new ArrayList<SpinnerObject>();
        // Placeholder at index 0 with id -1; validation rejects it by its label.
        status_list.add(new SpinnerObject(-1, "Select Status"));
        status_list.add(new SpinnerObject(0, "Pending"));
        status_list.add(new SpinnerObject(15, "Cleared"));
        status_list.add(new SpinnerObject(5, "Closed"));
        ArrayAdapter<SpinnerObject> statusAdapter = new ArrayAdapter<SpinnerObject>(activity,
                R.layout.spinner_item, status_list);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_status.setAdapter(statusAdapter);

        // Without a connection no task runs and the views keep only the intent's values.
        if (SubComplaints.isConnectingToInternet(activity)) {
            new AsyncData().execute();
        } else {
            AlertDailogDisplay2(activity, "Internet Connection", "Please Make sure that Internet Connection is available.", false);
        }

        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reads the image files, so it needs the storage permission first.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives in onRequestPermissionsResult, which opens the picker
                    // only if access was granted.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                } else {
                    getPhoto();
                }
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and drops the remark's focus before any alert or progress box
                // appears.
                InputMethodManager in = (InputMethodManager)
                        v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ed_remark.clearFocus();

                // validation runs only when online and shows its own alert when it fails, so only
                // the offline case needs a message here.
                if (SubComplaints.isConnectingToInternet(activity) && validation()) {
                    new ReadData().execute();
                } else if (!SubComplaints.isConnectingToInternet(activity)) {
                    AlertDailogDisplay2(activity, "Internet Connection", "Please Make sure that Internet Connection is available.", false);
                }
            }
        });
        // Creates imgadapter with the empty list and hides the grid; UpdateComplaint calls
        // imgadapter.getPhoto, which needs an adapter even when no photo was picked.
        setGirdviewImage(cl);
    }

    /**
     * A status and a remark are required; only the first missing one is reported.
     */
    public boolean validation() {
        // Compares the selected entry's text with the placeholder label rather than checking its
        // id -1.
        if (!spin_status.getSelectedItem().toString().trim().equals("Select Status")) {
            flag_status = 1;
        } else {
            flag_status = 0;
        }
        // The remark is not trimmed, so a remark of spaces only counts as entered.
        if (!ed_remark.getText().toString().equals("")) {
            flag_remark = 1;
        } else {
            flag_remark = 0;
        }

        if (flag_status == 0) {
            AlertDailogDisplay(activity, "Status ?", "Please Select any Status", false);
        } else if (flag_remark == 0) {
            AlertDailogDisplay(activity, "Remark ?", "Please Enter any Remark", false);
        }
        // Example: a status is chosen but the remark is empty, so the flags are 1 and 0; the
        // Remark alert shows and the result is false.
        return flag_status == 1 && flag_remark == 1;
    }

    // Loads the details, the photos and the site's employees off the UI thread, then shows them.
    public class AsyncData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading, Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each call starts its own Caller and waits for it, so the three requests run one
            // after another on this background thread.
            displayData(Long.parseLong(comp_id));
            getImages(comp_id);
            FillEmployees();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Only a stored reply is shown; the field is then reset so the update task starts from
            // an empty slot.
            if (ComplaintDetailsResult != "") {
                showDetails(ComplaintDetailsResult);
            }
            ComplaintDetailsResult = "";
            if (CompImgResult != "") {
                showImages(CompImgResult);
            }
            CompImgResult = "";
            // If Employe holds no valid array, the list keeps only its placeholder, so the spinner
            // still has one entry.
            employee_list = JsonListEmployees(Employe);
            Employe = "";
            ArrayAdapter<SpinnerObject> employeeAdapter = new ArrayAdapter<SpinnerObject>(activity,
                    R.layout.spinner_item, employee_list);
            employeeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_employee.setAdapter(employeeAdapter);
            spin_employee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The entry is read by position; EmpId keeps this value until the next pick
                    // and is what UpdateComplaint sends as ReassignedId.
                    EmpId = ((SpinnerObject) spin_employee.getItemAtPosition(position)).getId();
                    if (EmpId > 0) {
                        // Runs on the main thread: EmailMobile waits there for its Caller reply
                        // before setting the two texts.
                        EmailMobile(String.valueOf(EmpId));
                    } else {
                        txt_email.setText("");
                        txt_mobile.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    EmpId = 0;
                }
            });
        }
    }

    // Starts the Caller thread and waits until it replaces the "START" marker with the details result
    private void displayData(long id) {
        try {
            Caller CS = new Caller();
            // The marker is set before start() so the loop below cannot miss a reply that arrives
            // quickly.
            ComplaintDetailsResult = "START";
            CS.ComplaintIdNew = id;
            CS.MethodName = "Get_ComplaintData";
            CS.Str = "TFMComplaints_Details";
            CS.start();
            // Polls every 100 ms with no time limit; any exception in this method is only logged.
            while (ComplaintDetailsResult == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("Details Er", e.toString());
        }
    }

    // Fetches the complaint's photos into CompImgResult
    private void getImages(String CompID) {
        try {
            Caller CS = new Caller();
            // Same marker-and-poll pattern as displayData, except the id is sent as text.
            CompImgResult = "START";
            CS.ComplaintId = CompID;
            CS.Str = "ViewCompImage";
            CS.start();
            while (CompImgResult == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("Images Er", e.toString());
        }
    }

    // Fetches the employees of the stored site into Employe
    private void FillEmployees() {
        try {
            Caller CS = new Caller();
            Employe = "START";
            // The site id is stored as text; a non-numeric value throws here after the marker is
            // set, so Employe keeps "START" and the spinner gets only its placeholder.
            CS.SiteId = Long.parseLong(login.get_SideID());
            CS.Str = "FillEmployeesN";
            CS.start();
            while (Employe == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("Employees Er", e.toString());
        }
    }

    // Fetches and shows the chosen employee's e-mail and mobile; runs from the spinner callback
    private void EmailMobile(String userId) {
        try {
            Caller CS = new Caller();
            Email_Mobile = "START";
            CS.User_IdNew = userId;
            CS.Type1 = "1";
            CS.Str = "EmailandMobile_Get";
            CS.start();
            while (Email_Mobile == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e("EmailMobile Er", e.toString());
        }
        // Wraps the reply array so that JSONObject can parse it, e.g.
        // [{"EmailId":"a","MobilNo":"b"}] becomes {"Data":[...]}; the slot is cleared before
        // parsing.
        ParsingDta = "{\"Data\":" + Email_Mobile + "}";
        Email_Mobile = "";
        try {
            JSONArray jsonArray = new JSONObject(ParsingDta).getJSONArray("Data");
            // With several elements the texts end on the last one; an empty array leaves the
            // previous employee's texts on screen.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                txt_email.setText("E-mail: " + jsonObject1.getString("EmailId"));
                txt_mobile.setText("Mobile: " + jsonObject1.getString("MobilNo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the employee reply into spinner entries, with (0, "Select Employee") first; a reply
     * that is not a JSON array leaves only the placeholder, and entries parsed before a bad
     * element are kept.
     */
    public List<SpinnerObject> JsonListEmployees(String Response) {
        List<SpinnerObject> List1 = new ArrayList<SpinnerObject>();
        List1.add(0, new SpinnerObject(0, "Select Employee"));
        String ParseData = "{\"Data\":" + Response + "}";
        try {
            JSONArray jsonarray = new JSONObject(ParseData).getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                // EmpId arrives as a string and is parsed into the entry's int id.
                List1.add(new SpinnerObject(Integer.parseInt(jsonobject1.getString("EmpId")),
                        jsonobject1.getString("EmpName")));
            }
        } catch (JSONException ex) {
            Log.e("jsn error", "Employee list " + ex.getMessage());
        }
        return List1;
    }

    // Shows a details reply (from the details call or the update); the last element stays on screen
    private void showDetails(String result) {
        // Logs the raw reply text before it is parsed.
        Log.e("Details", result);
        // Wraps the reply array under a key so it parses as an object.
        ParsingDta = "{\"ComplaintDetailsData\":" + result + "}";
        try {
            JSONObject jsonObject = new JSONObject(ParsingDta);
            JSONArray jsonArray = jsonObject.getJSONArray("ComplaintDetailsData");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                comptitle = jsonObject1.getString("CompNo");
                String AssignedTo = jsonObject1.getString("Assignee");
                text_Id.setText(comptitle);
                text_Status.setText("Status: " + jsonObject1.getString("Status"));
                text_userdescription.setText("Description: " + jsonObject1.getString("Description"));
                text_Raise_Date.setText("Date: " + jsonObject1.getString("ChangedDate"));
                text_AssignedBy.setText("Raised By: " + jsonObject1.getString("Name"));
                text_Dept.setText("Department: " + jsonObject1.getString("Deptname"));
                text_IssueType.setText("Issue Type: " + jsonObject1.getString("IssueType"));
                txt_location.setText("Location: " + jsonObject1.getString("Locations"));
                txt_helpdeskdescp.setText("Remarks: " + jsonObject1.getString("Remarks"));
                // A JSON null comes back as the text "null": no assignee yet.
                if (AssignedTo.equals("null")) {
                    txt_AssignedTo.setVisibility(View.GONE);
                } else {
                    txt_AssignedTo.setVisibility(View.VISIBLE);
                    txt_AssignedTo.setText("Assigned To: " + AssignedTo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Each reply element carries one photo as Base64 text under "Photo"
    private void showImages(String result) {
        // Clears earlier photos so that a repeated load does not append duplicates.
        lout_images.removeAllViews();
        // 100 dp in pixels, e.g. density 2.0 gives a 200 px square thumbnail.
        int size = (int) (100 * getResources().getDisplayMetrics().density);
        try {
            JSONArray jsonArray = new JSONObject("{\"Data\":" + result + "}").getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                byte[] encodeByte = Base64.decode(jsonArray.getJSONObject(i).getString("Photo"), Base64.DEFAULT);
                ImageView img = new ImageView(activity);
                // A photo that does not decode gives a null bitmap and an empty square, and the
                // loop goes on.
                img.setImageBitmap(BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length));
                lout_images.addView(img, new LinearLayout.LayoutParams(size, size));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Opens the image selector to pick up to 5 photos
    private void getPhoto() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // The selector caps the pick at 5, matching the five photo slots UpdateComplaint fills.
        intent.putExtra(SelectorSettings.SELECTOR_MAX_IMAGE_NUMBER, 5);
        intent.putStringArrayListExtra(SelectorSettings.SELECTOR_INITIAL_SELECTED_LIST, filePaths);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A denial leaves the picker closed; tapping the button asks again.
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The new list replaces the old one and becomes the next initial selection.
            filePaths = data.getStringArrayListExtra(SelectorSettings.SELECTOR_RESULTS);
            ArrayList<Spacecraft> spacecrafts = new ArrayList<>();
            for (String path : filePaths) {
                Spacecraft s = new Spacecraft();
                // The name is the part after the last slash, e.g. "/storage/emulated/0/DCIM/a.jpg"
                // gives "a.jpg".
                s.setName(path.substring(path.lastIndexOf("/") + 1));
                s.setUri(Uri.fromFile(new File(path)));
                spacecrafts.add(s);
            }
            setGirdviewImage(spacecrafts);
            // Shows the count, e.g. "Total = 3" for three picks.
            Toast.makeText(this, "Total = " + String.valueOf(spacecrafts.size()), Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new adapter each time, so the adapter's list is always the latest pick, or the
     * empty list after a send.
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
     * Opens the Uri read-only through the content resolver and closes the descriptor after
     * decoding.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 40 of 100 keeps uploads small; Base64.DEFAULT wraps the output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Sends the new status, the remark, the photos (400 px wide, JPEG 40, Base64, as the complaint
     * forms send them) and the chosen employee ("0" for none), and waits for the reply.
     */
    public void UpdateComplaint() throws IOException {
        // Five slots, one per photo field; slots without a photo stay "" and are sent empty.
        String[] img = {"", "", "", "", ""};
        // Uses the adapter's current list, i.e. the photos last picked; the loop stops at five
        // even if the list is longer.
        cl = imgadapter.getPhoto();
        for (int p = 0; p < cl.size() && p < 5; p++) {
            Bitmap b = getBitmapFromUri(cl.get(p).getUri());
            // Keeps the aspect ratio at 400 px wide, e.g. 1200x900 gives 900 × 400/1200 = 300 px
            // high; narrower photos are scaled up.
            int nh = (int) (b.getHeight() * (400.0 / b.getWidth()));
            b = Bitmap.createScaledBitmap(b, 400, nh, true);
            img[p] = BitMapToString(b);
        }
        Caller clr = new Caller();
        try {
            // The reply uses the same slot as the details load, so ReadData shows it through
            // showDetails.
            ComplaintDetailsResult = "START";
            clr.MethodName = "TFMComplaints_UpdateStatus";
            clr.Str = "TFMComplaints_UpdateStatus";
            clr.ComplaintId = comp_id;
            clr.Description = ed_remark.getText().toString();
            // Sends the chosen status id (0, 15 or 5); the placeholder's -1 cannot reach here,
            // because validation rejects it first.
            clr.Status = String.valueOf(((SpinnerObject) spin_status.getSelectedItem()).getId());
            clr.UserIdNew = login.get_UserId().toString();
            clr.Photo1 = img[0];
            clr.Photo2 = img[1];
            clr.Photo3 = img[2];
            clr.Photo4 = img[3];
            clr.Photo5 = img[4];
            clr.TypeId = "1";
            clr.Signe = "";
            clr.ReassignedId = String.valueOf(EmpId);
            clr.IssueTypeId = IssueTypeId;
            clr.start();
            // Waits on the task's background thread, polling every 200 ms.
            while (ComplaintDetailsResult == "START") {
                try {
                    Thread.sleep(200);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            Log.e("UpdateComp Er", ex.toString());
        }
    }

    /**
     * Sends the update on a background thread and reports the outcome once the reply slot has been
     * read.
     */
    private class ReadData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading, Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException while reading a photo skips the send; the slot then still holds
                // the "" it was reset to, so the Failure alert appears.
                UpdateComplaint();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String rslt) {
            super.onPostExecute(rslt);
            pd.dismiss();
            // Any stored reply counts as success; only "" leads to the Failure alert.
            if (ComplaintDetailsResult != "") {
                showDetails(ComplaintDetailsResult);
                // The sent remark and photos are cleared so they are not sent twice.
                ed_remark.setText("");
                // Also resets the picker's initial selection, so the next pick starts empty.
                filePaths = new ArrayList<>();
                setGirdviewImage(new ArrayList<Spacecraft>());
                AlertDailogDisplay3(activity, "Success !", "Request Updated Successfully.", false);
            } else {
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
            // Reset so the next update waits on a fresh slot.
            ComplaintDetailsResult = "";
        }
    }

    /**
     * Warning popup with a single OK button; it replaces the dialog field, so onPause dismisses
     * the latest popup.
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

    // If Internet Connection is not available, "Try Again" restarts this screen with the same intent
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
                // Relaunches with the same extras, so the loading task runs again with the same
                // complaint id.
                startActivity(getIntent());
            }
        });
        dialog.show();
    }

    // Green success dialog; OK leaves the updated details on screen
    private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status) {
        // Uses the one-button layout without setting the warning image; the title and text turn
        // green.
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
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // dialog is never null here, because onCreate creates one before any pause can happen.
        dialog.dismiss();
        pd.dismiss();
    }
}
