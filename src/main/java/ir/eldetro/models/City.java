package ir.eldetro.models;

import java.io.Serializable;

/**
 * A city of a province. The province name is known only for cities read from the user's addresses;
 * cities from the cities endpoint leave it null. Serializable because Address holds it.
 */
public class City implements Serializable {
    private int id;
    private String name;
    private int provinceId;
    private String provinceName;

    public City (int id, String name, int provinceId, String provinceName) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public City (int id, String name, int provinceId) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
    }

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }

    public int getProvinceId () {
        return provinceId;
    }

    public String getProvinceName () {
        return provinceName;
    }
}
