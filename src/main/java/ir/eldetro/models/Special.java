package ir.eldetro.models;

import java.io.Serializable;

/**
 * A special offer on a product: its type id and name, expiry text and the offer price.
 * Serializable because Product holds it.
 */
public class Special implements Serializable {
    private int id;
    private String name;
    private String expire;
    private double price;

    public Special (int id, String name, String expire, double price) {
        this.id = id;
        this.name = name;
        this.expire = expire;
        this.price = price;
    }

    public String getName () {
        return name;
    }

    public double getPrice () {
        return price;
    }
}
