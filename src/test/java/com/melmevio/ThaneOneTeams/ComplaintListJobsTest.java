/*
 * Drives the request screens end to end under Robolectric, against the server that server()
 * returns. Helpers change server rows the way another device would (raise, setStatus), read a
 * list's request numbers once its load has answered, tap a row to capture the intent it launches,
 * and fire the pull-to-refresh listener directly. Each test stores a login before starting its
 * first screen. The tests then check the lists that the staff hub and the tenant home show, the
 * filter box, which screen a row opens and with which extras, feedback and updates written back to
 * the server, the status notifications driven by the alarm, and the version texts on the About
 * screen.
 */
package com.melmevio.ThaneOneTeams;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Cleared_Facilty_Complaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Closed_Facility_Complaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaint_Details;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaint_Details_Update;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaints;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: request lists, details and feedback, update, status notifications, update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintListJobsTest {

    /**
     * Application context, used to build explicit intents and to reach the alarm and notification
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before any screen starts so the server each test talks to exists; the returned
        // value is not needed here.
        server();
        // Granting camera and storage up front lets the update screen's photo picker run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A request raised on another device, through the stand-in's insert; its id. */
    private static String raise(String userId, String description) throws Exception {
        // The keys the insert operation reads; BranchId 55 is the same value the reload test gives
        // its new user as SiteId.
        Map<String, String> a = new HashMap<>();
        a.put("BranchId", "55");
        a.put("Dept_Id", "1");
        a.put("Issue_Type", "2");
        a.put("ZoneId", "112");
        a.put("UserIdNew", userId);
        a.put("Description", description);
        // The app's screens are not involved here. The operation's answer is returned as is, and
        // callers use it as the ComplaintId for series(), setStatus and server lookups.
        return server().operations.get("Complaint_Insert_Image").call(a);
    }

    /** A status change made on another device. */
    private static void setStatus(String id, String status) throws Exception {
        // Status is passed through as given. The tests use "5" (its notification opens the closed
        // list), "15" (shown as "Status: Cleared") and "0" (its notification opens the pending
        // list).
        Map<String, String> a = new HashMap<>();
        a.put("ComplaintId", id);
        a.put("Status", status);
        a.put("Description", "done elsewhere");
        a.put("UserIdNew", "101");
        a.put("ReassignedId", "0");
        server().operations.get("TFMComplaints_UpdateStatus_Image").call(a);
    }

    /**
     * Rows show the Series, such as "TFM-1001", not the ComplaintId, so a raised request's id is
     * turned into its series before its row is looked for.
     */
    private static String series(String id) throws Exception {
        return server().find("Complaint", "ComplaintId", id).get(0).get("Series");
    }

    /** The request numbers a list shows, once its load has answered. */
    private static List<String> rows(Activity a, int listId) throws InterruptedException {
        ListView list = a.findViewById(listId);
        // An adapter alone is not enough: a progress dialog still showing means the load has not
        // answered, so both conditions must hold before any row is read.
        waitUntil(() -> list.getAdapter() != null
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is a Complaints; getCompnum gives the number the row shows.
            out.add(((Complaints) list.getAdapter().getItem(i)).getCompnum());
        }
        return out;
    }

    /** Waits until the list (reloaded after a tab change or a pull) shows that request. */
    private static void waitForRow(Activity a, int listId, String series) throws InterruptedException {
        ListView list = a.findViewById(listId);
        // Unlike rows, this does not look at dialogs. It polls until an item with that series
        // exists, so it returns only after a reload has brought the row in.
        waitUntil(() -> {
            // The null check sits in the loop condition because the adapter may not be set yet
            // when the lambda is polled.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((Complaints) list.getAdapter().getItem(i)).getCompnum().equals(series)) return true;
            }
            return false;
        });
    }

    private static Intent tap(Activity a, int listId, String series) throws InterruptedException {
        ListView list = a.findViewById(listId);
        // rows also waits for the load, so the position is taken from the list as loaded.
        int pos = rows(a, listId).indexOf(series);
        // performItemClick with a null view and the position as id; nextIntent then returns the
        // activity intent the click started.
        list.performItemClick(null, pos, pos);
        return nextIntent();
    }

    /** Pulls the list down, as the user's swipe does. */
    private static void pull(Activity a) throws Exception {
        // SwipeRefreshLayout exposes no getter for its listener, so the one the screen registered
        // is read from the private mListener field and called the way a finished swipe would call
        // it.
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Runs the queued main-looper work so the reload has started before the caller waits on
        // it.
        idle();
    }

    private Activity staffHub() throws Exception {
        // Staff user 101 with type 1; raise("101", ...) and setStatus's UserIdNew use the same id.
        storeLogin("staff1", "pass1", 101, 1);
        return start(new Intent(app, SubComplaints.class));
    }

    @Test
    public void staffPendingListShowsTheSitesPendingRequestsFiltersAndRefreshes() throws Exception {
        Activity hub = staffHub();
        click(hub, R.id.ibt_pending);
        Activity list = next();
        assertEquals(Pending_Facility_Complaint.class, list.getClass());
        List<String> shown = rows(list, R.id.list_pending_complaints);
        // TFM-1003 is missing here but appears on the closed screen, so the list is narrowed by
        // status as well as by site.
        assertTrue(shown.contains("TFM-1001") && shown.contains("TFM-1002") && !shown.contains("TFM-1003"));

        // The filter matches part of the number: "1002" leaves only TFM-1002. Clearing it restores
        // the full list before the pull.
        type(list, R.id.myFilter, "1002");
        assertEquals(java.util.Collections.singletonList("TFM-1002"), rows(list, R.id.list_pending_complaints));
        type(list, R.id.myFilter, "");

        // Raised by user 104, not by the logged-in 101, so the row that appears after the pull
        // shows the staff list is not limited to the user's own requests.
        String id = raise("104", "Door handle loose");
        pull(list);
        waitForRow(list, R.id.list_pending_complaints, series(id));
        assertEquals(Complaint_Details_Update.class.getName(), target(tap(list, R.id.list_pending_complaints, "TFM-1002")));
    }

    @Test
    public void tenantHomeTabsShowTheTenantsRequestsAndRouteRowsByStatus() throws Exception {
        // Tenant user 104, the same id that raise("104", ...) uses in the alarm test.
        storeLogin("tenant1", "pass4", 104, 4);
        Activity home = start(new Intent(app, Pending_Facility_Complaint_Tenant.class));
        List<String> pending = rows(home, R.id.list_pending_complaints);
        // TFM-1002, which the staff list shows, is absent, so this list is narrower than the staff
        // one.
        assertTrue(pending.contains("TFM-1001") && !pending.contains("TFM-1002"));
        Intent open = tap(home, R.id.list_pending_complaints, "TFM-1001");
        assertEquals(Complaint_Details_Update.class.getName(), target(open));
        // A pending row passes "assign" as its type; a row on the staff closed screen passes
        // "Close".
        assertEquals("assign", open.getStringExtra("type"));

        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        waitForRow(home, R.id.list_pending_complaints, "TFM-1004");
        List<String> closed = rows(home, R.id.list_pending_complaints);
        // TFM-1005, which the staff cleared screen lists, is not on this tab.
        assertTrue(closed.contains("TFM-1003") && !closed.contains("TFM-1001") && !closed.contains("TFM-1005"));
        type(home, R.id.myFilter, "1004");
        assertEquals(java.util.Collections.singletonList("TFM-1004"), rows(home, R.id.list_pending_complaints));
        open = tap(home, R.id.list_pending_complaints, "TFM-1004");
        // Rows on this tab open Complaint_Details instead of the update screen.
        assertEquals(Complaint_Details.class.getName(), target(open));

        // offline: the warning stays up once the screen shows
        offline();
        // A new screen is started after offline() so its start-up network check is the one that
        // runs.
        start(new Intent(app, Pending_Facility_Complaint_Tenant.class));
        assertEquals("Please Make sure that Internet Connection is available.", dialogText());
    }

    @Test
    public void aRowLeftShownByAReloadThatFindsNoneOpensThatRequest() throws Exception {
        // A new user of type 4 at site 55 whose only request is the one raised next, so the list
        // holds exactly that row.
        Map<String, String> user = new HashMap<>();
        user.put("UserTypeId", "4");
        user.put("SiteId", "55");
        String userId = server().insert("User", "UserId", user);
        String id = raise(userId, "Tap leaking");
        storeLogin("tenant9", "pass9", Long.parseLong(userId), 4);
        Activity home = start(new Intent(app, Pending_Facility_Complaint_Tenant.class));
        assertEquals(java.util.Collections.singletonList(series(id)), rows(home, R.id.list_pending_complaints));
        // Status "5" moves the request out of the pending tab, so the reload after the pull finds
        // none. The row already shown must still open, carrying its series as the "title" extra.
        setStatus(id, "5");
        pull(home);
        assertEquals(series(id), tap(home, R.id.list_pending_complaints, series(id)).getStringExtra("title"));
    }

    @Test
    public void closedAndClearedListsShowTheSitesRequestsAndOpenTheUpdateScreen() throws Exception {
        Activity hub = staffHub();
        click(hub, R.id.ibt_closed);
        Activity closed = next();
        assertEquals(Closed_Facility_Complaint.class, closed.getClass());
        List<String> shown = rows(closed, R.id.list_cleared_complaints);
        // TFM-1005 is missing here and is checked on the cleared screen below.
        assertTrue(shown.contains("TFM-1003") && shown.contains("TFM-1004") && !shown.contains("TFM-1005"));
        type(closed, R.id.myFilter, "1003");
        assertEquals(java.util.Collections.singletonList("TFM-1003"), rows(closed, R.id.list_cleared_complaints));
        Intent open = tap(closed, R.id.list_cleared_complaints, "TFM-1003");
        assertEquals(Complaint_Details_Update.class.getName(), target(open));
        // Rows on this screen pass "Close" as the type extra.
        assertEquals("Close", open.getStringExtra("type"));

        // The hub is still running under the closed screen, so clicking it again starts the next
        // screen.
        click(hub, R.id.ibt_cleared);
        Activity cleared = next();
        assertEquals(Cleared_Facilty_Complaint.class, cleared.getClass());
        assertTrue(rows(cleared, R.id.list_cleared_complaints).contains("TFM-1005"));
        String id = raise("101", "Fan noisy");
        // "15" is the status the update test shows as Cleared, so after the pull the new request
        // appears on this screen.
        setStatus(id, "15");
        pull(cleared);
        waitForRow(cleared, R.id.list_cleared_complaints, series(id));
        assertEquals(Complaint_Details_Update.class.getName(), target(tap(cleared, R.id.list_cleared_complaints, "TFM-1005")));
    }

    @Test
    public void closedRequestDetailsTakeFeedbackOnce() throws Exception {
        // the request database as an older version of the app left it
        File old = app.getDatabasePath("Complaints.db");
        // Creates the database file with version 1 and no tables, so the app's helper opens an
        // existing version-1 file instead of creating a new one.
        old.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(old, null).setVersion(1);
        storeLogin("tenant1", "pass4", 104, 4);
        Activity home = start(new Intent(app, Pending_Facility_Complaint_Tenant.class));
        // Waits for the first tab's load to answer before switching tabs.
        rows(home, R.id.list_pending_complaints);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        waitForRow(home, R.id.list_pending_complaints, "TFM-1003");
        Intent open = tap(home, R.id.list_pending_complaints, "TFM-1003");
        Activity details = start(open);
        // The details load asynchronously; text_Desc showing the series marks that the load has
        // answered.
        waitUntil(() -> "TFM-1003".equals(((TextView) details.findViewById(R.id.text_Desc)).getText().toString()));
        String shown = texts(details.getWindow().getDecorView()).toString();
        // The whole text dump is the assertion message, so a failure shows what the screen did
        // display.
        assertTrue(shown, shown.contains("Conference room not cleaned") && shown.contains("Room cleaned")
                && shown.contains("Meena Desai") && shown.contains("Housekeeping"));

        click(details, R.id.btn_feedback);
        // Save checks the rating first and then the text; each refusal dialog is dismissed before
        // the next click.
        click(details, R.id.btn_Save);
        assertEquals("Please Rate it.", dialogText());
        dialogOk();
        ((RatingBar) details.findViewById(R.id.ratingbar)).setRating(3);
        click(details, R.id.btn_Save);
        assertEquals("Please Enter your feedback", dialogText());
        dialogOk();
        type(details, R.id.ed_feedback, "Spotless now");
        click(details, R.id.btn_Save);
        assertEquals("Thank you for your Feedback", dialogText());
        Map<String, String> stored = server().find("Complaint", "ComplaintId", open.getStringExtra("ComplaintId")).get(0);
        // Rating 3 and the typed remark, read back from the server row of the request that was
        // opened.
        assertEquals("3 Spotless now", stored.get("Rating") + " " + stored.get("FeedBack_Remark"));

        // Dismissing the thank-you dialog starts the details screen again. On that new screen the
        // saved rating and remark show and the feedback button is gone, so feedback can be given
        // only once.
        dialogOk();
        Activity again = next();
        waitUntil(() -> "Spotless now".equals(((TextView) again.findViewById(R.id.text_feedback)).getText().toString()));
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals(View.GONE, again.findViewById(R.id.btn_feedback).getVisibility());
    }

    @Test
    public void updateStoresStatusRemarkPhotoAndAssigneeAndTheListsFollow() throws Exception {
        // An 800×400 PNG named meter.png in the public Pictures folder, which the picker started
        // by the photo button lists by name.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap b = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "meter.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String id = raise("101", "Corridor light out");
        Activity hub = staffHub();
        click(hub, R.id.ibt_pending);
        Activity list = next();
        // The newly raised request is opened from the staff pending list; its description
        // appearing marks that the details have loaded.
        Activity update = start(tap(list, R.id.list_pending_complaints, series(id)));
        waitUntil(() -> ((TextView) update.findViewById(R.id.text_userdescription)).getText().toString().contains("Corridor light out"));

        // choose picks a spinner entry by its text.
        choose(update, R.id.spin_status, "Cleared");
        type(update, R.id.ed_remark, "Tube replaced");
        choose(update, R.id.spin_employee, "Meena Desai");
        // Choosing an employee fills in that employee's e-mail on the same screen.
        assertEquals("E-mail: service1@example.com", ((TextView) update.findViewById(R.id.txt_email)).getText().toString());
        click(update, R.id.btn_takephoto);
        // The photo button starts a picker for a result. The test runs that picker, clicks the
        // file row and then the second child of its layout, and hands the picker's result to the
        // update screen the way the system would.
        Intent pick = nextIntent();
        Activity picker = start(pick);
        ViewGroup lout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) lout.getChildAt(0);
        int pos = 0;
        while (!files.getAdapter().getItem(pos).equals("meter.png")) pos++;
        files.performItemClick(null, pos, pos);
        lout.getChildAt(1).performClick();
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        click(update, R.id.btn_update);
        assertEquals("Request Updated Successfully.", dialogText());
        Map<String, String> c = server().find("Complaint", "ComplaintId", id).get(0);
        // Status 15, the typed remark, and AssignedTo 106 for the chosen employee, concatenated so
        // one assert checks all three.
        assertEquals("15 Tube replaced 106", c.get("Status") + " " + c.get("Remarks") + " " + c.get("AssignedTo"));
        assertEquals("Status: Cleared", ((TextView) update.findViewById(R.id.text_Status)).getText().toString());

        // A copy of the same intent loads the request again; a single child in lout_images is the
        // uploaded photo.
        Activity reopened = start(new Intent(update.getIntent()));
        waitUntil(() -> ((LinearLayout) reopened.findViewById(R.id.lout_images)).getChildCount() == 1);
        assertTrue(texts(reopened.getWindow().getDecorView()).contains("Assigned To: Meena Desai"));
        click(hub, R.id.ibt_cleared);
        // After the update the request is on the cleared list and no longer on pending.
        assertTrue(rows(next(), R.id.list_cleared_complaints).contains(series(id)));
        assertFalse(rows(start(new Intent(app, Pending_Facility_Complaint.class)), R.id.list_pending_complaints).contains(series(id)));
    }

    @Test
    public void alarmPollPostsEachStatusChangeOnce() throws Exception {
        storeLogin("tenant1", "pass4", 104, 4);
        start(new Intent(app, Pending_Facility_Complaint_Tenant.class));
        // Starting the tenant home schedules the alarm that poll fires.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String id = raise("104", "Lift button stuck");
        // Status "5": the notification's content intent opens the closed list.
        setStatus(id, "5");
        Notification n = poll(alarms);
        assertEquals("TFM Request", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString().contains(series(id)));
        assertEquals(Closed_Facility_Complaint.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Status "0": the same poll route now opens the pending list.
        setStatus(id, "0");
        n = poll(alarms);
        assertEquals(Pending_Facility_Complaint.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A further poll with no new change posts nothing, so each change is notified only once.
        nm.cancelAll();
        poll(alarms);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** Fires the scheduled alarm as the system does and runs the service it starts; the notification posted, if any. */
    private Notification poll(ShadowAlarmManager alarms) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the check below sees only what this poll posts.
        nm.cancelAll();
        // The first scheduled alarm's PendingIntent is sent; Robolectric only records the service
        // it starts, so the service is built and started here with that intent.
        alarms.getScheduledAlarms().get(0).operation.send();
        idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyAlarmService.class, service).create().startCommand(0, 1);
        // Waits up to 3000 ms, idling the looper every 20 ms, because the notification may be
        // posted after background work; returns null if nothing is posted by then.
        long end = System.currentTimeMillis() + 3000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void aboutShowsInstalledAndNewVersions() throws Exception {
        // About reads both versions from extras and shows them with their labels.
        Intent about = new Intent(app, About.class).putExtra("new_version", "2.1").putExtra("old_version", "1.0");
        List<String> shown = texts(start(about).getWindow().getDecorView());
        assertTrue(shown.contains("Installed Version: 1.0") && shown.contains("New Version: 2.1"));
    }
}
