package ir.eldetro.models;

/**
 * An order in the purchase history. date is the Gregorian "yyyy-MM-dd HH:mm:ss" text the server
 * sends; status 1 is paid, 2 awaiting payment, anything else failed.
 */
public class Purchase {
    private int id;
    private double totalPrice;
    private String date;
    private int status;

    public Purchase (int id, double totalPrice, String date, int status) {
        this.id = id;
        this.totalPrice = totalPrice;
        this.date = date;
        this.status = status;
    }

    public int getId () {
        return id;
    }

    public double getTotalPrice () {
        return totalPrice;
    }

    public String getDate () {
        return date;
    }

    public int getStatus () {
        return status;
    }
}
