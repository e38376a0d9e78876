/*
 * Holds a store product's id, title, description, price and price country values, filled one
 * setter at a time. Each field stays null until its setter runs, and nothing here reads the fields
 * back or checks them, so null and empty strings are kept exactly as they are passed.
 */
package com.common.ad;

/**
 * A store product as GooglePayHelper reads it: title, description and price (digits only) with its currency.
 */
public class ProductInfo {
    private String sku;
    private String title;
    private String description;
    private String price;
    private String priceCountryCode;
    private String priceCountryApiCode;
    private String priceCountryApiType;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCountryCode(String priceCountryCode) {
        this.priceCountryCode = priceCountryCode;
    }

    public void setPriceCountryApiCode(String priceCountryApiCode) {
        this.priceCountryApiCode = priceCountryApiCode;
    }

    public void setPriceCountryApiType(String priceCountryApiType) {
        this.priceCountryApiType = priceCountryApiType;
    }
}
