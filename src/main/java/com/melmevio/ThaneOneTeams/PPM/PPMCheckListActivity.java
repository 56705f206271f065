/*
 * Shows the preventive-maintenance checklist for one piece of equipment under one schedule, lets
 * the user tick items and add remarks, and saves them into the local PPM_CHECKLIST table. onCreate
 * reads the equipment, schedule and staff ids from the intent extras. When a network is connected,
 * GetPPMCheckList starts a Caller request and waits on the static Checklist string; JsonCheckList
 * then builds the displayed list and inserts or updates each row locally. Offline, display shows
 * the rows already stored for this equipment and user, or a retry dialog appears if there are
 * none. Saving needs every item ticked, writes each row with status 11, then opens the signature
 * screen with the same ids.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPMCheckListActivity extends AppCompatActivity {

    Toolbar toolbar;
    Button btnChk_Save;
    RecyclerView listvw;
    PPMRecyclerAdapter adapter;
    PPM_SqlDb pdp;
    /**
     * GetPPMCheckList waits for this to become non-empty after starting Caller, then parses it and
     * resets it to empty. Being volatile, a write from another thread is seen by that wait loop.
     */
    public static volatile String Checklist ="";
    /**
     * equipid, sid and staffid come from the intent extras and key every local query. sId and dbID
     * hold the per-row lookups made in JsonCheckList.
     */
    int equipid=0,sid=0, sId=0, staffid = 0, dbID = 0;
    String strdate, strtime, assignee = "";
    MyProgressDialog pd;
    Button btnSync;
    Dialog dialog;
    Sqlite_DB login;
    SQLiteDatabase mydb;
    SimpleDateFormat sdfdate, sdftime;
    /**
     * value holds the result of the latest insert or update. flag_check ends true only when every
     * item in the adapter is ticked.
     */
    Boolean value, flag_check = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppmchecklist);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        /** Getting the reference of toolbar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnChk_Save = (Button) findViewById(R.id.btnChkSave);
        listvw = (RecyclerView) findViewById(R.id.chklistvw);
        pdp = new PPM_SqlDb(this);
        login = new Sqlite_DB(this);
        mydb = pdp.getWritableDatabase();
        pd= new MyProgressDialog(PPMCheckListActivity.this);
        dialog = new Dialog(PPMCheckListActivity.this);

        /** Setting toolbar as the ActionBar with setSupportActionBar() call */
        setSupportActionBar(toolbar);

        // Date (dd/MM/yyyy) and time (hh:mm:ss, a 12-hour clock with no AM/PM marker) are captured
        // once here. Saving stamps rows with these, so they record when the screen opened, not
        // when Save was pressed.
        sdfdate = new SimpleDateFormat("dd/MM/yyyy");
        strdate = sdfdate.format(new Date());
        sdftime = new SimpleDateFormat("hh:mm:ss");
        strtime = sdftime.format(new Date());

        // The launching screen must supply the id, sid, staffid and assignee extras; the ints read
        // as 0 when absent.
        Bundle b = getIntent().getExtras();
        equipid = b.getInt("id");
        sid = b.getInt("sid");
        staffid = b.getInt("staffid");
        assignee = b.getString("assignee");
        Log.e("listId,Sid, STId", equipid + ", " + sid + ", " + staffid + ", Assignee: " + assignee);

        // Offline path: count the stored rows for this equipment created by the current user. A
        // count of 0 leads to the retry dialog instead of an empty list.
        if(!isConnectingToInternet(PPMCheckListActivity.this)) {
            String query = "select count(*) from PPM_CHECKLIST WHERE EQUIP_ID='" + equipid + "' AND CBY='" + login.get_UserId() + "'";
            Cursor c = mydb.rawQuery(query, null);
            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                display();
            }
            else {
                AlertDailogDisplay2(PPMCheckListActivity.this, "Internet Connection",
                        "Please Check the Internet Connection to Get Data From Server", false);
            }
            c.close();
        }
        else {
            GetPPMCheckList();
        }

        // 11 is the status that saving writes. If the stored status already equals it, the
        // checklist is locked by disabling and greying the Save button.
        if (pdp.getStatusId(equipid, sid) == 11) {
            btnChk_Save.setEnabled(false);
            btnChk_Save.setTextColor(Color.parseColor("#737373"));
            btnChk_Save.setBackgroundResource(R.drawable.listbackground);
        }
        else {
            btnChk_Save.setEnabled(true);
        }

        btnChk_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager in = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // A remark still being typed reaches its item when its field loses focus
                listvw.clearFocus();


                List<CheckPPM> Items = new ArrayList<>();

                btnChk_Save.setEnabled(true);

                try {
                    mydb = pdp.getWritableDatabase();
                    // Save goes ahead only if at least one row for this schedule has DONE='true'.
                    // JsonCheckList stores every fetched row with Done true, so a fetched list
                    // passes this check. Otherwise the button is disabled.
                    Cursor c = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE SCHEDULE_ID='" + sid + "' AND DONE='true'", null);
                    if (c != null && c.moveToFirst()) { // check the cursor result is not empty
                        List<CheckPPM> plist = adapter.getCheckPPM();

                        // The loop stops at the first unticked item, leaving flag_check false. For
                        // ticked, unticked, ticked it ends false after the second item. An empty
                        // list leaves flag_check unchanged.
                        for (int i = 0; i < plist.size(); i++) {
                            CheckPPM cp = plist.get(i);
                            Boolean chkitem = cp.isSelected();
                            if (!chkitem) {
                                flag_check = false;
                                break;
                            } else {
                                flag_check = true;
                            }
                        }

                        if (flag_check) {
                            for (int i = 0; i < plist.size(); i++) {
                                CheckPPM cp = plist.get(i);

                                // Stored rows are matched to adapter items by index i. The stored
                                // list and the adapter list must therefore have the same order and
                                // length.
                                List<CheckPPM> clid = pdp.getCLID(sid, equipid, staffid);
                                CheckPPM pm = clid.get(i);
                                int chlid = pm.getClid();
                                String desc = cp.getDesc().toString();
                                Boolean chkitem = cp.isSelected();
                                String dbremark, remrk = cp.getRmrk().toString();
                                // An empty remark is stored as "No Remark" rather than an empty
                                // string.
                                if (remrk.equals("")) {
                                    dbremark = "No Remark";
                                } else {
                                    dbremark = cp.getRmrk().toString();
                                }

                                // Each row is written with status 11 and the captured date and
                                // time. Only the result of the last row decides which dialog
                                // appears.
                                value = pdp.updateChecklist(sid, equipid, chlid, desc, String.valueOf(chkitem), dbremark, 11, strdate,
                                        strtime, login.get_UserId(), staffid);
                                Log.e("CheckPPM lst", sid + ", " + equipid + ", " + chlid + ", " + desc + ", " + dbremark + ", " + chkitem);
                            }

                            if (value) {
                                AlertDailogDisplayS(PPMCheckListActivity.this, "Checklist Saved",
                                        "Checklist Saved Successfully", false);
                            } else {
                                AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Saved",
                                        "Checklist Failed To Save", false);
                            }
                        } else {
                            AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Fill",
                                    "Please Fill all Checklist", false);
                        }
                    } else {
                        Log.e("Empty chklist", "Empty");
                        btnChk_Save.setEnabled(false);
                    }
                    c.close();
                } catch (Exception e) {
                    Log.e("PPM Insert Err", e.getMessage());
                }
            }
        });
    }
    /**
     * Builds the list from locally stored rows for this schedule, equipment and staff member, used
     * when there is no network.
     */
    public void display(){
        adapter=new PPMRecyclerAdapter(PPMCheckListActivity.this,pdp.getChecklist(sid,equipid,staffid),0);
        listvw.setAdapter(adapter);
        listvw.setHasFixedSize(true);
        listvw.setLayoutManager(new LinearLayoutManager(PPMCheckListActivity.this));

    }
    /**
     * Starts Caller with the method name and schedule id, then blocks the calling thread in 100 ms
     * sleeps until Checklist holds a response.
     */
    public void GetPPMCheckList() {
        pd.dismiss();
        Caller cs = new Caller();
        try {
            cs.join();
            cs.Str = "GetPPMCkeckList";
            cs.ScheduleId = sid;
            Log.e("SID", "websrvc "+sid);
            cs.start();
            while(Checklist == "")
            {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Checklist is reset to empty after parsing, so the next fetch waits for a fresh response
        // instead of reusing this one.
        if (!Checklist.equals("")) {
            List<CheckPPM> lables = JsonCheckList(Checklist);

            Checklist = "";
            listvw = (RecyclerView) findViewById(R.id.chklistvw);
            adapter = new PPMRecyclerAdapter(PPMCheckListActivity.this, lables, 0);
            listvw.setAdapter(adapter);
            listvw.setHasFixedSize(true);
            listvw.setLayoutManager(new LinearLayoutManager(PPMCheckListActivity.this));
            Log.e("Result chlist", Checklist);
        }
    }

    /**
     * Wraps the response array as {"Data": ...} so it parses as a JSONObject. Each element needs
     * ScheduleId and ChecklistId as numeric strings, plus Checklist and Remarks. For example,
     * [{"ScheduleId":"5","ChecklistId":"9","Checklist":"Belt","Remarks":""}] yields CheckPPM(5,
     * equipid, 9, true, "Belt", ""). A JSONException stops parsing and returns the items read so
     * far.
     */
    public List<CheckPPM> JsonCheckList(String Response)
    {
        List<CheckPPM> List1 = new ArrayList<>();
        List<CheckPPM> CheckList = new ArrayList<>();

        String ParseData="{\"Data\":"+Response+"}";

        try
        {
            JSONObject jsonobject = new JSONObject(ParseData);
            JSONArray jsonarray = jsonobject.getJSONArray("Data");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                int schid = Integer.parseInt(jsonobject1.getString("ScheduleId").toString());
                int chklid = Integer.parseInt(jsonobject1.getString("ChecklistId").toString());
                String Name = jsonobject1.getString("Checklist").toString();
                // Every fetched item is marked done, whatever the server sent.
                Boolean Done = true;
                String Remarks = jsonobject1.getString("Remarks").toString();
                int equip_id = equipid;

                List1.add(new CheckPPM(schid, equip_id, chklid, Done, Name, Remarks));
                // If the stored schedule id for this checklist id differs from the fetched one,
                // the row is inserted; otherwise it is updated. Both paths use status 0 and "0"
                // for date and time. dbID is only logged.
                sId = pdp.getSchID(chklid, equip_id, staffid);
                dbID = pdp.getClid(schid, equip_id, staffid);

                Log.e("CL ID, SCHID",  dbID + ", " + sId);

                if (sId != schid) {
                    value = pdp.insertChecklist(schid, equip_id, chklid, Name, String.valueOf(Done), Remarks, 0, "0",
                            "0", login.get_UserId(), staffid);

                    if (value) {
                        Log.e("Success", "Checklist inserted Successfully");
                        Log.e("Display PPM", schid + ", " + equip_id + ", " + chklid + ", " + Name + ", " + Done + ", " + Remarks);
                    } else {
                        Log.e("Failed", "Checklist insertion failed");
                    }
                }
                else {
                    value = pdp.updateChecklist(schid, equip_id, chklid, Name, String.valueOf(Done), Remarks, 0, "0",
                            "0", login.get_UserId(), staffid);

                    if (value) {
                        Log.e("Success", "Checklist updated Successfully");
                        Log.e("updated PPM", schid + ", " + equip_id + ", " + chklid + ", " + Name + ", " + Done + ", " + Remarks);
                    } else {
                        Log.e("Failed", "Checklist updation failed");
                    }
                }
            }
        }catch(JSONException e){
            Log.e("jsn error", e.getMessage());
        }
        return List1;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false if the service or its
     * network list is null.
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
     * Success dialog that cannot be cancelled. OK opens the signature screen with the same ids and
     * status 11, then finishes this screen. It is stored in the dialog field, so onPause dismisses
     * it.
     */
    private void AlertDailogDisplayS(Context context, String Title, String Message, Boolean Status)
    {
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image. setImageResource(R.drawable.success1);
        text2.setTextColor(Color.GREEN);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PPMCheckListActivity.this, PPMCaptureSignature.class);
                i.putExtra("id", equipid);
                i.putExtra("sid", sid);
                i.putExtra("staffid", staffid);
                i.putExtra("assignee", assignee);
                i.putExtra("statusid", 11);
                Log.e("sign eid", String.valueOf(equipid));
                startActivity(i);
                overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Warning dialog kept in a local variable, so onPause does not dismiss it. OK only closes it.
     */
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status)
    {
        Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image. setImageResource(R.drawable.warning);
        text2.setTextColor(Color.RED);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * OK only closes the dialog. "Try Again" finishes the screen and restarts it with the same
     * intent, so onCreate checks connectivity again.
     */
    private void AlertDailogDisplay2(Context context, String Title, String Message, Boolean Status)
    {
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image. setImageResource(R.drawable.warning);
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText("Try Again");
        dialogButtonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });
        dialog.show();
    }
    @Override
    public void onBackPressed()
    {
        pressBack();
    }
    /**
     * Asks before leaving. Yes opens PPM_Assigned with FLAG_ACTIVITY_CLEAR_TASK and finishes this
     * screen; No keeps the user here.
     */
    private void pressBack()
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Warning !");
        alertDialog.setMessage("Are you sure, you want to go back?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(PPMCheckListActivity.this, PPM_Assigned.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        return;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // dialog is the last one stored by AlertDailogDisplayS or AlertDailogDisplay2, or the
        // blank one made in onCreate, so it is never null here.
        dialog.dismiss();
        pd.dismiss();
    }
}
