/*
 * Checks that a scanned NFC tag belongs to the expected equipment before opening its PPM
 * checklist. The equipment id, sid, staffid, name and assignee come from the launching intent's
 * extras. A tag whose text equals name + "/" + id opens PPMCheckListActivity and closes this
 * screen. A mismatch shows a warning whose OK, like the back button, returns RESULT_OK with status
 * "cancel" to the caller.
 */
package com.melmevio.ThaneOneTeams.PPM;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.NFC_TAG_READER.NFC_Manager;
import com.melmevio.ThaneOneTeams.R;

public class NFC_Reader extends AppCompatActivity {

    NFC_Manager nfcManager;

    TextView readtext;
    LinearLayout lout_write;
    EditText write_tag;
    Button btn_write;
    RelativeLayout rl_qrcode;
    ProgressDialog pd;

    /**
     * reader keeps the last tag text; ename and assignee come from the intent extras.
     */
    String reader="",ename="",assignee="";
    int equipid=0,sid=0,staffid=0,vid=0;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nfcreader);

        nfcManager = new NFC_Manager(this);
        nfcManager.onActivityCreate();

        pd = new ProgressDialog(this);

        readtext = (TextView) findViewById(R.id.text_read);
        lout_write = (LinearLayout) findViewById(R.id.lout_write);
        write_tag =(EditText) findViewById(R.id.ed_writeTag);
        btn_write = (Button) findViewById(R.id.btn_write);
        rl_qrcode =(RelativeLayout) findViewById(R.id.qrcode);

        // Bundle.getInt returns 0 for a missing key, so any absent id stays 0.
        Bundle b=getIntent().getExtras();

        equipid=b.getInt("id");
        sid=b.getInt("sid");
        staffid=b.getInt("staffid");
        ename=b.getString("name");
        assignee=b.getString("assignee");

        Log.e("listId,Sid, STId",equipid+", "+sid+", "+staffid+", EName: "+ename+" Assignee: "+assignee );

        // Only the read view is used; the write controls from the shared layout stay hidden.
        lout_write.setVisibility(View.GONE);
        readtext.setVisibility(View.VISIBLE);

        nfcManager.setOnTagReadListener(new NFC_Manager.TagReadListener() {
            @Override
            public void onTagRead(final String tagRead) {
                reader=tagRead;

                // Expected tag text: ename "Chiller" with equipid 4 gives "Chiller/4", and the
                // match is exact and case-sensitive; a null ename would give "null/4".
                String name = ename + "/"+equipid;

                if (name.equals(reader)) {
                    pd.setMessage("Loading, Please wait...");
                    pd.show();

                    // Only the ids and assignee are passed on to the checklist, not ename.
                    Intent i = new Intent(NFC_Reader.this, PPMCheckListActivity.class);
                    i.putExtra("id", equipid);
                    i.putExtra("sid", sid);
                    i.putExtra("staffid", staffid);
                    i.putExtra("assignee", assignee);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                    finish();
                    pd.dismiss();
                } else{
                    // Any other tag text ends this screen through the dialog's OK button rather
                    // than allowing a retry.
                    AlertDailogDisplay(NFC_Reader.this, "Warning !", "Wrong Equipment ...", false);
                }

            }
        });

    }

    /**
     * Shows the warning; its OK ends this screen with RESULT_OK and status "cancel", so callers
     * must read the status extra rather than the result code.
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
                Bundle b = new Bundle();
                b.putString("status", "cancel");
                Intent i = new Intent();
                i.putExtras(b);
                setResult(RESULT_OK, i);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
            }

        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nfcManager.onActivityResume();
    }

    @Override
    protected void onPause() {
        // NFC is paused before super.onPause, mirroring onResume, where it resumes after
        // super.onResume.
        nfcManager.onActivityPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // the same "cancel" status as from the warning dialog.
        Bundle b = new Bundle();
        b.putString("status", "cancel");
        Intent i = new Intent();
        i.putExtras(b);
        setResult(RESULT_OK, i);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
        finish();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Hands every new intent to nfcManager unchanged.
        nfcManager.onActivityNewIntent(intent);
    }


}
