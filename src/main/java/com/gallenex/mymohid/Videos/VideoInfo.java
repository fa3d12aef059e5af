/*
 * Holds one video's id, title, publish text and thumbnail URL, built by VideoFragment from one
 * entry of the videos JSON; HomeActivity passes the id and title to the player.
 */
package com.gallenex.mymohid.Videos;

/**
 * One of the masjid's videos.
 */
public class VideoInfo {
    private final String video_id;
    private final String title;
    private final String published;
    private final String thumbnail_url;

    public VideoInfo(String video_id, String title, String published, String thumbnail_url) {
        this.video_id = video_id;
        this.title = title;
        this.published = published;
        this.thumbnail_url = thumbnail_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPublished() {
        return published;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
