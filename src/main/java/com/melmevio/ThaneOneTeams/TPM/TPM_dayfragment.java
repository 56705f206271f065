/*
 * Shows the TPM equipment scheduled for one chosen day, filtered by a status spinner. Picking a
 * date or a status leads to the same choice. Offline, the list comes from the local TPM database
 * through display(), but only if the date already has stored rows; otherwise an alert is shown.
 * Online, ReadJSON runs GetDailyTPM on a background thread, which starts a Caller and polls the
 * static Resullt until a reply arrives, then parses it into list_equip. Both paths bind
 * TPMListAdapter and set a row click handler that either opens a Start dialog leading to
 * TPMCheckListActivity or warns that the checklist is done. The handlers share selectedDate,
 * Status_Id and the equipid/sid/staffid fields, and read them when they run.
 */
package com.melmevio.ThaneOneTeams.TPM;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.SpinnerObject;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TPM_dayfragment extends Fragment {
    /**
     * Text of the date view in dd/MM/yyyy form, copied before each load. It is the CDATE key for
     * local queries and the To_Date sent to the server.
     */
    String selectedDate;
    private ListView delistvw;
    private View v = null;
    /**
     * equipidlist holds the rows display() binds, and display()'s click handler reads it by
     * position when a row is tapped.
     */
    List<TPMitems> equiplist, schdatelist, equipidlist;
    private TPMListAdapter padapter;
    TextView cdate;
    DatePickerDialog datedailog;
    Dialog dialog;
    /**
     * Copied from val_status before each load and sent to the server as Status_Id. Every code in
     * the status table is 0 or more, so the ">= 0" checks pass for any spinner choice.
     */
    int Status_Id;
    Spinner spin_status;
    MyProgressDialog pd;
    Sqlite_DB login;
    SQLiteDatabase mydb;
    ArrayAdapter<SpinnerObject> adapter_status;
    /**
     * Name of the spinner choice; it is "All Status" until the spinner first reports a selection.
     * display() filters on it.
     */
    String strval_status = "All Status";
    String tpmdate = "";
    /**
     * equipid, sid and staffid are overwritten by display()'s loops and by each row click. The
     * Start button reads them when pressed, so they carry the last clicked row.
     */
    int equipid = 0;
    TPM_SqlDb tpmdb;
    Boolean value;
    int sid = 0;
    int staffid = 0;
    /**
     * Reply slot shared between threads. GetDailyTPM polls it until it is no longer empty, parses
     * it, then sets it back to empty. volatile makes a write from another thread visible to that
     * polling loop.
     */
    public static volatile String Resullt = "", Month = "";
    /**
     * Result of the latest server parse. It is replaced, not appended to, so onPostExecute shows
     * only the newest reply.
     */
    List<TPMitems> list_equip = new ArrayList<TPMitems>();
    List<SpinnerObject> list_status = new ArrayList<SpinnerObject>();
    int year;
    String strmonth;
    String strtodate;
    /**
     * Server status code of the spinner choice, not its position. For example, "Escalated" sits at
     * position 3 but gives 4.
     */
    int val_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to parent
        // itself.
        v = inflater.inflate(R.layout.activity_ppmday, parent, false);
        delistvw = (ListView) v.findViewById(R.id.listppmday);
        cdate = (TextView) v.findViewById(R.id.currentdate);
        tpmdb = new TPM_SqlDb(getActivity());
        // One writable handle to the local TPM database is opened per view. The offline count
        // queries use it, and display() goes through tpmdb.
        mydb = tpmdb.getWritableDatabase();
        login = new Sqlite_DB(getActivity());
        equiplist = new ArrayList<TPMitems>();
        schdatelist = new ArrayList<TPMitems>();
        equipidlist = new ArrayList<TPMitems>();
        // A placeholder dialog, so onResume can call dismiss before any row has been clicked.
        dialog = new Dialog(getActivity());
        pd = new MyProgressDialog(getActivity());
        // The dd/MM/yyyy pattern is shared by the picker callback and the initial text. display()
        // relies on it, because substring(6) takes the year from index 6 onward.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        strtodate = sdf.format(new Date());
        // cal is read only for the picker's starting day and is never updated, so the picker
        // always opens on the day the view was created.
        final Calendar cal = Calendar.getInstance();
        year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MM");
        strmonth = month_date.format(cal.getTime());
        Log.e("Month", strmonth);
        cdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                datedailog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // Calendar months are zero-based, as the picker's are, so
                                // monthOfYear passes straight through. Picking day 5 of the third
                                // month gives monthOfYear 2 and the text 05/03/yyyy.
                                Calendar newindate = Calendar.getInstance();
                                newindate.set(year, monthOfYear, dayOfMonth);
                                cdate.setText(sdf.format(newindate.getTime()));
                                // Takes the spinner's current status code, so a date change keeps
                                // the chosen filter for the server call.
                                Status_Id = val_status;
                                selectedDate = cdate.getText().toString();
                                // selectedDate was just read from cdate, so the equality holds and
                                // only the status test could skip the load.
                                if ((Status_Id >= 0) && (selectedDate.equals(cdate
                                        .getText().toString().trim()))) {
                                    // Offline, stored rows are used only if at least one exists
                                    // for this date.
                                    if (!isConnectingToInternet(getActivity())) {
                                        String query = "select count(*) from TPM_EQUIPMENT WHERE CDATE=?";
                                        Cursor c = mydb.rawQuery(query, new String[]{selectedDate});
                                        // A count above zero means the date has local rows, so the
                                        // list is built from the database. Zero means there is
                                        // nothing to show without a connection.
                                        if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                                            display(strval_status);
                                        } else {
                                            AlertDailogDisplay(getActivity(),
                                                    "InternetConnection",
                                                    "Please Check the Internet Connection to Get Data From Server",
                                                    false
                                            );
                                        }
                                        c.close();

                                    } else {
                                        // Online, the list is always fetched from the server, even
                                        // if local rows exist for the date.
                                        new ReadJSON().execute();
                                    }
                                }

                            }
                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));

                datedailog.show();
            }
        });
        // No load is started here. Android normally reports the spinner's first item once after
        // layout, and that callback runs the first load for today.
        cdate.setText(sdf.format(cal.getTime()));
        try {

            // Fixed status table. Id is the list order and StatusId is the server code. From
            // position 3 on they differ: positions 3 to 7 map to codes 4, 5, 6, 10 and 11.
            String ParseStatus = "{\"Data\": [{\"Id\":0,\"StatusId\":0,\"StatusName\":\"All Status\"},{\"Id\":1,\"StatusId\":1,\"StatusName\":\"Registered\"},{\"Id\":2,\"StatusId\":2,\"StatusName\":\"Assigned\"},{\"Id\":3,\"StatusId\":4,\"StatusName\":\"Escalated\"},{\"Id\":4,\"StatusId\":5,\"StatusName\":\"Work in Parking\"},{\"Id\":5,\"StatusId\":6,\"StatusName\":\"Closed\"},{\"Id\":6,\"StatusId\":10,\"StatusName\":\"Reassigned\"},{\"Id\":7,\"StatusId\":11,\"StatusName\":\"Check List Done\"}]}\n";
            JSONArray jsonarray = new JSONObject(ParseStatus).getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                String Name = jsonobject1.getString("StatusName").toString();
                // StatusId is read as a string and parsed; getString turns the JSON number 4 into
                // "4".
                int Id = Integer.parseInt(jsonobject1.getString("StatusId")
                        .toString());
                list_status.add(new SpinnerObject(Id, Name));

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // list_status is set when the field is declared and never reassigned, so this branch
        // always runs.
        if (list_status != null) {
            spin_status = (Spinner) v.findViewById(R.id.spin_status);
            // spinner_item draws the closed spinner, and the platform's dropdown layout draws the
            // open list.
            adapter_status = new ArrayAdapter<SpinnerObject>(getActivity(), R.layout.spinner_item, list_status);
            adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_status.setAdapter(adapter_status);
            spin_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // getId gives the server code for the filter, and getValue gives the name that
                    // display() compares with stored statuses.
                    val_status = ((SpinnerObject) spin_status.getItemAtPosition(position)).getId();
                    strval_status = ((SpinnerObject) spin_status.getItemAtPosition(position)).getValue();
                    String date = cdate.getText().toString();
                    Status_Id = val_status;
                    selectedDate = date;
                    Log.e("selectedDate", selectedDate);
                    // Same gate as the date callback: date is read from cdate and copied into
                    // selectedDate, so only the status test matters.
                    if ((Status_Id >= 0) && (selectedDate.equals(date))) {
                        if (!isConnectingToInternet(getActivity())) {
                            String query = "select count(*) from TPM_EQUIPMENT WHERE CDATE=?";
                            Cursor c = mydb.rawQuery(query, new String[]{selectedDate});
                            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                                display(strval_status);
                            } else {
                                AlertDailogDisplay(getActivity(),
                                        "InternetConnection",
                                        "Please Check the Internet Connection to Get Data From Server",
                                        false
                                );
                            }
                            c.close();

                        } else {
                            // Closes any progress dialog still showing before ReadJSON's
                            // onPreExecute creates a new one.
                            pd.dismiss();
                            new ReadJSON().execute();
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

    /**
     * Makes two passes over the selected date's local rows. The first rewrites rows that have
     * status id 11 and a checked flag of "true" as "Check List Done", stamping them with the
     * current site and user ids. The second chooses which query fills equipidlist from str_status,
     * then binds it.
     */
    public void display(String str_status) {
        List<TPMitems> p = tpmdb.getEquipNameDay(selectedDate);
        for (int i = 0; i < p.size(); i++) {
            TPMitems pi = p.get(i);
            sid = pi.getId();
            equipid = pi.getEquipid();
            String Name = pi.getDesc();
            String PDate = pi.getSchDate();
            int stid = pi.getStaffid();
            String Assignee = pi.getAssignee();
            int schId = pi.getSchId();
            String Schedulename = pi.getSchname();
            // PDate must hold two slashes; otherwise items[1] or items[2] throws
            // ArrayIndexOutOfBoundsException.
            String[] items = PDate.split("/");
            String day = items[0];
            String month = items[1];
            String year = items[2];
            // The checked flag comes back as text and is compared with the string "true".
            String done = tpmdb.getChecked(equipid, sid);
            int status_id = tpmdb.getStatusId(equipid, sid);
            // Both the stored status id 11 and the checked flag are needed before a row is
            // rewritten.
            if (status_id == 11 && done.equals("true")) {
                // Passes the whole row again, with the day, month and year strings split from
                // PDate, the site id from login and the fixed status name.
                value = tpmdb.updateTPMData(sid, equipid, Name, login.get_SideID().toString(),
                        "Check List Done", login.get_UserId(), PDate, stid, Assignee, schId, Schedulename, day, month, year);
                if (value) {
                    Log.e("Success 11", "Data updated Successfully");

                    tpmdb.displaydata();

                } else {
                    Log.e("Failed 11", "Data updation failed");
                }
            }

        }
        // Walks the rows of the selected date; equipidlist is replaced on each pass, so only the
        // last query's result is shown.
        List<TPMitems> lp = tpmdb.getEquipNameDay(selectedDate);
        // The year of the selected date (dd/MM/yyyy), as the rows store it.
        String year = selectedDate.substring(6);
        for (int i = 0; i < lp.size(); i++) {
            TPMitems pi = lp.get(i);
            sid = pi.getId();
            // Used only for logging and for the filtered branch. With "All Status" every pass runs
            // the same full query.
            String status = tpmdb.getStatusDay(selectedDate, sid);
            Log.e("Status", status);
            if (str_status.equals("All Status")) {

                equipidlist = tpmdb.getEquipmentsListDay(selectedDate, "" + year);

            } else {
                // Here status equals str_status, so each switch case and the else branch call
                // getEquipmentStatusDay with the same status string. Each pass repeats one query.
                if (str_status.equals(status)) {
                    switch (status) {
                        case "Registered":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;
                        case "Assigned":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;
                        case "Escalated":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;
                        case "Work in Parking":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;
                        case "Closed":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;
                        case "Reassigned":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;
                        case "Check List Done":
                            equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, status);
                            break;

                    }
                } else {

                    equipidlist = tpmdb.getEquipmentStatusDay(selectedDate, "" + year, str_status);
                }


            }


        }

        // display runs only when the date has stored rows, so lp is not empty and equipidlist holds
        // this date's rows.
        padapter = new TPMListAdapter(getActivity(), R.layout.activity_list_day, equipidlist);
        delistvw.setAdapter(padapter);
        delistvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Reads equipidlist when the row is tapped, so the row maps to the list bound most
            // recently by display().
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                TPMitems pi = new TPMitems();
                pi = equipidlist.get(position);
                // The row's own status; the field keeps the spinner's choice for display().
                String strval_status = pi.getRmrk();
                tpmdate = pi.getSchDate();
                // The ids sent on are those of the clicked row of the day list.
                TPMitems pi1 = equipidlist.get(position);
                equipid = pi1.getEquipid();
                sid = pi1.getId();
                staffid = pi1.getStaffid();
                Log.e("Status", "" + strval_status + ", " + sid + ", " + equipid);
                // Only rows not yet done get the Start dialog. Done rows get a warning instead.
                if (!strval_status.equals("Check List Done")) {
                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_dialog);
                    Button start = (Button) dialog.findViewById(R.id.btnstart);
                    Button finish = (Button) dialog.findViewById(R.id.btnfinish);

                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // onResume dismisses this progress dialog when the user comes back
                            // from the checklist screen.
                            pd.setMessage("Loading, Please wait...");
                            pd.show();
                            // Passes the equipment id as "id", the schedule id as "sid" and the
                            // staff id as "staffid", all taken from the clicked row.
                            Intent i = new Intent(getActivity(), TPMCheckListActivity.class);
                            i.putExtra("id", equipid);
                            i.putExtra("sid", sid);
                            i.putExtra("staffid", staffid);
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                        }
                    });
                    // The dialog offers only Start. The finish button is hidden, although its
                    // color and background are still set.
                    finish.setVisibility(View.GONE);
                    finish.setTextColor(Color.parseColor("#737373"));
                    finish.setBackgroundResource(R.drawable.listbackground);
                    dialog.show();

                } else if (strval_status.equals("Check List Done")) {
                    AlertDailogDisplay1(getActivity(), "Warning  !",
                            "TPM Checklist is Already Done", false);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        pd.dismiss();
        dialog.dismiss();
    }

    /**
     * Runs on ReadJSON's background thread and blocks it until a reply arrives. It must not be
     * called on the main thread.
     */
    public void GetDailyTPM() {
        Caller cs = new Caller();
        try {
            String siteid = login.get_SideID().toString();
            cs.join();
            cs.Str = "GetTPMDaily";
            // A site id that is not a number throws here. The catch skips the wait, Resullt stays
            // empty, and parsing it yields an empty list.
            cs.Site_Id = Integer.parseInt(siteid);
            cs.To_Date = selectedDate;
            cs.Status_Id = Status_Id;
            cs.start();

            // Wait until the caller thread has stored the server response
            while (Resullt == "") {

                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        list_equip = JsonListEquip(Resullt);
        // Cleared here, as GetDailyPPM does, so the next queued load waits for its own reply
        Resullt = "";
    }

    /**
     * Wraps the reply in an object so a bare JSON array can be read with JSONObject. For example,
     * "[{...}]" becomes {"Data":[{...}]}. An empty or non-array reply throws JSONException, and
     * the list is returned empty.
     */
    public List<TPMitems> JsonListEquip(final String Response) {
        List<TPMitems> List1 = new ArrayList<TPMitems>();
        String Status;
        String ParseData = "{\"Data\":" + Response + "}";
        try {

            JSONObject jsonobject = new JSONObject(ParseData);

            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                // ScheduleId becomes the row id (later sid), and EquipmentId becomes the equipment
                // id. Both are parsed from their string forms.
                int id = Integer.parseInt(jsonobject1.getString("ScheduleId")
                        .toString());
                int equipId = Integer.parseInt(jsonobject1
                        .getString("EquipmentId").toString());
                String Name = jsonobject1.getString("EquipName").toString();
                // A local status id of 11 overrides the server's ComplaintStatus, so a checklist
                // finished on this device shows as "Check List Done".
                int status_id = tpmdb.getStatusId(equipId, id);
                if (status_id == 11) {
                    Status = "Check List Done";
                } else {
                    Status = jsonobject1.getString("ComplaintStatus").toString();
                }
                // The server's Start value is kept as the row's schedule date.
                String PDate = jsonobject1.getString("Start").toString();
                int staffId = Integer.parseInt(jsonobject1.getString("StaffId").toString());
                String Assignee = jsonobject1.getString("Assignee").toString();
                int schId = Integer.parseInt(jsonobject1.getString("SchId").toString());
                String Schedulename = jsonobject1.getString("ScheduleName").toString();


                List1.add(new TPMitems(id, equipId, Name, Status, PDate, staffId, Assignee, schId, Schedulename));

            }
        } catch (JSONException ex) {
            Log.e("jsn error", "Month list " + ex.getMessage());
        }
        return List1;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false if the service is
     * missing or no network is connected.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * Shows a custom alert with the close icon and the given title and message. OK dismisses it.
     */
    private void AlertDailogDisplay(final Context context, String Title,
                                    String Message, Boolean Status) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);

        final TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        final ImageView view1 = (ImageView) dialog.findViewById(R.id.dialogline1);
        final TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        final ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Chooses the icon and title color from Title. The callers here pass the literal "Warning  !",
     * which takes the warning branch. Any other title keeps the layout's defaults.
     */
    private void AlertDailogDisplay1(final Context context, String Title,
                                     String Message, Boolean Status) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);

        final TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        final ImageView view1 = (ImageView) dialog.findViewById(R.id.dialogline1);
        final TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        final ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        if (Title == "Failure  !") {
            image.setImageResource(R.drawable.close1);
            text2.setTextColor(Color.RED);
        } else if (Title == "Warning  !") {
            image.setImageResource(R.drawable.warning);
            text2.setTextColor(Color.parseColor("#eace40"));
        }
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Wraps GetDailyTPM: the progress dialog is shown before the call, the blocking fetch runs off
     * the main thread, and the list is bound afterwards on the main thread.
     */
    public class ReadJSON extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // A new progress dialog replaces the field on each run, so onResume and the other
            // dismiss calls act on the latest one.
            pd = new MyProgressDialog(getActivity());
            pd.setMessage("Loading TPM Equipment List ...");
            // It cannot be cancelled, so it stays until onPostExecute dismisses it.
            pd.setCancelable(false);

            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The return value is unused; the result reaches onPostExecute through list_equip.
            GetDailyTPM();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // JsonListEquip always returns a list, so this holds. An empty reply shows an empty
            // list.
            if (list_equip != null) {
                padapter = new TPMListAdapter(getActivity(), R.layout.activity_list_day, list_equip);

                delistvw.setAdapter(padapter);
                delistvw.invalidateViews();

                // Reads list_equip when a row is tapped; a later load replaces it.
                delistvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> a, View v, int position,
                                            long id) {
                        TPMitems pi = new TPMitems();
                        pi = list_equip.get(position);
                        equipid = pi.getEquipid();
                        sid = pi.getId();
                        staffid = pi.getStaffid();
                        // The row's own status; the field keeps the spinner's choice for display().
                        String strval_status = pi.getRmrk();
                        tpmdate = pi.getSchDate();
                        Log.e("Status", "" + strval_status);
                        if (!strval_status.equals("Check List Done")) {
                            dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.activity_dialog);
                            Button start = (Button) dialog.findViewById(R.id.btnstart);
                            Button finish = (Button) dialog.findViewById(R.id.btnfinish);

                            // Unlike the display() path, no progress dialog is shown before
                            // launching the checklist screen.
                            start.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(getActivity(), TPMCheckListActivity.class);
                                    i.putExtra("id", equipid);
                                    i.putExtra("sid", sid);
                                    i.putExtra("staffid", staffid);
                                    startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                                }
                            });
                            finish.setVisibility(View.GONE);
                            finish.setTextColor(Color.parseColor("#737373"));
                            finish.setBackgroundResource(R.drawable.listbackground);
                            dialog.show();

                        } else if (strval_status.equals("Check List Done")) {
                            AlertDailogDisplay1(getActivity(), "Warning  !",
                                    "TPM Checklist is Already Done", false);
                        }
                    }
                });
                // GetDailyTPM already set Resullt back to empty, so this usually logs an empty
                // string.
                Log.e("Result Mon", Resullt);
            }
        }
    }

    /**
     * Rows come from elist, which is the list passed in. wlist is a copy taken at construction,
     * and refreshList restores elist from it.
     */
    private class TPMListAdapter extends BaseAdapter {

        Activity c;
        List<TPMitems> elist = new ArrayList<TPMitems>();
        List<TPMitems> wlist;

            public TPMListAdapter(Activity c, int activity_listitems_day,
                                  List<TPMitems> elist) {
                this.c = c;
                // elist is the caller's own list, so refreshList's clear also empties equipidlist
                // or list_equip.
                this.elist = elist;
                wlist = new ArrayList<TPMitems>();
                wlist.addAll(elist);
            }

            @Override
            public int getCount() {
                return elist.size();
            }

            @Override
            public Object getItem(int pos) {
                // Returns the position, not the row. Click handlers here read their own lists by
                // position instead.
                return pos;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int pos, View inView, ViewGroup parent) {

                View temp = inView;
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewHolder vholder;
                // Inflates only when no view is being reused. The holder caches the TextViews so
                // later calls skip findViewById.
                if (inView == null) {
                    temp = inflater.inflate(R.layout.activity_list_day, null);
                    vholder = new ViewHolder();
                    vholder.equipment = (TextView) temp.findViewById(R.id.txtequip);
                    vholder.status = (TextView) temp.findViewById(R.id.txtstatus);

                    vholder.assignee = (TextView) temp.findViewById(R.id.txtassignto);

                    temp.setTag(vholder);
                } else {
                    vholder = (ViewHolder) temp.getTag();
                }


                TPMitems pinfo = new TPMitems();
                // Fills equipment, status and assignee. A null field makes toString throw.
                pinfo = elist.get(pos);
                vholder.equipment.setText(pinfo.getDesc().toString());
                vholder.status.setText(pinfo.getRmrk().toString());

                vholder.assignee.setText(pinfo.getAssignee().toString());


                return temp;
            }

            /**
             * Rebuilds elist from the wlist copy and redraws. This undoes any change made to elist
             * after construction.
             */
            public void refreshList() {

                elist.clear();
                for (TPMitems bse : wlist) {
                    elist.add(bse);
                }
                notifyDataSetChanged();

            }

            protected class ViewHolder {

                TextView equipment, status, assignee, schedule;
            }
        }
    }
