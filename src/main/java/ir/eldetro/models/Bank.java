package ir.eldetro.models;

/**
 * A payment bank offered at checkout; port names its gateway.
 */
public class Bank {
    private int id;
    private String port;
    private String name;

    public Bank (int id, String port, String name) {
        this.id = id;
        this.port = port;
        this.name = name;
    }

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }
}
