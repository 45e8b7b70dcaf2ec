package ir.eldetro.models;

/**
 * A province as listed by the provinces endpoint.
 */
public class Province {
    private int id;
    private String name;
    private String enName;

    public Province (int id, String name, String enName) {
        this.id = id;
        this.name = name;
        this.enName = enName;
    }

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }
}
