package com.melmevio.ThaneOneTeams;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of New_FacilityComplaint and Complaint_Details. Both only use what
 * AppCompatActivity already offers (setSupportActionBar, the typed findViewById, the menu and
 * result callbacks), so it adds nothing of its own.
 */
public class BaseActivity extends AppCompatActivity {
}
