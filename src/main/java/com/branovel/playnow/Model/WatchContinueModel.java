/*
 * Carries fifteen strings and two flags describing one entry, filled by one of three constructors
 * that set eight, twelve or all seventeen fields. Fields a constructor omits remain null, and
 * every field can later be changed through its setter. A getter returning null therefore means the
 * value was neither passed in nor set afterwards. Nothing is validated or parsed; durations, dates
 * and numbers stay as the strings given.
 */
package com.branovel.playnow.Model;

public class WatchContinueModel {

    /**
     * Durations, season and episode numbers are strings, so comparing or subtracting them needs
     * parsing by the caller, for example last_duration against total_duration to find progress. A
     * null left by a shorter constructor must be handled first.
     */
    String id, title, description, banner_image, poster_image, data_type, last_duration, total_duration,
            play_link, publish_date, tvshow_id, tvshow_title, season_number, episode_number, tvshow_type;
    boolean watchlist, favourite;

    /**
     * This is the shortest form: description, total_duration, play_link, publish_date and all five
     * tvshow, season and episode fields stay null.
     */
    public WatchContinueModel(String id, String title, String banner_image, String poster_image, String data_type, String last_duration, boolean watchlist, boolean favourite) {
        this.id = id;
        this.title = title;
        this.banner_image = banner_image;
        this.poster_image = poster_image;
        this.data_type = data_type;
        this.last_duration = last_duration;
        this.watchlist = watchlist;
        this.favourite = favourite;
    }

    /**
     * Adds description, total_duration, play_link and publish_date over the eight-argument form;
     * the five trailing show fields still stay null.
     */
    public WatchContinueModel(String id, String title, String description, String banner_image, String poster_image, String data_type, String last_duration, String total_duration, String play_link, String publish_date, boolean watchlist, boolean favourite) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.banner_image = banner_image;
        this.poster_image = poster_image;
        this.data_type = data_type;
        this.last_duration = last_duration;
        this.total_duration = total_duration;
        this.play_link = play_link;
        this.publish_date = publish_date;
        this.watchlist = watchlist;
        this.favourite = favourite;
    }

    /**
     * Sets every field. The two booleans sit between publish_date and tvshow_id, and the last five
     * parameters are all strings, so their order must match exactly. A swapped season_number and
     * episode_number compiles and is stored reversed.
     */
    public WatchContinueModel(String id, String title, String description, String banner_image, String poster_image, String data_type, String last_duration, String total_duration, String play_link, String publish_date, boolean watchlist, boolean favourite, String tvshow_id, String tvshow_title, String season_number, String episode_number, String tvshow_type) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.banner_image = banner_image;
        this.poster_image = poster_image;
        this.data_type = data_type;
        this.last_duration = last_duration;
        this.total_duration = total_duration;
        this.play_link = play_link;
        this.publish_date = publish_date;
        this.watchlist = watchlist;
        this.favourite = favourite;
        this.tvshow_id = tvshow_id;
        this.tvshow_title = tvshow_title;
        this.season_number = season_number;
        this.episode_number = episode_number;
        this.tvshow_type = tvshow_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public String getPoster_image() {
        return poster_image;
    }

    public void setPoster_image(String poster_image) {
        this.poster_image = poster_image;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getLast_duration() {
        return last_duration;
    }

    public void setLast_duration(String last_duration) {
        this.last_duration = last_duration;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The parameter name differs from the field, but the value is stored in title, the same field
     * that getTitle returns.
     */
    public void setTitle(String data_title) {
        this.title = data_title;
    }

    public String getPlay_link() {
        return play_link;
    }

    public void setPlay_link(String play_link) {
        this.play_link = play_link;
    }

    public String getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    /**
     * All three constructors require both flags, so they are never left at the default false
     * merely because a shorter constructor was used.
     */
    public boolean isWatchlist() {
        return watchlist;
    }

    public void setWatchlist(boolean watchlist) {
        this.watchlist = watchlist;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getTvshow_id() {
        return tvshow_id;
    }

    public void setTvshow_id(String tvshow_id) {
        this.tvshow_id = tvshow_id;
    }

    public String getTvshow_title() {
        return tvshow_title;
    }

    public void setTvshow_title(String tvshow_title) {
        this.tvshow_title = tvshow_title;
    }

    public String getSeason_number() {
        return season_number;
    }

    public void setSeason_number(String season_number) {
        this.season_number = season_number;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    /**
     * tvshow_type is set only by the seventeen-argument constructor or this setter; otherwise it
     * reads back as null.
     */
    public String getTvshow_type() {
        return tvshow_type;
    }

    public void setTvshow_type(String tvshow_type) {
        this.tvshow_type = tvshow_type;
    }
}
