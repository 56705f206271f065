/*
 * Tests raising a service request from both complaint forms and checks what reaches the backend.
 * The staff form is opened from SubComplaints through staffForm and takes block, floor and zone
 * from cascading spinners. The tenant route scans a zone QR code; its form shows the zone and
 * leaves only department, issue type and description to fill. Each saved request is looked up in
 * the backend's Complaint table by its description, so each test uses a description of its own.
 * Further tests cover the scanner camera across pause and resume, and photos picked from the
 * Pictures folder that go out with the request.
 */
package com.melmevio.ThaneOneTeams;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.COMPLAINTS.New_FacilityComplaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.New_FacilityComplaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: raising a request on the staff form and the zone QR form, with photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintJobsTest {

    @Before
    public void setUp() throws Exception {
        server();
        // The scanner and the image picker need the camera and storage permissions granted before
        // any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Backend rows whose Description equals the text; tests take the first.
     */
    private static List<Map<String, String>> stored(String description) throws Exception {
        return server().find("Complaint", "Description", description);
    }

    /**
     * Plants a staff login and opens the form from the hub's new-request button. It then lets
     * layout run so pending spinner callbacks finish before a test chooses.
     */
    private Activity staffForm() throws Exception {
        storeLogin("staff1", "pass1", 101, 1);
        Activity hub = start(new Intent(RuntimeEnvironment.getApplication(), SubComplaints.class));
        click(hub, R.id.ibtnew);
        Activity form = next();
        assertEquals(New_FacilityComplaint.class, form.getClass());
        layout();
        return form;
    }

    @Test
    public void staffFormCascadesTheChoicesAndStoresTheRequest() throws Exception {
        Activity form = staffForm();
        // Each choice fills the next spinner, so block, floor and zone must be chosen in that
        // order.
        choose(form, R.id.spin_block, "Tower B");
        choose(form, R.id.spin_floor, "Second Floor");
        Spinner zones = form.findViewById(R.id.spin_zone);
        // The zone spinner holds only two items after Tower B and Second Floor are chosen, which
        // shows the zone list follows the chosen floor.
        assertEquals(2, zones.getCount());
        choose(form, R.id.spin_zone, "Server Room");
        choose(form, R.id.spin_dept, "Plumbing");
        choose(form, R.id.spin_issuetype, "Water leakage");
        type(form, R.id.edit_Description_newcompl, "Water on the server room floor");
        click(form, R.id.btn_Add_newComplaint);
        assertEquals("Request Added Successfully.", dialogText());

        Map<String, String> c = stored("Water on the server room floor").get(0);
        // Joining the fields makes one check: zone 221, department 2, issue type 3, raised by user
        // 101, status 0 and site 55, the site that storeLogin planted.
        assertEquals("221 2 3 101 0 55", c.get("ZoneId") + " " + c.get("DeptId") + " " + c.get("IssueTypeId") + " "
                + c.get("RaisedBy") + " " + c.get("Status") + " " + c.get("SiteId"));
        // The series is derived from the id; for example, ComplaintId 7 gives TFM-1007.
        assertEquals("TFM-" + (1000 + Long.parseLong(c.get("ComplaintId"))), c.get("Series"));
        dialogOk();
        assertEquals(SubComplaints.class.getName(), target(nextIntent()));
    }

    @Test
    public void staffFormWarnsOfEachUnsetChoiceInOrder() throws Exception {
        Activity form = staffForm();
        int before = server().rows("Complaint").size();
        // Each row picks one more field, then Save must warn about the next unset one. The first
        // row picks nothing, and the last leaves only the description empty.
        String[][] steps = {{null, null, "Please Select any Block"},
                {"" + R.id.spin_block, "Tower A", "Please Select any Floor"},
                {"" + R.id.spin_floor, "Ground Floor", "Please Select any Zone"},
                {"" + R.id.spin_zone, "Lobby", "Please Select any Dept"},
                {"" + R.id.spin_dept, "Electrical", "Please Select any Issue Type"},
                {"" + R.id.spin_issuetype, "Light not working", "Please Enter any Description"}};
        for (String[] step : steps) {
            if (step[0] != null) choose(form, Integer.parseInt(step[0]), step[1]);
            click(form, R.id.btn_Add_newComplaint);
            assertEquals(step[2], dialogText());
            dialogOk();
        }
        // No warned attempt may add a row.
        assertEquals(before, server().rows("Complaint").size());
    }

    @Test
    public void tenantOpensTheStaffFormFromHomeAndBackReturnsHome() throws Exception {
        storeLogin("tenant1", "pass4", 104, 4);
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), Pending_Facility_Complaint_Tenant.class));
        click(home, R.id.rl_ibtnew);
        Activity form = next();
        assertEquals(New_FacilityComplaint.class, form.getClass());
        // Back asks for confirmation, and pressing the positive button must return the tenant to
        // the home that opened the form.
        form.onBackPressed();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Pending_Facility_Complaint_Tenant.class.getName(), target(nextIntent()));
    }

    @Test
    public void zoneQrFormStoresTheRequestForTheScannedZone() throws Exception {
        storeLogin("tenant1", "pass4", 104, 4);
        Pending_Facility_Complaint_Tenant home = (Pending_Facility_Complaint_Tenant) start(
                new Intent(RuntimeEnvironment.getApplication(), Pending_Facility_Complaint_Tenant.class));
        click(home, R.id.rl_ibtqrscanner);
        // The scan is fed straight to the home's result handler; the code reads
        // block/floor/zone/zone id.
        home.handleResult(new Result("Tower A/Ground Floor/Cafeteria/112", null, null, BarcodeFormat.QR_CODE));
        Activity form = next();
        assertEquals(New_FacilityComplaint_Tenant.class, form.getClass());
        assertEquals("Tower A Ground Floor Cafeteria", texts(form.findViewById(R.id.txtBlockname)).get(0) + " "
                + texts(form.findViewById(R.id.txtFloorname)).get(0) + " " + texts(form.findViewById(R.id.txtZonename)).get(0));
        // Lets the department spinner's pending layout callbacks run before choosing.
        layout();
        choose(form, R.id.spin_dept, "Housekeeping");
        choose(form, R.id.spin_issuetype, "Cleaning required");
        type(form, R.id.edit_Description_newcompl, "Spilled coffee in the cafeteria");
        click(form, R.id.btn_Add_newComplaint);
        assertEquals("Request Added Successfully.", dialogText());

        Map<String, String> c = stored("Spilled coffee in the cafeteria").get(0);
        // ZoneId 112 is the last segment of the scanned code and 104 is the tenant's user id; the
        // site is not checked here.
        assertEquals("112 3 5 104 0", c.get("ZoneId") + " " + c.get("DeptId") + " " + c.get("IssueTypeId") + " "
                + c.get("RaisedBy") + " " + c.get("Status"));
        dialogOk();
        assertEquals(Pending_Facility_Complaint_Tenant.class.getName(), target(nextIntent()));

        // a code that names no zone
        Activity start = start(new Intent(RuntimeEnvironment.getApplication(), Pending_Facility_Complaint_Tenant.class));
        // A code that names no zone still opens the form, but with a warning and Save disabled.
        Activity wrong = scan(start, R.id.rl_ibtqrscanner, "https://example.com/menu");
        assertEquals("Wrong Zone QR Code.", dialogText());
        assertFalse(wrong.findViewById(R.id.btn_Add_newComplaint).isEnabled());
    }

    @Test
    public void scannerCameraIsReleasedWhilePausedAndOpenedAgainOnReturn() throws Exception {
        storeLogin("tenant1", "pass4", 104, 4);
        // Both screens host the scanner, so each gets the same camera check.
        for (Class<? extends Activity> c : java.util.Arrays.asList(SubComplaints.class, Pending_Facility_Complaint_Tenant.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
            click(screen.get(), R.id.rl_ibtqrscanner);
            Camera camera = camera(screen.get());
            // Pausing must release the camera, and resuming must open one again. The camera is
            // read anew after resume, since it may be a different object.
            screen.pause();
            assertTrue(shadowOf(camera).isReleased());
            screen.resume();
            assertFalse(shadowOf(camera(screen.get())).isReleased());
        }
    }

    /** The camera the screen's scanner holds, once it has opened one. */
    private static Camera camera(Activity a) throws Exception {
        // BarcodeScannerView keeps its camera in the private mCamera field, which is read by
        // reflection.
        Field f = BarcodeScannerView.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        // The test expects the scanner view to be the content's first child once the scanner
        // button is pressed.
        Object scanner = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Polls, running the looper, until the field is set, since the camera is not open at once.
        waitUntil(() -> { try { return f.get(scanner) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        return (Camera) f.get(scanner);
    }

    @Test
    public void photosPickedFromPicturesGoOutWithTheRequest() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < colors.length; i++) {
            // Three 800x600 plain-colour images (red, blue and green) saved as photo0 to photo2.
            Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo" + i + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Activity form = staffForm();
        click(form, R.id.btn_takephoto);
        Intent pick = nextIntent();
        assertEquals(ImagesSelectorActivity.class.getName(), target(pick));
        // The form caps the picker at five images.
        assertEquals(5, pick.getIntExtra("selector_max_image_number", 0));
        Activity picker = start(pick);
        // The picker's layout is expected to be a list of file names followed by a confirm button.
        ViewGroup lout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) lout.getChildAt(0);
        List<Object> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(list.getAdapter().getItem(i));
        assertTrue(names.containsAll(java.util.Arrays.asList("photo0.png", "photo1.png", "photo2.png")));
        // Picks photo0 (red) and then photo2 (green), leaving the blue one out.
        list.performItemClick(null, names.indexOf("photo0.png"), 0);
        list.performItemClick(null, names.indexOf("photo2.png"), 0);
        lout.getChildAt(1).performClick();
        // Robolectric does not return a started activity's result by itself, so the picker's
        // result is handed to the form here.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        // The toast and the grid must both count the two picked photos.
        assertEquals("Total = 2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((GridView) form.findViewById(R.id.gridview)).getAdapter().getCount());

        choose(form, R.id.spin_block, "Tower A");
        choose(form, R.id.spin_floor, "First Floor");
        choose(form, R.id.spin_zone, "Conference Room");
        choose(form, R.id.spin_dept, "Electrical");
        choose(form, R.id.spin_issuetype, "Light not working");
        type(form, R.id.edit_Description_newcompl, "Projector light dead");
        click(form, R.id.btn_Add_newComplaint);
        assertEquals("Request Added Successfully.", dialogText());

        String id = stored("Projector light dead").get(0).get("ComplaintId");
        List<Map<String, String>> photos = server().find("ComplaintPhoto", "ComplaintId", id);
        assertEquals(2, photos.size());
        // The second stored photo should be photo2, the second one picked; it is sent as Base64
        // JPEG text.
        byte[] jpeg = Base64.decode(photos.get(1).get("Photo"), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Photos are sent at half size, so 800x600 arrives as 400x300.
        assertEquals("400x300", sent.getWidth() + "x" + sent.getHeight());
        int p = sent.getPixel(200, 150);
        // The centre pixel must still be nearly pure green after JPEG compression.
        assertTrue(Color.green(p) > 200 && Color.red(p) < 50 && Color.blue(p) < 50);
    }
}
