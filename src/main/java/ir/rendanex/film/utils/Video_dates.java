/*
 * Plain holder that pairs a video id string with a Date, read and written through getters and
 * setters.
 */
package ir.rendanex.film.utils;

import java.util.Date;

public class Video_dates {
    private Date date_time;

    private String videos_id;

    public String getVideos_id() {
        return videos_id;
    }

    public void setVideos_id(String videos_id) {
        this.videos_id = videos_id;
    }

    public Date getDate_time() {
        return date_time;
    }

    public void setDate_time(Date date_time) {
        this.date_time = date_time;
    }
}
