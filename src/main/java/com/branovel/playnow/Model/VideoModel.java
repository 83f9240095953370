/*
 * Serves two roles through its two constructors: catalogue entries built from server data, and
 * download-tracking entries that carry only a file name, a progress value and a download id. Only
 * the two download numbers have setters; everything else is fixed once built.
 */
package com.branovel.playnow.Model;

/**
 * A title in a list: a movie or a TV show. The download fields are filled only for the entries of
 * GlobalValue.downloadingVideoModels, whose video_title is the downloaded file's name.
 */
public class VideoModel {

    String id, title, banner_image, poster_image, data_type, video_title;
    boolean watchlist, favourite;
    int video_download_process, video_download_id;

    public VideoModel(String id, String title, String description, String banner_image, String poster_image, String data_type, boolean watchlist, boolean favourite) {
        this.id = id;
        this.title = title;
        this.banner_image = banner_image;
        this.poster_image = poster_image;
        this.data_type = data_type;
        this.watchlist = watchlist;
        this.favourite = favourite;
    }

    /**
     * Leaves id, title, images and data_type null and both flags false; MovieDetailsActivity
     * passes the file name with 0 and 0, then fills in the id once the download is queued.
     */
    public VideoModel(String video_title, int video_download_process, int video_download_id) {
        this.video_title = video_title;
        this.video_download_process = video_download_process;
        this.video_download_id = video_download_id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public String getPoster_image() {
        return poster_image;
    }

    public String getData_type() {
        return data_type;
    }

    public boolean isWatchlist() {
        return watchlist;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public String getVideo_title() {
        return video_title;
    }

    public int getVideo_download_process() {
        return video_download_process;
    }

    /**
     * Written from download progress, where MovieDetailsActivity caps it at 99 until the encrypted
     * copy exists.
     */
    public void setVideo_download_process(int video_download_process) {
        this.video_download_process = video_download_process;
    }

    public int getVideo_download_id() {
        return video_download_id;
    }

    public void setVideo_download_id(int video_download_id) {
        this.video_download_id = video_download_id;
    }
}
