/*
 * Tests the visitor screens opened by scanning a zone QR code: a requester (type 5, user 105)
 * lands on MeetingRoomReq to send item counts, and service staff (type 6, user 106) land on
 * ViewListOfType to see and close that zone's requests. Requests from other devices are inserted
 * straight through the server's operations by request(), and outcomes are read back from its
 * VisitorRequest and VisitorRequestLine rows. Further tests check that each scanner holds the
 * camera only while resumed, that the list's timed refresh leaves no dialog behind after the
 * screen is destroyed or when a refresh outlasts its tick, and that logout works from every
 * visitor screen.
 */
package com.melmevio.ThaneOneTeams;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melmevio.ThaneOneTeams.Visitor.MeetingRoomReq;
import com.melmevio.ThaneOneTeams.Visitor.ViewListOfType;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.BackendStandIn;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Visitor requests: order items for a zone, re-scan, serve and close, log out. */
@RunWith(RobolectricTestRunner.class)
public class VisitorJobsTest {

    @Before
    public void setUp() throws Exception {
        // Called for its side effect only; the returned server is fetched again wherever it is
        // needed.
        server();
        // Grants camera and storage permissions to the app before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's start with a stored login of that user: the home screen of its type. */
    private Activity home(String code, long userId, int type) throws Exception {
        storeLogin(code, "p", userId, type);
        launch();
        // The screen the launch opened, which depends on the stored user's type.
        return next();
    }

    /** Presses a counter's + (delta 1) or − (delta -1) button, the buttons on each side of it. */
    private static String press(Activity screen, int counter, int delta) {
        View count = screen.findViewById(counter);
        ViewGroup row = (ViewGroup) count.getParent();
        // The + and − buttons are the counter's siblings, so delta 1 picks the right-hand
        // neighbour and −1 the left-hand one; the text is read after the click, e.g. "0" and +1
        // gives "1".
        row.getChildAt(row.indexOfChild(count) + delta).performClick();
        return ((TextView) count).getText().toString();
    }

    /** Item id → quantity of the lines of a request on the stand-in. */
    private static Map<String, String> lines(String mid) throws Exception {
        Map<String, String> out = new HashMap<>();
        for (Map<String, String> l : server().find("VisitorRequestLine", "MId", mid)) {
            // A request may hold several lines for one item, so quantities are summed per
            // IssueTypeId, e.g. lines of "1" and "1" for one id give "2".
            out.merge(l.get("IssueTypeId"), l.get("Quantity"), (a, b) -> String.valueOf(Integer.parseInt(a) + Integer.parseInt(b)));
        }
        return out;
    }

    private static Map<String, String> lastRequest() throws Exception {
        List<Map<String, String>> all = server().rows("VisitorRequest");
        // The last row is taken as the newest request.
        return all.get(all.size() - 1);
    }

    /** A request made on another requester's device: MID of the new request. */
    private static String request(String zone, String... itemQuantity) throws Exception {
        Map<String, String> a = new HashMap<>();
        a.put("ZoneId", zone);
        a.put("UserId", "105");
        String mid = server().operations.get("Visitor_Entry_Main_Insert").call(a);
        // The same map is reused, so ZoneId and UserId ride along on every details call while MId,
        // IssueTypeId and Quantity are overwritten per pair; an odd argument count throws at i +
        // 1.
        for (int i = 0; i < itemQuantity.length; i += 2) {
            a.put("MId", mid);
            a.put("IssueTypeId", itemQuantity[i]);
            a.put("Quantity", itemQuantity[i + 1]);
            server().operations.get("Visitor_Request_Details_Insert").call(a);
        }
        return mid;
    }

    /** The visible texts of the list's groups with their children, once it shows count groups. */
    private static List<String> shown(Activity list, int count) throws Exception {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expandableListView);
        // Lets 100 ms of posted main-looper work run before waiting, so a pending adapter can be
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits for exactly count groups, so shown(list, 0) waits for an empty list.
        waitUntil(() -> view.getExpandableListAdapter() != null && view.getExpandableListAdapter().getGroupCount() == count);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < count; g++) {
            List<String> group = texts(adapter.getGroupView(g, true, null, view));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                group.addAll(texts(adapter.getChildView(g, c, false, null, view)));
            }
            // Each entry is the group's texts followed by all its children's, printed as a list,
            // e.g. "[1 ), Reception, …, Close, Tea, 2, Normal Coffee, 1]".
            out.add(group.toString());
        }
        return out;
    }

    private static void close(Activity list, int group) {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expandableListView);
        // A fresh group view from the adapter is clicked, not the one on screen, so the close
        // reaches the app only if getGroupView sets btn_attempt's listener on every view it
        // builds.
        view.getExpandableListAdapter().getGroupView(group, true, null, view).findViewById(R.id.btn_attempt).performClick();
        idle();
    }

    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks wifi connected in the shadow connectivity manager, undoing offline().
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void requesterScansAZoneAndOrdersItems() throws Exception {
        Activity req = scan(home("visitor1", 105, 5), R.id.ScanQR_btn, "MR/12/IN/111");
        assertEquals(MeetingRoomReq.class, req.getClass());
        assertEquals("1", press(req, R.id.integer_number, 1));
        assertEquals("2", press(req, R.id.integer_number, 1));
        assertEquals("1", press(req, R.id.integer_number, -1));
        press(req, R.id.integer_numbercoldWATER, 1);
        press(req, R.id.integer_numbercoldWATER, 1);
        assertEquals("3", press(req, R.id.integer_numbercoldWATER, 1));
        click(req, R.id.checkac);
        click(req, R.id.btn_AddRequest);
        assertEquals("Request Added Successfully.", dialogText());

        Map<String, String> stored = lastRequest();
        // 111 is the zone after "IN/" in the scanned code, and a new request is stored with
        // StatusId 0.
        assertEquals("[111, 105, 0]", "[" + stored.get("ZoneId") + ", " + stored.get("UserId") + ", " + stored.get("StatusId") + "]");
        Map<String, String> items = lines(stored.get("MID"));
        // All 11 item lines are sent, including those left at zero.
        assertEquals(11, items.size());
        assertEquals("[1, 3, 1, 0, 0]", "[" + items.get("342") + ", " + items.get("350") + ", " + items.get("351") + ", "
                + items.get("352") + ", " + items.get("343") + "]");
        dialogOk();
        Activity again = next();
        // After OK the screen opens again with its counters reset to "0".
        assertEquals("0", ((TextView) again.findViewById(R.id.integer_number)).getText().toString());
    }

    @Test
    public void requesterRescansTheZoneFromTheToolbar() throws Exception {
        Activity req = scan(home("visitor1", 105, 5), R.id.ScanQR_btn, "MR/12/IN/799");
        int requests = server().rows("VisitorRequest").size();
        click(req, R.id.btn_AddRequest);
        // No row is added for zone 799 when it answers "Failure".
        assertEquals("Failure", dialogText());
        assertEquals(requests, server().rows("VisitorRequest").size());
        dialogOk();
        req = next();
        req = scan(req, R.id.menu_scan, "MR/14/IN/112");
        // The toolbar rescan stores the new zone in the default preferences.
        assertEquals(112, PreferenceManager.getDefaultSharedPreferences(req).getInt("ZoneId", 0));
        press(req, R.id.integer_numberHOTCOFFEE, 1);
        click(req, R.id.btn_AddRequest);
        assertEquals("Request Added Successfully.", dialogText());
        assertEquals("112", lastRequest().get("ZoneId"));
        assertEquals("1", lines(lastRequest().get("MID")).get("346"));
    }

    @Test
    public void countersStopAtZeroAndOfflineLinesGoOutWithTheNextRequest() throws Exception {
        Activity req = scan(home("visitor1", 105, 5), R.id.ScanQR_btn, "MR/12/IN/121");
        // Minus at zero leaves the counter at "0".
        assertEquals("0", press(req, R.id.integer_number1, -1));
        press(req, R.id.integer_number1, 1);
        offline();
        int requests = server().rows("VisitorRequest").size();
        click(req, R.id.btn_AddRequest);
        assertEquals("Please Make sure that Internet Connection is available.", dialogText());
        dialogOk();
        req = next();
        assertEquals(requests, server().rows("VisitorRequest").size());

        online();
        press(req, R.id.integer_number1, 1);
        press(req, R.id.integer_numberHOTWATER, 1);
        click(req, R.id.btn_AddRequest);
        assertEquals("Request Added Successfully.", dialogText());
        // 22 lines is two sets of 11: the set kept from the offline attempt and the new one, which
        // lines() sums per item.
        assertEquals(22, server().find("VisitorRequestLine", "MId", lastRequest().get("MID")).size());
        Map<String, String> items = lines(lastRequest().get("MID"));
        assertEquals("[2, 1]", "[" + items.get("343") + ", " + items.get("349") + "]");
    }

    @Test
    public void aCodeThatNamesNoZoneOpensTheScreenAndSaysSo() throws Exception {
        // A code with no zone part still opens the screen and only shows the toast.
        assertEquals(MeetingRoomReq.class, scan(home("visitor1", 105, 5), R.id.ScanQR_btn, "MR/12").getClass());
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewListOfType.class, scan(home("service1", 106, 6), R.id.ScanQR_btn, "MR/12/IN/Lobby").getClass());
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
    }

    /** The next screen the app starts, with its lifecycle at hand. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controlled() throws Exception {
        Intent i = nextIntent();
        // setup() runs create, start and resume; the controller lets the caller pause and resume
        // the screen later.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(target(i)), i).setup();
    }

    private static boolean cameraHeld(Activity a) {
        try {
            // mCamera is private in BarcodeScannerView, so it is read by reflection from the
            // content view's first child, and a non-null value counts as the camera being held.
            Field camera = BarcodeScannerView.class.getDeclaredField("mCamera");
            camera.setAccessible(true);
            return camera.get(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)) != null;
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test instead of reading as "no camera".
            throw new AssertionError(e);
        }
    }

    /** Opens the scanner, leaves the screen and comes back a while, then the camera decodes the text. */
    private static ActivityController<Activity> scanLeavingOnce(ActivityController<Activity> c, int button, String text) throws Exception {
        Activity a = c.get();
        click(a, button);
        waitUntil(() -> cameraHeld(a));
        // Pausing must release the camera, and resuming must take it again.
        c.pause();
        assertEquals(false, cameraHeld(a));
        c.resume();
        waitUntil(() -> cameraHeld(a));
        // 31 s of looper time runs past the 30 s the list test advances to see a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((ZXingScannerView.ResultHandler) a).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return controlled();
    }

    @Test
    public void scannersHoldTheCameraOnlyWhileShownAndTheListRefreshesOnlyWhileShown() throws Exception {
        storeLogin("visitor1", "p", 105, 5);
        launch();
        scanLeavingOnce(scanLeavingOnce(controlled(), R.id.ScanQR_btn, "MR/12/IN/111"), R.id.menu_scan, "MR/12/IN/112");
        storeLogin("service1", "p", 106, 6);
        launch();
        ActivityController<Activity> list = scanLeavingOnce(controlled(), R.id.ScanQR_btn, "MR/12/IN/241");
        // Zone 241 has no requests, so the list must be shown empty both after the first scan and
        // after the rescan.
        shown(list.get(), 0);
        list = scanLeavingOnce(list, R.id.menu_scan, "MR/12/IN/241");
        shown(list.get(), 0);
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Once the list is destroyed, a further 31 s of looper time must show no new dialogs.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aRefreshLongerThanItsTickLeavesNoDialogShowing() throws Exception {
        BackendStandIn.Operation zone = server().operations.get("Visitor_Request_Details_GetZone");
        CountDownLatch slow = new CountDownLatch(1);
        // Every GetZone call blocks on the latch, so a refresh started by the scan is still
        // running when the next tick comes.
        server().operations.put("Visitor_Request_Details_GetZone", a -> {
            slow.await();
            return zone.call(a);
        });
        try {
            scan(home("service1", 106, 6), R.id.ScanQR_btn, "MR/12/IN/251");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        } finally {
            // The plain operation is restored before the latch opens, so later calls do not block,
            // and finally releases a blocked call even if the scan fails.
            server().operations.put("Visitor_Request_Details_GetZone", zone);
            slow.countDown();
        }
        // Once the slow call returns, no dialog of any kind may stay showing.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
    }

    @Test
    public void serviceStaffSeesTheZoneRequestsRefreshedAndClosesOne() throws Exception {
        String first = request("211", "342", "2", "345", "1", "351", "0");
        Activity list = scan(home("service1", 106, 6), R.id.ScanQR_btn, "MR/14/IN/211");
        assertEquals(ViewListOfType.class, list.getClass());
        List<String> groups = shown(list, 1);
        assertEquals(true, groups.get(0).startsWith("[1 ), Reception, "));
        // Three lines were inserted, one with quantity 0, yet the expected text ends with two
        // items.
        assertEquals(true, groups.get(0).endsWith(", 3, Close, Tea, 2, Normal Coffee, 1]"));

        request("211", "349", "4");
        // Advancing 30 s must let the open list pick up the second request without reopening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(true, shown(list, 2).get(1).endsWith(", 4, Close, Hot Water, 4]"));

        close(list, 0);
        assertEquals("Request Close Successfully.", dialogText());
        // Closing sets the request's StatusId to "1" on the server.
        assertEquals("1", server().find("VisitorRequest", "MID", first).get(0).get("StatusId"));
        dialogOk();
        // After OK the screen opens again and lists only the remaining request.
        assertEquals(true, shown(next(), 1).get(0).endsWith(", 4, Close, Hot Water, 4]"));
    }

    @Test
    public void closingAClosedRequestFails() throws Exception {
        String mid = request("221", "344", "1");
        request("221", "347", "2");
        Activity list = scan(home("service1", 106, 6), R.id.ScanQR_btn, "MR/12/IN/221");
        shown(list, 2);
        Map<String, String> a = new HashMap<>();
        a.put("MId", mid);
        // The first request is closed on the server directly, so closing it from the stale list
        // must fail while the other still closes.
        server().operations.get("Visitor_Request_Close").call(a);
        close(list, 0);
        assertEquals("Failure", dialogText());
        dialogOk();
        close(list, 1);
        assertEquals("Request Close Successfully.", dialogText());
    }

    @Test
    public void logoutFromEveryVisitorScreen() throws Exception {
        // The user ids are Long so the cast-and-unbox matches home's long parameter.
        Object[][] users = {{"visitor1", 105L, 5}, {"service1", 106L, 6}};
        for (Object[] user : users) {
            Activity home = home((String) user[0], (Long) user[1], (Integer) user[2]);
            logout(home);
            logout(scan(home((String) user[0], (Long) user[1], (Integer) user[2]), R.id.ScanQR_btn, "MR/12/IN/111"));
        }
    }

    private static void logout(Activity screen) throws Exception {
        click(screen, R.id.menu_logout);
        assertEquals("Are you sure you want to logout?", dialogText());
        dialogOk();
        assertEquals(LoginActivity.class.getName(), target(nextIntent()));
        // After logout the local database returns no user id.
        assertNull(new Sqlite_DB(screen).get_UserId());
    }
}
