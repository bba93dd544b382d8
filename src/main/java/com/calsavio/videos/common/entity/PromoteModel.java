/*
 * Read by Gson from the server's promote answer; both fields have only getters, so only
 * deserialization fills them.
 */
package com.calsavio.videos.common.entity;

import java.util.List;

/**
 * The app server's promotion: whether it is on, and the apps to promote.
 */
public class PromoteModel {
    private boolean active;
    private List<AppModel> data;

    public boolean isActive() {
        return active;
    }

    public List<AppModel> getData() {
        return data;
    }
}
