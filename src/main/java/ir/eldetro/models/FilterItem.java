/*
 * Holds one filter choice: an attribute id, an attribute item id and the title shown for it. It is
 * Parcelable: writeToParcel and the Parcel constructor move the three fields in the same order,
 * and CREATOR rebuilds them.
 */
package ir.eldetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterItem implements Parcelable {

    private int att_id;
    private int att_item_id;
    private String title;

    /**
     * Reads att_id, att_item_id then title, matching writeToParcel's order.
     */
    protected FilterItem (Parcel in) {
        att_id = in.readInt();
        att_item_id = in.readInt();
        title = in.readString();
    }

    /**
     * Android calls this to rebuild FilterItem objects and arrays from a Parcel.
     */
    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel (Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray (int size) {
            return new FilterItem[size];
        }
    };

    /**
     * Besides the Parcel constructor, this is the only one that sets att_item_id.
     */
    public FilterItem (int att_id, int att_item_id, String title) {
        this.att_id = att_id;
        this.att_item_id = att_item_id;
        this.title = title;

    }

    public String getTitle () {
        return title;
    }

    public int getAttId () {
        return att_id;
    }

    public int getAttItemId () {
        return att_item_id;
    }

    /**
     * Returning 0 declares that no file descriptors or other special objects are included.
     */
    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * This order must match the Parcel constructor; changing one without the other misassigns the
     * two ids.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(att_id);
        dest.writeInt(att_item_id);
        dest.writeString(title);
    }

}
