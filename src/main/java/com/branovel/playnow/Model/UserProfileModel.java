package com.branovel.playnow.Model;

/**
 * One viewing profile of the account. The pickers append a placeholder whose fields are all
 * "plus" except the name "Add Profile".
 */
public class UserProfileModel {

    String profile_id, profile_name, profile_image, maturity_level;

    public UserProfileModel(String profile_id, String user_id, String profile_name, String profile_image, String maturity_level, String child_mode, String created_at, String updated_at) {
        this.profile_id = profile_id;
        this.profile_name = profile_name;
        this.profile_image = profile_image;
        this.maturity_level = maturity_level;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getMaturity_level() {
        return maturity_level;
    }
}
