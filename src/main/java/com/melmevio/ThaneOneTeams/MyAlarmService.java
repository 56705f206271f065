/*
 * Each start of this service runs two jobs. When a network is connected, a ReadJSON task asks the
 * server through Caller for complaint status changes on a background thread and collects them into
 * lst_comp and StatusNew. It then posts, on the main thread, an inbox notification that opens the
 * closed or pending complaint list. On the calling thread the service reads the published version
 * from the Play Store listing page, stores the installed version in shared preferences, and posts
 * an update notice opening About when the published version sorts higher. Both notices use
 * notification id 1, so whichever is posted later replaces the other.
 */
package com.melmevio.ThaneOneTeams;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.melmevio.ThaneOneTeams.COMPLAINTS.Closed_Facility_Complaint;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Complaints;
import com.melmevio.ThaneOneTeams.COMPLAINTS.Pending_Facility_Complaint;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MyAlarmService extends Service {

    /**
     * Opened in onStart; supplies the user id sent with the complaint query.
     */
    Sqlite_DB login;
    String vName = "";
    /**
     * Status of the last entry parsed by displayData; onPostExecute uses it to pick the screen the
     * complaint notice opens.
     */
    String StatusNew = "";
    int vCode = -1;
    /**
     * Set to 1 when an update notice is posted, to 0 when the versions match, and to the number of
     * complaints when a complaint notice is posted.
     */
    public static int count = 0;
    int NotificationId = 1;

    /**
     * Upper bound on the lines _getInboxStyle adds to the complaint notice.
     */
    public static final int MAX_ALERTS = 7;
    private NotificationManager notificationManager;

    public static NotificationCompat.Builder noBuilder;
    /**
     * Static, so it keeps the last fetched version across starts; if a later fetch fails, onStart
     * compares against that earlier value.
     */
    public static String newVersion = "";
    /**
     * Filled by displayData on the background thread, then read and cleared by onPostExecute on
     * the main thread.
     */
    List<Complaints> lst_comp = new ArrayList<>();

    /**
     * displayData sets it to "START" and waits for it to change; volatile makes a write from
     * another thread visible to that waiting loop.
     */
    public static volatile String NotificationResult = "";
    /**
     * Holds the reply wrapped as {"ComplaintNotify": reply} for the parse in displayData.
     */
    public static String ParsingDta = "";
    SharedPreferences shared;
    SharedPreferences.Editor editor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Shared by both notices; each path assigns a fresh Intent before building its PendingIntent.
     */
    Intent inte = new Intent();

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        login = new Sqlite_DB(getApplicationContext());
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = shared.edit();

        // permitAll lifts the thread policy so the blocking Jsoup request below can run on this
        // thread without StrictMode raising an error.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The complaint poll runs only when some network reports CONNECTED. The version check
        // below runs either way; its IOException, or a page without the version element, is
        // caught.
        if (isConnectingToInternet(getApplicationContext())) {
            new ReadJSON().execute();
        }



        try {

            newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                    .select("div[itemprop=softwareVersion]").first().ownText();
            // CheckAppVersion stores the installed version name under "app_version", so the
            // comparison below reads the installed version; it runs only after a successful fetch.
            CheckAppVersion(newVersion);

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

        int requestCode = 0;

        String oldAppVersion = shared.getString("app_version", "");

        // compareTo is lexicographic, character by character: "1.9" against "2.0" gives a negative
        // result, and "1.10" against "1.9" is also negative because '1' sorts before '9'.
        int result = oldAppVersion.compareTo(newVersion);

        // An empty value on either side, such as before any successful fetch or when no version
        // was ever stored, skips both branches and leaves count unchanged.
        if(!newVersion.equals("") && !oldAppVersion.equals(""))
        {
            if(result < 0)
            {

                count = 1;
                inte = new Intent(this, About.class);
                inte.putExtra("new_version",newVersion);
                inte.putExtra("old_version",oldAppVersion);

                // With FLAG_UPDATE_CURRENT an existing matching PendingIntent takes the new
                // version extras, so About receives the latest pair.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                        inte, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // The color string is parsed as base 16 into the accent color int; the builder is
                // kept in the static noBuilder field.
                noBuilder 	= new NotificationCompat.Builder(this)
                        .setContentTitle("Update Available")
                        .setContentText(getResources().getString(R.string.app_name)+" having current version "+newVersion)
                        .setColor(new BigInteger("38bef7", 16).intValue())
                        .setSmallIcon(R.drawable.ic_stat_worldmark)
                        .setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(sound);


                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NotificationId, noBuilder.build());
            }
            else if(result == 0)
            {
                count = 0;
            }

        }


    }

    /**
     * Reads the installed versionName and versionCode, saves the name under "app_version" with a
     * synchronous commit, then logs how it compares with the fetched version. If the package
     * lookup fails, the value saved by an earlier start is what gets logged and compared.
     */
    private void CheckAppVersion(String newVession) {

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            vName = pInfo.versionName;
            vCode = pInfo.versionCode;

            editor.putString("app_version", vName);
            editor.commit();

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Exception ", e.getMessage());
        }
        String oldAppVersion = shared.getString("app_version", "");
        int result = oldAppVersion.compareTo(newVession);
        Log.e("New Version", newVession + ", Oldversion: "+oldAppVersion +", result: "+result);
    }

    /**
     * To create a big notification with multiple lines of text
     */
    private static NotificationCompat.InboxStyle _getInboxStyle(Context context, NotificationCompat.Builder noBuilder, List<Complaints> compliants, String summary) {
        int numMessages = compliants.size();
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Walks from the last complaint backwards, adding at most MAX_ALERTS lines, newest first:
        // with 10 complaints i runs from 9 down to 3, giving 7 lines; with 4 it runs from 3 to 0.
        for (int i = numMessages - 1; i >= ((numMessages > MAX_ALERTS) ? (numMessages - MAX_ALERTS) : 0); i--) {
            Complaints complaints = compliants.get(i);

            String value = "<b>Series: </b>" + complaints.getCompnum().toString() + "\n <b>Status: </b>" + complaints.getStatus().toString();
            // The first pass sets the collapsed text to the last complaint; each later pass
            // overwrites it with the summary, so a complaint's own text stays visible only when
            // there is a single complaint.
            if (i == (numMessages - 1))
                noBuilder.setContentText(Html.fromHtml(value));
            else
                noBuilder.setContentText(summary);

            inboxStyle.addLine(Html.fromHtml(value));
        }
        inboxStyle.setSummaryText(summary);
        return inboxStyle;
    }


    /**
     * Runs on the ReadJSON worker thread. Starts a Caller request for the user's status
     * notifications, waits for the reply, and appends one Complaints entry per array element to
     * lst_comp. NotificationResult is reset to empty at the end, after any caught exception too.
     */
    private void displayData() {
        try {

            Caller CS = new Caller();

            NotificationResult = "START";
            CS.MethodName = "GetNotificationStatuswise";
            CS.Str = "GetNotificationStatus";
            CS.UserIdNew = login.get_UserId().toString();

            CS.join();
            CS.start();
            // Polls every 10 ms until the Caller thread replaces "START" with the reply, or with
            // the error when the call fails.
            while (NotificationResult == "START") {

                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
            Log.e("Notification ", "List : " + NotificationResult);
            // The reply is expected to be a JSON array; wrapping it under a key lets JSONObject
            // parse it and getJSONArray take it back out. A reply that is not an array throws
            // JSONException, which is printed and adds nothing.
            ParsingDta = "{\"ComplaintNotify\":" + NotificationResult + "}";

            try {

                JSONArray jsonMainNode = new JSONObject(ParsingDta)
                        .getJSONArray("ComplaintNotify");

                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    // Each element must carry CompSeries, ChangedDate, ComplaintId and Status;
                    // getString throws on a missing key, which ends the loop with earlier entries
                    // kept.
                    String CompNumNew = jsonChildNode.getString("CompSeries");

                    String Date = jsonChildNode.getString("ChangedDate");
                    String ComplaintIdNew = jsonChildNode.getString("ComplaintId");
                    StatusNew = jsonChildNode.getString("Status");
                    lst_comp.add(new Complaints(ComplaintIdNew, CompNumNew, StatusNew, Date));
                    Log.e("Publisher ", "\n Comp No: " + CompNumNew + "\n Date: " + Date + "\n Status: " + StatusNew);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.toString();
        }
        NotificationResult = "";
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
     * network list gives false.
     */
    public boolean isConnectingToInternet(Context context) {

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
     * Splits the poll: doInBackground runs displayData off the main thread, then onPostExecute
     * posts the notice on the main thread.
     */
    public class ReadJSON extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            displayData();
            return "";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty list, from no changes or a failed request, posts nothing.
            if (lst_comp.size() > 0) {

                // Only the last parsed status decides the target: "Closed" opens the closed list,
                // and any other value opens the pending list.
                if (StatusNew.equals("Closed")) {

                    inte = new Intent(MyAlarmService.this, Closed_Facility_Complaint.class);
                    count = 0;
                } else {
                    inte = new Intent(MyAlarmService.this, Pending_Facility_Complaint.class);
                    count = 0;
                }
                int requestCode = 0;

                PendingIntent pendingIntent = PendingIntent.getActivity(MyAlarmService.this, requestCode,
                        inte, PendingIntent.FLAG_UPDATE_CURRENT);
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder build = new NotificationCompat.Builder(MyAlarmService.this)
                        .setContentTitle("TFM Request")
                        .setColor(new BigInteger("778899", 16).intValue())
                        .setSmallIcon(R.drawable.ic_stat_worldmark)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSound(sound);

                // Replaces the 0 set above with the number of complaints, which also builds the
                // summary: 3 entries give "3 new messages".
                count = lst_comp.size();
                String summary = count + " new messages";
                build.setStyle(_getInboxStyle(MyAlarmService.this, build, lst_comp, summary));

                notificationManager = (NotificationManager) MyAlarmService.this.getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(NotificationId, build.build());

            }
            // Clearing here keeps complaints from this poll out of the next notice.
            lst_comp.clear();
            NotificationResult = "";

        }
    }


}
