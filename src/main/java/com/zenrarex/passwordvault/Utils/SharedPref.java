/*
 * Wraps one private preferences file, "PasswordVault", in static string and int calls.
 */
package com.zenrarex.passwordvault.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file (company, token, Encryption ID and login marker).
 */
public class SharedPref {

    private static SharedPreferences mSharedPref;

    /**
     * Must run before read or write, or mSharedPref is still null and they throw a
     * NullPointerException.
     */
    public static void init(Context context) {
        mSharedPref = context.getApplicationContext().getSharedPreferences("PasswordVault", Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public static void write(String key, String value) {
        // apply saves in the background, but a read made straight after already sees the new
        // value.
        mSharedPref.edit().putString(key, value).apply();
    }

    /**
     * An int stored here cannot come back through read, because getString on an int key throws
     * ClassCastException.
     */
    public static void write(String key, int value) {
        mSharedPref.edit().putInt(key, value).apply();
    }
}
