package com.melmevio.ThaneOneTeams.COMPLAINTS;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.melmevio.ThaneOneTeams.R;

/**
 * Staff list of pending requests, opened from the SubComplaints Pending tile and from the status
 * notification: hosts FragmentListview with "pos" 0 in container_body, as the tenant home does
 * for its Pending tab.
 */
public class Pending_Facility_Complaint extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_facility_complaint);
        setTitle("PENDING REQUESTS");

        Fragment fragment = new FragmentListview();
        Bundle b = new Bundle();
        b.putInt("pos", 0);
        fragment.setArguments(b);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_body, fragment);
        ft.commit();
    }

    /**
     * Back goes to SubComplaints, as Closed_Facility_Complaint does.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, SubComplaints.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
        finish();
    }
}
