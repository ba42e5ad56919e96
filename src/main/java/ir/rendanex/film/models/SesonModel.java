/*
 * Mutable holder of a name, an EpiModel list that starts null, and the ints pages and loaded,
 * which start at 0 until they are set.
 */
package ir.rendanex.film.models;

import java.util.List;

public class SesonModel {
    private String name;
    private List<EpiModel> list;
    private int pages;
    private int loaded;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<EpiModel> getList() { return list; }
    public void setList(List<EpiModel> list) { this.list = list; }
    public int getpages() { return pages; }
    public void setpages(int pages) { this.pages = pages; }
    public void setloaded(int loaded) { this.loaded = loaded; }
}
