package com.melmevio.ThaneOneTeams;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Update notice opened from the update badge (DashBoard, SubComplaints, the tenant home) and from
 * the "Update Available" notification: shows the "old_version" (installed) and "new_version"
 * extras.
 */
public class About extends AppCompatActivity {
    TextView txt_oldversion, txt_newversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        txt_oldversion = (TextView) findViewById(R.id.txt_oldversion);
        txt_newversion = (TextView) findViewById(R.id.txt_newversion);

        txt_oldversion.setText("Installed Version: " + getIntent().getStringExtra("old_version"));
        txt_newversion.setText("New Version: " + getIntent().getStringExtra("new_version"));
    }
}
