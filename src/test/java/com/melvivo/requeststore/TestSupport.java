package com.melvivo.requeststore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: a clean stand-in database, the main looper, prefs and toasts. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Empties the stand-in database through its own API, and drops the listeners that screens of
     * earlier tests left behind (the stand-in keeps one process-wide tree, as the real client
     * keeps one connection), and the in-memory Firestore documents.
     */
    static void reset() throws Exception {
        Field registrations = Class.forName("com.google.firebase.database.LocalStore").getDeclaredField("registrations");
        registrations.setAccessible(true);
        synchronized (registrations.get(null)) {
            ((Collection<?>) registrations.get(null)).clear();
        }
        Field collections = FirebaseFirestore.class.getDeclaredField("collections");
        collections.setAccessible(true);
        ((Map<?, ?>) collections.get(null)).clear();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    /**
     * Does the host's part for the app's FileProvider: Robolectric creates no manifest provider
     * and gives each test a new storage folder, while FileProvider keeps the first one it saw.
     */
    static void fileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.melvivo.requeststore.provider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
    }

    /** Runs what is due on the main looper, letting a few seconds of the app's timers pass. */
    static void idle() {
        idle(3);
    }

    static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 10 s for the places web search's answer, which Volley posts from its own thread:
     * a NearByAdapter on the list in place of the adapter given.
     */
    static void awaitWebAnswer(RecyclerView list, RecyclerView.Adapter<?> before) {
        for (long end = System.currentTimeMillis() + 10000; (!(list.getAdapter() instanceof NearByAdapter) || list.getAdapter() == before)
                && System.currentTimeMillis() < end; ) {
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
            idle(0);
        }
    }

    /** Writes a value at a slash-separated path of the stand-in database. */
    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle(0);
    }

    /** Reads the value at a path (null when absent), as the app's screens see it. */
    static Object get(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return value[0];
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The text of the latest toast: the app's custom toasts carry it in R.id.text. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.text) != null) {
            return ((TextView) view.findViewById(R.id.text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
