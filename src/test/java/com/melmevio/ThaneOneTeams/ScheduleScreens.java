package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.melmevio.ThaneOneTeams.AppHarness.idle;
import static com.melmevio.ThaneOneTeams.AppHarness.click;
import static com.melmevio.ThaneOneTeams.AppHarness.texts;
import static com.melmevio.ThaneOneTeams.AppHarness.waitUntil;

/** The PPM and TPM screens as the tests use them: their month and day lists, spinners and signature pad. */
final class ScheduleScreens {

    private ScheduleScreens() {
    }

    /** Waits until the list is bound and no progress dialog of the screen shows, for a while (loads come one after another). */
    static void loaded(Activity a) throws InterruptedException {
        settle(() -> list(a) != null && list(a).getAdapter() != null && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d instanceof MyProgressDialog && d.getOwnerActivity() == a));
    }

    /** Waits until the condition has held for 600 ms. */
    static void settle(BooleanSupplier c) throws InterruptedException {
        long[] since = {0};
        waitUntil(() -> {
            if (!c.getAsBoolean()) return (since[0] = 0) > 0;
            if (since[0] == 0) since[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - since[0] > 600;
        });
    }

    /** The month list or, on the day fragment, the day list. */
    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.listmonppm);
        return lv != null ? lv : a.findViewById(R.id.listppmday);
    }

    /** The shown rows, each as its visible texts. */
    static List<String> rows(Activity a) {
        ListView lv = list(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(String.join(" | ", texts(lv.getAdapter().getView(i, null, lv))));
        return out;
    }

    static String row(Activity a, String equipment) {
        for (String r : rows(a)) if (r.startsWith(equipment + " |")) return r;
        return null;
    }

    static void clickRow(Activity a, String equipment) {
        ListView lv = list(a);
        List<String> r = rows(a);
        for (int i = 0; i < r.size(); i++) {
            if (r.get(i).startsWith(equipment + " |")) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        }
        idle();
    }

    /** Chooses a spinner's item; Robolectric calls its listener at once. */
    static void chooseNow(Activity a, int spinner, String value) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(value)) s.setSelection(i);
        idle();
    }

    /** The month spinner's item for that date. */
    static String monthName(Calendar c) {
        String[] names = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "July", "AUG", "SEP", "OCT", "NOV", "DEC"};
        return names[c.get(Calendar.MONTH)];
    }

    /** Draws a stroke on the pad and saves. */
    static void sign(Activity s) {
        View pad = ((ViewGroup) s.findViewById(R.id.lout_sign)).getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 60, 0));
        click(s, R.id.btn_save);
    }
}
