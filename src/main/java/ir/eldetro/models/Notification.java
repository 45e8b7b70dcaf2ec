/*
 * Plain holder for a notification's id, title, message, expiry text and a check flag; only the
 * flag can change after construction.
 */
package ir.eldetro.models;

public class Notification {
    private int id;
    private String title, message, expireAt;
    /**
     * The only field with a setter; setCheck may flip it after construction.
     */
    private boolean check;

    public Notification (int id, String title, String message, String expireAt, boolean check) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.expireAt = expireAt;
        this.check = check;
    }

    public int getId () {
        return id;
    }

    public String getTitle () {
        return title;
    }

    public String getMessage () {
        return message;
    }

    public String getExpireAt () {
        return expireAt;
    }

    public boolean isCheck () {
        return check;
    }

    public void setCheck (boolean check) {
        this.check = check;
    }
}
