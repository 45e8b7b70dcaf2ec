/*
 * Pairs a group number with a child number and compares states by both values. It is Parcelable,
 * writing group and then child and reading them back in that order through CREATOR.
 */
package ir.eldetro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterState implements Parcelable {

    private int group;
    private int child;

    public FilterState (int group, int child) {
        this.group = group;
        this.child = child;

    }

    public int getGroup () {
        return group;
    }

    public int getChild () {
        return child;
    }

    /**
     * True only when the other object is a FilterState with the same group and child, so
     * value-based lookups such as List.contains match separate instances. Null or any other type
     * gives false.
     */
    @Override
    public boolean equals (Object o) {
        return o instanceof FilterState && ((FilterState) o).group == group && ((FilterState) o).child == child;
    }

    protected FilterState (Parcel in) {
        group = in.readInt();
        child = in.readInt();
    }

    public static final Creator<FilterState> CREATOR = new Creator<FilterState>() {
        @Override
        public FilterState createFromParcel (Parcel in) {
            return new FilterState(in);
        }

        @Override
        public FilterState[] newArray (int size) {
            return new FilterState[size];
        }
    };

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(group);
        dest.writeInt(child);
    }
}
