/*
 * Form for one offline meter reading. On creation it fills the meter-name field's suggestions from
 * the locally stored Meters table and, when launched with the Result flag, pre-fills the name from
 * ScanResult. Saving checks only that a reading was typed. It then inserts one row into
 * METER_READINS with the current date, a generated image name and the logged-in user's id, and
 * replaces itself with DisplayActivity.
 */
package com.melmevio.ThaneOneTeams.ENERGY;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adds one meter reading for the meter named by a QR scan or an NFC tag ("ScanResult"). The row
 * is stored offline in METER_READINS and sent later by the sync in DisplayActivity.
 */
public class AddActivity extends AppCompatActivity {

    Toolbar toolbar;
    AutoCompleteTextView mtr_num;
    EditText edt_reading;
    Button save_btn;
    DbHelper mHelper;
    SQLiteDatabase dataBase;
    Sqlite_DB login;
    /**
     * Stays empty unless the launching intent sets Result to true.
     */
    String scanresult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mtr_num = (AutoCompleteTextView) findViewById(R.id.mtr_num);
        edt_reading = (EditText) findViewById(R.id.edt_reading);
        save_btn = (Button) findViewById(R.id.save_btn);

        mHelper = new DbHelper(this);
        login = new Sqlite_DB(this);

        setSupportActionBar(toolbar);

        // Meter names fetched by DisplayActivity are offered as suggestions
        ArrayList<String> meters = new ArrayList<>();
        // The handle is kept in the field and fetched again on save; SQLiteOpenHelper hands back
        // the same open database for both calls.
        dataBase = mHelper.getWritableDatabase();
        // DISTINCT because Meters has no key, so the same name can be stored more than once; an
        // empty table just leaves the field with no suggestions.
        Cursor mCursor = dataBase.rawQuery("SELECT DISTINCT MeterName FROM Meters", null);
        if (mCursor.moveToFirst()) {
            do {
                meters.add(mCursor.getString(0));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        mtr_num.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, meters));
        // Suggestions appear after the first typed character rather than the default two.
        mtr_num.setThreshold(1);

        // The scanned or read text names the meter
        if (getIntent().getBooleanExtra("Result", false)) {
            // The field stays editable, so the saved name is whatever it holds at save time, not
            // necessarily the scanned text.
            scanresult = getIntent().getStringExtra("ScanResult");
            Log.e("ScanResult", "" + scanresult);
            mtr_num.setText(scanresult);
        }

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reading = edt_reading.getText().toString();
                // Only an empty reading is refused; the text is stored as typed, with no trimming
                // and no number check.
                if (reading.equals("")) {
                    AlertDailogDisplay(AddActivity.this, "Warning  !", "Please Enter Reading", false);
                } else {
                    // One Date feeds both formats so the stored date and the image name's
                    // timestamp come from the same instant; the name has second resolution, so two
                    // saves within one second get the same name.
                    Date now = new Date();
                    dataBase = mHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("MTR_NAME", mtr_num.getText().toString());
                    // The previous reading comes from the server when the row is synchronized
                    values.put("MTR_PRE_READING", "");
                    values.put("MTR_READING", reading);
                    values.put("MTR_DATE", new SimpleDateFormat("dd/MM/yyyy").format(now));
                    values.put("MTR_IMG_NAME", "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(now) + ".jpeg");
                    values.put("MTR_IMG_LOCATION", "");
                    values.put("CreatedBy", login.get_UserId().toString());

                    // insert returns the new row id, or -1 if the row was not stored; the screen
                    // moves on in either case.
                    long value = dataBase.insert("METER_READINS", null, values);
                    Log.e("Insert Reading", "" + value);

                    // finish removes the form from the back stack, so Back from DisplayActivity
                    // does not return to it.
                    Intent i = new Intent(AddActivity.this, DisplayActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                    finish();
                }
            }
        });
    }

    /**
     * Warning dialog without a title bar; its OK button only dismisses it.
     */
    private void AlertDailogDisplay(Context context, String Title, String Message, Boolean Status) {

        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);

        TextView text2 = (TextView) dialog.findViewById(R.id.titledialog);
        text2.setText(Title);

        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(Message);

        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }
}
