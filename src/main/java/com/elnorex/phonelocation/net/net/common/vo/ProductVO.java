/*
 * Value object for one catalog product. Id, name, price, days and feature are fixed at
 * construction and read through getters.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * A product of the catalog; checked is the list's selection state.
 */
public class ProductVO {
    private long id;
    private String name;
    private double price;
    private int days;
    private FeatureEnum feature;
    /**
     * The constructor does not set this field, so each new product starts unchecked. It is the
     * only field that can change, through setChecked.
     */
    private boolean checked;

    public ProductVO(long id, String name, double price, int days, FeatureEnum feature) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.days = days;
        this.feature = feature;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getDays() {
        return days;
    }

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
