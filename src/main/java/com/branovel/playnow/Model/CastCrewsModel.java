/*
 * Holds one cast member's name and image for display; both are set once in the constructor and
 * only read afterwards.
 */
package com.branovel.playnow.Model;

public class CastCrewsModel {

    String cast_name, cast_image;

    public CastCrewsModel(String cast_id, String cast_name, String cast_image) {
        this.cast_name = cast_name;
        this.cast_image = cast_image;
    }

    public String getCast_name() {
        return cast_name;
    }

    public String getCast_image() {
        return cast_image;
    }
}
