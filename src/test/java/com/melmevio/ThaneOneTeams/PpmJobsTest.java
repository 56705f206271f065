/*
 * Drives the PPM screens under Robolectric, from the staff hub's PPM tile through the month and
 * day lists, starting a job by NFC tag or QR code, the checklist, the signature and visit screens,
 * and the sync button. The private helpers chain in screen order: ppm() yields a loaded
 * PPM_Assigned, startWith() answers the row's Start choice, and checklist() and checklistSigned()
 * carry one row through a QR scan, saving and signing, each returning what the next step needs.
 * The offline checks first load the lists online, so the rows they expect are the ones kept from
 * that load. Sync is checked by reading the records the server holds afterwards.
 */
package com.melmevio.ThaneOneTeams;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.melmevio.ThaneOneTeams.PPM.PPMCaptureSignature;
import com.melmevio.ThaneOneTeams.PPM.PPM_SqlDb;
import com.melmevio.ThaneOneTeams.PPM.PPM_Visit;
import java.io.FileOutputStream;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.PPM.NFC_Reader;
import com.melmevio.ThaneOneTeams.PPM.PPMCheckListActivity;
import com.melmevio.ThaneOneTeams.PPM.PPM_Assigned;
import com.melmevio.ThaneOneTeams.PPM.PPM_dayfragment;
import com.melmevio.ThaneOneTeams.PPM.PPM_monthfragment;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import standin.BackendStandIn;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static com.melmevio.ThaneOneTeams.ScheduleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PPM: month and day lists, start by NFC tag or QR code, checklist, signature, visit entry, sync. */
@RunWith(RobolectricTestRunner.class)
public class PpmJobsTest {

