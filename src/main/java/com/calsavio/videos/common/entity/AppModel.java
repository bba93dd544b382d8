/*
 * Gson fills a promoted app from the server's list. AppListStorage stores the same objects back as
 * JSON, so showed keeps its value between launches.
 */
package com.calsavio.videos.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A promoted app from the app's server; showed counts how often it was shown here.
 */
public class AppModel {
    private String name;
    /**
     * The JSON key is package, a Java keyword, so the field has another name.
     */
    @SerializedName("package")
    private String mPackage;
    private String icon;
    private int showed;

    public String getName() {
        return name;
    }

    public String getmPackage() {
        return mPackage;
    }

    public String getIcon() {
        return icon;
    }

    public int getShowed() {
        return showed;
    }

    public void setShowed(int showed) {
        this.showed = showed;
    }
}
