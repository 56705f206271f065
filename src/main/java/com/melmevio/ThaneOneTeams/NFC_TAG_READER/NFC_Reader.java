/*
 * Runs an NFC screen in one of two modes picked by the "nfctag" extra. In "read" mode a tag's text
 * is handed to AddActivity. In "write" mode the user types text, or scans a QR code to fill it in,
 * and writes it to a tag through WriteTAgHelper. NFC_Manager is built in onCreate, and this class
 * forwards the activity's resume, pause and new-intent calls to it. A QR result relaunches this
 * same activity in write mode with the scanned text as "ScanResult", and the val field ties the
 * scanner camera to pause and resume.
 */
package com.melmevio.ThaneOneTeams.NFC_TAG_READER;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.Toast;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.ENERGY.AddActivity;
import com.melmevio.ThaneOneTeams.ENERGY.QRScan;
import com.melmevio.ThaneOneTeams.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class NFC_Reader extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Created in onCreate and shared with writeHelper, which becomes its write and write-error
     * listener only in write mode.
     */
    NFC_Manager nfcManager;

    TextView readtext;
    LinearLayout lout_write;
    EditText write_tag;
    Button btn_write;
    RelativeLayout rl_qrcode;

    /**
     * reader keeps the last tag text; nfctag is the mode word and scanresult the text carried in
     * by the launching intent.
     */
    String reader="";
    String nfctag="";
    String scanresult="";

    WriteTAgHelper writeHelper;

    /**
     * One request code is used by both permission requests and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Kept so the permission callback can open the scanner after the system dialog returns.
     */
    private View clickedView;

    private ZXingScannerView mScannerView;
    public Activity activity;

    // 1 while the scanner shows; 2 while onPause has its camera stopped
    private int val = 0;
    ProgressDialog pd;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nfcreader);

        activity = this;

        // onActivityCreate runs before any listener below is attached to this instance.
        nfcManager = new NFC_Manager(this);
        nfcManager.onActivityCreate();

        pd = new ProgressDialog(this);

        // Built after nfcManager because the helper needs that instance.
        writeHelper = new WriteTAgHelper(this, nfcManager);

        readtext = (TextView) findViewById(R.id.text_read);
        lout_write = (LinearLayout) findViewById(R.id.lout_write);
        write_tag =(EditText) findViewById(R.id.ed_writeTag);
        btn_write = (Button) findViewById(R.id.btn_write);
        rl_qrcode =(RelativeLayout) findViewById(R.id.qrcode);

        // Both extras drive the branches below; handleResult relaunches this activity with nfctag
        // "write" and the decoded QR text as ScanResult.
        nfctag = getIntent().getStringExtra("nfctag");
        scanresult=getIntent().getStringExtra("ScanResult");

        Log.e("ScanResult",scanresult );

        if (nfctag.equals("read")) {
            lout_write.setVisibility(View.GONE);
            readtext.setVisibility(View.VISIBLE);
        } else  if(nfctag.equals("write")){

            // The mode words "write" and "read" leave the field empty, while any other value, such
            // as a scanned "PUMP-07", is prefilled ready to write.
            if (scanresult.equals("write")||scanresult.equals("read")){

            }else {
                write_tag.setText(scanresult);
            }

            lout_write.setVisibility(View.VISIBLE);
            readtext.setVisibility(View.GONE);

            // Write callbacks are wired only in write mode; in read mode no write listener is set
            // on nfcManager.
            nfcManager.setOnTagWriteErrorListener(writeHelper);
            nfcManager.setOnTagWriteListener(writeHelper);
        }

        // Set in both modes, so a tag held to the phone in write mode still lands here and only
        // shows a toast.
        nfcManager.setOnTagReadListener(new NFC_Manager.TagReadListener() {
            @Override
            public void onTagRead(final String tagRead) {
                reader=tagRead;
                pd.setMessage("Loading, Please wait...");
                pd.show();
                // In read mode the tag text goes to AddActivity as ScanResult with Result true and
                // update false, and this screen is finished.
                if (nfctag.equals("read")) {
                    Intent i = new Intent(getApplicationContext(), AddActivity.class);
                    i.putExtra("ScanResult", reader);
                    i.putExtra("Result", true);
                    i.putExtra("update", false);
                    startActivity(i);
                    finish();
                    pd.dismiss();
                } else if(nfctag.equals("write")) {
                    pd.dismiss();
                    Toast.makeText(NFC_Reader.this, "tag read:" + tagRead, Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = write_tag.getText().toString();
                // Only a completely empty field is refused with the warning dialog; text made only
                // of spaces is not empty and is written as it is.
                if (text.equals("")) {
                    AlertDailogDisplay(NFC_Reader.this, "Warning  !", "Please Write Your Tag", false);
                } else {
                    writeHelper.writeText(text);
                }
            }
        });


        rl_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedView = v;

                // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
                // is 0 only when all three are granted; a single denial gives -1 and takes the
                // request path.
                if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) + ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {

                    // When no rationale is owed for any of the three, the system request runs at
                    // once; otherwise a snackbar asks first and its ENABLE action sends the same
                    // request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

                    } else {

                        Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
                            }
                        }).show();
                    }
                } else {
                    Log.e("Camera Icon", "Click");
                    QrScanner(clickedView);
                }
            }
        });
    }

    /**
     * Replaces the onCreate layout with a full-screen scanner, so the NFC widgets are no longer
     * shown; val 1 lets onPause stop this camera.
     */
    public void QrScanner(View view) {
        val = 1;
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(NFC_Reader.this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();
    }

    /**
     * Relaunches this activity in write mode with the decoded text as ScanResult and finishes the
     * current instance along with its scanner view; a RuntimeException is only logged.
     */
    @Override
    public void handleResult(Result rawResult) {

        try {

            Log.e("handler", rawResult.getText());
            Log.e("handler", rawResult.getBarcodeFormat().toString());
            Intent i = new Intent(getApplicationContext(), NFC_Reader.class);
            i.putExtra("nfctag","write");
            i.putExtra("ScanResult",rawResult.getText());
            startActivity(i);
            finish();

        } catch (RuntimeException e) {
            Log.e("Runtime Ex ", e.getMessage());
        }
    }

    /**
     * Reached from either permission request; a sum of 0 across the three results means all were
     * granted and the scanner opens, otherwise a snackbar offers the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && (grantResults[0] + grantResults[1] + grantResults[2]) == PackageManager.PERMISSION_GRANTED) {
                    QrScanner(clickedView);
                } else {

                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's details page in system settings in a new task, kept
                            // out of history and recents.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Shows a custom warning dialog with the given title and message; here its OK button only
     * dismisses it.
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

    @Override
    protected void onResume() {
        super.onResume();
        nfcManager.onActivityResume();
        // val 2 means onPause stopped the scanner's camera, so it is restarted and the state goes
        // back to 1.
        if (val == 2) {
            mScannerView.startCamera();
            val = 1;
        }
    }

    @Override
    protected void onPause() {
        nfcManager.onActivityPause();
        // the camera is let go while paused, and after a scan result finishes this screen
        if (val == 1) {
            mScannerView.stopCamera();
            val = 2;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        try {
            // the scanner only exists once the QR scan has been opened
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
            // Finishes the QRScan held in its static qr_act field and starts a fresh one before
            // closing this screen; a RuntimeException before finish leaves this screen open and is
            // only logged.
            Intent i =new Intent(this, QRScan.class);
            QRScan.qr_act.finish();
            startActivity(i);
            overridePendingTransition(R.anim.slide_in,R.anim.fadeout);
            finish();
        } catch (RuntimeException e) {
            Log.e("Run Excp ", e.getMessage());
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Hands every new intent to nfcManager without inspecting it here.
        nfcManager.onActivityNewIntent(intent);
    }

}
