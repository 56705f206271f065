package com.melmevio.ThaneOneTeams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its screens join it: the stand-in backend, the launcher, the screen each one starts. */
public final class AppHarness {

    private static BackendStandIn server;

    private AppHarness() {
    }

    /** The backend stand-in, started once per test JVM on a free loopback port; CallSoap points at it. */
    public static synchronized BackendStandIn server() throws Exception {
        if (server == null) {
            server = BackendStandIn.start(0);
        }
        CallSoap.URL = server.url();
        return server;
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<?> cls = Class.forName(found.get(0).activityInfo.name);
        return start(main.setClassName(RuntimeEnvironment.getApplication(), cls.getName()));
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** Waits for the next activity the app starts, and starts it. */
    public static Activity next() throws Exception {
        return start(nextIntent());
    }

    /** Waits for the next intent the app starts an activity with. */
    public static Intent nextIntent() throws InterruptedException {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** The screen an intent opens. */
    public static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs the main looper, with background work going on, until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's message dialog (R.id.textdialog) shown last that still shows, once there is one. */
    public static Dialog dialog() throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.textdialog) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The message of the app's dialog shown last. */
    public static String dialogText() throws InterruptedException {
        return ((TextView) dialog().findViewById(R.id.textdialog)).getText().toString().trim();
    }

    /** Clicks the dialog's OK button. */
    public static void dialogOk() throws InterruptedException {
        dialog().findViewById(R.id.dialogButtonOK).performClick();
        idle();
    }

    /** Presses a scan button, then the camera decodes the text: the screen it opens. */
    public static Activity scan(Activity screen, int button, String text) throws Exception {
        click(screen, button);
        ((ZXingScannerView.ResultHandler) screen).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return next();
    }

    /** Chooses a spinner's item; its listener runs once, on the next layout, as on a device. */
    public static void choose(Activity a, int id, String text) {
        Spinner sp = a.findViewById(id);
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).toString().equals(text)) {
                // Robolectric's shadow would also call the listener at once; the frame's layout does.
                AdapterView.OnItemSelectedListener l = sp.getOnItemSelectedListener();
                sp.setOnItemSelectedListener(null);
                sp.setSelection(i);
                sp.setOnItemSelectedListener(l);
                layout();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** Lets a few frames pass, so that pending layouts run. */
    public static void layout() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Types a text into the view with that id. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view with that id. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Stores a login row as LoginActivity does after an online login. */
    public static void storeLogin(String code, String password, long userId, int type) {
        new Sqlite_DB(RuntimeEnvironment.getApplication()).insert_details(code, password, code, "Test User", "9820000000",
                userId, "user@example.com", "55", type);
    }

    /** Takes the device off every network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window at phone size into a PNG file. */
    public static void savePng(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
