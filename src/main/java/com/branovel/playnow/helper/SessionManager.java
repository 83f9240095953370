/*
 * Wraps one private SharedPreferences file with a String setter and getter per session key. Every
 * setter goes through put and every getter through get, so all values are stored as text.
 * first_name, last_name and profile_pic have setters here but no getters.
 */
package com.branovel.playnow.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account and the chosen profile, kept in the "axnxnx" preferences file that logout
 * clears. A getter gives "" when nothing is stored.
 */
public class SessionManager {

    /**
     * Changing this name points every instance at a different file, so values already stored would
     * read as blank.
     */
    private static final String PREF_NAME = "axnxnx";
    SharedPreferences pref;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // commit writes to disk before returning, which blocks the caller, and its boolean result
        // is dropped. A null value removes the key, so the matching getter then falls back to its
        // default.
        pref.edit().putString(key, value).commit();
    }

    private String get(String key) {
        return pref.getString(key, "");
    }

    public void setUserId(String userId) { put("user_id", userId); }
    public String getUserId() { return get("user_id"); }

    public void setToken(String token) { put("token", token); }
    public String getToken() { return get("token"); }

    public void setFirstName(String firstName) { put("first_name", firstName); }

    public void setLastName(String lastName) { put("last_name", lastName); }

    public void setFullName(String fullName) { put("full_name", fullName); }
    public String getFullName() { return get("full_name"); }

    public void setemail(String email) { put("email", email); }
    public String getemail() { return get("email"); }

    public void setprofilepic(String profilePic) { put("profile_pic", profilePic); }

    public void setUser_subscription(String subscription) { put("user_subscription", subscription); }
    public String getUser_subscription() { return get("user_subscription"); }

    public void setProfileId(String profileId) { put("profile_id", profileId); }
    public String getProfileId() { return get("profile_id"); }

    public void setProfileName(String profileName) { put("profile_name", profileName); }
    public String getProfileName() { return get("profile_name"); }

    public void setProfileImage(String profileImage) { put("profile_image", profileImage); }
    public String getProfileImage() { return get("profile_image"); }

    public void setMaturityLevel(String maturityLevel) { put("maturity_level", maturityLevel); }
    public String getMaturityLevel() { return get("maturity_level"); }
}
