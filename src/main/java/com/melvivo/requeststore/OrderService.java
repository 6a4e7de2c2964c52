/*
 * Keeps a foreground service running that watches one branch's orders in the Firebase Realtime
 * Database and plays a looping sound while an order whose process field is "ordernew" is present.
 * onCreate reads the branch id from preferences and splits it into two path segments. It then
 * attaches a child listener limited to the newest matching order. onStartCommand promotes the
 * service to the foreground. The static mediaPlayer is shared by the listener callbacks and
 * onDestroy, which stops it and asks for the listener to be removed.
 */
package com.melvivo.requeststore;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class OrderService extends Service {
    public OrderService() {
    }

    /**
     * Binding is refused by throwing, so the service can only be used as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    String branchheadpart;
    String branchsubpart;
    /**
     * Static, so the same player is seen by every instance of this service and by onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    DatabaseReference mydatabase;
    ChildEventListener orderlistener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Tapping the persistent notification opens MainActivity.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this, 0, notificationIntent, 0);

        Notification notification =
                new NotificationCompat.Builder(this,"foregroundservice")
                        .setContentTitle("Shopline")
                        .setContentText("Shopline is running normally")
                        .setSmallIcon(R.mipmap.rqnlogo)
                        .setContentIntent(pendingIntent)
                        .build();
        // Notification id 1 on channel "foregroundservice". START_STICKY asks the system to
        // recreate the service if it is killed, which runs onCreate again and re-attaches the
        // listener.
        startForeground(1, notification);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences branchdefaults = getSharedPreferences("branchdefaults", MODE_PRIVATE);
        // The value must contain a '-', as the default does, or mybranch[1] does not exist; the
        // default splits into "notfound" and "notfound".
        String branchid = branchdefaults.getString("branchid","notfound-notfound");
        String[] mybranch = branchid.split("-");
        branchheadpart = mybranch[0];
        branchsubpart = mybranch[1];
        mydatabase = FirebaseDatabase.getInstance("https://YOUR_FIREBASE_DB.firebaseio.example")
                .getReference();
        // Ring continuously while a new order is waiting for this branch
        orderlistener = mydatabase.child("ResturantOrders").child(branchheadpart).child(branchsubpart)
                .orderByChild("process").equalTo("ordernew").limitToLast(1).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // A new ring starts only when none is playing. For example, after
                        // onChildRemoved stops the player, isPlaying is false, so the next new
                        // order builds a fresh looping player.
                        if (mediaPlayer==null){
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer = MediaPlayer.create(OrderService.this, R.raw.continuoussound);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(true); // Set looping
                            mediaPlayer.start();
                        }
                        else if (!mediaPlayer.isPlaying()){
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer = MediaPlayer.create(OrderService.this, R.raw.continuoussound);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(true); // Set looping
                            mediaPlayer.start();
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        // Fires when the order leaves this query, for example once its process is
                        // no longer "ordernew", which silences the ring.
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.stop();
                        }
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener removal is requested on the same branch path the query was built on, before any
        // ringing player is stopped.
        mydatabase.child("ResturantOrders").child(branchheadpart).child(branchsubpart)
                .removeEventListener(orderlistener);
        // The null check covers a service destroyed before any new order arrived.
        if (mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
    }
}
