/*
 * Wraps the app's default shared preferences, kept statically from the first getInstance call, to
 * save and read the Base64 secret key under one fixed key name.
 */
package com.branovel.playnow.filehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    public static SharedPreferences myPrefs = null;

    public static PrefUtils getInstance(Context context) {
        if (myPrefs == null)
            myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefUtils;
    }

    public static final PrefUtils prefUtils = new PrefUtils();

    public void saveSecretKey(String secretKey) {
        SharedPreferences.Editor myEditor = myPrefs.edit();
        myEditor.putString(Constants.SECRET_KEY, secretKey);
        myEditor.commit();
    }

    public String getSecretKey() {
        // Returns null when nothing is saved, which the key helpers take as the cue to generate a
        // new key.
        return myPrefs.getString(Constants.SECRET_KEY, null);
    }
}
