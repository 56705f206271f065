/*
 * Each broadcast this receiver gets starts MyAlarmService, whose onStart then runs the complaint
 * poll and version check.
 */
package com.melmevio.ThaneOneTeams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Notification_Publisher extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Intent myIntent = new Intent(context, MyAlarmService.class);
        context.startService(myIntent);


    }

}
