/*
 * Stands in for Firebase's FirebaseMessagingService: a push delivered to the service (an Intent
 * whose extras are the message) is handed to c(message) (onMessageReceived) on a background
 * thread; a(intent) then ends that delivery.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.e92;

public abstract class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging-Intent-Handle");
        thread.setDaemon(true);
        return thread;
    });
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        executor.execute(() -> {
            c(new e92(extras));
            a(intent);
        });
        return START_NOT_STICKY;
    }

    public void c(e92 message) {
    }

    public void a(Intent intent) {
        stopSelf(lastStartId);
    }
}
