/*
 * Both methods just write the text to Android's Log under one fixed tag.
 */
package com.b.a;

import android.util.Log;

/**
 * Stand-in for the log facade that the app calls under its obfuscated name {@code com.b.a.j}
 * (the library cannot be told from its use): {@code a} logs a line, {@code b} a JSON body or message.
 */
public final class j {
    private static final String TAG = "dkap";

    private j() {
    }

    public static void a(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void b(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
