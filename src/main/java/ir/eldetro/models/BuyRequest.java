package ir.eldetro.models;

import java.io.Serializable;

/**
 * A request to buy a product the shop does not list. Serializable so the edit screen can receive
 * it as an intent extra.
 */
public class BuyRequest implements Serializable {
    private int id;
    private String productName;
    private String description;

    public BuyRequest (int id, String productName, String description) {
        this.id = id;
        this.productName = productName;
        this.description = description;
    }

    public int getId () {
        return id;
    }

    public String getProductName () {
        return productName;
    }

    public String getDescription () {
        return description;
    }
}
