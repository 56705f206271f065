/*
 * Drives the TPM screens under Robolectric, each test logged in as staff1 (user 101) and entering
 * TPM_Assigned from the DashBoard's rl_tpm tile through tpm(). Rows are read through
 * ScheduleScreens as their visible texts joined by " | ", so assertions match on equipment names
 * and status words inside a row. The tests cover the month and day lists online and again after
 * offline(), the Start dialog's extras, the checklist's save rule with the signature step that
 * follows, and btnSynch sending saved work to a server whose rows the test reads back.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevio.ThaneOneTeams.TPM.TPMCaptureSignature;
import com.melmevio.ThaneOneTeams.TPM.TPMCheckListActivity;
import com.melmevio.ThaneOneTeams.TPM.TPM_Assigned;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn;

import static com.melmevio.ThaneOneTeams.AppHarness.*;
import static com.melmevio.ThaneOneTeams.ScheduleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TPM: the hub's TPM tile, month and day lists, start, checklist, signature, sync. */
@RunWith(RobolectricTestRunner.class)
public class TpmJobsTest {

    /**
     * Set from server() before each test; the sync test replaces it with a BackendStandIn of its
     * own from start(0) and stops that one at its end.
     */
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Runs before every test; 101 is the value the sync test later finds in the CreatedBye
        // column of TPMSignature.
        storeLogin("staff1", "pass1", 101, 1);
    }

    /** Staff hub → TPM tile → TPM_Assigned on its month list, loaded. */
    private Activity tpm() throws Exception {
        Activity hub = start(new Intent(RuntimeEnvironment.getApplication(), DashBoard.class));
        click(hub, R.id.rl_tpm);
        Activity a = next();
        // Fails at once if the tile opened any other screen, before any list lookup could give a
        // misleading null.
        assertEquals(TPM_Assigned.class, a.getClass());
        // loaded waits until the list has an adapter and no MyProgressDialog of this activity has
        // shown for 600 ms, so rows read afterwards come from a finished load.
        loaded(a);
        return a;
    }

    private void day(Activity a) throws InterruptedException {
        // After the menu switch, list() finds listppmday instead of listmonppm, and loaded is
        // needed again because the day fragment binds its own adapter.
        shadowOf(a).clickMenuItem(R.id.action_day);
        idle();
        loaded(a);
    }

    /** The day list's date picker, set to that day. */
    private void pickDate(Activity d, Calendar c) {
        ((android.support.v7.app.AppCompatActivity) d).getSupportFragmentManager().findFragmentById(R.id.container_body)
                .getView().findViewById(R.id.currentdate).performClick();
        idle();
        // The latest dialog is taken to be the picker that the currentdate click opened; the cast
        // throws if anything else showed last.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate's month argument is, so it passes through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The row → Start: the schedule the checklist opens for. */
    private int startRow(Activity a, String equipment) throws InterruptedException {
        clickRow(a, equipment);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnstart).performClick();
        idle();
        // Reads the sid extra of the intent that Start fired; 0 is returned if it carries none.
        return nextIntent().getIntExtra("sid", 0);
    }

    /** TPM tile → the row → Start → the checklist screen. */
    private Activity checklist(String equipment) throws Exception {
        // Follows the same path as startRow, but starts the next activity instead of only reading
        // its intent.
        Activity a = tpm();
        clickRow(a, equipment);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnstart).performClick();
        idle();
        return next();
    }

    @Test
    public void monthAndDayListsOnlineAndKeptOffline() throws Exception {
        Activity a = tpm();
        assertEquals("MONTHLY TPM STATUS", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Formatted day/month/year with zero padding, as the row prints its schedule.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        // The whole row list is the failure message, so a mismatch shows every row's text.
        assertTrue(rows(a).toString(), row(a, "Compressor-1").contains("Schedule:  | " + today + " | Status:  | Assigned | Assigned to:  | Ravi Patil"));
        assertTrue(row(a, "Boiler-1").contains("Escalated"));
        assertTrue(row(a, "Conveyor-2").contains("Check List Done"));
        assertEquals(4, rows(a).size());
        Calendar earlier = Calendar.getInstance();
        // Going back 40 days always lands in an earlier month, since no month has more than 31
        // days, and the year spinner is set first because in January that month is December of the
        // year before.
        earlier.add(Calendar.DAY_OF_MONTH, -40);
        chooseNow(a, R.id.spin_year, String.valueOf(earlier.get(Calendar.YEAR)));
        chooseNow(a, R.id.spin_month, monthName(earlier));
        // settle is used instead of an assertion because the reload after a spinner change may
        // finish later, and it must hold for 600 ms.
        settle(() -> row(a, "Hydraulic Press") != null && rows(a).size() == 1);

        Activity d = tpm();
        day(d);
        assertEquals("TODAY'S TPM STATUS", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals(rows(d).toString(), 4, rows(d).size());
        pickDate(d, earlier);
        settle(() -> row(d, "Hydraulic Press") != null && rows(d).size() == 1);
        // A row is clicked before the offline reload so the next assertion can show the list still
        // follows the chosen status rather than that row's.
        clickRow(d, "Hydraulic Press");

        // From here on, the lists must show the same rows as online, which the test name calls
        // kept offline.
        offline();
        pickDate(d, Calendar.getInstance());
        assertEquals("the status chosen, not the clicked row's", 4, rows(d).size());
        Activity kept = tpm();
        assertEquals(rows(kept).toString(), 4, rows(kept).size());
        assertTrue(row(kept, "Boiler-1").contains("Escalated"));
        day(kept);
        assertEquals(rows(kept).toString(), 4, rows(kept).size());
        clickRow(kept, "Boiler-1");
        pickDate(kept, Calendar.getInstance());
        assertEquals("the status chosen, not the clicked row's", 4, rows(kept).size());
    }

    @Test
    public void startOpensTheChecklistUnlessItIsDone() throws Exception {
        Activity a = tpm();
        clickRow(a, "Conveyor-2");
        // Conveyor-2 shows "Check List Done", and clicking it gives this alert instead of the
        // Start dialog.
        assertEquals("TPM Checklist is Already Done", dialogText());
        dialogOk();
        clickRow(a, "Compressor-1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnstart).performClick();
        idle();
        Intent c = nextIntent();
        assertEquals(TPMCheckListActivity.class.getName(), target(c));
        assertEquals(601, c.getIntExtra("sid", 0));
        assertEquals(345, c.getIntExtra("id", 0));

        offline();
        Activity kept = tpm();
        // Boiler-1 is the Escalated row, so filtering by that status must still leave it startable
        // offline in both lists.
        chooseNow(kept, R.id.spin_status, "Escalated");
        assertEquals(603, startRow(kept, "Boiler-1"));
        day(kept);
        chooseNow(kept, R.id.spin_status, "Escalated");
        assertEquals(603, startRow(kept, "Boiler-1"));
    }

    @Test
    public void checklistIsTickedSavedAndSignedAndShowsDoneOffline() throws Exception {
        Activity c = checklist("Compressor-1");
        RecyclerView items = c.findViewById(R.id.chklistvw);
        List<String> t = texts(items);
        assertTrue(t.toString(), t.containsAll(List.of("Belt", "Tension", "10 mm deflection", "Oil", "Level", "Between min and max")));
        CheckBox first = items.getChildAt(0).findViewById(R.id.chkbx);
        // The first box starts ticked; unticking it makes the save fail until it is ticked again.
        assertTrue(first.isChecked());
        first.performClick();
        click(c, R.id.btnChkSave);
        assertEquals("Please Fill all Checklist", dialogText());
        dialogOk();
        first.performClick();
        click(c, R.id.btnChkSave);
        assertEquals("Checklist Save Successfully", dialogText());
        dialogOk();
        Intent si = nextIntent();
        assertEquals(TPMCaptureSignature.class.getName(), target(si));
        sign(start(si));
        assertEquals("Signature Saved Successfully", dialogText());
        dialogOk();
        // Saving the signature leads back to the TPM list.
        assertEquals(TPM_Assigned.class.getName(), target(nextIntent()));

        offline();
        Activity kept = tpm();
        assertTrue(row(kept, "Compressor-1").contains("Check List Done"));
        day(kept);
        assertTrue(row(kept, "Compressor-1").contains("Check List Done"));
    }

    @Test
    public void syncSendsSavedChecklistsAndSignatures() throws Exception {
        server = BackendStandIn.start(0); // its own stand-in, as the sync marks both schedules done
        // Points the app's SOAP calls at this test's server rather than the one from setUp.
        CallSoap.URL = server.url();
        for (String equipment : List.of("Compressor-1", "Mixer-1")) {
            Activity c = checklist(equipment);
            EditText remark = ((RecyclerView) c.findViewById(R.id.chklistvw)).getChildAt(0).findViewById(R.id.edtrmrk);
            remark.requestFocus();
            remark.setText("Checked by " + equipment);
            click(c, R.id.btnChkSave);
            dialogOk();
            sign(next());
            dialogOk();
        }
        Activity a = tpm();
        click(a, R.id.btnSynch);
        // Waits for the result alert, skipping any ProgressDialog that may still be the latest
        // alert while the sync runs.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("Synchronization is Successfull", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue("no sync progress left", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof MyProgressDialog && "Data Synchronizing....".equals(String.valueOf(shadowOf((MyProgressDialog) d).getMessage()))));
        // 606 is Mixer-1's schedule here, as its remark shows, and exactly one of its checklist
        // rows is expected on the server.
        assertEquals(1, server.find("TPMChecklistDone", "schId", "606").size());
        assertEquals("Gearbox", server.find("TPMChecklistDone", "schId", "606").get(0).get("cname"));
        assertEquals("Checked by Mixer-1", server.find("TPMChecklistDone", "schId", "606").get(0).get("remarks"));
        assertEquals("one sync", 1, server.find("TPMSignature", "CreatedBye", "101").size());
        // Calls the server's GetTPMDaily operation directly for today, and its JSON reply must
        // list Mixer-1.
        String listed = server.operations.get("GetTPMDaily").call(Map.of("Site_Id", "55",
                "To_Date", new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), "Status_Id", "11"));
        assertTrue(listed, listed.contains("\"EquipName\":\"Mixer-1\""));
        server.stop();
    }
}
