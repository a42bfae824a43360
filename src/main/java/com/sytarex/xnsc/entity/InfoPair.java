package com.sytarex.xnsc.entity;

/**
 * A key/value pair, such as a server code and its label. toString() gives the value, so an
 * ArrayAdapter or a StringBuilder shows the label.
 */
public class InfoPair {

    private String key;
    private String value;

    public InfoPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
