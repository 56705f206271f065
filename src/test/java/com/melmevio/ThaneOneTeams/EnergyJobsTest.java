/*
 * Drives the meter-reading screens: the QR and NFC entry screen, AddActivity, DisplayActivity's
 * list with its edit dialog and sync, and NFC_Reader's write mode. Readings are added through
 * AddActivity with the extras a scan passes, then checked both through the rows the list builds
 * and through the local SQLite tables that DbHelper opens, while sync is checked against the
 * server's MeterReading rows and the report dialog. NFC is driven by calling onNewIntent with an
 * NDEF intent, or with a Tag built by reflection around a proxy that keeps what is written to it.
 * Camera handling is checked through the scanner view's private camera field.
 */
package com.melmevio.ThaneOneTeams;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.ENERGY.AddActivity;
import com.melmevio.ThaneOneTeams.ENERGY.DbHelper;
import com.melmevio.ThaneOneTeams.ENERGY.DisplayActivity;
import com.melmevio.ThaneOneTeams.ENERGY.QRScan;
import com.melmevio.ThaneOneTeams.NFC_TAG_READER.NFC_Reader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meter readings: scan or NFC to add, list, edit, delete, sync, and writing an NFC tag. */
@RunWith(RobolectricTestRunner.class)
public class EnergyJobsTest {

    @Before
    public void setUp() throws Exception {
        // Called before any screen starts so the server each test talks to exists.
        server();
        // All three permissions are granted up front; the permission tests deny them again where
        // needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's start with a stored staff login: splash → hub → energy tile → QRScan. */
    private Activity energyHome() throws Exception {
        // Staff user 101; the sync test expects this id as the UserId of an uploaded reading.
        storeLogin("staff1", "pass1", 101, 1);
        launch();
        Activity hub = next();
        click(hub, R.id.rl_energy);
        return next();
    }

    /**
     * One English text record holding the meter name, the form NFC_Reader turns into an
     * AddActivity for that meter.
     */
    private static Intent ndef(String text) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
    }

    /** A reading added as AddActivity gets it from a scan; returns the list it opens. */
    private Activity addReading(String meter, String value) throws Exception {
        // ScanResult carries the meter name; Result true and update false are the extras a
        // successful scan passes for a new reading.
        Activity add = start(new Intent(RuntimeEnvironment.getApplication(), AddActivity.class)
                .putExtra("ScanResult", meter).putExtra("Result", true).putExtra("update", false));
        type(add, R.id.edt_reading, value);
        click(add, R.id.save_btn);
        // Saving opens DisplayActivity, which next() returns.
        return next();
    }

    /** Presses sync and returns the message of the report it shows. */
    private static String sync(Activity list) throws Exception {
        // The latest dialog before the click is kept so report waits for a newer one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(list, R.id.btnsync);
        return report(before);
    }

    /** The message of the sync report shown after the given dialog. */
    private static String report(AlertDialog before) throws Exception {
        // ProgressDialog extends AlertDialog, so the progress shown during the upload would
        // otherwise be taken for the report; it is skipped along with the dialog from before and
        // any dialog not showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int rows(Activity list) {
        // The number of readings the list holds, taken from its adapter.
        return ((ListView) list.findViewById(R.id.List)).getAdapter().getCount();
    }

    /** A column of the stored readings, in order. */
    private static List<String> stored(String table, String column) {
        List<String> out = new ArrayList<>();
        // Table and column are pasted into the SQL, so callers can pass expressions such as
        // "DISTINCT MeterName"; the values come back in the order SQLite returns them.
        Cursor c = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT " + column + " FROM " + table, null);
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    /** A small PNG written where a camera or a gallery would keep it. */
    private static File picture(File file, int height) throws Exception {
        // The width is fixed at 40 and the height varies, so the gallery and camera pictures
        // differ and so do their saved values.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the edit dialog of a row, presses capture and picks camera or gallery in the chooser. */
    private static Dialog pickPhoto(Activity list, int source) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.List);
        // Clicking row 0 opens the edit dialog, and its capture button opens a chooser dialog;
        // source is the id of the camera or the gallery entry in that chooser.
        view.performItemClick(null, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btn_capturimg).performClick();
        // The latest dialog is now the chooser; the edit dialog is returned so the caller can
        // press update on it.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        idle();
        return edit;
    }

    /** QRScan → NFC reader → its QR button → the scanned text: the reader in write mode. */
    private Activity writeScreen(String text) throws Exception {
        click(energyHome(), R.id.btn_nfc_reader);
        // scan presses the reader's QR button and returns the next screen with the text as the
        // result.
        return scan(next(), R.id.qrcode, text);
    }

