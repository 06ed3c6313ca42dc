package com.quavafen.upload.data;

/**
 * One file upload: the file at filePath is posted to url; retry marks a repeated attempt.
 */
public class UploadTask {

    private long id;
    private String url;
    private String filePath;
    /**
     * Set true before uploading again. UploadManager then drops the task if it was removed.
     */
    private boolean retry;

    /**
     * id keys the task in UploadManager. A new task replaces a listed one with the same id.
     */
    public UploadTask(long id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
