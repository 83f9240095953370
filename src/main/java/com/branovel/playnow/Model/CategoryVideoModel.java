/*
 * Pairs a name string with a list of VideoModel items. The constructor and setter store the list
 * reference as given, so later changes to that list by any holder show through getArrayList.
 */
package com.branovel.playnow.Model;

import java.util.ArrayList;

public class CategoryVideoModel {
    String genres_name;
    ArrayList<VideoModel> arrayList;

    public CategoryVideoModel(String genres_name, ArrayList<VideoModel> arrayList) {
        this.genres_name = genres_name;
        this.arrayList = arrayList;
    }

    public String getGenres_name() {
        return genres_name;
    }

    public void setGenres_name(String genres_name) {
        this.genres_name = genres_name;
    }

    public ArrayList<VideoModel> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<VideoModel> arrayList) {
        this.arrayList = arrayList;
    }
}
