/*
 * Shows one complaint's details and lets the user rate it and leave a remark. onCreate reads the
 * complaint id, title and status from the launching intent. When a network is connected it starts
 * AsyncData, whose background step calls displayData to run a Caller thread and poll the static
 * ComplaintDetailsResult field; onPostExecute then parses that text as JSON into the views and
 * shows either the feedback form or a read-only rating. Submitting feedback goes through
 * validation and then saveFeedback, which polls Feedbk_Result the same way. Each dialog's buttons
 * either dismiss it or finish and relaunch the activity with its own intent, which loads the
 * details again.
 */
package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.BaseActivity;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Complaint_Details extends BaseActivity {
    /**
     * Holds whichever dialog was built last; each alert method replaces it, so onPause and the OK
     * handlers dismiss only the most recent one.
     */
    Dialog dialog;
    RatingBar ratingbar;
    SQLiteDatabase mydb;
    /**
     * Parsed in onCreate from the same ComplaintId extra as the long id and sent as a string by
     * the Save handler.
     */
    int comp_id = 0;
    /**
     * Set by validation: 1 when the rating bar is above zero, else 0.
     */
    int flag_rate = 0;
    /**
     * Set by validation: 1 when the remark box has at least one character, else 0.
     */
    int flag_fdrmrk = 0;

    String str_Status = "";
    String strmonth;
    String strdate = "";
    String strtime = "";
    String comptitle = "";
    /**
     * Captured by the Save click handler and read by saveFeedback when it fills in the Caller
     * request.
     */
    String str_rate = "";
    String str_remark = "";
    int year;
    LinearLayout lout_feedback, lout_assignto, lout_fdremark;
    EditText ed_feedback;
    Button btn_Save, btn_feedback;
    TextView text_Id, text_Desc, text_Raise_Date, text_Status, txt_AssignedTo, text_userdescription, text_AssignedBy, text_IssueType, text_Dept, txt_helpdeskdescp, text_feedback, txt_location;
    public Activity activity;
    SimpleDateFormat sdfdate, sdftime;
    MyProgressDialog pd;
    Sqlite_DB login;
    Complaints_DB cdb;

    /**
     * volatile so the polling loop in displayData sees a value written by another thread; "START"
     * marks a request in progress, and the empty literal means there is nothing to parse.
     */
    public static volatile String ComplaintDetailsResult = "";
    public static String CloseComplaints = "";
    public static String ParsingDta = "";
    /**
     * Same protocol as ComplaintDetailsResult, polled by saveFeedback: "START" while waiting, then
     * the reply text.
     */
    public static volatile String Feedbk_Result = "";
    /**
     * Filled from the local login database in onCreate; being static, it can be read without an
     * instance of this activity.
     */
    public static int RoleIdDB = 0;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint__details);
        // Keeps the soft keyboard closed when the screen opens, even though ed_feedback is on the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = this;
        text_Id = (TextView) findViewById(R.id.text_Cmp_Id);
        text_Desc = (TextView) findViewById(R.id.text_Desc);
        text_userdescription = (TextView) findViewById(R.id.text_userdescription);
        text_Raise_Date = (TextView) findViewById(R.id.text_Raise_Date);
        text_Status = (TextView) findViewById(R.id.text_Status);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_helpdeskdescp = (TextView) findViewById(R.id.text_helpdeskdecription);
        text_Dept = (TextView) findViewById(R.id.text_Department_details);
        text_IssueType = (TextView) findViewById(R.id.text_IssueType_details);
        text_AssignedBy = (TextView) findViewById(R.id.text_AssignedBy);
        txt_AssignedTo = (TextView) findViewById(R.id.text_AssignedTo);
        text_feedback = (TextView) findViewById(R.id.text_feedback);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        lout_feedback = (LinearLayout) findViewById(R.id.lout_feedback);
        lout_fdremark = (LinearLayout) findViewById(R.id.lout_fdremark);
        lout_assignto = (LinearLayout) findViewById(R.id.lout_assignto);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        ed_feedback = (EditText) findViewById(R.id.ed_feedback);
        btn_Save = (Button) findViewById(R.id.btn_Save);
        login = new Sqlite_DB(activity);
        cdb = new Complaints_DB(activity);
        mydb = cdb.getWritableDatabase();
        cdb.displayclitem();
        pd = new MyProgressDialog(activity);
        dialog = new Dialog(activity);

        Calendar cal = Calendar.getInstance();
        year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MM");

        strmonth = month_date.format(cal.getTime());

        // set date and time format
        sdfdate = new SimpleDateFormat("dd/MM/yy");
        sdftime = new SimpleDateFormat("HH:SS");

        strdate = sdfdate.format(new Date());
        strtime = sdftime.format(new Date());

        Log.e("DateTime :", strdate + " " + strtime);
        Intent i = getIntent();
        // Both parses read the same ComplaintId extra. A missing or non-numeric extra throws
        // NumberFormatException here and onCreate stops. A value above Integer.MAX_VALUE fits the
        // long parse but makes the int parse on the next line throw.
        long ComplaintId = Long.parseLong(i.getStringExtra("ComplaintId"));
        comp_id = Integer.parseInt(i.getStringExtra("ComplaintId"));
        comptitle = i.getStringExtra("title");
        str_Status = i.getStringExtra("status");
        Log.e("Status, CId", str_Status + ", " + comp_id);
        // Without a connection no request is made. The two-button dialog offers Try Again, which
        // restarts this activity and repeats this check.
        if (isConnectingToInternet(this)) {
            new AsyncData().execute(ComplaintId);
        } else {
            AlertDailogDisplay2(this, "Internet Connection", "Please Make sure that Internet Connection is available.", false);
        }



        // get the User role id
        RoleIdDB = login.getUsertype();
        // Reveals the rating and remark form and hides the button; onPostExecute shows this button
        // only when the complaint has no feedback yet.
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lout_feedback.setVisibility(View.VISIBLE);
                btn_feedback.setVisibility(View.GONE);
            }
        });

        // click Button to submit the feedback
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is truncated, so 3.5 stars is sent as "3".
                int rate = (int) ratingbar.getRating();
                str_rate = String.valueOf(rate);
                Log.e("Rate", "" + str_rate);
                str_remark = ed_feedback.getText().toString();
                //check the internet connection is available or not
                if (isConnectingToInternet(activity) && validation()) {
                    pd.setMessage("Loading, Please wait...");
                    pd.show();

                    // store the Feedback
                    saveFeedback(String.valueOf(comp_id));
                } else if (!isConnectingToInternet(activity)) {
                    // Please Make sure that Internet Connection is available.
                    AlertDailogDisplay2(activity, "Internet Connection", "Please Make sure that Internet Connection is available.", false);

                }
            }
        });

    }

    /**
     * Both inputs are checked on every call, but at most one alert appears, and a missing rating
     * is reported before a missing remark. Example: rating 3 with an empty remark gives flag_rate
     * 1 and flag_fdrmrk 0, shows the feedback alert and returns false.
     */
    public boolean validation() {
        if (ratingbar.getRating() == 0.0) {

            flag_rate = 0;
        } else {

            flag_rate = 1;
        }

        // Length is taken without trimming, so a remark of only spaces passes.
        if (ed_feedback.getText().toString().length() >= 1) {

            flag_fdrmrk = 1;
        } else {

            flag_fdrmrk = 0;
        }

        if (flag_rate == 0) {

            AlertDailogDisplay(activity, "Rating !", "Please Rate it.", false);

        } else if (flag_fdrmrk == 0) {

            AlertDailogDisplay(activity, "Feedback ?", "Please Enter your feedback", false);

        }

        if (flag_rate == 1 && flag_fdrmrk == 1) {


            return true;
        } else {
            return false;
        }
    }

    /**
     * The Long parameter is the complaint id. The String result is always "" and goes unread; the
     * data comes back through ComplaintDetailsResult instead.
     */
    public class AsyncData extends AsyncTask<Long, Void, String> {
        @Override
        protected void onPreExecute() {


            //Start Progress Dialog (Message)
            super.onPreExecute();
            // Shown on the UI thread before the background step starts, and dismissed first thing
            // in onPostExecute.
            pd.setMessage("Loading, Please wait...");
            pd.show();
        }


        @Override
        protected String doInBackground(Long... urls) {

            long cId = urls[0];
            // Blocks this worker thread, not the UI thread, while displayData polls for the reply.
            displayData(cId);
            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The reset at the end of this method puts the field back to the empty literal, so a
            // run that brings no new data skips parsing.
            if (ComplaintDetailsResult != "") {
                Log.e("Details", " Closed Comp Details: " + ComplaintDetailsResult);
                // The reply is treated as the text of a JSON array and wrapped in an object under
                // ComplaintDetailsData so it can be read with getJSONArray. A reply that is not an
                // array makes getJSONArray throw, and the catch below only prints the stack trace.
                ParsingDta = "{\"ComplaintDetailsData\":" + ComplaintDetailsResult + "}";

                try {
                    JSONObject jsonObject = new JSONObject(ParsingDta);
                    JSONArray jsonArray = jsonObject.getJSONArray("ComplaintDetailsData");
                    // Every element writes into the same views, so when there are several elements
                    // the last one is what stays on screen.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // comptitle, first taken from the intent extra, is replaced here by CompNo
                        // and shown in text_Desc. getString throws JSONException if any of these
                        // keys is absent, which ends the loop before that element's views are set.
                        comptitle = jsonObject1.getString("CompNo");
                        String DescriptionNew = jsonObject1.getString("Description");
                        String compId = jsonObject1.getString("ComplaintId");
                        String Estcomptime = jsonObject1.getString("EstCompTime");
                        String Status = jsonObject1.getString("Status");
                        String AssignedTo = jsonObject1.getString("Assignee");
                        String AssignedBy = jsonObject1.getString("Name");
                        String CreatedDate = jsonObject1.getString("ChangedDate");
                        String StatusDescription = jsonObject1.getString("Remarks");
                        String StatusDate = jsonObject1.getString("StatusDate");
                        String Deptmnt = jsonObject1.getString("Deptname");
                        String IssueType = jsonObject1.getString("IssueType");
                        String feedback = jsonObject1.getString("FeedBack_Remark");
                        String Rating = jsonObject1.getString("Rating");
                        String Location = jsonObject1.getString("Locations");

                        text_Id.setText("Request Closed");
                        text_Status.setText(Status);
                        text_Desc.setText(comptitle);
                        text_Raise_Date.setText(CreatedDate);
                        text_AssignedBy.setText(AssignedBy);
                        text_userdescription.setText(DescriptionNew);
                        txt_helpdeskdescp.setText(StatusDescription);
                        text_Dept.setText(Deptmnt);
                        text_IssueType.setText(IssueType);
                        txt_location.setText(Location);

                        // org.json's getString returns the text "null" for a JSON null, which is
                        // what these comparisons detect; here it hides the assignee row.
                        if (AssignedTo.equals("null")) {
                            lout_assignto.setVisibility(View.GONE);

                        } else {
                            lout_assignto.setVisibility(View.VISIBLE);
                            txt_AssignedTo.setText(AssignedTo);
                        }

                        // With no feedback yet, only the feedback button is offered. Otherwise the
                        // stored remark and rating are shown read-only, with the input field and
                        // Save button hidden.
                        if (feedback.equals("null")) {
                            btn_feedback.setVisibility(View.VISIBLE);
                            lout_fdremark.setVisibility(View.GONE);

                        } else {
                            lout_fdremark.setVisibility(View.VISIBLE);
                            lout_feedback.setVisibility(View.VISIBLE);
                            ed_feedback.setVisibility(View.GONE);

                            btn_Save.setVisibility(View.GONE);
                            // Rating is parsed as a float, so "4" shows four stars;
                            // setIsIndicator(true) stops the user from changing it.
                            ratingbar.setRating(Float.parseFloat(Rating));
                            ratingbar.setIsIndicator(true);
                            ratingbar.setFocusable(false);
                            text_feedback.setText(feedback);
                            btn_feedback.setVisibility(View.GONE);

                        }

                    }
                    Log.e("Comp list", ComplaintDetailsResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Cleared whether or not parsing succeeded, so a later run does not parse stale text.
            ComplaintDetailsResult = "";
        }

    }

    // Starts the Caller thread and waits until it replaces the "START" marker with the details result
    private void displayData(long id) {
        try {
            Caller CS = new Caller();
            // The marker is set before the thread starts. If it were set afterwards, a reply
            // written first would be overwritten and the loop below would not end.
            ComplaintDetailsResult = "START";
            CS.ComplaintIdNew = id;
            CS.MethodName = "Get_ComplaintData";
            CS.Str = "TFMComplaints_DetailsC";
            // join on a thread that has not started returns at once, so the wait is done by the
            // loop below.
            CS.join();
            CS.start();

            // Polls every 100 ms with no time limit. The comparison is by reference against the
            // literal, so the loop ends once the field holds any other String object.
            while (ComplaintDetailsResult == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {

                }
            }
        } catch (Exception e) {

        }
    }

    // Sends the rating and remark through the Caller thread and waits for the feedback result
    private void saveFeedback(String CompID) {
        try {
            Caller CS = new Caller();
            Feedbk_Result = "START";
            CS.ComplaintId = CompID;
            CS.Rating = str_rate;
            CS.Remark = str_remark;
            CS.Str = "ComplaintFeedback";
            CS.join();
            CS.start();
            // saveFeedback is called from the Save click handler, so this loop runs on the UI
            // thread.
            while (Feedbk_Result == "START") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {

                }
            }

            Log.e("Feedbk rslt ", Feedbk_Result);
            // Any reply other than the empty literal counts as success, and Feedbk_Result is reset
            // only on that path.
            if (Feedbk_Result != "") {
                pd.dismiss();
                // Its OK button relaunches the activity, so the saved feedback is loaded again and
                // shown read-only.
                AlertDailogDisplay3(activity, "Request Feedback", "Thank you for your Feedback", false);
                Feedbk_Result = "";
            } else {
                pd.dismiss();
                AlertDailogDisplay(activity, "Failure", "Failure", false);
            }
        } catch (Exception e) {
        }
    }

    // display the alert dialog after closing the feedback by clicking dialog box
    private void AlertDailogDisplay3(Context context, String Title, String Message, Boolean Status) {
        // Same layout as AlertDailogDisplay, but with green title and message and no warning
        // image.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        // set the custom alert dialog components - text and icon
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        text2.setTextColor(getResources().getColor(R.color.green));
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        text.setTextColor(getResources().getColor(R.color.green));
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        // if ok has been clicked the finish the onactivity & refresh it
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and starting with the same intent runs onCreate again with the
                // original ComplaintId, title and status extras.
                finish();
                startActivity(getIntent());
            }
        });


        dialog.show();
    }

    // Method to check the internet connection is available or not
    public boolean isConnectingToInternet(Context mcontext) {

        // Returns true as soon as any network reports CONNECTED; a null service or a null network
        // list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_engineering_log_book, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settingseg) {
            // The caller receives RESULT_OK with a status extra of "cancel", both here and in
            // onBackPressed.
            Bundle b = new Bundle();
            b.putString("status", "cancel");
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtras(b);
            setResult(RESULT_OK, i);
            overridePendingTransition(R.anim.fadein, R.anim.slide_out);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single-button warning dialog used for validation and failure messages; its OK button only
     * dismisses it.
     */
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {
        //Dialog
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);

        //Fill Data in Dialog filed
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        //Adding image
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Show Dialog
        dialog.show();

    }

    // If Internet Connection is not available then show alertdailog box and click try again again to refresh the same activity
    private void AlertDailogDisplay2(Context context, String Title, String Message, Boolean Status) {

        // Two-button variant built from alertdialogcustom2buttons: OK dismisses it, and the Cancel
        // button, relabelled Try Again, restarts this activity.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);

        //Fill Data in Dialog filed
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        //Adding image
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
        //Show Dialog
        dialog.show();

    }


    @Override
    public void onBackPressed() {

        // Sends the same "cancel" result as the menu action, with the reverse pair of transition
        // animations.
        Bundle b = new Bundle();
        b.putString("status", "cancel");
        Intent i = new Intent();
        i.putExtras(b);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        setResult(RESULT_OK, i);
        overridePendingTransition(R.anim.slide_in, R.anim.fadeout);

        finish();

    }

    @Override
    public void onPause() {
        super.onPause();
        // dialog and pd are both created in onCreate, so neither is null here. Whatever dialog or
        // progress indicator is showing is closed each time the activity leaves the foreground,
        // including when it finishes before a relaunch.
        dialog.dismiss();
        pd.dismiss();


    }

}
