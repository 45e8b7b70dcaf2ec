package ir.eldetro.models;

import java.io.Serializable;

/**
 * A delivery address of the user. Serializable so the edit screen can receive it as an intent
 * extra; city, address and postal code change in place when the user edits it.
 */
public class Address implements Serializable {
    private int id;
    private City city;
    private String address;
    private String postalCode;

    public Address (int id, City city, String address, String postalCode) {
        this.id = id;
        this.city = city;
        this.address = address;
        this.postalCode = postalCode;
    }

    public int getId () {
        return id;
    }

    public City getCity () {
        return city;
    }

    public void setCity (City city) {
        this.city = city;
    }

    public String getAddress () {
        return address;
    }

    public void setAddress (String address) {
        this.address = address;
    }

    public String getPostalCode () {
        return postalCode;
    }

    public void setPostalCode (String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Province, city and street address, for example "تهران، تهران، خیابان آزادی". The province is
     * left out when the city does not carry its name.
     */
    public String getFullAddress () {
        String full = city.getName() + "، " + address;
        if (city.getProvinceName() != null) {
            full = city.getProvinceName() + "، " + full;
        }
        return full;
    }
}