    /**
     * The intent the system delivers for a tag of the given technologies (6 NDEF, 1 NFC-A). An NDEF
     * tag keeps what is written to it in written[0], as a tag's memory would.
     */
    private static Intent tag(int tech, NdefMessage[] written) throws Exception {
        // INfcTag is a hidden interface, implemented with a dynamic proxy: ndefWrite keeps
        // args[1], ndefRead returns it, other methods answer true for boolean, 0 for int and null
        // otherwise.
        Class<?> service = Class.forName("android.nfc.INfcTag");
        Object tagService = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, m, args) -> {
            if (m.getName().equals("ndefWrite")) written[0] = (NdefMessage) args[1];
            if (m.getName().equals("ndefRead")) return written[0];
            return m.getReturnType() == boolean.class ? true : m.getReturnType() == int.class ? 0 : null;
        });
        // Extras for the single technology in the tag's list.
        Bundle extras = new Bundle();
        extras.putInt("ndefmaxlength", 512);
        extras.putInt("ndefcardstate", 2);
        extras.putInt("ndeftype", 2);
        // The hidden Tag constructor is called by reflection with an id, the single technology,
        // its extras and the proxy as the tag's service.
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[]{1, 2, 3, 4}, new int[]{tech}, new Bundle[]{extras}, 1, 0L, tagService);
        // Robolectric's shadow of connect() only flags the connection; the real one also marks the
        // tag's connected technology, which the write checks.
        Tag.class.getMethod("setConnectedTechnology", int.class).invoke(tag, tech);
        // Delivered as TAG_DISCOVERED with the tag as EXTRA_TAG.
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** The visible texts of a row of DisplayActivity's list. */
    private static String row(Activity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.List);
        // The row view is built from the adapter directly, so no layout pass is needed; texts
        // gives a list such as "[Meter, MTR-001, Previous, Current, 1250, ...]".
        return texts(view.getAdapter().getView(position, null, view)).toString();
    }

    /** The camera that a screen's scanner view holds, or null: no screen shows it otherwise. */
    private static Camera camera(Activity a) {
        // The first child of the content view is the scanner view, and its mCamera field is read
        // by reflection.
        return ReflectionHelpers.getField(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0), "mCamera");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scanOrNfcTagOpensAddForThatMeter() throws Exception {
        // scan presses ScanQR_btn and delivers "MTR-001" as the scanned text.
        Activity add = scan(energyHome(), R.id.ScanQR_btn, "MTR-001");
        assertEquals(AddActivity.class, add.getClass());
        assertEquals("MTR-001", text(add, R.id.mtr_num));

        Activity home = energyHome();
        click(home, R.id.btn_nfc_reader);
        NFC_Reader reader = (NFC_Reader) next();
        // onNewIntent is called directly, the way the system delivers a tag to a screen already in
        // front.
        reader.onNewIntent(ndef("MTR-002"));
        add = next();
        assertEquals(AddActivity.class, add.getClass());
        assertEquals("MTR-002", text(add, R.id.mtr_num));
    }

    @Test
    public void listLoadsTheMetersEditsWithPhotosAndDeletes() throws Exception {
        Activity home = energyHome();
        // The reading is added before the list opens, so row 0 is MTR-001.
        addReading("MTR-001", "1250");
        click(home, R.id.NotQR_btn);
        Activity list = next();
        assertEquals(DisplayActivity.class, list.getClass());
        // After the list loads, the local Meters table holds these four distinct names.
        assertEquals("[MTR-001, MTR-002, MTR-003, MTR-004]", stored("Meters", "DISTINCT MeterName").toString());

        // A picked file that cannot be opened leaves the row without a photo.
        Dialog edit = pickPhoto(list, R.id.lout_gallery);
        // The picked file does not exist.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/gone/meter.png"))));
        edit.findViewById(R.id.btn_update).performClick();
        // The stored location is then an empty string.
        assertEquals("", stored("METER_READINS", "MTR_IMG_LOCATION").get(0));

        edit = pickPhoto(list, R.id.lout_gallery);
        Intent gallery = shadowOf(list).getNextStartedActivityForResult().intent;
        // The gallery is offered through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        File photo = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "meter.png"), 30);
        shadowOf(list).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((TextView) edit.findViewById(R.id.edt_reading)).setText("1300");
        edit.findViewById(R.id.btn_update).performClick();
        idle();
        assertTrue(row(list, 0), row(list, 0).contains("MTR-001, Previous, Current, 1300"));
        String gallerySaved = stored("METER_READINS", "MTR_IMG_LOCATION").get(0);
        // More than 100 characters in the stored location shows a picture was saved rather than
        // left empty.
        assertTrue(gallerySaved.length() > 100);

        // Robolectric keeps the public Pictures folder outside the external storage root that the
        // FileProvider's external-path resolves against; on a device the first is inside the second.
        ShadowEnvironment.setExternalStorageDirectory(photo.getParentFile().getParentFile().toPath());
        // The camera intent is started for a result.
        edit = pickPhoto(list, R.id.lout_camera);
        Intent camera = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written under Pictures/Readings with the row's stored image name, and
        // RESULT_OK comes back with no data, so the photo is found by that name.
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Readings/" + stored("METER_READINS", "MTR_IMG_NAME").get(0)), 10);
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        edit.findViewById(R.id.btn_update).performClick();
        idle();
        String cameraSaved = stored("METER_READINS", "MTR_IMG_LOCATION").get(0);
        // The saved value differs from the gallery one because the two pictures differ in height.
        assertTrue(cameraSaved.length() > 100 && !cameraSaved.equals(gallerySaved));

        ListView view = (ListView) list.findViewById(R.id.List);
        // A long click on row 0 asks for confirmation, and OK removes the row from both the list
        // and the table.
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        assertEquals("Are you sure want to Delete?", dialogText());
        dialogOk();
        assertEquals(0, rows(list));
        assertEquals(0, stored("METER_READINS", "ID").size());
    }

    @Test
    public void photoButtonWithoutPermissionsAsksAndAGrantOffersThePhotoChoice() throws Exception {
        energyHome();
        Activity list = addReading("MTR-001", "1250");
        // The grant results follow this order, so {0, 0, -1} grants both storage permissions (0 is
        // PERMISSION_GRANTED) and refuses the camera (-1 is PERMISSION_DENIED).
        String[] needed = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(needed);
        ((ListView) list.findViewById(R.id.List)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_capturimg).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        // The capture button asks with DisplayActivity.CAMERA_REQUEST.
        assertEquals(DisplayActivity.CAMERA_REQUEST, asked.requestCode);
        list.onRequestPermissionsResult(asked.requestCode, needed, new int[]{0, 0, -1});
        // With the camera refused, no chooser with a gallery entry appears; after a full grant it
        // does.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lout_gallery) == null);
        list.onRequestPermissionsResult(asked.requestCode, needed, new int[]{0, 0, 0});
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.lout_gallery) != null);
    }

    @Test
    public void syncSendsEachRowAndKeepsTheRefusedOnes() throws Exception {
        energyHome();
        Activity list = addReading("MTR-001", "1250");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.findViewById(R.id.btnsync).performClick();
        // While the upload runs, the rows the list shows change only as the list is told.
        while (server().find("MeterReading", "MeterId", "1").isEmpty()) Thread.sleep(10);
        ListView view = (ListView) list.findViewById(R.id.List);
        assertEquals(view.getCount(), view.getAdapter().getCount());
        assertEquals("Syncronization Successful", report(before));
        // The row the server accepted is removed from the list.
        assertEquals(0, rows(list));
        Map<String, String> reading = server().find("MeterReading", "MeterId", "1").get(0);
        // The value typed in and the staff user 101 reach the server row.
        assertEquals("[1250, 101]", "[" + reading.get("ReadingValue") + ", " + reading.get("UserId") + "]");

        list = addReading("MTR-002", "100");
        // MTR-002's previous reading is 500, so 100 is refused and its row stays in the list.
        assertEquals("Current Reading should be greater than Previous Reading", sync(list));
        assertTrue(row(list, 0), row(list, 0).contains("MTR-002, Previous, 500, Current, 100"));
    }

    @Test
    public void syncReportsADoneOrUnknownMeterAndNeedsANetwork() throws Exception {
        energyHome();
        Activity list = addReading("MTR-003", "350");
        // MTR-003 is refused by the date rule; its row stays with a previous reading of 300.
        assertEquals("Reading date Cant be greater than today's date/less than Today's date/Today's Reading is already done for This Meter", sync(list));
        assertTrue(row(list, 0), row(list, 0).contains("MTR-003, Previous, 300, Current, 350"));
        list = addReading("MTR-999", "10");
        // An unknown meter is refused too, and both rows remain.
        assertEquals("Data required For Synchronization", sync(list));
        assertEquals(2, rows(list));

        offline();
        click(list, R.id.btnsync);
        // Offline, sync stops at this message and no row is removed.
        assertEquals("Please Make sure that Internet Connection is available to synchronize meters data to Server", dialogText());
        assertEquals(2, rows(list));
    }

    /** Storage granted and the camera (the third of the asked permissions) refused: the button stays. */
    @Test
    public void scanButtonsOpenNoScannerWhenTheCameraIsRefused() throws Exception {
        Activity home = energyHome();
        click(home, R.id.NotQR_btn);
        Activity list = next();
        click(home, R.id.btn_nfc_reader);
        Activity reader = next();
        // Only the camera is denied; storage stays granted from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity[] screens = {home, list, reader};
        int[] buttons = {R.id.ScanQR_btn, R.id.btnAdd, R.id.qrcode};
        // Each screen's scan button asks again; reporting a refused camera must leave the button
        // on the screen.
        for (int i = 0; i < screens.length; i++) {
            click(screens[i], buttons[i]);
            ShadowActivity.PermissionsRequest asked = shadowOf(screens[i]).getLastRequestedPermission();
            screens[i].onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, -1});
            assertTrue(screens[i].getClass().getSimpleName(), screens[i].findViewById(buttons[i]) != null);
        }
    }

    @Test
    public void scannersLetTheCameraGoWhilePausedAndTakeItAgainOnResume() throws Exception {
        // Each screen is built directly, not through the hub; NFC_Reader gets "read" for both
        // extras.
        List<ActivityController<? extends Activity>> screens = List.of(Robolectric.buildActivity(QRScan.class).setup(),
                Robolectric.buildActivity(DisplayActivity.class).setup(), Robolectric.buildActivity(NFC_Reader.class,
                        new Intent().putExtra("nfctag", "read").putExtra("ScanResult", "read")).setup());
        int[] buttons = {R.id.ScanQR_btn, R.id.btnAdd, R.id.qrcode};
        for (int i = 0; i < buttons.length; i++) {
            Activity a = screens.get(i).get();
            click(a, buttons[i]);
            // The camera may open after the click returns, so its field is polled.
            waitUntil(() -> camera(a) != null);
            Camera held = camera(a);
            // Pausing must release the held camera, and resuming must take a new Camera object.
            screens.get(i).pause();
            assertTrue(a.getClass().getSimpleName(), shadowOf(held).isReleased());
            screens.get(i).resume();
            waitUntil(() -> camera(a) != null && camera(a) != held);
        }
    }

    @Test
    public void writeModeWritesTheScannedTextOnATagThatThenReadsTheSame() throws Exception {
        // The scanned "MTR-004" fills the write box.
        NFC_Reader writer = (NFC_Reader) writeScreen("MTR-004");
        assertEquals("MTR-004", text(writer, R.id.ed_writeTag));
        click(writer, R.id.btn_write);
        assertEquals("Please hold the NFC tag near the device", dialogText());
        NdefMessage[] memory = new NdefMessage[1];
        // Tech 6 is NDEF, and the proxy keeps the written message in memory[0].
        writer.onNewIntent(tag(6, memory));
        assertEquals("Tag Written Successfully", dialogText());

        click(energyHome(), R.id.btn_nfc_reader);
        NFC_Reader reader = (NFC_Reader) next();
        // The same array is handed to a new reader as its NDEF messages, and the reader opens
        // AddActivity for MTR-004.
        reader.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, memory));
        assertEquals("MTR-004", text(next(), R.id.mtr_num));
    }

    @Test
    public void writeNeedsATextAndATagThatTakesNdef() throws Exception {
        NFC_Reader writer = (NFC_Reader) writeScreen("MTR-004");
        // An empty text is refused before any tag is needed.
        type(writer, R.id.ed_writeTag, "");
        click(writer, R.id.btn_write);
        assertEquals("Please Write Your Tag", dialogText());
        dialogOk();
        type(writer, R.id.ed_writeTag, "MTR-004");
        click(writer, R.id.btn_write);
        // A tag with only tech 1 (NFC-A) is refused with the not-NDEF message.
        writer.onNewIntent(tag(1, new NdefMessage[1]));
        assertEquals("Tag not written: Tag does not support NDEF", dialogText());
    }

    @Test
    public void addStoresTheReadingAndRefusesAnEmptyOne() throws Exception {
        Activity add = scan(energyHome(), R.id.ScanQR_btn, "MTR-001");
        // Saving with no reading is refused.
        click(add, R.id.save_btn);
        assertEquals("Please Enter Reading", dialogText());
        type(add, R.id.edt_reading, "1250");
        click(add, R.id.save_btn);
        Activity list = next();
        assertEquals(DisplayActivity.class, list.getClass());
        // Previous is empty for a first reading, the date is BackendStandIn.date("today"), and the
        // image name starts with IMG_.
        assertTrue(row(list, 0), row(list, 0).startsWith("[Meter, MTR-001, Previous, Current, 1250, Date, "
                + BackendStandIn.date("today") + ", Image, IMG_"));
    }
}
