// Stand-in for Firebase Cloud Messaging: hands out this install's registration token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The token last given to a FirebaseMessagingService (extra "token"), or else one made up once
     * for this process; delivered on the main looper.
     */
    public Task<String> getToken() {
        String current;
        synchronized (this) {
            if (token == null) token = UUID.randomUUID().toString().replace("-", "");
            current = token;
        }
        Task<String> task = new Task<>();
        task.setResult(current);
        return task;
    }

    synchronized void setToken(String token) {
        this.token = token;
    }
}
