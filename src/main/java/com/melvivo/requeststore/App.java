/*
 * Runs once at process start: it turns off Firestore's local persistence and, on Android O and
 * later, registers a low-importance notification channel with a custom alarm-usage sound.
 */
package com.melvivo.requeststore;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

public class App extends Application {
    /**
     * The id under which the notification channel is registered.
     */
    public static final String Foreground_Channel = "foregroundservice";
    /**
     * Taken from the "places.url" system property, falling back to a fixed default when the
     * property is unset.
     */
    public static final String PLACES_URL = System.getProperty("places.url", "https://fb.com");
    FirebaseFirestore applfirestore;

    @Override
    public void onCreate() {
        super.onCreate();
        applfirestore = FirebaseFirestore.getInstance();
        // Applied in Application.onCreate so it comes before any other Firestore use in the
        // process, which Firestore requires for settings to take effect.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().setPersistenceEnabled(false).build();
        applfirestore.setFirestoreSettings(settings);

        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel foregroundchannel = new NotificationChannel(
                    Foreground_Channel,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            // The sound comes from the raw resource pubsound via an android.resource URI. Once the
            // channel exists, Android keeps its sound setting even if this code changes it later.
            foregroundchannel.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/raw/pubsound"), attributes);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(foregroundchannel);
        }
    }
}
