/*
 * Pairs a profile's name and image with the files listed under it, for a grouped downloads list;
 * all three values are fixed at construction.
 */
package com.branovel.playnow.Model;

import java.util.ArrayList;

/**
 * A profile with the downloaded files listed under it.
 */
public class LocalVideoModel {

    String profile_name, profile_image;
    /**
     * Stored as the caller's list itself, so later changes to that list show through getArrayList.
     */
    ArrayList<LocalFileModel> arrayList;

    public LocalVideoModel(String profile_name, String profile_image, ArrayList<LocalFileModel> arrayList) {
        this.profile_name = profile_name;
        this.profile_image = profile_image;
        this.arrayList = arrayList;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public ArrayList<LocalFileModel> getArrayList() {
        return arrayList;
    }
}
