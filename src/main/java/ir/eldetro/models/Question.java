/*
 * Holds one question: its id, author id, text, author name, creation text and its answers. Through
 * IDefaultModel, getText returns the question text. It is Parcelable, but writeToParcel sends only
 * the five scalar fields, so answers do not travel through a Parcel.
 */
package ir.eldetro.models;

import android.os.Parcel;
import android.os.Parcelable;

import ir.eldetro.interfaces.IDefaultModel;

import java.util.ArrayList;

public class Question implements Parcelable, IDefaultModel {
    private int id;
    private int user_id;
    private String question;
    private String user_name;
    private String created_at;
    /**
     * Null until setAnswers or addAnswer is called. getAnswers returns it as is, without the
     * empty-list fallback that Product uses.
     */
    private ArrayList<Answer> answers;

    public Question (int id, int user_id, String question, String user_name, String created_at) {
        this.id = id;
        this.user_id = user_id;
        this.question = question;
        this.user_name = user_name;
        this.created_at = created_at;
    }

    /**
     * Reads the five scalars in writeToParcel's order and leaves answers null.
     */
    protected Question (Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        question = in.readString();
        user_name = in.readString();
        created_at = in.readString();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel (Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray (int size) {
            return new Question[size];
        }
    };

    @Override
    public int getId () {
        return id;
    }

    @Override
    public String getText () {
        return getQuestion();
    }

    public int getUser_id () {
        return user_id;
    }

    public String getQuestion () {
        return question;
    }

    public String getUser_name () {
        return user_name;
    }

    public String getCreated_at () {
        return created_at;
    }

    public ArrayList<Answer> getAnswers () {
        return answers;
    }

    public void setAnswers (ArrayList<Answer> answers) {
        this.answers = answers;
    }

    /**
     * Creates the list on the first call and appends after that, keeping insertion order.
     */
    public void addAnswer (Answer answer) {
        if (answers != null) {
            answers.add(answer);
        } else {
            answers = new ArrayList<>();
            answers.add(answer);
        }
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor; answers is not written.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeString(question);
        dest.writeString(user_name);
        dest.writeString(created_at);
    }
}
