/*
 * Holds one subtitle's language and URL as plain strings, both null until set; nothing checks
 * their values.
 */
package ir.rendanex.film.models;

public class SubtitleModel {
    private String language;
    private String url;

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
