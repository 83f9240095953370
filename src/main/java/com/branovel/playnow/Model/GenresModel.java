/*
 * Either form of the record is built by one of two constructors, and each constructor leaves the
 * fields it does not take at null.
 */
package com.branovel.playnow.Model;

import java.util.ArrayList;

public class GenresModel {

    /**
     * These three strings are public, so any class can read or overwrite them directly, bypassing
     * the setters.
     */
    public String genres_id, genres_name, genres_image;
    ArrayList<VideoModel> arrayList;

    public GenresModel(String genres_id, String genres_name, String genres_image) {
        this.genres_id = genres_id;
        this.genres_name = genres_name;
        this.genres_image = genres_image;
    }

    /**
     * genres_id and genres_image stay null here, while the first constructor leaves arrayList
     * null; the getters return those nulls as they are.
     */
    public GenresModel(String genres_name, ArrayList<VideoModel> arrayList) {
        this.genres_name = genres_name;
        this.arrayList = arrayList;
    }

    public String getGenres_id() {
        return genres_id;
    }

    public void setGenres_id(String id) {
        this.genres_id = id;
    }

    public String getGenres_name() {
        return genres_name;
    }

    public void setGenres_name(String name) {
        this.genres_name = name;
    }

    public String getGenres_image() {
        return genres_image;
    }

    public void setGenres_image(String genres_image) {
        this.genres_image = genres_image;
    }

    public ArrayList<VideoModel> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<VideoModel> arrayList) {
        this.arrayList = arrayList;
    }
}
