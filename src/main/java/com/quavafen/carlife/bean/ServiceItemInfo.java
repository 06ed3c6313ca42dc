package com.quavafen.carlife.bean;

import java.io.Serializable;

/**
 * One service entry: a display name and the launch JSON it routes when tapped.
 */
public class ServiceItemInfo implements Serializable {

    private String name;
    private String value;

    /**
     * Both fields are fixed here; there are no setters.
     */
    public ServiceItemInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
