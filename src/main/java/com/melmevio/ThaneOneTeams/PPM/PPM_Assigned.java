/*
 * Shows the PPM status screen, with a monthly or today's fragment in the container, and uploads
 * the current user's finished PPM checklist rows and PPM signatures from the local SQLite store.
 * Tapping Synch checks connectivity and looks for a matching checklist row. PPMSynchData then runs
 * InsertPPMSynchData off the UI thread. That method sends each row through a Caller thread and
 * waits on the shared static result fields, deletes uploaded rows, clears verified equipment rows
 * and sends signatures. The dialog builder is created inside that background work and read in
 * onPostExecute, so that order is needed. Several paths reload the screen by finishing the
 * activity and starting its own intent.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.ThaneOneTeams.CallSoap;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.DashBoard;
import com.melmevio.ThaneOneTeams.MyProgressDialog;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PPM_Assigned extends AppCompatActivity {

    Toolbar toolbar;
    TextView title;
    Button Synch;
    TextView cdate;

    /**
     * Hold the reply of the upload calls. Each is set to "START" before a call and polled until
     * another thread replaces it. volatile makes that write visible to the polling background
     * thread, and static makes the fields shared by every instance.
     */
    public static volatile String PPM_Checklist_Result="", PPM_Sign_Result = "";

    Sqlite_DB login;
    PPM_SqlDb ppmdb;
    SQLiteDatabase mydb;
    MyProgressDialog pd ;

    /**
     * Created in InsertPPMSynchData on the background thread, then filled and shown in
     * onPostExecute. If that method never reaches its creation, it stays null.
     */
    private AlertDialog.Builder build;
    SimpleDateFormat sdf,sdf1;
    /**
     * Two-digit current month, such as "03", which is only logged here.
     */
    String strmonth="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppmassign);

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        title=(TextView)findViewById(R.id.title);
        Synch=(Button)findViewById(R.id.btnSynch);

        cdate=(TextView)findViewById(R.id.currentdate);

        ppmdb = new PPM_SqlDb(this);
        pd = new MyProgressDialog(PPM_Assigned.this);
        login = new Sqlite_DB(this);
        setSupportActionBar(toolbar);
        title.setText("PPM STATUS");

        String myFormat = "dd/MM/yyyy";
        sdf=new SimpleDateFormat(myFormat, Locale.US);

         sdf1=new SimpleDateFormat("MM");
        strmonth= sdf1.format (new Date());
        Log.e("curnt month",strmonth);
        // Current Date
        Calendar newCalender = Calendar.getInstance();
        Calendar newdatetxt = Calendar.getInstance();
        // Only year, month and day are copied into the second calendar, and the dd/MM/yyyy format
        // shows just those; day 5 of month 3 shows as 05/03/ followed by the year.
        newdatetxt.set(newCalender.get(Calendar.YEAR),newCalender.get(Calendar.MONTH),newCalender.get(Calendar.DAY_OF_MONTH));
        cdate.setText(sdf.format(newdatetxt.getTime()));

        // The monthly view is what the screen opens with, and the menu can swap it later.
        Fragment fragment = new PPM_monthfragment();
        title.setText("MONTHLY PPM STATUS");

        if (fragment != null) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_body, fragment);
            ft.commit();

        }
        Synch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first. With no connected network, the warning dialog's
                // OK restarts this activity.
                if(isConnectingToInternet(PPM_Assigned.this)) {

                    mydb = ppmdb.getWritableDatabase();

                    // Same filter as InsertPPMSynchData: rows created by the logged-in user with
                    // STATUS_ID 11 and DONE stored as the text 'true'. This query runs on the UI
                    // thread as a quick check before the upload starts.
                    Cursor mCursor = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE CBY=? AND STATUS_ID='11' AND DONE='true'", new String[]{String.valueOf(login.get_UserId())});

                    // Sync starts only when a row exists and its first column reads above zero. An
                    // empty result, or a first column of 0, shows the 'No Data' warning instead.
                    if (mCursor != null && mCursor.moveToFirst() && mCursor.getInt(0) > 0) {

                        new PPMSynchData().execute();
                    } else {
                        AlertDailogDisplay(PPM_Assigned.this, "Warning ", "No Data is available", false);
                    }

                }
                else {

                    AlertDailogDisplayWar(PPM_Assigned.this, "Internet Connection", "Please Check Internet Connection", false);

                }

            }
        });

    }


    /**
     * Moves the upload off the UI thread, because InsertPPMSynchData blocks while it polls, and
     * keeps a non-cancelable progress dialog up until it ends.
     */
    private class PPMSynchData extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the dialog made in onCreate with a fresh one for this run; onPostExecute
            // dismisses this same instance.
            pd = new MyProgressDialog(PPM_Assigned.this);
            pd.setMessage("Data Synchronizing....");
            pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // An exception escaping the upload is only printed. onPostExecute still runs and
            // decides from whatever PPM_Checklist_Result holds.
            try
            {
                InsertPPMSynchData();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            try {
                // Only the last checklist call's reply is judged here; PPM_Sign_Result is not
                // read. A non-numeric value, such as the initial empty string when no row was
                // sent, makes parseInt throw, and the catch below only logs it.
                if (PPM_Checklist_Result.equals("0")) {


                    build.setTitle("Syncronization");
                    build.setMessage("Already Synchronized");

                }else if (Integer.parseInt(PPM_Checklist_Result)>0) {


                    build.setTitle("Syncronization");
                    build.setMessage("Synchronization is Successfull");
                }

                else
                {
                    // Negative replies such as "-1" land here; "0" was handled first.
                    build.setTitle("Syncronization");
                    build.setMessage("Synchronization is Failed");
                }

                AlertDialog alert = build.create();
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Finishing and starting the same intent rebuilds the screen after the
                        // local rows have been deleted.
                        finish();

                        startActivity(getIntent());
                    }
                });
                alert.show();

            }catch (Exception e){

                Log.e("Synchronize Error",e.getMessage());
            }
        }
    }

    /**
     * Runs on the AsyncTask thread. For each matching checklist row it copies the columns into a
     * Caller, starts it and blocks until PPM_Checklist_Result leaves "START". A positive reply
     * deletes that local row by Chk_Id, so rows that failed stay for the next sync. Afterwards it
     * deletes the user's equipment rows marked 'Check List Done' and calls getPPMSignature, which
     * reuses mydb opened here.
     */
    private void InsertPPMSynchData() {


        mydb = ppmdb.getWritableDatabase();
        CallSoap c;
        // Select PPM checklist details and synchronize to Database
        Cursor mCursor = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE CBY=? AND STATUS_ID='11' AND DONE='true'", new String[]{String.valueOf(login.get_UserId())});
        // Built on the background thread but only used in onPostExecute, after this method
        // returns.
        build = new AlertDialog.Builder(PPM_Assigned.this);

        if (mCursor.moveToFirst()) {
            do {
                c = new CallSoap();
                try {

                    int ChkId = mCursor.getInt(mCursor.getColumnIndex("Chk_Id"));
                    int SchID= mCursor.getInt(mCursor.getColumnIndex("SCHEDULE_ID"));
                    int EquipID= mCursor.getInt(mCursor.getColumnIndex("EQUIP_ID"));
                    int ClID = mCursor.getInt(mCursor.getColumnIndex("CL_ID"));
                    String ChkName = mCursor.getString(mCursor.getColumnIndex("CHECKLIST"));
                    String Done = mCursor.getString(mCursor.getColumnIndex("DONE"));
                    String Remark = mCursor.getString(mCursor.getColumnIndex("CHK_REMARK"));
                    int StatusID = mCursor.getInt(mCursor.getColumnIndex("STATUS_ID"));
                    Long CBy =mCursor.getLong(mCursor.getColumnIndex("CBY"));
                    String Cdate = mCursor.getString(mCursor.getColumnIndex("CDATE"));
                    String Ctime = mCursor.getString(mCursor.getColumnIndex("CTIME"));
                    int StaffId= mCursor.getInt(mCursor.getColumnIndex("STAFF_ID"));
                    Log.e("StaffId",StaffId+""+"");

                    // Reset for every row, so that the wait below blocks until this row's reply
                    // replaces the marker.
                    PPM_Checklist_Result = "START";
                    Caller c1 = new Caller();
                    c1.chkId = String.valueOf(ChkId);
                    c1.schId = String.valueOf(SchID);
                    c1.equipId = String.valueOf(EquipID);
                    c1.clId = String.valueOf(ClID);
                    c1.cname = ChkName;
                    c1.done = Done;
                    c1.remarks = Remark;
                    c1.statusId = String.valueOf(StatusID);
                    c1.CreatedBye = String.valueOf(CBy);
                    c1.cdate = Cdate;
                    c1.ctime = Ctime;
                    c1.staffid= String.valueOf(StaffId);
                    // Operation name handed to the Caller; getPPMSignature passes
                    // "Insert_PPMSignature" instead.
                    c1.Str = "Insert_PPMCheckList";
                    c1.join();
                    c1.start();
                    // Polls every 20 ms with no timeout. The loop ends only when another thread
                    // replaces the marker, and until then the background task and the progress
                    // dialog keep waiting.
                    while(PPM_Checklist_Result=="START")
                    {
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch(Exception e)
                        {
                            Log.e("Thread Err",e.getMessage());
                        }
                    }

                    // A reply of "1" deletes the row, and "0" or a negative keeps it. A non-number
                    // throws NumberFormatException, which is caught below, and the row is kept as
                    // well.
                    if(Integer.parseInt(PPM_Checklist_Result)>0)
                    {
                        //Inserted successfully, Delete local record
                        Log.e("ChkId ","Delete "+  ChkId);
                        // Chk_Id is an int, so the where clause comes out as, for example,
                        // Chk_Id=42.
                        mydb.delete("PPM_CHECKLIST", "Chk_Id" + "=" + ChkId, null);
                    }

                }catch (NumberFormatException e){
                    Log.e("NumberFormatException",e.getMessage());
                }
                catch(Exception e){
                    // This method runs in the AsyncTask background, so the Toast is shown on the
                    // UI thread and the loop goes on with the next row.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Fill All data to synchronize..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("Insert PPMSynch Error",e.getMessage());
                }
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        // Delete Equipment details which is Verified in Table
        Cursor pmcursor = mydb.rawQuery("SELECT * FROM PPM_EQUIPMENT WHERE CBY=? AND STATUS='Check List Done'", new String[]{String.valueOf(login.get_UserId())});

        // These rows are deleted without any server call, whether or not the checklist uploads
        // above succeeded.
        if (pmcursor.moveToFirst()) {
            do {

                // Pid is read as a string and parsed. A non-numeric value throws out of this
                // method into doInBackground's catch, and the signature upload is then skipped.
                int pid = Integer.parseInt(pmcursor.getString(pmcursor.getColumnIndex("Pid")));
                Log.e("Pid", pid + " ");

                mydb.delete("PPM_EQUIPMENT", "Pid" + "=" + pid, null);
            } while (pmcursor.moveToNext());
        }
        pmcursor.close();
        getPPMSignature();
    }

    /**
     * Sends each SIGNATURE_PPM row of the current user the same way as the checklist rows, waiting
     * on PPM_Sign_Result, but keeps the local rows after sending. It expects mydb to be already
     * opened by InsertPPMSynchData, and it runs on the background thread.
     */
    public void getPPMSignature()
    {
        CallSoap c1;
        Cursor cursor = mydb.rawQuery("SELECT * FROM SIGNATURE_PPM WHERE CBy=?", new String[]{String.valueOf(login.get_UserId())});
        if (cursor.moveToFirst()) {
            do {
                c1 = new CallSoap();
                try {
                    int id = cursor.getInt(cursor.getColumnIndex("S_Id"));
                    Long cby = cursor.getLong(cursor.getColumnIndex("CBy"));
                    String Siteid = cursor.getString(cursor.getColumnIndex("SiteId"));
                    String cdate = cursor.getString(cursor.getColumnIndex("CDate"));
                    String sign = cursor.getString(cursor.getColumnIndex("Sign"));
                    // The STAFF_ID column is what gets sent in the equipId field.
                    int equipid = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                    PPM_Sign_Result = "START";
                    Caller c = new Caller();
                    c.Id = id;
                    c.SiteIde = Siteid;
                    c.CreatedBye = String.valueOf(cby);
                    c.CreatedDatee = cdate;
                    c.Signe = sign;
                    c.equipId = String.valueOf(equipid);
                    c.Str = "Insert_PPMSignature";
                    c.join();
                    c.start();
                    // Same 20 ms poll with no timeout; errors from sleep are swallowed.
                    while (PPM_Sign_Result == "START") {
                        try {
                            Thread.sleep(20);
                        } catch (Exception e) {
                        }
                    }
                     }  catch (Exception ex) {


                // Copied into an effectively final local so the Runnable below can read it.
                String str_exception1 = ex.toString();


                // This method is called from doInBackground, so the Toast is shown on the UI
                // thread and the next signature is still sent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "" + str_exception1, Toast.LENGTH_SHORT).show();
                    }
                });

            }
            } while (cursor.moveToNext());
        }
        cursor.close();

    }



    //Method to check network connectivity
    public boolean isConnectingToInternet(Context context) {

        // Returns true as soon as any network reports CONNECTED. A missing service or an empty
        // list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {

            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }



    //Method to redirect to DashBoard

    private void onPressBack() {
        // Opens the dashboard and finishes this activity, with a slide-in and fade-out transition.
        Intent i = new Intent(PPM_Assigned.this, DashBoard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in,R.anim.fadeout);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ppm, menu);
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        // The settings item acts like Back, and the day and month items replace the fragment and
        // the title. Any other id goes to the default handling.
        if (id == R.id.action_settingppm)
        {
            onPressBack();
        }else if (id == R.id.action_day)
        {
            Fragment fragment = new PPM_dayfragment();
            title.setText("TODAY'S PPM STATUS");

            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            }


        }
        else if (id == R.id.action_month)
        {
            Fragment fragment = new PPM_monthfragment();
            title.setText("MONTHLY PPM STATUS");

            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container_body, fragment);
                ft.commit();
            }
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Error dialog on the custom layout with a close icon and a red title. Its OK restarts this
     * activity and then dismisses itself.
     */
    private void AlertDailogDisplayWar(Context context, String Title, String Message, Boolean Status)
    {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);


        TextView text2 = (TextView)dialog.findViewById(R.id.titledialog);
        text2.setText(Title);

        TextView text = (TextView)dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        ImageView image = (ImageView)dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);
        text2.setTextColor(Color.RED);


        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

                startActivity(getIntent());

                dialog.dismiss();


            }
        });

        dialog.show();
    }


    /**
     * Same layout with a warning icon and red text; OK only dismisses, so the screen stays as it
     * is.
     */
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status)
    {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);


        TextView text2 = (TextView)dialog.findViewById(R.id.titledialog);
        text2.setText(Title);

        TextView text = (TextView)dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        ImageView image = (ImageView)dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        text2.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        text.setTextColor(getResources().getColor(android.R.color.holo_red_light));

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
    public void onBackPressed() {
        // Back always routes to the dashboard instead of returning to the previous screen.
        onPressBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Each restart of this activity from the stopped state replaces it with a fresh instance,
        // so the screen starts over with the monthly fragment and today's date.
        finish();

        startActivity(getIntent());


    }

}
