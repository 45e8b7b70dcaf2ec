/*
 * Holds a catalogue product: identity, names, category, code, description, price, sale limit,
 * images, brand, supplier and type, plus attached groups, comments, questions and an optional
 * Special. Scalar fields come from one of two constructors. Pictures, groups, comments, questions
 * and the special are attached later through setters or add methods. The flag and the Special
 * object are kept apart: isSpecial reports whether setSpecial was called, and OrderItem uses it to
 * choose between the special and the normal price.
 */
package ir.eldetro.models;

import ir.eldetro.statics.Links;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {
    /**
     * Starts false and becomes true in setSpecial, even when null is passed; nothing sets it back
     * to false.
     */
    private boolean bSpecial = false;
    private Special special;

    private ArrayList<Group> groups;
    private ArrayList<Comment> comments;
    private ArrayList<Question> questions;
    private int id;
    private String name;
    private String enName;
    private int categoryId;
    private String code;
    private String description;
    private double price;
    private int maxSale;
    private String thumbnail;
    private String[] pictures;
    private String brand;
    private String supplier;
    private String type_name;
    private int type_id;


    /**
     * Leaves enName, description, brand and supplier null and maxSale at 0. Pictures, groups,
     * comments, questions and special start null under both constructors.
     */
    public Product (int id, String name, int categoryId, String code, double price, String thumbnail, String type_name, int type_id) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.code = code;
        this.price = price;
        this.thumbnail = thumbnail;
        this.type_name = type_name;
        this.type_id = type_id;
    }

    public Product (int id, String name, String enName, int categoryId, String code, String description, String brand, String supplier, String type_name, int type_id, double price, int maxSale, String thumbnail) {
        this.id = id;
        this.name = name;
        this.enName = enName;
        this.categoryId = categoryId;
        this.code = code;
        this.description = description;
        this.brand = brand;
        this.supplier = supplier;
        this.type_name = type_name;
        this.type_id = type_id;
        this.price = price;
        this.maxSale = maxSale;
        this.thumbnail = thumbnail;
    }

    public int getId () {
        return id;
    }

    public String getName () {
        return name;
    }

    public String getEnName () {
        return enName;
    }

    public int getCategoryId () {
        return categoryId;
    }

    public String getCode () {
        return code;
    }

    public String getDescription () {
        return description;
    }

    public double getPrice () {
        return price;
    }

    public int getMaxSale () {
        return maxSale;
    }

    /**
     * Adds the site root (Links.images) to the stored relative path; setThumbnail stores the raw value
     * without it.
     */
    public String getThumbnail () {
        return Links.images + thumbnail;
    }

    public void setThumbnail (String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String[] getPictures () {
        return pictures;
    }

    public String getBrand () {
        return brand;
    }

    public String getSupplier () {
        return supplier;
    }

    public String getType_name () {
        return type_name;
    }

    public int getType_id () {
        return type_id;
    }

    /**
     * Unlike comments and questions, groups has no null guard and stays null until setGroups is
     * called.
     */
    public ArrayList<Group> getGroups () {
        return groups;
    }

    public void setPictures (String[] pictures) {
        this.pictures = pictures;
    }

    public void setGroups (ArrayList<Group> groups) {
        this.groups = groups;
    }

    /**
     * Returns a new empty list when none is set. That list is not stored, so anything added to it
     * is lost; use addComment instead.
     */
    public ArrayList<Comment> getComments () {
        return comments != null ? comments : new ArrayList<Comment>();
    }

    public void setComments (ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public ArrayList<Question> getQuestions () {
        return questions != null ? questions : new ArrayList<Question>();
    }

    public void setQuestions (ArrayList<Question> questions) {
        this.questions = questions;
    }

    /**
     * Creates the list on first use, so comments never need to be set beforehand; addQuestion
     * works the same way.
     */
    public void addComment (Comment comment) {
        if (comments != null) {
            comments.add(comment);
        } else {
            comments = new ArrayList<>();
            comments.add(comment);
        }
    }

    public void addQuestion (Question question) {
        if (questions != null) {
            questions.add(question);
        } else {
            questions = new ArrayList<>();
            questions.add(question);

        }
    }

    /**
     * Null until setSpecial is called.
     */
    public Special getSpecial () {
        return special;
    }

    public void setSpecial (Special special) {
        this.special = special;
        bSpecial = true;
    }

    public boolean isSpecial () {
        return bSpecial;
    }

}
