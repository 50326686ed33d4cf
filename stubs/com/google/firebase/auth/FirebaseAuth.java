// Stand-in for the sign-in service: the current user and whether a refresh succeeds are what its caller gave it.
package com.google.firebase.auth;

import apps.AppRegistry;

import authflow.AuthUser;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
    private static final Map<AppRegistry, FirebaseAuth> instances = new HashMap<>();

    /** The signed-in user, or null. */
    public AuthUser currentUser;
    /** What a token refresh fails with, or null when it succeeds. */
    public Exception refreshFailure;

    /** The one instance of the app. */
    public static synchronized FirebaseAuth getInstance(AppRegistry app) {
        return instances.computeIfAbsent(app, key -> new FirebaseAuth());
    }

    /** Refreshes the user's token: the task fails with refreshFailure, or succeeds. */
    public Task getAccessToken(AuthUser user, boolean forceRefresh) {
        return new Task(refreshFailure);
    }
}
