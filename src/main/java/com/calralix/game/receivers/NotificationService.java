/*
 * Started service that posts one local notification per start request and then stops for that
 * request. onCreate gets the NotificationManager and, on API 26 and up, registers the channel that
 * every notification here uses. Each onStartCommand reads the text and id extras, builds an
 * auto-cancelling notification whose tap opens AppActivity in a fresh task, posts it under that id
 * and calls stopSelf with the start id. Binding returns a LocalBinder whose getService hands out
 * the service instance.
 */
package com.calralix.game.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.calralix.game.utils.Consts;
import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

import org.cocos2dx.javascript.AppActivity;

public class NotificationService extends Service {
    private String TAG = "NotificationService";
    private NotificationManager mNM;
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * An inner class, so getService can return the enclosing service; it works only for clients in
     * the same process.
     */
    public class LocalBinder extends Binder {
        NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create the notification channel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.yxasg_notify_channel);
            String description = getString(R.string.yxasg_notify_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(Consts.NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String content = intent.getStringExtra(Consts.NOTIFICATION_CONTENT);
        // The id is 0 when the extra is missing; posting a repeated id replaces the earlier
        // notification instead of adding a new one.
        int id = intent.getIntExtra(Consts.NOTIFICATION_ID_KEY, 0);
        Logger.debug(TAG, String.format("onStartCommand flags = %d, id = %d, content = %s", flags, id, content));

        Intent notifyIntent = new Intent(this, AppActivity.class);
        // CLEAR_TASK together with NEW_TASK discards any existing task for AppActivity, so a tap
        // starts it as the root of a fresh task.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The request code and intent are the same every time, so all notifications share one
        // PendingIntent; FLAG_IMMUTABLE is required when targeting API 31 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, Consts.REQUEST_NOTIFICATION_CODE, notifyIntent, PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), Consts.NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setContentTitle(getString(com.game.sdk.R.string.app_name));
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);

        // stopSelf(startId) stops the service only if no newer start request has arrived, so
        // overlapping requests each still get their notification posted.
        mNM.notify(id, builder.build());
        // The one task is done.
        stopSelf(startId);

        // If we get killed, after returning from here, don't restart
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }
}
