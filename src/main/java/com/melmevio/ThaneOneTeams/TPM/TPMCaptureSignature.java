/*
 * Lets a staff member sign the TPM checklist on the signature view borrowed from
 * PPMCaptureSignature, then saves the signature with the site id and user id from the login store.
 * On create it reads the staff id from the intent extras, stamps the date and time once, and wires
 * the Clear and Save buttons. Save refuses an unsigned pad. Otherwise it updates or inserts the
 * TPM_SIGN row for that staff id and reports the outcome in a dialog, which carries the TPM list
 * intent only on success.
 */
package com.melmevio.ThaneOneTeams.TPM;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.melmevio.ThaneOneTeams.PPM.PPMCaptureSignature;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Signature of the TPM checklist, drawn on the PPM signature pad and stored as Base64 PNG text in
 * TPM_SIGN; then back to the TPM list.
 */
public class TPMCaptureSignature extends AppCompatActivity {

    FrameLayout lout_sign;
    Button btn_clear, btn_save;
    /**
     * Created in onCreate and added to lout_sign; its signed flag gates Save.
     */
    PPMCaptureSignature.Signature mSignature;
    TPM_SqlDb tdp;
    Sqlite_DB login;
    /**
     * Both come from the intent extras, and getInt yields 0 for a missing key; equipid is only
     * logged.
     */
    int equipid = 0, staffid = 0;
    String strdate = "", strtime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);

        lout_sign = (FrameLayout) findViewById(R.id.lout_sign);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_save = (Button) findViewById(R.id.btn_save);

        tdp = new TPM_SqlDb(this);
        login = new Sqlite_DB(this);

        // Captured once when the screen opens, so a save made minutes later still records the
        // opening time.
        strdate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        strtime = new SimpleDateFormat("hh:mm:ss").format(new Date());

        Bundle b = getIntent().getExtras();
        equipid = b.getInt("id");
        staffid = b.getInt("staffid");
        Log.e("EId, STId", equipid + ", " + staffid);

        mSignature = new PPMCaptureSignature.Signature(this);
        lout_sign.addView(mSignature, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An untouched pad is refused with a warning and nothing is written.
                if (!mSignature.signed) {
                    PPMCaptureSignature.AlertDailogDisplay(TPMCaptureSignature.this, "Warning  !", "Please Sign", null);
                } else {
                    String sign = mSignature.getSignature();

                    // updateSign rewrites the rows of this staff id, so it is used when such a row is
                    // already stored
                    Cursor c = tdp.getWritableDatabase().rawQuery("SELECT count(*) FROM TPM_SIGN WHERE STAFF_ID=?",
                            new String[]{String.valueOf(staffid)});
                    // An empty cursor counts as no row, so the insert path is taken.
                    boolean exists = c.moveToFirst() && c.getInt(0) > 0;
                    c.close();

                    boolean value;
                    if (exists) {
                        value = tdp.updateSign(login.get_SideID(), login.get_UserId(), strdate, sign, staffid, strtime);
                    } else {
                        value = tdp.insertSign(login.get_SideID(), login.get_UserId(), strdate, sign, staffid, strtime);
                    }

                    // Only a successful write passes the TPM_Assigned intent to the dialog; a
                    // failure passes null.
                    if (value) {
                        PPMCaptureSignature.AlertDailogDisplay(TPMCaptureSignature.this, "Success  !", "Signature Saved Successfully",
                                new Intent(TPMCaptureSignature.this, TPM_Assigned.class));
                    } else {
                        PPMCaptureSignature.AlertDailogDisplay(TPMCaptureSignature.this, "Failure  !", "Signature not saved", null);
                    }
                }
            }
        });
    }
}
