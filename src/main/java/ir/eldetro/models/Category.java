/*
 * Models one node of a category tree and finds its relatives through the shared map from
 * Setting.getInstance().getAllCats(), looked up by category id. path lists ancestor ids separated
 * by "/". getParents parses that path, while getChildren and getFriends scan the whole map and
 * compare parentId. Each call builds a fresh list, so the results reflect the map at call time and
 * depend on the map already holding the categories.
 */
package ir.eldetro.models;

import ir.eldetro.singletons.Setting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Category implements Serializable {
    private int id;
    private String name;
    private int parentId;
    private int depth;
    private String path;
    private int displayOrder;
    private String thumbnail;
    private ArrayList<Product> products;


    private Map<Integer, Category> subCats;


    /**
     * Leaves depth and displayOrder at 0, and thumbnail and products null.
     */
    public Category (int id, String name, int parentId, String path) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.path = path;
    }

    public Category (int id, String name, int parentId, int depth, String path, int displayOrder, String thumbnail) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.depth = depth;
        this.path = path;
        this.displayOrder = displayOrder;
        this.thumbnail = thumbnail;
    }

    public Category (int id, String name, int parentId, int depth, String path, int displayOrder, String thumbnail, ArrayList<Product> products) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.depth = depth;
        this.path = path;
        this.displayOrder = displayOrder;
        this.thumbnail = thumbnail;
        this.products = products;
    }

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }

    public int getParentId () {
        return parentId;
    }

    public int getDepth () {
        return depth;
    }

    public String getPath () {
        return path;
    }

    public int getDisplayOrder () {
        return displayOrder;
    }

    public String getThumbnail () {
        return thumbnail;
    }

    public ArrayList<Product> getProducts () {
        return products;
    }

    /**
     * Splits path on "/", parses each piece as an int and looks each id up in the shared map,
     * keeping path order. For path "3/7" the result is category 3, then category 7. An empty path
     * returns an empty list. The length check matters because splitting "" yields one empty piece,
     * which parseInt would reject.
     */
    public ArrayList<Category> getParents () {
        ArrayList<Category> categories = new ArrayList<>();
        String[] stringArray = path.split("/");
        if (path.length() > 0) {

            int[] intArray = new int[stringArray.length];

            for (int i = 0; i < stringArray.length; i++)
                intArray[i] = Integer.parseInt(stringArray[i]);

            for (int val : intArray) {
                categories.add(Setting.getInstance().getAllCats().get(val));
            }
        }
        return categories;
    }

    /**
     * Gathers the ids of every category whose parentId equals this id into text such as "4/9/". It
     * then splits that text back into 4 and 9, because split drops the trailing empty piece, and
     * looks each id up again. The order follows the shared map's iteration order, and no match
     * gives an empty list.
     */
    public ArrayList<Category> getChildren () {
        ArrayList<Category> categories = new ArrayList<>();
        StringBuilder pathBuilder = new StringBuilder();
        for (Map.Entry<Integer, Category> entry : Setting.getInstance().getAllCats().entrySet()) {
            if (entry.getValue().parentId == id) {
                pathBuilder.append(entry.getValue().getId());
                pathBuilder.append("/");
            }
        }
        if (pathBuilder.length() > 0) {
            String[] stringArray = pathBuilder.toString().split("/");
            int[] intArray = new int[stringArray.length];

            for (int i = 0; i < stringArray.length; i++)
                intArray[i] = Integer.parseInt(stringArray[i]);

            for (int val : intArray) {
                categories.add(Setting.getInstance().getAllCats().get(val));
            }
        }
        return categories;
    }

    /**
     * Runs the same scan as getChildren but matches this category's parentId. Siblings are
     * returned, and this category itself is included whenever it is in the shared map.
     */
    public ArrayList<Category> getFriends () {

        ArrayList<Category> categories = new ArrayList<>();

        StringBuilder pathBuilder = new StringBuilder();
        for (Map.Entry<Integer, Category> entry : Setting.getInstance().getAllCats().entrySet()) {
            if (entry.getValue().parentId == this.parentId) {
                pathBuilder.append(entry.getValue().getId());
                pathBuilder.append("/");
            }
        }

        if (pathBuilder.length() > 0) {
            String[] stringArray = pathBuilder.toString().split("/");

            int[] intArray = new int[stringArray.length];

            for (int i = 0; i < stringArray.length; i++)
                intArray[i] = Integer.parseInt(stringArray[i]);

            for (int val : intArray) {
                categories.add(Setting.getInstance().getAllCats().get(val));
            }
        }
        return categories;
    }

}
