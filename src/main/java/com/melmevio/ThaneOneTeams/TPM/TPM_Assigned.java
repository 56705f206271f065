/*
 * Runs the TPM status screen, which has a date field, a monthly or daily status fragment, and a
 * sync button. Sync first checks connectivity. It then scans this month's items in TPM_SqlDb and,
 * if any item has status 11 and done "true", starts one background task. That task uploads each
 * matching checklist row through a Caller thread and polls a static volatile result field until it
 * changes. It deletes the rows that were accepted, clears "Check List Done" equipment rows, and
 * then uploads the signatures. The last checklist result decides which message the closing dialog
 * shows, and the dialog's OK button restarts the activity.
 */
package com.melmevio.ThaneOneTeams.TPM;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.ThaneOneTeams.CallSoap;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TPM_Assigned extends AppCompatActivity{
    MyProgressDialog pd;
    TPM_SqlDb tdb;
    TextView cdate,title;
    SQLiteDatabase mydb;
    private DatePickerDialog datedailog;
    SimpleDateFormat sdf,sdf1;
    Toolbar toolbar;
    Button Synch;
    int result2=-1,srslt=-1;
    /**
     * SId and EId are overwritten for each item the sync loop inspects, so after the loop they
     * hold the last item looked at.
     */
    int SId=0,EId=0,status_id=0;
    /**
     * Two-digit month of the creation date, for example "03" for March. The date picker never
     * changes it, so sync always scans the month in which the screen was opened.
     */
    String strmonth="";
    Sqlite_DB login;
    /**
     * Created inside InsertTPMSynchData on the worker thread and used only in onPostExecute, so a
     * dialog can exist only after a sync has run.
     */
    private AlertDialog.Builder build;
    /**
     * Set to "START" before each checklist upload and then replaced by another thread. Volatile
     * makes that write visible to the polling loop. The value is parsed as an integer: positive
     * means the row was accepted, and "0" is reported as already synchronized.
     */
    public static volatile String TPM_Checklist_Result="";
    /**
     * Same handshake for signature uploads, but its value is only waited for and never checked.
     */
    public static volatile String TPM_Sign_Result="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppmassign);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        tdb = new TPM_SqlDb(this);
        Synch= (Button) findViewById(R.id.btnSynch);
        cdate= (TextView) findViewById(R.id.currentdate);
        pd = new MyProgressDialog(this);
        login= new Sqlite_DB(this);
        setSupportActionBar(toolbar);
        title.setText("TPM STATUS");
        // getSignature uses this handle without reopening it, so it depends on onCreate or
        // InsertTPMSynchData having set it.
        mydb = tdb.getWritableDatabase();
        String myFormat = "dd/MM/yyyy";
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        sdf1 = new SimpleDateFormat("MM");
        strmonth= sdf1.format(new Date());

        // The click listener captures this calendar, so the picker always opens at the day the
        // activity was created, not at the date last chosen.
        Calendar newCalender = Calendar.getInstance();
        Calendar newdatetxt = Calendar.getInstance();
        newdatetxt.set(newCalender.get(Calendar.YEAR), newCalender.get(Calendar.MONTH), newCalender.get(Calendar.DAY_OF_MONTH));
        cdate.setText(sdf.format(newdatetxt.getTime()));
        cdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datedailog = new DatePickerDialog(TPM_Assigned.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        Calendar newindate = Calendar.getInstance();
                        // The picker's month is zero-based and Calendar.set expects the same. For
                        // example, choosing 5 March passes monthOfYear 2, which formats as
                        // 05/03/yyyy.
                        newindate.set(year, monthOfYear,dayOfMonth);
                        cdate.setText(sdf.format(newindate.getTime()));
                    }
                }, newCalender.get(Calendar.YEAR), newCalender.get(Calendar.MONTH), newCalender.get(Calendar.DAY_OF_MONTH));
                datedailog.show();
            }
        });
        // The monthly view is the default; the options menu can swap in the daily one.
        Fragment fragment = new TPM_monthfragment();
        title.setText("MONTHLY TPM STATUS");
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_body, fragment);
            ft.commit();
        }

        Synch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isConnectingToInternet(TPM_Assigned.this)){
                    AlertDailogDisplay(TPM_Assigned.this, "Warning  !","Please Check Internet Connection", false);
                }else{
                    // The loop breaks after the first match, so one tap starts at most one task.
                    // If no item matches, nothing runs and no message appears.
                    List<TPMitems> p = tdb.getEquipName(strmonth);
                    for (int i = 0; i < p.size(); i++) {
                        TPMitems pi = p.get(i);
                        SId = pi.getId();
                        EId = pi.getEquipid();
                        String done = tdb.getChecked(EId, SId);
                            // One sync task is started once an item of the month has status 11
                            // and checked "true". It uploads all such rows of the user, not just
                            // this item's.
                            if (tdb.getStatusId(EId, SId)==11 && done.equals("true")){
                                new TPMSynchData().execute();
                                break;
                    }
                    }
               }
                }
        });
    }

    private class TPMSynchData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog replaces the one made in onCreate. Making it non-cancelable stops the
            // user from dismissing it while uploads block the worker.
            pd=new MyProgressDialog(TPM_Assigned.this);
            pd.setMessage("Data Synchronizing....");
            pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            pd.setCancelable(false);
            pd.show();

        }

        /**
         * Any exception is only printed, so onPostExecute still runs and reports whatever
         * TPM_Checklist_Result last held.
         */
        protected String doInBackground(String...param) {
            try {
                InsertTPMSynchData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // The field is overwritten for every row, so only the last row's reply counts:
                // replies of 1, 1, 0 show "Already Synchronized". If no row was sent, the field
                // keeps its earlier value, initially "". A non-numeric value throws
                // NumberFormatException, the catch below only logs it, and no dialog appears.
                if (TPM_Checklist_Result.equals("0")) {
                    build.setTitle("Syncronization");
                    build.setMessage("Already Synchronized");
                } else if(Integer.parseInt(TPM_Checklist_Result)>0){
                    build.setTitle("Syncronization");
                    build.setMessage("Synchronization is Successfull");
                }else{
                    build.setTitle("Syncronization");
                    build.setMessage("Synchronization is Failed");
                }
                AlertDialog alert = build.create();
                // OK finishes the activity and restarts it with the same intent, so the whole
                // screen is rebuilt after the deletions.
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        startActivity(getIntent());
                    }
                });

                alert.show();
            } catch (Exception e) {
                Log.e("Synchronize Error",e.getMessage());
            }
        }
    }

    /**
     * Runs on the sync task's worker thread. It selects rows created by the logged-in user (CBY)
     * with STATUSID '11' and DONE 'true'. Each row's columns are copied into a Caller as strings,
     * Str names the operation, and the loop blocks until the thread posts a result. Rows whose
     * result is not positive stay in the table for the next sync.
     */
    private void InsertTPMSynchData(){
       mydb = tdb.getWritableDatabase();
       Cursor mCursor= mydb.rawQuery("SELECT * FROM EQUIP_TPM_CHECKLIST WHERE CBY=? AND STATUSID='11' AND DONE='true'",
               new String[]{String.valueOf(login.get_UserId())});
        // The builder is created before any row is read, so onPostExecute has it even when the
        // cursor is empty.
        build = new AlertDialog.Builder(TPM_Assigned.this);
        if (mCursor.moveToFirst()){
            do{
                CallSoap c=new CallSoap();
                try {
                    int ChkId= mCursor.getInt(mCursor.getColumnIndex("CLID"));
                    int SchID=mCursor.getInt(mCursor.getColumnIndex("SCHEDULEID"));
                    int EquipID=mCursor.getInt(mCursor.getColumnIndex("EQUIPID"));
                    int ClID=mCursor.getInt(mCursor.getColumnIndex("CHKLISTID"));
                    String ChkName=mCursor.getString(mCursor.getColumnIndex("PART"));
                    String Done=mCursor.getString(mCursor.getColumnIndex("DONE"));
                    String Remark=mCursor.getString(mCursor.getColumnIndex("REMARK"));
                    int StatusID=mCursor.getInt(mCursor.getColumnIndex("STATUSID"));
                    Long cby=mCursor.getLong(mCursor.getColumnIndex("CBY"));
                    String Cdate=mCursor.getString(mCursor.getColumnIndex("CDATE"));
                    String Ctime=mCursor.getString(mCursor.getColumnIndex("CTIME"));
                    int StaffId=mCursor.getInt(mCursor.getColumnIndex("STAFF_ID"));
                    // Resetting the marker before start() keeps the wait loop from seeing the
                    // previous row's reply.
                    TPM_Checklist_Result = "START";
                    Caller  c1=new Caller();
                    c1.chkId=String.valueOf(ChkId);
                    c1.schId=String.valueOf(SchID);
                    c1.equipId=String.valueOf(EquipID);
                    c1.clId=String.valueOf(ClID);
                    c1.cname=ChkName;
                    c1.done=Done;
                    c1.remarks=Remark;
                    c1.statusId=String.valueOf(StatusID);
                    c1.CreatedBye=String.valueOf(cby);
                    c1.cdate= Cdate;
                    c1.ctime=Ctime;
                    c1.staffid=String.valueOf(StaffId);
                    c1.Str = "Insert_TPMCheckList";
                    c1.join();
                    c1.start();

                    // wait until the caller thread stores the service result
                    while (TPM_Checklist_Result == "START") {
                        try {
                            Thread.sleep(20);
                        } catch (Exception e) {
                        }
                    }

                    // Only a positive reply deletes the row, by CLID. A non-numeric reply throws
                    // here, the first catch logs it, and the loop moves on to the next row.
                    if (Integer.parseInt(TPM_Checklist_Result)>0) {
                        int res = mydb.delete("EQUIP_TPM_CHECKLIST", "CLID=" + ChkId, null);
                    }


                    } catch (NumberFormatException e) {
                        Log.e("NumberFormatException", e.getMessage());
                    }catch (Exception e) {
                    Log.e("Insert TPMSynch Error", e.getMessage());
                }
            }
             while (mCursor.moveToNext());
           }
        mCursor.close();
        // Equipment rows marked "Check List Done" for this user are deleted whether or not their
        // checklist rows were accepted above.
        Cursor tmcursor= mydb.rawQuery("SELECT * FROM TPM_EQUIPMENT WHERE CBY=? AND STATUS='" + "Check List Done"+ "'",
                new String[]{String.valueOf(login.get_UserId())});
       if(tmcursor.moveToFirst()){
           do{
               // TID is read as text and parsed. A non-numeric value throws out of this method,
               // doInBackground catches it, and getSignature is then skipped.
               int tid=Integer.parseInt(tmcursor.getString(tmcursor.getColumnIndex("TID")));
               int res = mydb.delete("TPM_EQUIPMENT", "TID=" + tid, null);
           }while(tmcursor.moveToNext());

       }
        tmcursor.close();
         // Signatures are sent only after the checklist and equipment steps finish without
         // throwing.
         getSignature();
    }
    /**
     * Sends every TPM_SIGN row of the logged-in user, one Caller at a time. The rows stay in
     * TPM_SIGN afterwards.
     */
    public void getSignature(){

        Cursor cursor = mydb.rawQuery("SELECT * FROM TPM_SIGN WHERE CBy=?",
                new String[]{String.valueOf(login.get_UserId())});
        if (cursor.moveToFirst()) {
            do {
                CallSoap c = new CallSoap();
                try {
                    int id = cursor.getInt(cursor.getColumnIndex("S_Id"));
                    String siteid = cursor.getString(cursor.getColumnIndex("SiteId"));
                    Long cby = cursor.getLong(cursor.getColumnIndex("CBy"));
                    String cdate = cursor.getString(cursor.getColumnIndex("CDate"));
                    String sign = cursor.getString(cursor.getColumnIndex("Sign"));
                    // The STAFF_ID column value is sent in the Caller's equipId field.
                    int equipid = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                    TPM_Sign_Result = "START";
                    Caller c1 = new Caller();
                    c1.Id = id;
                    c1.SiteIde = siteid;
                    c1.CreatedBye = String.valueOf(cby);
                    c1.CreatedDatee = cdate;
                    c1.Signe = sign;
                    c1.equipId = String.valueOf(equipid);
                    c1.Str = "Insert_TPMSignature";
                    c1.join();
                    c1.start();

                    // Polls every 20 ms. The value is only waited for, not read, so each row is
                    // sent whatever the previous row's outcome was.
                    while (TPM_Sign_Result == "START") {
                        try {
                            Thread.sleep(20);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    String str_exception1 = e.toString();
                    // This is called from the worker thread when invoked via the sync task, so the
                    // toast is shown on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(),""+ str_exception1,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Coming back from another screen recreates the activity. The date field resets, the monthly
     * fragment returns, and strmonth is recomputed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        this.finish(); //finish current activity
        startActivity(getIntent());
    }
    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; for example, Wi-Fi
     * connected with mobile disconnected is enough. It returns false when the service or the array
     * is null.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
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
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        ImageView view1 = (ImageView)dialog.findViewById(R.id.dialogline1);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        // Identity comparison works for the literal passed by the sync button because Java interns
        // identical string literals. Any other title keeps the layout's default image and colour.
        if (Title=="Success  !") {
            image.setImageResource(R.drawable.success1);
            text2.setTextColor(Color.GREEN);
        }
        else if (Title=="Warning  !"){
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
        dialog.show();
    }

    @Override
    public void onBackPressed(){
        // Back and the settings menu item both return RESULT_OK with status "cancel" to the
        // caller.
        Bundle b=new Bundle();
        b.putString("status", "cancel");
        Intent i=new Intent();
        i.putExtras(b);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ppm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.action_settingppm) {
            Bundle b=new Bundle();
            b.putString("status", "cancel");
            Intent i=new Intent();
            i.putExtras(b);
            setResult(RESULT_OK, i);
            this.finish();
        }

        else if (id == R.id.action_day) {
            // Swaps in the daily fragment in the same container that the monthly one used.
            Fragment fragment = new TPM_dayfragment();
            title.setText("TODAY'S TPM STATUS");
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            }
        }
        else if (id == R.id.action_month){
            Fragment  fragment = new TPM_monthfragment();
            title.setText("MONTHLY TPM STATUS");
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            }
        } else {
            // Unknown items go to the superclass, whose return value is passed through.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
