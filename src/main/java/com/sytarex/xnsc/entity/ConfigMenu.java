package com.sytarex.xnsc.entity;

/**
 * A settings row: a numeric key, the row text and its icon resource.
 */
public class ConfigMenu {

    private String key;
    private String value;
    private int imgId;

    public ConfigMenu(String key, String value, int imgId) {
        this.key = key;
        this.value = value;
        this.imgId = imgId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getImgId() {
        return imgId;
    }
}
