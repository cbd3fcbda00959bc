package com.brilezo.lib.models;

import java.util.List;

/**
 * Reply of the app list call: a status and the apps of the asked category.
 */
public class ApplicationList {
    /**
     * Gson fills both fields. result stays null when the reply has no such field.
     */
    private String status;
    private List<Application> result;

    public String getStatus() {
        return status;
    }

    public List<Application> getResult() {
        return result;
    }
}
