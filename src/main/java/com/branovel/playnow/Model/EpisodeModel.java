/*
 * Holds one record of nine strings and two flags, all set together by the single constructor, and
 * each readable and replaceable through its own getter and setter. No field is checked or
 * converted, so whatever strings arrive, including null or empty ones, are stored and returned
 * unchanged.
 */
package com.branovel.playnow.Model;

public class EpisodeModel {

    /**
     * Season and episode numbers are kept as strings, so "10" sorts before "9" under string
     * comparison. Callers must parse them before numeric ordering or arithmetic, and must handle
     * text that does not parse. The fields are package-private, so other classes in this package
     * can read them without the getters.
     */
    String id, tvshow_id, data_title, data_description, season_number, episode_number, main_episode, episode_image, data_type;
    boolean watchlist, favourite;

    /**
     * Arguments are assigned by position. The nine string parameters share one type, so swapping
     * two of them at a call site compiles and silently stores the values in the wrong fields.
     */
    public EpisodeModel(String id, String tvshow_id, String data_title, String data_description, String season_number, String episode_number, String main_episode, String episode_image, String data_type, boolean watchlist, boolean favourite) {
        this.id = id;
        this.tvshow_id = tvshow_id;
        this.data_title = data_title;
        this.data_description = data_description;
        this.season_number = season_number;
        this.episode_number = episode_number;
        this.main_episode = main_episode;
        this.episode_image = episode_image;
        this.data_type = data_type;
        this.watchlist = watchlist;
        this.favourite = favourite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTvshow_id() {
        return tvshow_id;
    }

    public void setTvshow_id(String tvshow_id) {
        this.tvshow_id = tvshow_id;
    }

    public String getData_title() {
        return data_title;
    }

    public void setData_title(String data_title) {
        this.data_title = data_title;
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

    public String getMain_episode() {
        return main_episode;
    }

    public void setMain_episode(String main_episode) {
        this.main_episode = main_episode;
    }

    public String getEpisode_image() {
        return episode_image;
    }

    public void setEpisode_image(String episode_image) {
        this.episode_image = episode_image;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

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

    public String getData_description() {
        return data_description;
    }

    public void setData_description(String data_description) {
        this.data_description = data_description;
    }
}
