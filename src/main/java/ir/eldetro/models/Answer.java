/*
 * Holds one answer record: its id, author id, text, author name and type, creation text and two
 * counters, yes and no. Implementing IDefaultModel lets code written against that interface read
 * the id and, through getText, the answer text. It is Parcelable: writeToParcel and the Parcel
 * constructor move the eight fields in one fixed order, and CREATOR is the hook Android uses to
 * rebuild instances and arrays.
 */
package ir.eldetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import ir.eldetro.interfaces.IDefaultModel;

public class Answer implements Parcelable, IDefaultModel {

    private int id;
    private int user_id;
    private String answer;
    private String user_name;
    private String user_type;
    private String created_at;
    /**
     * The two counters are the only fields with setters; every other field is fixed at
     * construction.
     */
    private int yes, no;

    public Answer (int id, int user_id, String answer, String user_name, String user_type, String created_at, int yes, int no) {
        this.id = id;
        this.user_id = user_id;
        this.answer = answer;
        this.user_name = user_name;
        this.user_type = user_type;
        this.created_at = created_at;
        this.yes = yes;
        this.no = no;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or
     * reordered in one place must change in the other, or values land in the wrong fields.
     */
    protected Answer (Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        answer = in.readString();
        user_name = in.readString();
        user_type = in.readString();
        created_at = in.readString();
        yes = in.readInt();
        no = in.readInt();
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel (Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray (int size) {
            return new Answer[size];
        }
    };

    @Override
    public int getId () {
        return id;
    }

    @Override
    public String getText () {
        return getAnswer();
    }

    public int getUser_id () {
        return user_id;
    }

    public String getAnswer () {
        return answer;
    }

    public String getUser_name () {
        return user_name;
    }

    public String getUser_type () {
        return user_type;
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

    /**
     * flags is ignored, and all eight fields are written in every case.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeString(answer);
        dest.writeString(user_name);
        dest.writeString(user_type);
        dest.writeString(created_at);
        dest.writeInt(yes);
        dest.writeInt(no);
    }
}
