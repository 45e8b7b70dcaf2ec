/*
 * Collects Att objects under a group id and an optional name, in a map keyed by each attribute's
 * id.
 */
package ir.eldetro.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Group implements Serializable {
    private int id;
    private String name;
    private Map<Integer, Att> atts;

    public Group (int id) {
        this.id = id;
        atts = new HashMap<>();
    }

    public int getId () {
        return id;
    }

    public void setId (int id) {
        this.id = id;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public Map<Integer, Att> getAtts () {
        return atts;
    }

    public void setAtts (Map<Integer, Att> atts) {
        this.atts = atts;
    }

    /**
     * Uses the attribute's id as the key, so adding a second Att with the same id replaces the
     * first.
     */
    public void addAtt (Att att) {
        atts.put(att.getId(), att);
    }

    /**
     * Copies the map's values into a new list. With the HashMap set in the constructor the order
     * is unspecified, and edits to the returned list do not change the map.
     */
    public ArrayList<Att> getAttsArrayList () {
        ArrayList<Att> list = new ArrayList<>();
        for (Map.Entry<Integer, Att> entry : atts.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }
}
