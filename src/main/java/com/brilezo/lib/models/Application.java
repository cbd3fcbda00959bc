/*
 * Holds the name, link, icon and description of one promoted app, filled from the service's reply
 * and only read afterwards through its getters.
 */
package com.brilezo.lib.models;

/**
 * One app offered by the promotion service.
 */
public class Application {
    private String appName;
    private String appUrl;
    private String icon;
    private String description;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
