/*
 * A serializable record of one store entry. It holds a type id, display text, image references, an
 * upgrade cost and type, product identifiers for each platform and a purchase flag. Every field is
 * a plain getter and setter pair with no checks or conversion, so whatever a caller sets,
 * including null, comes back unchanged.
 */
package com.vellefen.pizap.model;

import java.io.Serializable;

public class Store implements Serializable{

    private String type_id;
    private String name;
    private String logo;
    private String description;
    /**
     * Boxed Boolean, so it starts as null and can hold three states; unboxing it to a boolean
     * while unset throws a NullPointerException.
     */
    private Boolean purchased;
    private String image_list;
    private String image_detail;
    /**
     * The cost is kept as text, so any arithmetic needs the caller to parse it first.
     */
    private String upgrade_cost;
    private String upgrade_type;
    /**
     * The getter and setter pass this array reference straight through, so a change made to the
     * array by any holder is seen by all of them.
     */
    private String[] mobile_object;
    private String android_product;
    private String ios_product;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }

    public String getImage_detail() {
        return image_detail;
    }

    public void setImage_detail(String image_detail) {
        this.image_detail = image_detail;
    }

    public String getUpgrade_cost() {
        return upgrade_cost;
    }

    public void setUpgrade_cost(String upgrade_cost) {
        this.upgrade_cost = upgrade_cost;
    }

    public String getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(String upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public String[] getMobile_object() {
        return mobile_object;
    }

    public void setMobile_object(String[] mobile_object) {
        this.mobile_object = mobile_object;
    }

    public String getIos_product() {
        return ios_product;
    }

    public void setIos_product(String ios_product) {
        this.ios_product = ios_product;
    }

    public String getAndroid_product() {
        return android_product;
    }

    public void setAndroid_product(String android_product) {
        this.android_product = android_product;
    }

}
