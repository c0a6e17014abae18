/*
 * Stands in for Firebase Messaging's token API: c() is getInstance(), a() the token, e() getToken()
 * as a completed task. The token is made once on this device and kept in the app's preferences; no
 * server is asked.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import unnamed.TaskHandle;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging c() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized String a() {
        if (token == null) {
            Context app = ActivityThread.currentApplication();
            SharedPreferences prefs = app == null ? null : app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            token = prefs == null ? null : prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString("token", token).apply();
                }
            }
        }
        return token;
    }

    public TaskHandle e() {
        TaskHandle task = new TaskHandle();
        task.setResult(a());
        return task;
    }
}
