/*
 * Mutable holder for one entry's string fields, such as id, serial, seson, epi, streamURL,
 * serverType, image URLs, ghofl, down and addDate, plus a SubtitleModel list. Values are stored as
 * given with no checking. Every field except subtitleList starts null.
 */
package ir.rendanex.film.models;

import java.util.ArrayList;
import java.util.List;

public class EpiModel {
    private String id;
    private String serial;
    private String seson;
    private String epi;
    private String streamURL;
    private String serverType;
    private String imageUrl;
    private String tumbnail;
    private String ghofl;
    private String down;
    private String description;
    private String addDate;
    /**
     * Starts empty. setSubtitleList replaces it with the given list itself, and the getter returns
     * the live list, so edits through either one reach this model.
     */
    private List<SubtitleModel> subtitleList = new ArrayList<>();

    public String getid() { return id; }
    public void setid(String id) { this.id = id; }
    public String getserial() { return serial; }
    public void setserial(String serial) { this.serial = serial; }
    public String getSeson() { return seson; }
    public void setSeson(String seson) { this.seson = seson; }
    public String getEpi() { return epi; }
    public void setEpi(String epi) { this.epi = epi; }
    public String getStreamURL() { return streamURL; }
    public void setStreamURL(String streamURL) { this.streamURL = streamURL; }
    public String getServerType() { return serverType; }
    public void setServerType(String serverType) { this.serverType = serverType; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String gettumbnail() { return tumbnail; }
    public void settumbnail(String tumbnail) { this.tumbnail = tumbnail; }
    public String getghofl() { return ghofl; }
    public void setghofl(String ghofl) { this.ghofl = ghofl; }
    public String getdown() { return down; }
    public void setdown(String down) { this.down = down; }
    public void setdescription(String description) { this.description = description; }
    public String getadd_date() { return addDate; }
    public void setadd_date(String addDate) { this.addDate = addDate; }
    public List<SubtitleModel> getSubtitleList() { return subtitleList; }
    public void setSubtitleList(List<SubtitleModel> subtitleList) { this.subtitleList = subtitleList; }
}
