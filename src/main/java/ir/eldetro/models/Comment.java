/*
 * Holds one product comment and carries it between screens either as a Parcel or by Java
 * serialization. The reading constructor and writeToParcel form one pair that must stay in step,
 * and the vote counts can be changed after construction through setYes and setNo.
 */
package ir.eldetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A product comment with mutable yes and no vote counts. Parcelable for the comment fragment's
 * arguments, Serializable because Product holds it.
 */
public class Comment implements Parcelable, Serializable {
    private int id;
    private int user_id;
    private String comment;
    private String user_name;
    private String created_at;
    private int yes, no;

    public Comment (int id, int user_id, String comment, String user_name, String created_at, int yes, int no) {
        this.id = id;
        this.user_id = user_id;
        this.comment = comment;
        this.user_name = user_name;
        this.created_at = created_at;
        this.yes = yes;
        this.no = no;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Comment (Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        comment = in.readString();
        user_name = in.readString();
        created_at = in.readString();
        yes = in.readInt();
        no = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild Comment objects and
     * arrays from a Parcel.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel (Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray (int size) {
            return new Comment[size];
        }
    };

    public int getId () {
        return id;
    }

    public String getComment () {
        return comment;
    }

    public String getUser_name () {
        return user_name;
    }

    public String getCreated_at () {
        return created_at;
    }

    public int getYes () {
        return yes;
    }

    public int getNo () {
        return no;
    }

    /**
     * Setters exist only for the two vote counts, so a vote can update the counts in place while
     * the other fields stay as built.
     */
    public void setYes (int yes) {
        this.yes = yes;
    }

    public void setNo (int no) {
        this.no = no;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field: two ints, three
        // strings, two ints. A new field must go in the same place in both.
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeString(comment);
        dest.writeString(user_name);
        dest.writeString(created_at);
        dest.writeInt(yes);
        dest.writeInt(no);
    }
}
