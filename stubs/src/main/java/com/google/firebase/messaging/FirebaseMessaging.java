// plain stand-in of Firebase Messaging's FirebaseMessaging (com.google.firebase.messaging): there is no Google Play
// services here, so no push. getToken() answers a completed task with a token made once per install and kept in
// SharedPreferences; it fails only if no application context can be found.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        Context context = applicationContext();
        if (context == null) return Tasks.forException(new IllegalStateException("No application context for the token"));
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "local-" + UUID.randomUUID();
            prefs.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }

    /** The default FirebaseApp's context if one was initialised, else the running application's. */
    private static Context applicationContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (RuntimeException | LinkageError notInitialised) {
            // no default FirebaseApp in this process
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
