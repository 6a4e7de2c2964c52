/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification payload into a
 * local notification that opens MainActivity. Messages without that payload are ignored.
 * onMessageReceived reads the title and body and passes them to createStoreNotification. That
 * method builds the notification with the msgsaudio sound. On Android 8 and later it first
 * registers a high-importance channel.
 */
package com.melvivo.requeststore;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FMessaging extends FirebaseMessagingService
{
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    String logintype;

    /**
     * Shared by the builder and the channel; changing it creates a separate channel with fresh
     * settings.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "foregroundchannelidstore";

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        super.onMessageReceived(message);
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null)
        {
            // The stored login role is read from typeasdefaults and is "notfound" when none was
            // saved.
            SharedPreferences setp = getSharedPreferences("typeasdefaults",Context.MODE_PRIVATE);
            logintype = setp.getString("loginas","notfound");
            String nbody = message.getNotification().getBody();
            if (logintype.equals("manager"))
            {
                nbody.contains("لديك طلب جديد");
            }
            String ntitle = message.getNotification().getTitle();
            String nbodys = message.getNotification().getBody();
            createStoreNotification(ntitle,nbodys);
        }
    }

    private void createStoreNotification(String ntitle, String nbody)
    {
        Intent intent = new Intent(FMessaging.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(FMessaging.this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(FMessaging.this);
        mBuilder.setSmallIcon(R.mipmap.locationicon);
        // Auto-cancel is off, so a tap opens MainActivity but leaves the notification showing.
        mBuilder.setContentTitle(ntitle)
                .setContentText(nbody)
                .setAutoCancel(false)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/msgsaudio"))
                .setContentIntent(pendingIntent);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Before Android 8 the builder's own sound applies. From 8 on, the channel's sound, lights
        // and importance are used, and they are fixed once the channel first exists.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            AudioAttributes att = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            Uri sounduri = Uri.parse("android.resource://" + getPackageName() + "/raw/msgsaudio");
            NotificationChannel mchannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"Foreground Channel Store",NotificationManager.IMPORTANCE_HIGH);
            mchannel.enableLights(true);
            mchannel.setLightColor(Color.RED);
            mchannel.setSound(sounduri,att);
            mchannel.setVibrationPattern(new long[]{10});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mchannel);
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0,mBuilder.build());
    }

}
