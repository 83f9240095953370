/*
 * Records a name and a path, plus optional progress, profile and download values. The four
 * constructors fill progressively longer prefixes of the same parameter list.
 */
package com.branovel.playnow.Model;

public class LocalFileModel {

    String file_name, file_path, profile_id;
    /**
     * Ints left out by a constructor default to 0 and profile_id defaults to null, so a stored 0
     * cannot be told apart from a value that was never supplied.
     */
    int process, download_id;

    /**
     * Only name and path are set here; process and download_id read back as 0 and profile_id as
     * null until their setters run.
     */
    public LocalFileModel(String file_name, String file_path) {
        this.file_name = file_name;
        this.file_path = file_path;
    }

    public LocalFileModel(String file_name, String file_path, int process) {
        this.file_name = file_name;
        this.file_path = file_path;
        this.process = process;
    }

    public LocalFileModel(String file_name, String file_path, int process, String profile_id) {
        this.file_name = file_name;
        this.file_path = file_path;
        this.process = process;
        this.profile_id = profile_id;
    }

    /**
     * This is the only constructor that sets download_id; objects built by the other three report
     * 0 from getDownload_id.
     */
    public LocalFileModel(String file_name, String file_path, int process, String profile_id, int download_id) {
        this.file_name = file_name;
        this.file_path = file_path;
        this.process = process;
        this.profile_id = profile_id;
        this.download_id = download_id;
    }

    public int getDownload_id() {
        return download_id;
    }

    public void setDownload_id(int download_id) {
        this.download_id = download_id;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
