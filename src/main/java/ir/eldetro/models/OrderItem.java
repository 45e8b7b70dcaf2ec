/*
 * Pairs a Product with a quantity and derives the line price from the product whenever it is
 * needed. calculatePrice refreshes the cached price field from the current special or normal unit
 * price. Every getter that reads that field, and each quantity setter, calls it first, so results
 * follow later changes to the product.
 */
package ir.eldetro.models;

import ir.eldetro.utils.MyHelper;

public class OrderItem {
    private Product product;
    private int quantity;
    private double price;


    public OrderItem (Product product, int quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public Product getProduct () {
        return product;
    }

    public int getQuantity () {
        return quantity;
    }

    public double getFinalPrice () {
        calculatePrice();
        return price;
    }

    public void setQuantity (int quantity) {
        this.quantity = quantity;
        calculatePrice();
    }

    /**
     * Adds to the current quantity, so a negative argument lowers it.
     */
    public void increaseQuantity (int quantity) {
        this.quantity += quantity;
        calculatePrice();
    }

    public String getFormattedNormalPrice () {
        return MyHelper.getTuman(getProduct().getPrice());
    }

    public String getFormattedSpecialPrice () {
        return MyHelper.getTuman(getProduct().getSpecial().getPrice());
    }

    /**
     * Shows the unit price that calculatePrice would use, chosen by the same isSpecial test.
     */
    public String getFormattedBasePrice () {
        if (product.isSpecial())
            return getFormattedSpecialPrice();
        else
            return getFormattedNormalPrice();

    }

    public String getFormattedFinalPrice () {
        calculatePrice();
        return MyHelper.getTuman(price);
    }

    /**
     * Uses the special price when isSpecial is true and the normal price otherwise. A special
     * price of 800 with quantity 3 gives 2400.
     */
    private void calculatePrice () {
        if (product.isSpecial())
            price = product.getSpecial().getPrice() * quantity;
        else
            price = product.getPrice() * quantity;
    }
}
