/*
 * Holds one purchased line: id, title, unit price, count, discount and tax, with the total
 * computed once in the constructor.
 */
package ir.eldetro.models;

public class PurchaseProduct {
    private int id;
    private String title;
    private double price;
    private int number;
    private double discount;
    private double tax;
    private double totalPrice;

    /**
     * totalPrice is fixed here and never recalculated. Discount and tax apply per unit before the
     * multiplication, so price 100, discount 10, tax 5 and number 2 give (100 - 10 + 5) * 2 = 190.
     */
    public PurchaseProduct (int id, String title, double price, int number, double discount, double tax) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.number = number;
        this.discount = discount;
        this.tax = tax;
        //price calculation
        totalPrice = (price - discount + tax) * number;
    }

    public int getId () {
        return id;
    }

    public String getTitle () {
        return title;
    }

    public double getPrice () {
        return price;
    }

    public int getNumber () {
        return number;
    }

    public double getDiscount () {
        return discount;
    }

    public double getTotalPrice () {
        return totalPrice;
    }

    public double getTax () {
        return tax;
    }
}
