/*
 * Keeps a local list of meter readings in the SQLite table METER_READINS and lets the user view,
 * edit, delete, photograph and upload them. When a network is connected at start, a meter list is
 * fetched through Caller, parsed from JSON and inserted into the Meters table. Scanning a QR code
 * hands the scanned text to AddActivity. Tapping a row opens an edit dialog in which a camera or
 * gallery photo is scaled, Base64-encoded and saved with the row. The sync button uploads each
 * stored reading, then deletes or updates the row according to the reply. The fields dialog,
 * str_imgname, simg, bm_img and the static rslt are shared across these steps, so the order in
 * which handlers run decides which values get written.
 */
package com.melmevio.ThaneOneTeams.ENERGY;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.Caller;
import com.melmevio.ThaneOneTeams.DashBoard;
import com.melmevio.ThaneOneTeams.R;
import com.melmevio.ThaneOneTeams.Sqlite_DB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    // The Integer user define Id
    public static final int PICK_FROM_GALLERY = 2;
    /**
     * Request code for the camera capture started in callCamera; onActivityResult matches it, and
     * onRequestPermissionsResult has a case for the same value.
     */
    public static final int CAMERA_REQUEST = 1;
    /**
     * The scan button's permission requests use this code; the photo button's use CAMERA_REQUEST,
     * so a grant there opens the photo choice.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    // The Activity Class
    public Activity activity;

    // String Variables
    public String userid = "",str_imgname="",pre_reading="",resId="";
    /**
     * rslt holds the latest server reply and is set to the marker "START" before each call, so the
     * polling loops can tell that no reply has arrived yet; ParsingDta is that reply wrapped for
     * JSON parsing.
     */
    public static volatile String rslt="",ParsingDta="";
    /**
     * Set to each MeterId parsed in JsonToSQLLite; after the loop it holds the last one.
     */
    public int MtrId;

    // The String Array List
    private ArrayList<String> mtr_id = new ArrayList<>();
    /**
     * These lists run in parallel: index i in each one describes the same METER_READINS row, in
     * cursor order, and the list view position indexes all of them, so they must always be cleared
     * and filled together.
     */
    private ArrayList<String> mtr_mtrname = new ArrayList<>();
    private ArrayList<String> mtr_prereading = new ArrayList<>();
    private ArrayList<String> mtr_reading = new ArrayList<>();
    private ArrayList<String> mtr_date = new ArrayList<>();
    private ArrayList<String> mtr_img_name = new ArrayList<>();
    private ArrayList<String> mtr_img_reading = new ArrayList<>();

    // The DBhelper Instance
    private DbHelper mHelper;
    /**
     * Reassigned by every database method; the delete dialog uses whatever handle was opened last,
     * which displayData provides in onResume before the list can be long-pressed.
     */
    private SQLiteDatabase dataBase;

    // The AlertDailog and Dailog
    private AlertDialog.Builder build;
    /**
     * dialog always holds the most recently built dialog, and displayImg and showPhoto look up
     * img_reading in it, so when a photo arrives it must be the activity_add edit dialog; dialog1
     * is only dismissed in onPause.
     */
    Dialog dialog,dialog1;

    // The Display Adapter
    DisplayAdapter disadpt;

    // The Widgets
    private ListView mtr_list;
    Toolbar toolbar;
    /**
     * Created and shown by GetData.onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    // The Qr Code Scanner
    private ZXingScannerView mScannerView;
    /**
     * The clicked Add button, kept so the permission callback can pass it to QrScanner after the
     * system prompt returns.
     */
    private View vw;

    // The Other Class Instance
    Sqlite_DB login;

    /**
     * fileuri is where the camera is told to write its image, and it is also the fallback when a
     * result comes back without a data Uri; simg is the Base64 JPEG of the current photo that gets
     * written to MTR_IMG_LOCATION.
     */
    Uri fileuri = null;
    String simg = "";
    Bitmap bm_img = null;

    // The Image Capture, Encoding String, Name Variable's
    File directory;
    /**
     * The timestamp is formatted once per activity instance, so every camera capture in this
     * instance reuses the same file name until an item click replaces str_imgname with a stored
     * name.
     */
    String timestamp;
    byte []byteimg=null;
    /**
     * imgsize is byteimg.length in whole kilobytes, found by integer division.
     */
    int imgsize=0;
    /**
     * Becomes 1 once the scanner view replaces the layout; onBackPressed reads it to choose
     * between restarting this screen and leaving to QRScan. onPause sets 2 while it has the
     * scanner's camera stopped, and onResume starts the camera again and sets 1.
     */
    int val = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_display);

        activity = this;

        // The Toolbar set
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        mtr_list = (ListView) findViewById(R.id.List);
        build=new AlertDialog.Builder(activity);
        mHelper = new DbHelper(activity);

        dialog = new Dialog(activity);
        dialog1 = new Dialog(activity);

        login = new Sqlite_DB(activity);

        // Pattern letter S is milliseconds in SimpleDateFormat, so the suffix holds the current
        // millisecond after the minutes.
        timestamp = new SimpleDateFormat("yyyMMdd_HHmmSS").format(new Date());
        str_imgname = "IMG_" + timestamp + ".jpeg";

        // Set the Action Bar
        setSupportActionBar(toolbar);

        // JsonToSQLLite runs synchronously on this thread and polls until a reply arrives, so
        // onCreate does not return until then.
        if (isConnectingToInternet(activity)) {
            // Json to SQLLite
            JsonToSQLLite();
        }

        // The Add button set
        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The next check adds three results, each 0 when granted and -1 when denied, so
                // the sum equals PERMISSION_GRANTED (0) only when all three are granted; for
                // example two granted and one denied gives -1 and triggers a request.
                vw = v;

                // Check Permission for All
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        + ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Rationale is true when the user has declined before without blocking further
                    // prompts; in that case the request waits behind a Snackbar ENABLE action,
                    // otherwise the system prompt is shown at once.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                        Snackbar.make(findViewById(android.R.id.content),
                                "Please Grant Permissions",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA,}, MY_PERMISSIONS_REQUEST_CAMERA);

                                    }
                                }).show();
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                } else {
                    Log.e("Camera Icon", "Click");
                    // Reached only when all three permissions are already held.
                    QrScanner(vw);
                }
            }
        });

        // Sync button set
        findViewById(R.id.btnsync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connected network the sync is not attempted, and a warning is shown
                // whose Try Again button restarts the activity.
                if (isConnectingToInternet(activity)) {
                    // GetData runs InsertData on a background thread and reports the outcome in
                    // onPostExecute.
                    new GetData().execute();
                } else {
                    AlertDailogDisplay2(activity, "Synchronization", "Please Make sure that Internet Connection is available to synchronize meters data to Server", false);
                }
            }
        });

        mtr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Replaces the field rather than using a local, so displayImg and a later
                // showPhoto draw into this edit dialog.
                dialog = new Dialog(activity);
                // FEATURE_NO_TITLE must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_add);

                Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
                Button btn_update = (Button) dialog.findViewById(R.id.btn_update);
                Button save_btn = (Button) dialog.findViewById(R.id.save_btn);
                Button btn_capturimg = (Button) dialog.findViewById(R.id.btn_capturimg);

                final AutoCompleteTextView mtr_num = (AutoCompleteTextView) dialog.findViewById(R.id.mtr_num);
                final EditText edt_reading = (EditText) dialog.findViewById(R.id.edt_reading);

                // The fields are filled from the parallel lists at the clicked position; the meter
                // name is made non-focusable so only the reading can be changed.
                mtr_num.setText(mtr_mtrname.get(position));
                mtr_num.setFocusable(false);
                edt_reading.setText(mtr_reading.get(position));

                // Copies the stored image name, image data and previous reading into the shared
                // fields, so an update writes them back unchanged unless a new photo replaces simg
                // first.
                str_imgname = mtr_img_name.get(position);
                simg = mtr_img_reading.get(position);
                pre_reading = mtr_prereading.get(position);
                // If the stored string is null or not decodable, StringToBitMap yields null and
                // the image view is cleared.
                displayImg(simg,str_imgname);

                // The add layout is reused for editing: its toolbar and save button are hidden,
                // and capture and update are shown.
                toolbar.setVisibility(View.GONE);
                save_btn.setVisibility(View.GONE);
                btn_capturimg.setVisibility(View.VISIBLE);
                btn_update.setVisibility(View.VISIBLE);

                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The update rewrites every column: the typed reading, today's date as
                        // dd/MM/yyyy, the image fields currently in str_imgname and simg, and the
                        // value of userid.
                        String upd_reading = edt_reading.getText().toString();
                        dataBase = mHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();

                        values.put("MTR_NAME", mtr_mtrname.get(position));
                        values.put("MTR_PRE_READING", pre_reading);
                        values.put("MTR_READING", upd_reading);
                        values.put("MTR_DATE", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
                        values.put("MTR_IMG_NAME", str_imgname);
                        values.put("MTR_IMG_LOCATION", simg);
                        values.put("CreatedBy", userid);

                        Log.e("id: ", mtr_id.get(position));
                        // The WHERE clause is built from the stored ID string of the clicked row;
                        // the return value is the number of rows changed.
                        long value = dataBase.update("METER_READINS", values,
                                "ID=" + mtr_id.get(position), null);
                        if (value == -1) {
                            Log.e("Error", "Not Update" + value);
                        } else {
                            Log.e("Success", "Done Update" + value);
                            mHelper.display();
                        }
                        // Reloads the lists and adapter so positions match the table after the
                        // change.
                        displayData();
                        dialog.dismiss();

                    }
                });

                // Uses the same three-permission test as the Add button; when all are held it
                // offers camera or gallery through getPhoto.
                btn_capturimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Check Permission for All
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                                + ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                + ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                                Snackbar.make(findViewById(android.R.id.content),
                                        "Please Grant Permissions",
                                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                ActivityCompat.requestPermissions(activity,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                Manifest.permission.CAMERA,}, CAMERA_REQUEST);

                                            }
                                        }).show();
                            } else {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA,},
                                        CAMERA_REQUEST);
                            }
                        } else {
                            Log.e("Camera Icon", "Click");
                            // The photo chosen from here comes back through onActivityResult, and
                            // showPhoto then draws it into the edit dialog that is still open.
                            getPhoto();
                        }

                    }
                });

                dialog.show();

            }
        });

        mtr_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The int overload is the confirm-delete dialog; it removes the row whose ID is at
                // this position in mtr_id.
                AlertDailogDisplay2(activity, "Warning !", "Are you sure want to Delete?",position);

                return true;
            }
        });

    }

    // Method used for Qr Code Scanner
    public void QrScanner(View view) {

        // Marks scanner mode for onBackPressed, which is the only way shown here to get the list
        // layout back.
        val = 1;
        mScannerView = new ZXingScannerView(this);
        // Replaces the whole layout, so the list and buttons are gone until the activity is
        // restarted.
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(this);
        // Decoded codes are delivered to handleResult, because this activity was registered as the
        // result handler just above.
        mScannerView.startCamera();                 // Start camera

    }

    @Override
    public void handleResult(Result rawResult) {
        // Passes the raw scanned text to AddActivity as a new entry (update false) and finishes,
        // so Back from AddActivity does not return to the scanner.
        try {
            Log.e("handler", rawResult.getText());
            Log.e("handler", rawResult.getBarcodeFormat().toString());
            Intent i = new Intent(getApplicationContext(), AddActivity.class);
            i.putExtra("ScanResult", rawResult.getText());
            i.putExtra("Result", true);
            i.putExtra("update", false);
            startActivity(i);
            finish();
        } catch (RuntimeException e) {
            Log.e("Runtime Ex ", e.getMessage());
        }
    }

    // Method For Image Capture creation
    public void displayImg(String strimg,String str_iname) {

        // Requires the field dialog to contain img_reading; str_imgname is overwritten here so the
        // shown image and the saved name stay paired.
        str_imgname =str_iname;
        bm_img = StringToBitMap(strimg);
        ImageView img_reading = (ImageView) dialog.findViewById(R.id.img_reading);
        img_reading.setVisibility(View.VISIBLE);
        img_reading.setImageBitmap(bm_img);
    }

    /**
     * Decodes Base64 with flag 0 (DEFAULT); any exception, including one from null input, returns
     * null, and decodeByteArray itself returns null when the bytes are not an image.
     */
    public Bitmap StringToBitMap(String encodedString){
        Bitmap bitmap;
        try {
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            Log.e("size", " of sign: " + encodeByte.length);
        }catch(Exception e){
            e.getMessage();
            return null;
        }
        return bitmap;
    }

    /**
     * This local dialog shadows the field, so dismissing it after a choice leaves the edit dialog
     * open to receive the photo.
     */
    private void getPhoto() {

        final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_profile_dialog);
        // Anchored to the bottom with a transparent background so only the layout's own shapes
        // show.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        LinearLayout lout_camera, lout_gallery;
        lout_camera = (LinearLayout) dialog.findViewById(R.id.lout_camera);
        lout_gallery = (LinearLayout) dialog.findViewById(R.id.lout_gallery);

        lout_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callCamera();
                dialog.dismiss();
            }
        });

        lout_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callGallery();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * On API 24 and above a file Uri inside an intent raises FileUriExposedException, so a
     * FileProvider content Uri is used there; the authority string must match a provider declared
     * for the app.
     */
    public void callCamera() {

        try {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Output file for the camera image
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // If getOutPutPhotoFile returns null, this call or Uri.fromFile throws, the catch
                // below logs it, and the camera is not launched.
                fileuri = FileProvider.getUriForFile(
                        activity,
                        "com.melmevio.worldmark.provider",
                        getOutPutPhotoFile());
            } else {
                fileuri = Uri.fromFile(getOutPutPhotoFile());
            }

            // Grants read and write on the Uri to that package directly, and the intent flags
            // below cover whichever app actually handles the capture.
            grantUriPermission("com.android.camera", fileuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // With EXTRA_OUTPUT set, the camera writes the image to fileuri and usually returns no
            // data Uri, which is why onActivityResult falls back to fileuri.
            i.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);

            //and calling intent and wait result
            startActivityForResult(i, CAMERA_REQUEST);

        } catch (Exception e) {
            Log.e("Uri ", "Exception: " + e.getMessage());
        }


    }

    /**
     * Opens a chooser for any app that can return an image; the picked content Uri arrives in
     * onActivityResult under PICK_FROM_GALLERY.
     */
    public void callGallery() {

        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            //and calling intent and wait result
            startActivityForResult(Intent.createChooser(intent, "Select the picture"), PICK_FROM_GALLERY);

        } catch (IllegalArgumentException e) {
            Log.e("File Selector",
                    "The selected file can't be shared: ");

        } catch (Exception e) {
            Log.e("Gallery ", "Exception " + e.getMessage());

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CAMERA_REQUEST:

                // Adds the three results (storage, storage, camera); only all three being 0 makes
                // the sum 0 and counts as granted.
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    getPhoto();

                } else {

                    // Reached when the prompt was refused; the ENABLE action opens this app's
                    // system settings page, built from a package: Uri, in a new task that is kept
                    // out of history and recents.
                    Snackbar.make(findViewById(android.R.id.content),
                            "Enable Permissions from settings",
                            Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                break;
            case MY_PERMISSIONS_REQUEST_CAMERA:

                // Same three-result test; on success the scanner starts with the view saved in vw.
                if (grantResults.length > 0
                        && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    QrScanner(vw);

                } else {

                    Snackbar.make(findViewById(android.R.id.content),
                            "Enable Permissions from settings",
                            Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {

        Log.e("req, rslt, data", requestcode + ", " + resultcode + ", " + data);

        // Cancelled or failed results are ignored, so the edit dialog keeps its previous image.
        if (resultcode == RESULT_OK) {
            switch (requestcode) {
                case CAMERA_REQUEST:

                    if (resultcode == RESULT_OK) {
                        // With a data Uri and a "data" extra, that Uri is used; with a data Uri
                        // but no such extra, photoUri stays null and nothing is shown; with no
                        // data Uri, fileuri is used.
                        Uri photoUri = null;

                        // data != null and resultCode == RESULT_OK
                        if (data != null && data.getData() != null)
                        {

                            if(data.hasExtra("data"))
                            {

                                photoUri = data.getData();
                                Log.e("camera ", " uri: " + photoUri);
                            }

                        } else {
                            // The image was written to the EXTRA_OUTPUT location set in
                            // callCamera.
                            photoUri = fileuri;
                            Log.e("camera ", " uri: null    " + photoUri);
                        }

                        if (photoUri != null) {

                            showPhoto(photoUri);
                        }


                    }

                    break;
                case PICK_FROM_GALLERY:

                    if (resultcode == RESULT_OK) {

                        Uri photoUri;

                        // A null intent falls back to fileuri, which may still hold the last
                        // camera target or null; a null Uri skips showPhoto.
                        if (data == null) {

                            photoUri=fileuri;
                            Log.e("Uri", " gallery null : " + photoUri);

                        } else
                            photoUri = data.getData();

                        if (photoUri != null)
                            showPhoto(photoUri);

                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Opens the Uri read-only through the content resolver, decodes it at full size, and closes
     * the descriptor once decoding is done; a Uri that cannot be opened throws
     * FileNotFoundException, which is an IOException.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =  activity.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    private void showPhoto(Uri puri) {

        // Shows the field dialog so the preview lands in the edit dialog even if it was hidden
        // while the other app ran.
        dialog.show();
        try {
            bm_img=getBitmapFromUri(puri);
            // A file that holds no image decodes to null; the photo is then left as it was.
            if (bm_img == null) return;
            // Scales to a width of 512 and keeps the aspect ratio; for example a 4000x3000 image
            // gives nh = (int)(3000 * 0.128) = 384.
            int nh = (int) ( bm_img.getHeight() * (512.0 / bm_img.getWidth()) );
            bm_img = Bitmap.createScaledBitmap(bm_img, 512, nh, true);
            // Only the size log uses byteimg; for example 50,000 bytes at quality 40 gives imgsize
            // 48.
            byteimg=getBytes(bm_img);
            imgsize=(byteimg.length/1024);
            Log.e("Image Size ", " " + imgsize);
        } catch (IOException e) {
            // If the Uri cannot be opened, the photo is left as it was.
            e.printStackTrace();
            return;
        }

        // The saved string is encoded separately at quality 50, so it is not the same bytes as
        // byteimg.
        simg = BitMapToString(bm_img);
        displayImg(simg,str_imgname);
    }

    /**
     * Compresses to JPEG at quality 40 into memory and returns the bytes; the bitmap itself is not
     * changed.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return stream.toByteArray();
    }

    /**
     * Points at Readings under the public Pictures directory and uses str_imgname, so two captures
     * with the same name overwrite one file.
     */
    private File getOutPutPhotoFile() {

        directory = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                , "Readings");

        // mkdirs is only tried when the directory is missing; if creation fails the user sees a
        // toast and null is returned.
        if (!directory.exists() && !directory.mkdirs()) {
            Toast.makeText(getApplicationContext(), "Failed to Create Storage Directory", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return new File(directory.getPath() + File.separator + str_imgname);
        }
    }

    /**
     * Base64.DEFAULT breaks the output into lines, and StringToBitMap decodes with the same flag,
     * which accepts those line breaks.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte [] b=baos.toByteArray();
        Log.e("String", "sign"+b.length);
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    // Method for Display The Data
    private void displayData() {

        // Rebuilds all seven lists from the table; the adapter receives five of them, while IDs
        // and image data stay here for the click handlers.
        dataBase = mHelper.getWritableDatabase();

        Cursor mCursor = dataBase.rawQuery("SELECT * FROM METER_READINS", null);

        // Clearing first keeps every list the same length as the row count; without it, each
        // reload would append duplicates and shift positions.
        mtr_id.clear();
        mtr_mtrname.clear();
        mtr_prereading.clear();
        mtr_reading.clear();
        mtr_date.clear();
        mtr_img_name.clear();
        mtr_img_reading.clear();

        // An empty table makes moveToFirst false, so the lists stay empty and an empty adapter is
        // set.
        if (mCursor.moveToFirst()) {
            do {
                mtr_id.add(mCursor.getString(mCursor.getColumnIndex("ID")));
                mtr_mtrname.add(mCursor.getString(mCursor.getColumnIndex("MTR_NAME")));
                mtr_prereading.add(mCursor.getString(mCursor.getColumnIndex("MTR_PRE_READING")));
                mtr_reading.add(mCursor.getString(mCursor.getColumnIndex("MTR_READING")));
                mtr_date.add(mCursor.getString(mCursor.getColumnIndex("MTR_DATE")));
                mtr_img_name.add(mCursor.getString(mCursor.getColumnIndex("MTR_IMG_NAME")));
                mtr_img_reading.add(mCursor.getString(mCursor.getColumnIndex("MTR_IMG_LOCATION")));

                Log.e("mtrid", "dbid: " + mtr_id);

            } while (mCursor.moveToNext());
        }

        // A new adapter is made on every call over the same list objects that were just refilled.
        disadpt = new DisplayAdapter(activity, mtr_mtrname,
                mtr_prereading, mtr_reading, mtr_date, mtr_img_name);

        mtr_list.setAdapter(disadpt);
        mCursor.close();

    }

    // JsonToSQLite
    public void JsonToSQLLite() {

        try {
            int branchId = 2261;
            // The marker must be set before the caller starts, so the loop below cannot mistake an
            // older reply for the new one.
            rslt="START";
            Caller c= new Caller();
            c.BranchIdi = branchId;
            c.Str="FillMeters";
            c.MethodName="FillMeters";
            c.join();
            c.start();
            // Wait until the caller thread replaces the result
            while(rslt == "START")
            {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        Log.e("Mtr list", rslt);

        // Wraps the reply as the value of "Meters" so it parses as an object holding an array; for
        // example a reply [{"MeterId":"5","MeterName":"A"}] becomes {"Meters":[...]}, and a reply
        // that is not an array throws JSONException, so nothing is inserted and the list is not
        // refreshed.
        ParsingDta = "{\"Meters\":" + rslt + "}";

        try {
            JSONObject jObject = new JSONObject(ParsingDta);
            JSONArray jsonArray = jObject.getJSONArray("Meters");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                // MeterId is read as a string and parsed; a non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                MtrId = Integer.parseInt(jsonObject1.getString("MeterId").toString());
                String MtrName = jsonObject1.getString("MeterName").toString();

                // Insert DB Values
                dataBase = mHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("MeterId", MtrId);
                values.put("MeterName", MtrName);

                // Each meter in the reply is inserted as a new row of Meters; a failed insert is
                // not checked.
                dataBase.insert("Meters", null, values);

            }
            // Runs only after every meter parsed and inserted.
            displayData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from GetData.doInBackground; uploads each METER_READINS row in turn and waits for
     * each reply before moving to the next.
     */
    private void InsertData() {

        dataBase = mHelper.getWritableDatabase();

        Cursor mCursor = dataBase.rawQuery("SELECT * FROM METER_READINS", null);

        // The list view shows these lists, so they are cleared on the UI thread, all together, and
        // the adapter is told.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mtr_id.clear();
                mtr_mtrname.clear();
                mtr_prereading.clear();
                mtr_reading.clear();
                mtr_date.clear();
                mtr_img_reading.clear();
                mtr_img_name.clear();
                disadpt.notifyDataSetChanged();
            }
        });

        build = new AlertDialog.Builder(activity);

        if (mCursor.moveToFirst()) {
            do {

                try {
                    // Every column of the row is read before the upload, so the local update below
                    // can rewrite the row with the same values.
                    int id = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("ID")));
                    String mtrname = mCursor.getString(mCursor.getColumnIndex("MTR_NAME"));
                    String reading = mCursor.getString(mCursor.getColumnIndex("MTR_READING"));
                    String date = mCursor.getString(mCursor.getColumnIndex("MTR_DATE"));
                    String img_loc = mCursor.getString(mCursor.getColumnIndex("MTR_IMG_LOCATION"));
                    String img_name = mCursor.getString(mCursor.getColumnIndex("MTR_IMG_NAME"));
                    String userId = mCursor.getString(mCursor.getColumnIndex("CreatedBy"));

                    rslt = "START";
                    Caller c = new Caller();
                    // The user ID sent with each reading comes from Sqlite_DB.get_UserId, not from
                    // the CreatedBy column.
                    c.Id = Integer.parseInt(login.get_UserId().toString());
                    c.MeterName = mtrname;
                    c.ReadingValue = reading;
                    c.MtrDate = date;
                    c.Str = "InsertData_Meters";
                    c.MethodName="Insert";
                    c.join();
                    c.start();
                    // Waits for this row's reply in the same way as JsonToSQLLite, so rows are
                    // sent strictly one after another.
                    while(rslt == "START"){
                        try {Thread.sleep(10);} catch(Exception e) { }
                    }

                    // The reply is expected as "code,previousReading"; for example "2,150" gives
                    // resId "2" and pre_reading "150", and a reply without a comma throws at index
                    // 1, so the catch below skips that row.
                    resId = rslt.split(",")[0];
                    pre_reading = rslt.split(",")[1].toString();

                    // Code "2" is the case the summary reports as a successful sync, so the
                    // uploaded row is removed locally.
                    if(resId.toString().equals("2"))
                    {
                        dataBase.delete("METER_READINS", "ID=" + id, null);
                    } else if(rslt != "-1")
                    {
                        dataBase = mHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();

                        values.put("MTR_NAME", mtrname);
                        values.put("MTR_PRE_READING", pre_reading);
                        values.put("MTR_READING", reading);
                        values.put("MTR_DATE", date);
                        values.put("MTR_IMG_NAME", img_name);
                        values.put("MTR_IMG_LOCATION", img_loc);
                        values.put("CreatedBy", userId);

                        dataBase.update("METER_READINS", values, "ID=" + id, null);
                    }
                }catch (Exception e)
                {

                }

            } while (mCursor.moveToNext());
        }

        // After the loop, resId and pre_reading hold only the last row's reply, so the summary
        // below reflects that row alone.
        Log.e("Result ", "Split " + resId + ", Pre reading: " + pre_reading);
        Log.e("mtrrslt ", rslt);

        // Maps the reply code to a message: -1 for date or duplicate problems, 2 for success, 0
        // for missing data, and anything else for a reading not above the previous one.
        if(resId.equals("-1")){
            build.setTitle("Syncronization");
            build.setMessage("Reading date Can't be greater than today's date/less than Today's date/Today's Reading is already done for This Meter");
        }else if(resId.equals("2")){
            build.setTitle("Syncronization");
            build.setMessage("Syncronization Successful");
        }else if (resId.equals("0")){
            build.setTitle("Syncronization");
            build.setMessage("Data required For Synchronization");
        }else
            {
            build.setTitle("Syncronization");
            build.setMessage("Current Reading should be greater than Previous Reading");
        }

        // This builder replaces the one made in onCreate, so onPostExecute builds its alert from
        // it as well.
        AlertDialog alert=build.create();

        alert.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alert.show();

        // Reloads the lists so deleted and updated rows show.
        displayData();


        mCursor.close();
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled, doInBackground runs
     * InsertData, and onPostExecute dismisses the dialog and reports the outcome from rslt.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Data Synchronizing....");
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.my_progress_indeterminate));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            try {
                InsertData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The result is always null; onPostExecute reads the shared rslt instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // If rslt is empty, "".split(",") gives [""], resId becomes "", and the last branch's
            // message is shown.
            resId = rslt.split(",")[0];

            if(resId.equals("-1")){
                build.setTitle("Syncronization");
                build.setMessage("Reading date Cant be greater than today's date/less than Today's date/Today's Reading is already done for This Meter");
            }else if(resId.equals("2")){
                build.setTitle("Syncronization");
                build.setMessage("Syncronization Successful");
            }else if (resId.equals("0")){
                build.setTitle("Syncronization");
                build.setMessage("Data required For Synchronization");
            }else {
                build.setTitle("Syncronization");
                build.setMessage("Current Reading should be greater than Previous Reading");
            }

            // Uses the builder field last replaced in InsertData; the OK button only closes the
            // alert.
            AlertDialog alert=build.create();

            alert.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            alert.show();
            // Reloads the list so rows deleted by a successful sync disappear.
            displayData();

        }

    }

    //Check Available Internet
    public boolean isConnectingToInternet(Context context) {
        // Returns true as soon as any network reports CONNECTED; a missing service or a null array
        // gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Confirm-delete dialog for the row at statusmtrid; it deletes by the ID stored at that index
     * in mtr_id and uses the database handle opened last.
     */
    private void AlertDailogDisplay2(Context context, String Title, String Message,final int statusmtrid) {

        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text2=(TextView)dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text=(TextView)dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image=(ImageView)dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);
        Button  dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button  dialogButtonCancel=(Button)dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Delete Data
                dataBase.delete("METER_READINS", "ID=" + mtr_id.get(statusmtrid), null);
                // Reloads so the list and the parallel lists drop the deleted row before any other
                // click uses a position.
                displayData();
                dialog.cancel();

            }
        });
        dialogButtonCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Warning dialog for a failed sync. It is stored in the field dialog, so onPause dismisses it,
     * and OK simply closes it.
     */
    private void AlertDailogDisplay2(Context context, String Title, String Message,Boolean Status) {

        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text2=(TextView)dialog.findViewById(R.id.titledialog);
        text2.setText(Title);
        TextView text=(TextView)dialog.findViewById(R.id.textdialog);
        text.setText(Message);
        ImageView image=(ImageView)dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
        Button  dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button  dialogButtonCancel=(Button)dialog.findViewById(R.id.dialogButtonCancel);
        // The second button is relabelled as a retry.
        dialogButtonCancel.setText("Try Again");
        dialogButtonOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                dialog.dismiss();

            }
        });
        dialogButtonCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Restarts this activity with its original intent, so onCreate runs again,
                // including the meter fetch when a network is connected.
                finish();
                startActivity(getIntent());
            }
        });

        dialog.show();

    }

    // Menu Clicks Set
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Inflates menu_main, then lets the superclass add its own items.
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Back opens QRScan and Home opens DashBoard; both finish this activity so it is not left
     * behind them.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_back) {

            Intent i = new Intent(activity, QRScan.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
            return true;
        } else if (id == R.id.action_home) {

            Intent i = new Intent(activity, DashBoard.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // on Back Pressed
    @Override
    public void onBackPressed() {
        // In scanner mode the camera is stopped and this activity is relaunched, which restores
        // the list layout that setContentView replaced.
        if(val == 1) {
            try {
                mScannerView.stopCamera();
                Intent i=new Intent(activity, DisplayActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
            } catch (RuntimeException e) {
                Log.e("Runtime Ex ", e.getMessage());
            }
        }else {

            // From the list screen, Back always goes to QRScan rather than to whatever came
            // before.
            Intent i = new Intent(activity, QRScan.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
            finish();
        }
    }

    @Override
    protected void onResume() {

        // Reloads from the database on every resume, so the list reflects changes made elsewhere,
        // such as rows added through AddActivity.
        displayData();
        super.onResume();
        // The scanner that onPause stopped takes its camera again.
        if (val == 2) {
            mScannerView.startCamera();
            val = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both dialogs are created in onCreate, so neither field is null here; dismissing them
        // keeps them from staying attached when the activity pauses.
        dialog1.dismiss();
        dialog.dismiss();
        // While the scanner shows, its camera is let go; this also covers handleResult's finish.
        if (val == 1) {
            mScannerView.stopCamera();
            val = 2;
        }

    }
}
