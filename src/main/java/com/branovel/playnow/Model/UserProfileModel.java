package com.branovel.playnow.Model;

/**
 * One viewing profile of the account. The pickers append a placeholder whose fields are all
 * "plus" except the name "Add Profile".
 */
public class UserProfileModel {

    String profile_id, user_id, profile_name, profile_image, maturity_level, child_mode, created_at, updated_at;

    public UserProfileModel(String profile_id, String user_id, String profile_name, String profile_image, String maturity_level, String child_mode, String created_at, String updated_at) {
        this.profile_id = profile_id;
        this.user_id = user_id;
        this.profile_name = profile_name;
        this.profile_image = profile_image;
        this.maturity_level = maturity_level;
        this.child_mode = child_mode;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getUser_id() {
        return user_id;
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

    public String getChild_mode() {
        return child_mode;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
