/*
 * Holds one attribute with an id, title, value, slug and a list of AttItem entries. Three
 * constructors fill different subsets, so value and the list may be null depending on which one
 * was used. It is Parcelable and also Serializable, which Group needs because Group is
 * Serializable and keeps Att objects in its map. Inside a Parcel the item list travels as one
 * serialized object.
 */
package ir.eldetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Att implements Parcelable, Serializable {
    private int id;
    private String title;
    private String value;
    private String slug;
    private ArrayList<AttItem> attItems;


    public Att (int id, String title, String value, String slug) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.slug = slug;
        // Only this constructor creates an empty item list; with the three-argument constructor
        // it stays null until setAttItems, and the Parcel constructor reads back the written one.
        attItems = new ArrayList<>();

    }

    /**
     * Leaves value null. The caller's list is stored as given, so later changes to that list are
     * seen here.
     */
    public Att (int id, String title, String slug, ArrayList<AttItem> attItems) {
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.attItems = attItems;
    }

    /**
     * Leaves value and attItems null, so setAttItems must be called before addAttItems, which
     * appends to the list.
     */
    public Att (int id, String title, String slug) {
        this.id = id;
        this.title = title;
        this.slug = slug;
    }

    /**
     * Reads id, title, value, slug and the items in the same order writeToParcel writes them.
     */
    protected Att (Parcel in) {
        id = in.readInt();
        title = in.readString();
        value = in.readString();
        slug = in.readString();
        // The cast is unchecked: readSerializable returns whatever writeSerializable stored, and
        // every element of the list must be serializable for that write to succeed.
        attItems = (ArrayList<AttItem>) in.readSerializable();
    }

    public static final Creator<Att> CREATOR = new Creator<Att>() {
        @Override
        public Att createFromParcel (Parcel in) {
            return new Att(in);
        }

        @Override
        public Att[] newArray (int size) {
            return new Att[size];
        }
    };

    public int getId () {
        return id;
    }

    public String getTitle () {
        return title;
    }

    public String getValue () {
        return value;
    }

    public String getSlug () {
        return slug;
    }

    public ArrayList<AttItem> getAttItems () {
        return attItems;
    }

    /**
     * Wraps the pair in a new AttItem and appends it, keeping insertion order.
     */
    public void addAttItems (int id, String value) {
        attItems.add(new AttItem(id,value));
    }

    public void setAttItems (ArrayList<AttItem> attItems) {
        this.attItems = attItems;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(slug);
        dest.writeSerializable(attItems);
    }
}
