/*
 * Drives the account screens end to end under Robolectric through AppHarness: the splash routing a
 * stored login, online and offline login, the forced and voluntary password change, the profile,
 * the staff hub tiles and logout. Each test starts from setUp, which points CallSoap at the test
 * backend and opens the app's login store. Tests then plant logins with storeLogin or log in
 * through the login helper, and read where the app went with nextIntent and target. Every login
 * writes the store, so tests delete the stored user before logging in as another.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint_Tenant;
import com.melmevio.ThaneOneTeams.COMPLAINTS.SubComplaints;
import com.melmevio.ThaneOneTeams.ENERGY.QRScan;
import com.melmevio.ThaneOneTeams.PPM.PPM_Assigned;
import com.melmevio.ThaneOneTeams.Visitor.QRButton;
import com.melmevio.ThaneOneTeams.Visitor.QRButtonLIst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Splash, login online and offline, password change, profile, staff hub and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The app's own login store, read to check which user, if any, is stored after each flow.
     */
    private Sqlite_DB db;

    @Before
    public void setUp() throws Exception {
        // Also resets CallSoap.URL, which some tests point at an unreachable port.
        server();
        db = new Sqlite_DB(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills both fields and presses Login; the caller reads the outcome from nextIntent or
     * dialogText.
     */
    private Activity login(String user, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_u_name, user);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** The login screen, opened on a cleared task. */
    private static void assertClearedLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), target(intent));
        // Both flags must be set, and the mask ignores any other flags on the intent.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, intent.getFlags() & cleared);
    }

    private void assertNoOtherScreen() {
        // Called after the expected intent has been taken, so a null here means the flow started
        // exactly one screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashRoutesTheStoredLoginToTheHomeOfItsType() throws Exception {
        // Each pair is a login type and the home it should open; for example, type 4 opens the
        // tenant pending-complaints screen.
        Object[][] routes = {{4, Pending_Facility_Complaint_Tenant.class}, {5, QRButton.class},
                {6, QRButtonLIst.class}, {1, DashBoard.class}};
        for (Object[] route : routes) {
            // For type 4 this stores user u4 with id 204, so each pass uses a distinct user.
            storeLogin("u" + route[0], "p", 200 + (Integer) route[0], (Integer) route[0]);
            launch();
            assertEquals(((Class<?>) route[1]).getName(), target(nextIntent()));
            // Removes this pass's login so the next launch reads only the next type.
            db.deleteLogin(db.get_UserId());
        }
        // Back during the splash: the closed splash opens nothing.
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The splash is closed before its delayed step. The sleep and idle then let any pending
        // routing run, which must start nothing.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        idle();
        assertNoOtherScreen();
    }

    @Test
    public void aFailedNotificationPollLeavesTheStartGoing() throws Exception {
        storeLogin("staff1", "pass1", 101, 1);
        // The alarm service's notification call is sent to loopback port 1 so that it fails;
        // server() below restores the URL before launching.
        CallSoap.URL = "http://127.0.0.1:1/Service.asmx";
        Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
        Thread.sleep(1000);
        server();
        launch();
        assertEquals(DashBoard.class.getName(), target(nextIntent()));
    }

    @Test
    public void onlineLoginStoresTheUserAndOpensOnlyTheHomeOfItsType() throws Exception {
        login("staff1", "pass1");
        assertEquals(DashBoard.class.getName(), target(nextIntent()));
        assertNoOtherScreen();
        // Online login stores the backend's id for staff1, 101, so get_UserId reads it back.
        assertEquals(Long.valueOf(101), db.get_UserId());
        assertEquals("Ravi Patil", db.get_username());

        // The stored staff row is deleted so tenant1 logs in fresh; the same is done with 104
        // before visitor1 logs in.
        db.deleteLogin(101);
        login("tenant1", "pass4");
        assertEquals(Pending_Facility_Complaint_Tenant.class.getName(), target(nextIntent()));
        assertNoOtherScreen();

        db.deleteLogin(104);
        login("visitor1", "pass5");
        assertEquals(QRButton.class.getName(), target(nextIntent()));
        assertNoOtherScreen();
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnEmptyField() throws Exception {
        login("staff1", "pass1");
        // Consumes the home intent of the first, good login so it is not mistaken for a later one.
        nextIntent();
        db.deleteLogin(101);
        login("staff1", "wrong");
        assertEquals("Wrong UserName and Password", dialogText());
        assertNoOtherScreen();
        // The refusal dialog must be dismissed, since dialog() returns the last one still showing.
        dialogOk();
        login("staff1", "");
        assertEquals("Please Enter UserName and Password", dialogText());
        // A failed attempt leaves no stored login.
        assertNull(db.get_UserId());
    }

    @Test
    public void offlineLoginChecksTheStoredLogin() throws Exception {
        // With no network, login checks the stored row instead. It fails until storeLogin plants
        // one, and then accepts only the stored password.
        offline();
        login("service1", "pass6");
        assertEquals("Please Check the Internet Connection", dialogText());

        storeLogin("service1", "pass6", 106, 6);
        login("service1", "pass6");
        assertEquals(QRButtonLIst.class.getName(), target(nextIntent()));
        login("service1", "other");
        assertEquals("Wrong UserName and Password", dialogText());
    }

    @Test
    public void forcedPasswordChangeThenOnlyTheNewPasswordWorks() throws Exception {
        // The backend is expected to flag newstaff for a forced change, so login opens
        // PasswordChange with Type 1 instead of a home.
        login("newstaff", "pass7");
        Intent change = nextIntent();
        assertEquals(PasswordChange.class.getName(), target(change));
        assertEquals(1, change.getIntExtra("Type", 0));
        assertNoOtherScreen();

        Activity screen = start(change);
        type(screen, R.id.ed_oldpwd, "pass7");
        type(screen, R.id.ed_newpwd, "pass7");
        click(screen, R.id.btn_Save);
        assertEquals("New Password and Old Password must not be same.", dialogText());
        dialogOk();
        // The old-password field still holds pass7 from the refused attempt; only the new and
        // confirm fields are filled.
        type(screen, R.id.ed_newpwd, "fresh7");
        type(screen, R.id.ed_confirmpwd, "fresh7");
        click(screen, R.id.btn_Save);
        assertEquals("Password Updated Successfully.", dialogText());
        dialogOk();
        // A successful change logs the user out: the login store is emptied and login opens on a
        // cleared task.
        assertClearedLogin(nextIntent());
        assertNull(db.get_UserId());

        // Reads the backend's User table to check that the new password was written, then proves
        // the old one is refused.
        Map<String, String> stored = server().find("User", "UserCode", "newstaff").get(0);
        assertEquals("fresh7", stored.get("Password"));
        login("newstaff", "pass7");
        assertEquals("Wrong UserName and Password", dialogText());
        login("newstaff", "fresh7");
        assertEquals(DashBoard.class.getName(), target(nextIntent()));
    }

    @Test
    public void profileShowsTheStoredLoginAndResetOpensPasswordChange() throws Exception {
        storeLogin("staff1", "pass1", 101, 1);
        Activity profile = start(new Intent(RuntimeEnvironment.getApplication(), MyProfile.class));
        String shown = texts(profile.getWindow().getDecorView()).toString();
        // The profile must show the name, email and phone that storeLogin planted.
        assertEquals(true, shown.contains("Test User") && shown.contains("user@example.com") && shown.contains("9820000000"));
        click(profile, R.id.btn_Reset);
        Intent reset = nextIntent();
        assertEquals(PasswordChange.class.getName(), target(reset));
        // The profile's reset opens the same screen with Type 2, where the forced change uses Type
        // 1.
        assertEquals(2, reset.getIntExtra("Type", 0));
    }

    @Test
    public void staffHubShowsTheUserOpensItsTilesAndLogsOut() throws Exception {
        storeLogin("staff1", "pass1", 101, 1);
        Activity hub = start(new Intent(RuntimeEnvironment.getApplication(), DashBoard.class));
        assertEquals("Test User", ((TextView) hub.findViewById(R.id.textview_username_top)).getText().toString());
        Object[][] tiles = {{R.id.rl_ppm, PPM_Assigned.class}, {R.id.rl_energy, QRScan.class},
                {R.id.rl_complaints, SubComplaints.class}};
        for (Object[] tile : tiles) {
            click(hub, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), target(nextIntent()));
        }
        click(hub, R.id.menu_profile);
        assertEquals(MyProfile.class.getName(), target(nextIntent()));
        click(hub, R.id.menu_logout);
        dialogOk();
        assertClearedLogin(nextIntent());
        assertNull(db.get_UserId());
    }

    @Test
    public void passwordChangeReportsARefusedOrFailedChangeAndKeepsTheLogin() throws Exception {
        // User id 150 is expected to be unknown to the backend, so the change is refused; then an
        // unreachable URL makes the call itself fail.
        storeLogin("ghost", "old1", 150, 1);
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), PasswordChange.class));
        type(screen, R.id.ed_oldpwd, "old1");
        type(screen, R.id.ed_newpwd, "new1");
        type(screen, R.id.ed_confirmpwd, "new1");
        click(screen, R.id.btn_Save);
        assertEquals("Failure", dialogText());
        dialogOk();
        CallSoap.URL = "http://127.0.0.1:1/Service.asmx";
        click(screen, R.id.btn_Save);
        assertEquals("Failure", dialogText());
        // Neither failure logs the user out.
        assertEquals(Long.valueOf(150), db.get_UserId());
    }

    @Test
    public void logoutFromTheComplaintsHubAndTheTenantHome() throws Exception {
        storeLogin("staff1", "pass1", 101, 1);
        Activity hub = start(new Intent(RuntimeEnvironment.getApplication(), SubComplaints.class));
        // SubComplaints offers logout as an options-menu item, so the shadow clicks the menu; the
        // tenant home has a view with the same id.
        shadowOf(hub).clickMenuItem(R.id.menu_logout);
        dialogOk();
        assertClearedLogin(nextIntent());
        assertNull(db.get_UserId());

        storeLogin("tenant1", "pass4", 104, 4);
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), Pending_Facility_Complaint_Tenant.class));
        click(home, R.id.menu_logout);
        dialogOk();
        assertClearedLogin(nextIntent());
        assertNull(db.get_UserId());
    }
}
