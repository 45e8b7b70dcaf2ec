/*
 * Holds one slider entry and, at construction, classifies it into a type string from url,
 * description and the table argument. The table argument is not kept, and getType returns the
 * stored label.
 */
package ir.eldetro.models;

import android.text.TextUtils;

import ir.eldetro.utils.MyHelper;

import java.io.Serializable;

public class Slider implements Serializable {
    private int id;
    private String name;
    private String description;
    private String url;
    private String picture;
    private String type;

    public Slider (int id, String name, String description, String url, String picture, String table) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.picture = picture;
        // A non-empty numeric url is classified by table: "product" if table contains "Product",
        // otherwise "category" if it contains "Category". "Product" is checked first, and both
        // matches are case-sensitive. For example, url "15" with a table containing "Product"
        // gives "product".
        if (!TextUtils.isEmpty(url) && MyHelper.isNumeric(url)) {
            if (table.contains("Product")) {
                type = "product";
            } else if (table.contains("Category")) {
                type = "category";
            } else {
                type = "unknown";
            }
        } else if (!TextUtils.isEmpty(url) && !MyHelper.isNumeric(url)) {
            if (description.equals("url")) {
                type = "url";
            } else if (description.equals("special_url")) {
                type = "special";
            } else
                type = "unknown";
        } else
            type = "unknown";
    }


    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }

    public String getDescription () {
        return description;
    }

    public String getUrl () {
        return url;
    }

    public String getPicture () {
        return picture;
    }

    public String getType () {
        return type;
    }
}
