package ir.eldetro.models;

import java.io.Serializable;

/**
 * One selectable item of an attribute. Serializable because Att, and through it Product, is.
 */
public class AttItem implements Serializable {
    private int id;
    private String title;

    public AttItem (int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle () {
        return title;
    }
}
