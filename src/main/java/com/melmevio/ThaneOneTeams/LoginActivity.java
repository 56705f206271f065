/*
 * Signs a user in and opens the screen for that user's role, either by checking the server or,
 * when no network is connected, by comparing the typed name and password with the login row saved
 * in the local SQLite database. A click on the login button picks the path: online,
 * GetLoginDetails hands the request to a Caller and waits for the shared static LoginResult to
 * fill, then JsonList parses the reply into static user fields and rewrites the local login row.
 * Offline, the stored role in Sqlite_DB decides the target screen. The static fields keep the
 * signed-in user's details after this activity finishes.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.melmevio.ThaneOneTeams.PPM.PPM_SqlDb;
import com.melmevio.ThaneOneTeams.TPM.TPM_SqlDb;
import com.melmevio.ThaneOneTeams.Visitor.QRButton;
import com.melmevio.ThaneOneTeams.Visitor.QRButtonLIst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen activity; every navigation path ends with finish(), so this screen does not stay
 * under the next one.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Static user state; LoginResult is volatile because GetLoginDetails polls it while a Caller
     * fills it, and txtuser and str_password hold the last typed credentials.
     */
    public static volatile String LoginResult = "", str_password = "", txtuser = "", MobileNo, USerName, EmailId, SiteIde;
    public static Long ActualUserId;
    /**
     * Copied from the server's LoginStatus field; a value of 1 sends every role to PasswordChange
     * before any other screen.
     */
    public static int LoginStatus = 0;
    public static int Usertype = 0;
    /**
     * Static reference to the current instance, set in onCreate.
     */
    public static Activity fal;
    String Firstname, LastName;
    boolean result;
    TextView txt_version;
    /**
     * Stored user id and role read back from Sqlite_DB; dbuserid stays null when the login table
     * has no user.
     */
    Long dbuserid = null;
    int UserDB = 0;
    /**
     * Progress dialog built in onCreate and replaced on each login path, so onResume and onPause
     * can always call dismiss on it.
     */
    MyProgressDialog pd;
    Sqlite_DB db;
    PPM_SqlDb ppmdb;
    TPM_SqlDb tpmdb;
    SQLiteDatabase sdb;
    Button btn_login;
    EditText et_u_name, et_password;
    Dialog dialog;
    public Activity activity;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity=this;
        context=this;

        // Keeps the keyboard hidden when the screen opens and stops the layout from resizing when
        // it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);


        fal=this;
        btn_login = (Button) findViewById(R.id.btn_login);
        pd = new MyProgressDialog(this);
        et_u_name = (EditText) findViewById(R.id.et_u_name);
        et_password = (EditText) findViewById(R.id.et_password);
        txt_version = (TextView) findViewById(R.id.txt_version);
        db = new Sqlite_DB(this);
        ppmdb = new PPM_SqlDb(this);
        tpmdb = new TPM_SqlDb(this);
        // Writable handle used for the raw count and select queries on the login table.
        sdb = db.getWritableDatabase();
        dialog = new Dialog(this);

        // Reads the installed versionName to show under the form.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Exception:", e.getMessage());
        }
        String vname = pInfo.versionName;
        txt_version.setText("Version: " + vname);

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Done on the password keyboard closes the keyboard and moves focus to the login
                // button; any other action is left unhandled so the system processes it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // hide virtual keyboard
                    InputMethodManager in = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    et_password.clearFocus();
                    et_u_name.clearFocus();
                    btn_login.requestFocus();
                                        handled = true;
                }

                return handled;
            }
        });

        // Login click: closes the keyboard, copies the fields into the static txtuser and
        // str_password, then checks offline or online depending on isConnectingToInternet.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager in = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                et_password.clearFocus();
                et_u_name.clearFocus();







                // These values are untrimmed here; JsonList later overwrites txtuser and
                // str_password with trimmed copies after a server reply.
                txtuser = et_u_name.getText().toString();
                String pwd = et_password.getText().toString();
                str_password = pwd;
                // Offline path: no network reports CONNECTED, so the typed credentials are matched
                // against the saved login row.
                if (!isConnectingToInternet(LoginActivity.this)) {
                    pd = new MyProgressDialog(LoginActivity.this);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    // Role saved at the last online login decides which screen opens offline.
                    dbuserid = db.get_UserId();
                    UserDB = db.getUsertype();

                    String user = db.get_TxtUser();
                    String pwd1 = db.get_Pwd();

                    Log.e("DB usr", user);
                    // Counts saved login rows; with zero rows there is nothing to compare offline,
                    // so the else branch shows the connection dialog.
                    Cursor c = sdb.rawQuery("select count(*) from login", null);

                    // Needs a cursor that reaches its first row and a count above 0; for example,
                    // count 1 with a matching name and password opens the screen for the stored
                    // role.
                    if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                        //There is something in the database. Lets check if it is your data
                        if (txtuser.contentEquals(user.toString()) && pwd.contentEquals(pwd1.toString())) {
                                                    // Role 4 opens the pending tenant complaints list
                                                    // offline.
                                                    if (UserDB == 4) {
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, Pending_Facility_Complaint_Tenant.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            }
                            else if (UserDB != 4) {
                                // Any other role routes by value: 5 opens QRButton, 6 opens
                                // QRButtonLIst, and any other value such as 2 opens DashBoard.
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, UserDB == 5 ? QRButton.class : UserDB == 6 ? QRButtonLIst.class : DashBoard.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            }

                                                    } else if (!txtuser.equals("") && !pwd.equals("")) {
                            // Both fields were filled but did not match the saved row.
                            pd.dismiss();
                            AlertDailogDisplay(LoginActivity.this, "Warning  !", " Wrong UserName and Password", false);
                        } else {
                            pd.dismiss();
                            AlertDailogDisplay(LoginActivity.this, "Warning  !", "Please Enter UserName and Password", false);
                        }
                    } else {
                        // No saved login and no network; this dialog's Try Again button restarts
                        // the activity.
                        AlertDailogDisplay2(LoginActivity.this, "Internet Connection", "Please Check the Internet Connection", false);
                    }
                } else {
                    // Online path: the progress dialog is shown before the wait for the server
                    // reply in GetLoginDetails.
                    pd = new MyProgressDialog(LoginActivity.this);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();

                    // Empty name or password skips the server call and shows the enter-credentials
                    // warning.
                    if (!txtuser.equals("") && !pwd.equals("")) {

                        // Returns true only when JsonList found a non-empty MobilNo in the reply;
                        // by then the login row has been rewritten.
                        if (GetLoginDetails(txtuser, pwd)) {
                            pd.dismiss();

                            Log.e("LoginStatus ", " " + LoginStatus);

                            // Re-read after JsonList saved the new row, so this is the role just
                            // returned by the server.
                            UserDB = db.getUsertype();
                            Log.e("UserDB", " Role Id: " + UserDB);


                                                    // Each role is checked with LoginStatus 1 first; for
                                                    // example, role 4 with status 1 opens PasswordChange
                                                    // with Type 1, while role 4 with status 0 opens the
                                                    // tenant complaints list.
                                                    if ((UserDB == 4) && (LoginStatus == 1)) {
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, PasswordChange.class);
                                i.putExtra("Type", 1);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 4) {
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, Pending_Facility_Complaint_Tenant.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();

                                pd.dismiss();
                            }


                            else if ((UserDB == 5) && (LoginStatus == 1)) {
                                // Role 5 with status 1 also goes to password change before
                                // reaching the QR screen.
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, PasswordChange.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("Type", 1);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 5) {
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, QRButton.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();

                                pd.dismiss();
                            }

                            else if ((UserDB == 6) && (LoginStatus == 1)) {
                                // Role 6 follows the same pattern, with QRButtonLIst as its normal
                                // screen.
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, PasswordChange.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("Type", 1);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 6) {
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, QRButtonLIst.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            }


                            else if (LoginStatus != 1) {
                                // Roles other than 4, 5 and 6 with any status but 1 open
                                // DashBoard; for example, role 2 with status 0 lands there.
                                if (UserDB != 4) {
                                    pd = new MyProgressDialog(LoginActivity.this);
                                    pd.setMessage("Loading. Please wait...");
                                    pd.show();
                                    Intent i = new Intent(LoginActivity.this, DashBoard.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    finish();
                                    pd.dismiss();
                                }
                            } else {
                                // Reached for roles other than 4, 5 and 6 when LoginStatus is 1,
                                // so they change their password first.
                                pd = new MyProgressDialog(LoginActivity.this);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                Intent i = new Intent(LoginActivity.this, PasswordChange.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("Type", 1);
                                startActivity(i);
                                finish();
                                pd.dismiss();
                            }
                        } else {

                            // The server reply had no MobilNo or could not be parsed.
                            pd.dismiss();
                            AlertDailogDisplay(LoginActivity.this, "Warning  !", " Wrong UserName and Password", false);
                        }
                    } else {

                        pd.dismiss();
                        AlertDailogDisplay(LoginActivity.this, "Warning  !", "Please Enter UserName and Password", false);
                    }
                }

            }
        });
    }


    /**
     * Sends a Login request through a Caller, waits until LoginResult is set, parses it with
     * JsonList, and clears LoginResult so the next call waits for a new reply. The second argument
     * carries the typed password.
     */
    public boolean GetLoginDetails(String UserName, String MobileNo) {
        Boolean Login = true;
        Caller cs = new Caller();
        try {
            // Method name, user name, value and Str are set on the Caller before start, so it has
            // everything it needs when it runs.
            cs.join();
            cs.MethodName = "Login";
            cs.UserName = UserName;
            cs.MobileNo = MobileNo;
            cs.Str = "LoginDetails";
            cs.start();

            // wait until the caller thread stores the response in LoginResult
            while (LoginResult == "") {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // After the loop LoginResult is non-empty, so the result comes from JsonList rather than
        // the default true.
        if (!LoginResult.equals("")) {
            Login = JsonList(LoginResult);
        }

        Log.e("Login rslt", LoginResult);
        // Resetting to empty is needed because the loop above treats a non-empty value as the new
        // reply.
        LoginResult = "";

        return Login;
    }

    /**
     * Parses the login reply into the static user fields and returns true only if a MobilNo value
     * was read; on success it rewrites the local login row for this user.
     */
    public boolean JsonList(String Response) {
        Boolean Res = false;


        // Wraps the raw reply under a Data key so that a reply which is a bare JSON array can be
        // read with getJSONArray.
        String ParseData = "{\"Data\":" + Response + "}";
        // Cleared first so an empty array or a parse error leaves it empty and the method returns
        // false.
        MobileNo = "";
        try {
            JSONObject jsonobject = new JSONObject(ParseData);
            JSONArray jsonarray = jsonobject.getJSONArray("Data");

            // Every element overwrites the same fields, so with several entries the last one wins.
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.getJSONObject(i);

                ActualUserId = Long.parseLong(jsonobject1.getString("UserId").toString());
                MobileNo = jsonobject1.getString("MobilNo").toString();
                Firstname = jsonobject1.getString("FirstName").toString();
                LastName = jsonobject1.getString("LastName").toString();
                USerName = jsonobject1.getString("UserCode").toString();

                // Replaces the untrimmed values stored by the click handler with trimmed ones;
                // these are what get saved.
                txtuser = et_u_name.getText().toString().trim();
                str_password = et_password.getText().toString().trim();
                EmailId = jsonobject1.getString("EmailId").toString();
                // getInt throws JSONException if the field is missing or not a number, which lands
                // in the catch and makes the login fail.
                LoginStatus = jsonobject1.getInt("LoginStatus");
                Usertype = jsonobject1.getInt("UserTypeId");
                SiteIde = "55";
            }
        } catch (JSONException ex) {
            MobileNo = "";
            ex.printStackTrace();
        }

        // Success is decided only by MobilNo being non-empty.
        if (MobileNo.equals("")) {
            Res = false;
        } else {
            Res = true;
            // Reads the currently saved user to choose between first insert, insert for a
            // different user, or replace for the same user.
            dbuserid = db.get_UserId();
            UserDB = db.getUsertype();

            Log.e("User Id: ", dbuserid + ", actid: " + ActualUserId + " ,UserDB " + UserDB);

            // No saved user yet: the new row is inserted and the table is read back only to log
            // each row's Usercode and Username.
            if (dbuserid == null) {
                result = db.insert_details(USerName, str_password, txtuser, Firstname + " " + LastName, MobileNo, ActualUserId, EmailId, SiteIde, Usertype);

                if (result) {
                    Log.e("Login insert", "Login Insert Successfully");
                    sdb = db.getWritableDatabase();
                    Cursor c = sdb.rawQuery("SELECT * From login", null);
                    if (c.moveToFirst()) {
                        do {

                            String user = c.getString(c.getColumnIndex("Usercode"));
                            String name = c.getString(c.getColumnIndex("Username"));
                            Log.e("user, name", user + ", " + name);
                        }
                        while (c.moveToNext());
                    }
                }
            } else if (!dbuserid.equals(ActualUserId)) {
                // A different user is saved; the new row is inserted and the older row is not
                // deleted here.
                result = db.insert_details(USerName, str_password, txtuser, Firstname + " " + LastName, MobileNo, ActualUserId, EmailId, SiteIde, Usertype);

                if (result) {
                    Log.e("Login insert", "Login Insert Successfully");
                    sdb = db.getWritableDatabase();
                    Cursor c = sdb.rawQuery("SELECT * From login", null);
                    if (c.moveToFirst()) {
                        do {

                            String user = c.getString(c.getColumnIndex("Usercode"));
                            String name = c.getString(c.getColumnIndex("Username"));
                            Log.e("user, name", user + ", " + name);
                        }
                        while (c.moveToNext());
                    }
                } else {
                    Log.e("Login insert", "Login Insert Failure");
                }

            } else if (dbuserid.equals(ActualUserId)) {
                // Same user id as stored: the old row is deleted first so a single row remains
                // with the fresh details, for example id 12 saved and id 12 returned.
                db.deleteLogin(dbuserid);
                result = db.insert_details(USerName, str_password, txtuser, Firstname + " " + LastName, MobileNo, ActualUserId, EmailId, SiteIde, Usertype);

                if (result) {
                    Log.e("Login update", "Login Upadte Successfully");
                } else {
                    Log.e("Login update", "Login Update Failure");
                }

            }
        }
        return Res;
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, opens the home screen and finishes this activity.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog left showing when the activity comes back to the front.
        pd.dismiss();
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED; returns false
     * when the service is null, the array is null, or nothing is connected.
     */
    public boolean isConnectingToInternet(Context context) {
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

    /**
     * Two-button warning dialog: OK only closes it, while the second button, relabelled Try Again,
     * restarts this activity.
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
                // Finishing and then starting the same intent gives a fresh instance that re-runs
                // onCreate.
                finish();
                startActivity(getIntent());

            }
        });

        dialog.show();
    }

    /**
     * Single-button warning dialog with the close1 image; OK only dismisses it.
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
        image.setImageResource(R.drawable.close1);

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
    public void onRestart() {
        // Each return from the stopped state replaces this instance with a fresh one built from
        // the same intent.
        super.onRestart();
        finish();
        startActivity(getIntent());

    }

     @Override
    public void onPause() {
         // Both dialogs are created in onCreate, so dismissing them here works even if no login
         // was tried.
         super.onPause();
         dialog.dismiss();
        pd.dismiss();

     }
}
