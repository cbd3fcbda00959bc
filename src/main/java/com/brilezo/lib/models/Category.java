package com.brilezo.lib.models;

/**
 * An app category of the promotion service.
 */
public class Category {
    /**
     * Gson fills both fields from the reply. Either stays null when absent.
     */
    private String appCatId;
    private String categoryName;

    public String getAppCatId() {
        return appCatId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
