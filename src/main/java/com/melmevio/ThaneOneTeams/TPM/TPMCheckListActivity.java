package com.melmevio.ThaneOneTeams.TPM;

import android.app.Dialog;
import android.content.Context;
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
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * Screen for one equipment's TPM checklist within a schedule. The list is fetched from the server
 * when a network is up, otherwise it is read from the local EQUIP_TPM_CHECKLIST table. Saving
 * writes every row back with status 11.
 */
public class TPMCheckListActivity extends AppCompatActivity {

    Toolbar  toolbar;
    RecyclerView listvw ;
    Sqlite_DB login;
    TPMRecyclerAdapter adapter;
    Button btnSync,btnChk_Save;
    int listId;
    SparseBooleanArray mChecked;
    SimpleDateFormat sdfdate, sdftime;
    String strdate, strtime;
    public static CheckBox checkheader;
    List<CheckTPM> tchklst=new ArrayList<>();
    TPM_SqlDb tdp;
    Boolean value=false;
    MyProgressDialog pd;
    public static volatile String Checklist="" ;
    int equipid=0, tid;
    int sid = 0,sId = 0,dbID = 0;
    int status_id=0;
    int stid=0;
    Boolean flag_check=false;
    SQLiteDatabase mydb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpmchecklist);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_NOTHING);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnChk_Save=(Button)findViewById(R.id.btnChkSave);
        btnSync=(Button)findViewById(R.id.btnSync);

        listvw=(RecyclerView)findViewById(R.id.chklistvw);
        tdp=new TPM_SqlDb(this);
        login=new Sqlite_DB(this);
        mydb = tdp.getWritableDatabase();
        pd=new MyProgressDialog(this);
        mChecked = new SparseBooleanArray();
        // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);
        sdfdate = new SimpleDateFormat("dd/MM/yyyy");
        strdate = sdfdate.format(new Date());
        sdftime = new SimpleDateFormat("hh:mm:ss");
        strtime = sdftime.format(new Date());
        Bundle b=getIntent().getExtras();
        equipid = b.getInt("id"); //equipid is EquipmentId in TPM
        sid=b.getInt("sid");

        stid= b.getInt("staffid");

        Log.e("listId", equipid+", "+sid+", "+stid);
        final List<CheckTPM> chklid = new ArrayList<>();

        // The schedule id is concatenated into the SQL text. The loop below keeps only the last
        // CHKLISTID in dbID, and it only runs when the first row's id is positive.
        String query1 = "SELECT CHKLISTID  FROM EQUIP_TPM_CHECKLIST WHERE SCHEDULEID='"+sid+"'";
        Cursor c1 = mydb.rawQuery(query1, null);
        if (c1 != null) {
            if (c1.moveToFirst()) {

                if (c1.getInt(0) > 0) {
                    do {
                        int cid = c1.getInt(c1.getColumnIndex("CHKLISTID"));
                        chklid.add(new CheckTPM(cid));

                    } while (c1.moveToNext());

                }
            }
        }

        for(int j=0;j<chklid.size();j++ ){
            CheckTPM tm = chklid.get(j);

            dbID=tm.getClid();

            Log.e("CID", "Checklist Id"+dbID);
        }

        boolean connectionFlag =  isConnectingToInternet(this);

        // Offline, the list is shown only if this equipment already has rows created by the
        // current user. Otherwise a dialog closes the screen once dismissed.
        if(connectionFlag != true)        // when device not connected to internet
        {
            final String query = "select count(*) from EQUIP_TPM_CHECKLIST WHERE EQUIPID='"+equipid+"' AND CBY='"+login.get_UserId()+"'";
            Cursor c = mydb.rawQuery(query, null);
            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                display();
            }
            else{
                AlertDailogDisplay2(TPMCheckListActivity.this,"InternetConnection","Please Check the Internet Connection to Get Data From Server", false);
            }
            // The cursor is closed here, but only on the offline path.
            c.close();

        }
        else
        {
            GetTPMCheckList();
        }


        // Status 11 is the value written on save, so a checklist that was already saved opens with
        // the save button disabled.
        if (tdp.getStatusId(equipid,sid)==11 ) {
            btnChk_Save.setEnabled(false);
            btnChk_Save.setTextColor(Color.parseColor("#737373"));
            btnChk_Save.setBackgroundResource(R.drawable.listbackground);
        }
        else {
            btnChk_Save.setEnabled(true);
        }

        btnChk_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<CheckTPM> tlist=new ArrayList<>();
                // A remark still being typed is stored in its item when its box loses focus.
                listvw.clearFocus();

                try {
                    mydb = tdp.getWritableDatabase();

                    // Saving goes ahead only if at least one row in the schedule is already stored
                    // with DONE as the text 'true'. If none is, the button is disabled and nothing
                    // is written.
                    Cursor c = mydb.rawQuery("SELECT * FROM EQUIP_TPM_CHECKLIST WHERE SCHEDULEID='" + sid + "' AND DONE='true'", null);
                    if (c != null && c.moveToFirst()) {
                        // Every item must be ticked. One unticked item sets flag_check false and
                        // stops the scan. An empty list leaves flag_check at its previous value.
                        tlist = adapter.getCheckTPM();
                        int i;
                        for(i=0; i<tlist.size();i++){

                            CheckTPM cp = tlist.get(i);
                            Boolean Done = cp.isSelected();
                            if(Done==false){
                                flag_check=false;
                                break;
                            }
                            else{
                                flag_check=true;
                            }

                        }

                        if(flag_check) {

                            for (i = 0; i < tlist.size(); i++) {

                                CheckTPM cp = tlist.get(i);
                                // Adapter rows are matched to database checklist ids by position,
                                // so both lists must share the same order and length. This query
                                // runs again on every iteration.
                                List<CheckTPM> clid = tdp.getCLId(sid,equipid);
                                CheckTPM pm = clid.get(i);
                                int chlid= pm.getClid();

                                String Part = cp.getPart().toString();
                                String CP = cp.getCP().toString();
                                String Standard = cp.getStandard().toString();
                                String Remarks = cp.getRmrk().toString();
                                String dbremark;


                                // An empty remark is stored as "No Remark".
                                if (Remarks.equals("")) {
                                    dbremark = "No Remark";
                                } else {
                                    dbremark = cp.getRmrk().toString();
                                }

                                Boolean Done = cp.isSelected();

                                // value holds only the result of the last row's update, so a
                                // failure on an earlier row does not show the failure dialog.
                                value = tdp.updateEquipTPMChecklist(sid, equipid, chlid, 27, Part, CP, Standard, String.valueOf(Done), dbremark, 11, login.get_UserId(), strdate, strtime, stid);


                                Log.e("SAVE TPMlist", sid + ", " + equipid + ", " + chlid + ", " + Part + ", " + CP + ", " + Standard + ", " + Done + ", " + dbremark);
                            }

                            if (value) {
                                AlertDailogDisplay(TPMCheckListActivity.this, "Success  !", "Checklist Save Successfully", false);

                            } else if (!value) {

                                AlertDailogDisplay(TPMCheckListActivity.this, "Failure  !", "Checklist Failed To Save", false);
                            }
                        }
                        else{
                            AlertDailogDisplay(TPMCheckListActivity.this, "Warning  !", "Please Fill all Checklist", false);
                        }
                    } else {
                        Log.e("Empty chklist", "Empty");
                        btnChk_Save.setEnabled(false);
                    }
                }
                catch (Exception e){

                    Log.e("chklst error", e.getMessage());
                }

            }
        });


        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns status "cancel" to the caller and closes the screen.
                Bundle b=new Bundle();
                b.putString("status", "cancel");
                Intent i=new Intent();
                i.putExtras(b);
                setResult(RESULT_OK, i);

                TPMCheckListActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                TPMCheckListActivity.this.finish();
            }
        });
    }

    public void display(){
        // Builds the list from local rows for the current schedule id.
        adapter = new TPMRecyclerAdapter(TPMCheckListActivity.this, tdp.getChecklist(sid),0);
        listvw.setAdapter(adapter);
        listvw.setHasFixedSize(true);
        listvw.setLayoutManager(new LinearLayoutManager(TPMCheckListActivity.this));
    }

    @Override
    public void onBackPressed() {

        // The result is set after super.onBackPressed(), which has already started finishing the
        // activity.
        super.onBackPressed();

        Bundle b=new Bundle();
        b.putString("status", "cancel");
        Intent i=new Intent();
        i.putExtras(b);
        setResult(RESULT_OK, i);

        TPMCheckListActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
    }

    /**
     * Runs the server request on the Caller thread and blocks the UI thread in 100 ms steps until
     * the static Checklist field becomes non-empty: the reply, or the error when the request fails.
     * There is no timeout.
     */
    public void GetTPMCheckList() {
        pd.dismiss();

        Caller cs=new Caller();
        try
        {
            cs.join();
            cs.Str="GetTPMCkeckList";
            cs.ScheduleId=sid;
            cs.start();
            // wait until the caller thread has stored the server response
            while(Checklist=="")
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        if(!Checklist.equals(""))
        {
            // Parsing also inserts the fetched rows into the database. That is why the adapter is
            // then built from tdp.getChecklist(sid) rather than from the parsed list.
            List<CheckTPM> lables=JsonCheckList(Checklist);
            // Checklist is reset so the next request waits again.
            Checklist="";

            listvw=(RecyclerView)findViewById(R.id.chklistvw);
            adapter=new TPMRecyclerAdapter(TPMCheckListActivity.this, lables,0);
            adapter = new TPMRecyclerAdapter(TPMCheckListActivity.this,tdp.getChecklist(sid),0);
            listvw.setAdapter(adapter);
            listvw.setHasFixedSize(true);
            listvw.setLayoutManager(new LinearLayoutManager(TPMCheckListActivity.this));
            listvw.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });

            Log.e("Result tchlist", Checklist);

        }

    }

    /**
     * Wraps the response as {"Data": response}, so the server must return a bare JSON array.
     * ScheduleId and CLId must be integer strings. On any parse error, the items parsed up to that
     * point are returned.
     */
    public List<CheckTPM> JsonCheckList(String Response)
    {

        final List<CheckTPM> List1=new ArrayList<>();
        ArrayList<String> list=new ArrayList<>();
        String ParseData="{\"Data\":"+Response+"}";

        try{

            JSONObject jsonobject=new JSONObject(ParseData);
            JSONArray jsonarray=jsonobject.getJSONArray("Data");

            for(int i=0;i<jsonarray.length();i++)
            {
                JSONObject jsonobject1=jsonarray.getJSONObject(i);
                int id=Integer.parseInt(jsonobject1.getString("ScheduleId").toString());
                int clid =Integer.parseInt(jsonobject1.getString("CLId").toString());
                String Part=jsonobject1.getString("Part").toString();
                String CP=jsonobject1.getString("CP").toString();
                String Standard=jsonobject1.getString("Standard").toString();
                // Fetched items always start ticked and are stored with Done "true", status 0 and
                // date and time "0".
                Boolean chck = true;
                String Done=String.valueOf(chck);
                String Remarks=jsonobject1.getString("Remarks").toString();

                List1.add(new CheckTPM(id, clid, Part, CP, Standard, chck, Remarks));

                    sId = tdp.getschid(clid, equipid, stid);
                    dbID = tdp.getClid(id, equipid, stid);

                    Log.e("CL ID, SCHID", dbID+", "+sId);
                    // A row is inserted only when the stored schedule id for this CLId, equipment
                    // and staff differs from the incoming one. This avoids duplicates when the
                    // list is fetched again.
                    if (sId != id) {
                        value = tdp.insertEquipTPMChecklist(id, equipid, clid, 27, Part, CP, Standard, Done, Remarks, 0, login.get_UserId(), "0", "0", stid);

                        if (value) {
                            Log.e("Success", "Checklist inserted Successfully");
                            Log.e("Insert TPMlist", id + ", " + equipid + ", " + clid + ", " + Part + ", " + Done + ", " + Remarks);
                        } else {
                            Log.e("Failed", "Checklist insertion failed");
                        }
                    }

            }
        }
        catch (JSONException ex)
        {

            Log.e("jsn error", "Month list "+ex.getMessage());
        }
        catch (Exception e)
        {
            Log.e("error",""+e.getMessage());
        }
        return List1;
    }

    /**
     * Reports true if any network is in the CONNECTED state. That state does not confirm that the
     * server can be reached.
     */
    public boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * The title string picks the icon and colour and also decides what OK does. The checks use ==,
     * so they only match when the same string literal is passed in. Success opens signature
     * capture for this equipment and staff member, then finishes this screen.
     */
    private void AlertDailogDisplay(Context context, String Title,String Message,Boolean Status)
    {

        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2=(TextView)dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text=(TextView)dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image=(ImageView) dialog.findViewById(R.id.imagedialog);

        if(Title=="Success  !")
        {
            image.setImageResource(R.drawable.success1);
            text2.setTextColor(Color.GREEN);

        }
        else if(Title=="Failure  !")
        {
            image.setImageResource(R.drawable.close1);
            text2.setTextColor(Color.RED);
        }
        else if(Title=="Warning  !")
        {
            image.setImageResource(R.drawable.warning);
            text2.setTextColor(Color.parseColor("#eace40"));
        }
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(Title=="Success  !")
                {
                    Intent i = new Intent(TPMCheckListActivity.this, TPMCaptureSignature.class);

                    i.putExtra("id", equipid);
                    i.putExtra("staffid", stid);
                    startActivity(i);

                    TPMCheckListActivity.this.overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                    TPMCheckListActivity.this.finish();
                    dialog.show();

                }
                else if(Title=="Warning  !")
                {
                    dialog.dismiss();
                }
                else if(Title=="Failure  !")
                {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Error dialog whose OK button also finishes the activity.
     */
    private void AlertDailogDisplay2(Context context, String Title,String Message,Boolean Status)
    {
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2=(TextView)dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text=(TextView)dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image=(ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });
        dialog.show();

    }
}
