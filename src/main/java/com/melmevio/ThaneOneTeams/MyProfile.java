/*
 * Shows the logged-in user's name, email and mobile number, read from Sqlite_DB, and offers two
 * ways out. The reset button opens PasswordChange with Type 2. The close control and the back key
 * both go through pressback, which sends a user of type 4 to Pending_Facility_Complaint_Tenant and
 * any other type to SubComplaints, finishing this screen. The launching intent's Type extra is
 * read into type.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;

public class MyProfile extends AppCompatActivity implements View.OnClickListener {


    public Activity activity;
    TextView txt_name, txt_mobile, txt_emailId;
    RelativeLayout rl_close;
    Button btn_Reset;
    Sqlite_DB login;
    int UserDB = 0;
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        activity = this;

        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_emailId = (TextView) findViewById(R.id.txt_emailId);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        btn_Reset = (Button) findViewById(R.id.btn_Reset);
        login = new Sqlite_DB(activity);

        // Each getter must return non-null, since toString on a null result throws and stops
        // onCreate.
        txt_name.setText(login.get_username().toString());
        txt_emailId.setText(login.getEmailId().toString());

        txt_mobile.setText(login.get_MobileNo().toString());
        // Defaults to 0 when the launching intent carries no Type extra.
        type = getIntent().getIntExtra("Type", 0);
        Log.e("Typeval ", " " + type);

        btn_Reset.setOnClickListener(this);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressback();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Reached only from btn_Reset, the one view registered with this listener; Type 2 is
        // passed on to PasswordChange.
        Intent i = new Intent(activity, PasswordChange.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Type", 2);
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.slide_out);
    }

    /**
     * pressback, Navigates the user back to an appropriate activity according
     * to the user type
     */
    private void pressback() {

        // Read on every call, so a user type changed in the database since onCreate is used.
        UserDB = login.getUsertype();
        if (UserDB == 4) {
            Intent i = new Intent(activity,
                    Pending_Facility_Complaint_Tenant.class);
            // Clear the activity stack from other activities.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            // finish removes this screen so it is not left under the new one.
            finish();
        } else if (UserDB != 4) {
            Intent i = new Intent(activity, SubComplaints.class);
            // Clear the activity stack from other activities.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
        } else if (type == 2) {
            Intent i = new Intent(activity, MyProfile.class);
            // Clear the activity stack from other activities.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        pressback();
    }
}
