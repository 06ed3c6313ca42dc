/*
 * Holds one public int, set by the constructor and still writable.
 */
package com.gardetor.bearbill.bean;

public class RefreshTabEvent {

    public RefreshTabEvent(int value) {
        this.value = value;
    }

    public int value;
}
