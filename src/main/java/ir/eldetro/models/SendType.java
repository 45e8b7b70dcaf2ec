/*
 * Holds one delivery option's id, name and cost; the constructor sets all three and no method
 * changes them afterwards.
 */
package ir.eldetro.models;

/**
 * A delivery option with its cost in toman.
 */
public class SendType {
    private int id;
    private String name;
    private double cost;

    public SendType (int id, String name, double cost) {
        this.id = id;
        this.name = name;
        this.cost = cost;
    }

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }

    public double getCost () {
        return cost;
    }
}