    /**
     * The backend the app talks to here; the sync test reads its stored records with find and
     * calls one of its operations directly to see what a list request would now return.
     */
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // The 101 stored here is the user id later checks look for, as the third getChecklist
        // argument and as the CreatedBye of a synced signature.
        storeLogin("staff1", "pass1", 101, 1);
    }

    /** Staff hub → PPM tile → PPM_Assigned on its month list, loaded. */
    private Activity ppm() throws Exception {
        Activity hub = start(new Intent(RuntimeEnvironment.getApplication(), DashBoard.class));
        click(hub, R.id.rl_ppm);
        Activity a = next();
        assertEquals(PPM_Assigned.class, a.getClass());
        // Waits for the month list to fill, so callers can read rows as soon as this returns.
        loaded(a);
        return a;
    }

    private void select(Activity a, int spinner, String value) throws InterruptedException {
        // loaded follows every choice so the rows asserted next come from the new filter, not the
        // one before it.
        chooseNow(a, spinner, value);
        loaded(a);
    }

    /** Row → Start → the "Select Option" choice (0 NFC, 1 QR Scanner). */
    private void startWith(Activity a, String equipment, int option) throws Exception {
        clickRow(a, equipment);
        // The row's dialog has the Start button, and pressing it opens the "Select Option" alert;
        // idle lets that alert show before it is read as the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnstart).performClick();
        idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(option);
        idle();
    }

    /** The NDEF intent the system delivers for a tag holding this text. */
    private static Intent tag(String text) {
        // Tests write the text as name/number; a matching name with another number, as
        // Chiller-2/999, is still refused as wrong equipment.
        NdefMessage m = new NdefMessage(NdefRecord.createTextRecord("en", text));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{m});
    }

    /** The menu's day list, loaded. */
    private void day(Activity a) throws InterruptedException {
        // The day list is reached only through this menu item, which swaps the fragment in
        // container_body.
        shadowOf(a).clickMenuItem(R.id.action_day);
        idle();
        loaded(a);
    }

    private Fragment fragment(Activity a) {
        // The fragment here is the month or day list; tests cast it to call handleResult as the
        // scanner would.
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private void grant() {
        // Granting all three at once lets the QR option open the scanner without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** PPM tile → the row (any status) → Start → QR Scanner with that code → the checklist screen. */
    private Activity checklist(String equipment, String code) throws Exception {
        Activity a = ppm();
        // "All Status" is needed because the default filter shows only Assigned rows, and a row
        // such as Lift-2 is ReAssigned.
        select(a, R.id.spin_status, "All Status");
        grant();
        // Option 1 is the QR scanner; the scan is then fed straight to the month fragment's
        // handleResult with only the code text and format, no raw bytes or result points.
        startWith(a, equipment, 1);
        ((PPM_monthfragment) fragment(a)).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        idle();
        // On a matching code the fragment opens the checklist screen, which next() returns.
        return next();
    }

    /** Checklist saved and signed (status 11): the intent of the visit entry it opens. */
    private Intent checklistSigned(String equipment, String code) throws Exception {
        Activity c = checklist(equipment, code);
        // Save, confirm, sign on the screen that opens, confirm: after these steps the returned
        // intent is the visit entry's.
        click(c, R.id.btnChkSave);
        dialogOk();
        sign(next());
        dialogOk();
        return nextIntent();
    }

    private String syncResult() throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so the wait skips it and returns only once the
        // dialog with the final sync message is showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void monthListLoadsByMonthYearAndStatusAndKeepsThisMonthOffline() throws Exception {
        Activity a = ppm();
        assertEquals("MONTHLY PPM STATUS", ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
        // Assigned (the default status) of this month
        assertTrue(row(a, "Chiller-2"), row(a, "Chiller-2").contains("Assigned"));
        assertTrue(row(a, "Chiller-2").contains("Tower A, Ground Floor, Lobby"));
        // With the default Assigned filter, the Registered Pump-1 and Chiller-1 stay hidden.
        assertEquals(null, row(a, "Pump-1"));
        assertEquals(null, row(a, "Chiller-1"));
        select(a, R.id.spin_status, "All Status");
        assertTrue(row(a, "Pump-1").contains("Registered"));
        assertTrue(row(a, "AHU-3").contains("Closed"));
        // Fire Pump belongs to an earlier month, so even "All Status" leaves it out.
        assertEquals(null, row(a, "Fire Pump"));
        // an earlier month
        Calendar earlier = Calendar.getInstance();
        // Going back 40 days always lands in an earlier month, since no month has more than 31
        // days; the year is chosen first so a January run reaches December of the year before.
        earlier.add(Calendar.DAY_OF_MONTH, -40);
        select(a, R.id.spin_year, String.valueOf(earlier.get(Calendar.YEAR)));
        chooseNow(a, R.id.spin_month, monthName(earlier));
        // Waits for the Fire Pump row itself; the list then holds just that one row, dated 40 days
        // back in dd/MM/yyyy.
        settle(() -> row(a, "Fire Pump") != null);
        assertEquals(1, rows(a).size());
        assertTrue(row(a, "Fire Pump").contains(new SimpleDateFormat("dd/MM/yyyy").format(earlier.getTime())));

        // offline: this month's rows kept on the device
        offline();
        // With no network the list must come from the rows kept on the device by the online load
        // above.
        Activity kept = ppm();
        assertTrue(row(kept, "Chiller-2").contains("Assigned"));
        assertEquals(null, row(kept, "Pump-1"));
        select(kept, R.id.spin_status, "All Status");
        assertTrue(row(kept, "Pump-1").contains("Registered"));
        assertTrue(row(kept, "DG Set-1").contains("Check List Done"));
        // Only this month's rows are kept, so the earlier-month Fire Pump is absent offline.
        assertEquals(null, row(kept, "Fire Pump"));
        // a tapped row's status does not become the filter; another year has none of these rows
        clickRow(kept, "Pump-1");
        // Tapping a Registered row shows a refusal dialog, not a filter change; OK dismisses it.
        dialogOk();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A year earlier matches none of the kept rows; switching back to this year brings them
        // back.
        select(kept, R.id.spin_year, String.valueOf(year - 1));
        assertEquals(null, row(kept, "Chiller-2"));
        select(kept, R.id.spin_year, String.valueOf(year));
        assertTrue(row(kept, "Chiller-2") != null);
    }

    @Test
    public void dayListShowsTodaysRowsOnlineAndOffline() throws Exception {
        Activity a = ppm();
        select(a, R.id.spin_status, "All Status");
        shadowOf(a).clickMenuItem(R.id.action_day);
        idle();
        loaded(a);
        assertTrue(fragment(a) instanceof PPM_dayfragment);
        assertEquals("TODAY'S PPM STATUS", ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
        List<String> today = rows(a);
        // Seven of the rows are dated today; Cooling Tower-1 is in this month but not today, so it
        // is not listed.
        assertEquals(today.toString(), 7, today.size());
        assertTrue(row(a, "Lift-2").contains("ReAssigned"));
        assertEquals(null, row(a, "Cooling Tower-1"));
        select(a, R.id.spin_status, "Closed");
        // Online, the Closed filter on the day list leaves AHU-3 alone.
        assertEquals(1, rows(a).size());
        assertTrue(row(a, "AHU-3") != null);

        offline();
        a = ppm();
        shadowOf(a).clickMenuItem(R.id.action_day);
        idle();
        loaded(a);
        // The same seven rows appear offline, read from the device.
        assertEquals(rows(a).toString(), 7, rows(a).size());
        assertTrue(row(a, "Lift-2").contains("ReAssigned"));
    }

    @Test
    public void offlineDayListShowsNoRowsForAStatusTheMonthHasNot() throws Exception {
        // The online load used the default Assigned filter, so only Assigned rows are kept on the
        // device.
        ppm(); // this month's Assigned rows kept on the device
        offline();
        Activity a = ppm();
        day(a);
        assertTrue(row(a, "Chiller-2") != null);
        select(a, R.id.spin_status, "Closed");
        // Online the same filter lists AHU-3, but offline nothing Closed was kept, so the list is
        // empty.
        assertEquals(rows(a).toString(), 0, rows(a).size());
    }

    @Test
    public void startMatchesTheEquipmentByNfcTagOrQrCode() throws Exception {
        Activity a = ppm();
        startWith(a, "Chiller-2", 0);
        Intent reader = nextIntent();
        assertEquals(NFC_Reader.class.getName(), target(reader));
        // The reader gets the row's compid, 9001 for Chiller-2.
        assertEquals(9001, reader.getIntExtra("compid", 0));
        org.robolectric.android.controller.ActivityController<NFC_Reader> nfc = Robolectric.buildActivity(NFC_Reader.class, reader).setup();
        // newIntent hands the tag to the running reader, as the system does for a discovered tag.
        nfc.newIntent(tag("Chiller-2/245"));
        idle();
        Intent checklist = nextIntent();
        assertEquals(PPMCheckListActivity.class.getName(), target(checklist));
        // 245 is the number after the slash in the tag text, and 501 is the schedule id of the
        // Chiller-2 row.
        assertEquals(245, checklist.getIntExtra("id", 0));
        assertEquals(501, checklist.getIntExtra("sid", 0));
        // The reader finishes once it has opened the checklist.
        assertTrue(nfc.get().isFinishing());

        a = ppm();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        startWith(a, "Chiller-2", 1);
        ((PPM_monthfragment) fragment(a)).handleResult(new Result("Chiller-2/245", null, null, BarcodeFormat.QR_CODE));
        idle();
        checklist = nextIntent();
        assertEquals(PPMCheckListActivity.class.getName(), target(checklist));
        // The QR path opens the same checklist for the same schedule 501.
        assertEquals(501, checklist.getIntExtra("sid", 0));
    }

    /** The system's answer to the last permission request of the screen. */
    private void answer(Activity a, int... results) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Replays the screen's last permission request with the given results, in request order: 0
        // is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    private boolean scanning(Activity a) {
        // When open, the scanner view is the first child of the content view.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof ZXingScannerView;
    }

    @Test
    public void qrScannerAsksForItsPermissionsAndOpensOnlyWhenAllAreGranted() throws Exception {
        // day list: the camera refused
        Activity a = ppm();
        day(a);
        startWith(a, "Lift-2", 1);
        // One denied permission among the three is enough to keep the scanner closed and show the
        // settings hint.
        answer(a, 0, 0, -1);
        assertFalse(scanning(a));
        assertTrue(texts(a.getWindow().getDecorView()).contains("Enable Permissions from settings"));

        // month list after an earlier refusal: the reason first, then the request
        a = ppm();
        // With the rationale flag set, the screen first shows a Snackbar with the reason and asks
        // only when its action is pressed.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        startWith(a, "Chiller-2", 1);
        View decor = a.getWindow().getDecorView();
        assertTrue(texts(decor).contains("Please Grant Permissions"));
        decor.findViewById(R.id.snackbar_action).performClick();
        // All three granted, so the scanner opens.
        answer(a, 0, 0, 0);
        assertTrue(scanning(a));
    }

    @Test
    public void startRefusesWrongEquipmentAndRegisteredClosedOrDoneRows() throws Exception {
        Activity a = ppm();
        startWith(a, "Chiller-2", 0);
        NFC_Reader nfc = Robolectric.buildActivity(NFC_Reader.class, nextIntent()).setup().get();
        nfc.onNewIntent(tag("Pump-1/246"));
        idle();
        // The NFC path's message ends in " ..." while the QR path below ends in "."; both refuse
        // the same mismatch.
        assertEquals("Wrong Equipment ...", dialogText());

        a = ppm();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        startWith(a, "Chiller-2", 1);
        ((PPM_monthfragment) fragment(a)).handleResult(new Result("Chiller-2/999", null, null, BarcodeFormat.QR_CODE));
        idle();
        assertEquals("Wrong Equipment.", dialogText());
        dialogOk();
        // After a QR mismatch, OK reopens the PPM list.
        assertEquals(PPM_Assigned.class.getName(), target(nextIntent()));
        a = ppm();
        day(a);
        startWith(a, "Lift-2", 1);
        ((PPM_dayfragment) fragment(a)).handleResult(new Result("Lift-2/999", null, null, BarcodeFormat.QR_CODE));
        idle();
        dialogOk();
        assertEquals(PPM_Assigned.class.getName(), target(nextIntent()));

        Activity b = ppm();
        select(b, R.id.spin_status, "All Status");
        // Each pair is a row and the message its tap alone shows: Registered, Closed and
        // checklist-done rows never reach Start.
        String[][] refused = {{"Pump-1", "Checklist is not available."}, {"AHU-3", "Equipment is already closed."},
                {"DG Set-1", "PPM checklist is already done."}};
        for (String[] r : refused) {
            clickRow(b, r[0]);
            assertEquals(r[0], r[1], dialogText());
            dialogOk();
        }
    }

    @Test
    public void checklistFromTheStandInIsTickedSavedAndSigned() throws Exception {
        Activity c = checklist("Lift-2", "Lift-2/250");
        assertEquals(PPMCheckListActivity.class, c.getClass());
        RecyclerView items = c.findViewById(R.id.chklistvw);
        List<String> t = texts(items);
        assertTrue(t.toString(), t.contains("Check door sensors") && t.contains("Lubricate guide rails"));
        CheckBox first = items.getChildAt(0).findViewById(R.id.chkbx);
        // Items start ticked; unticking one makes saving fail, so every item must be ticked to
        // save.
        assertTrue(first.isChecked());
        first.performClick();
        click(c, R.id.btnChkSave);
        assertEquals("Please Fill all Checklist", dialogText());
        dialogOk();
        first.performClick();
        EditText remark = items.getChildAt(0).findViewById(R.id.edtrmrk);
        remark.requestFocus();
        remark.setText("Sensor 2 replaced");
        click(c, R.id.btnChkSave);
        assertEquals("Checklist Saved Successfully", dialogText());
        // The remark is read back from the device database, by schedule 506, checklist 250 and
        // user 101, as the first item.
        assertEquals("Sensor 2 replaced", new PPM_SqlDb(c).getChecklist(506, 250, 101).get(0).getRmrk());
        dialogOk();
        Intent si = nextIntent();
        assertEquals(PPMCaptureSignature.class.getName(), target(si));
        // The signature screen is told status 11, the status that follows a saved checklist.
        assertEquals(11, si.getIntExtra("statusid", 0));
        sign(start(si));
        assertEquals("Signature Saved Successfully", dialogText());
        dialogOk();
        Intent visit = nextIntent();
        assertEquals(PPM_Visit.class.getName(), target(visit));
        // The visit entry receives schedule 506 and checklist 250, the same ids the checklist
        // used.
        assertEquals(506, visit.getIntExtra("sid", 0));
        assertEquals(250, visit.getIntExtra("id", 0));

        offline();
        Activity kept = ppm();
        select(kept, R.id.spin_status, "All Status");
        // Offline the row reads "Check List Done", so the new status is kept on the device.
        assertTrue(row(kept, "Lift-2"), row(kept, "Lift-2").contains("Check List Done"));
    }

    /** The device's media store, as far as the camera intent asks it: a scanned file keeps its file Uri. */
    public static class MediaProvider extends android.content.ContentProvider {
        /**
         * Answers any method by taking arg as a file path and returning its file Uri under
         * EXTRA_STREAM; the method name is ignored.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle in) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        /**
         * The other members do nothing, returning true, null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void visitEntryTakesARemarkAndPhotosAndClosesThePpm() throws Exception {
        org.robolectric.android.controller.ActivityController<PPM_Visit> visit =
                Robolectric.buildActivity(PPM_Visit.class, checklistSigned("Lift-2", "Lift-2/250")).setup();
        Activity v = visit.get();
        // Adding with no remark is refused first.
        click(v, R.id.btn_Add);
        assertEquals("Please Enter Remark", dialogText());
        dialogOk();

        // Registers the provider under the media authority before the camera option is chosen.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        click(v, R.id.rl_attach);
        // Item 0 of the attach choice is the camera, which fires ACTION_IMAGE_CAPTURE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera would write its photo to this output Uri; a 120x80 JPEG at quality 80 is
        // written there so the screen finds a real image.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result carries no data, so the screen must find the photo through the output Uri it
        // chose.
        shadowOf(v).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals("1", ((TextView) v.findViewById(R.id.txt_attachcount)).getText().toString());
        ListView photos = v.findViewById(R.id.lst_attach);
        // Builds row 0 of the attachment list and taps its close icon, which asks before deleting.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.close).performClick();
        assertEquals("Are you sure want to Delete?", dialogText());
        dialogOk();
        // With the only photo deleted, the attachment area is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.lout_attach).getVisibility());
        // the screen recreated while the camera is open, and a camera answering with an empty Intent
        click(v, R.id.rl_attach);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera = nextIntent();
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Recreating before the result arrives, and answering with an empty Intent, still gives a
        // count of 1, so the output location survives recreation.
        v = visit.recreate().get();
        shadowOf(v).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("1", ((TextView) v.findViewById(R.id.txt_attachcount)).getText().toString());

        type(v, R.id.remark, "Serviced, all normal");
        click(v, R.id.btn_Add);
        assertEquals("PPM Closed Successfully.", dialogText());
        dialogOk();
        Intent si = nextIntent();
        // Closing sends status 6 to the signature screen.
        assertEquals(6, si.getIntExtra("statusid", 0));
        sign(start(si));
        dialogOk();
        // After this signature the PPM list opens, and Lift-2 now reads Closed.
        Activity a = start(nextIntent());
        assertEquals(PPM_Assigned.class, a.getClass());
        loaded(a);
        select(a, R.id.spin_status, "All Status");
        assertTrue(row(a, "Lift-2"), row(a, "Lift-2").contains("Closed"));
    }

    @Test
    public void syncSendsSavedChecklistsAndSignatures() throws Exception {
        Activity a = ppm();
        click(a, R.id.btnSynch);
        // Nothing saved yet, so sync reports no data.
        assertEquals("No Data is available", dialogText());
        dialogOk();

        checklistSigned("Chiller-3", "Chiller-3/253");
        a = ppm();
        click(a, R.id.btnSynch);
        assertEquals("Synchronization is Successfull", syncResult());
        // The two checklist items of schedule 509 reached the server, the schedule's status became
        // 11, and a non-empty signature by user 101 was stored.
        assertEquals(2, server.find("PPMChecklistDone", "schId", "509").size());
        assertEquals("11", server.find("PPMSchedule", "ScheduleId", "509").get(0).get("StatusId"));
        assertFalse(server.find("PPMSignature", "CreatedBye", "101").get(0).get("Signe").isEmpty());
        // Asks the server directly for site 55's rows dated today with status 11; the synced
        // Chiller-3 must be among them.
        String listed = server.operations.get("GetPPMDaily").call(java.util.Map.of("Site_Id", "55",
                "To_Date", new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), "Status_Id", "11"));
        assertTrue(listed, listed.contains("\"EquipName\":\"Chiller-3\""));

        // an item another device has already sent
        checklistSigned("Chiller-4", "Chiller-4/254");
        // Inserts an item of schedule 510 on the server directly, as another device would, before
        // this device syncs the same checklist.
        new CallSoap().Insert_PPMCheckList("1", "510", "254", "10", "Check compressor oil", "true", "No Remark", "11", "101",
                "01/01/2026", "10:00:00", "101");
        a = ppm();
        click(a, R.id.btnSynch);
        // The server already holds that item, so sync reports it as already synchronized.
        assertEquals("Already Synchronized", syncResult());
    }
}
