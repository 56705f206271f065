package com.melmevio.ThaneOneTeams;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Update notice opened from the update badge (DashBoard, SubComplaints, the tenant home) and from
 * the "Update Available" notification: shows the installed version and the "new_version" extra.
 */
public class About extends AppCompatActivity {
    TextView txt_oldversion, txt_newversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        txt_oldversion = (TextView) findViewById(R.id.txt_oldversion);
        txt_newversion = (TextView) findViewById(R.id.txt_newversion);

        String vName = "";
        try {
            vName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txt_oldversion.setText("Installed Version: " + vName);
        txt_newversion.setText("New Version: " + getIntent().getStringExtra("new_version"));
    }
}
