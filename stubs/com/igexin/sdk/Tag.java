// Stand-in for the Getui push SDK's Tag (the stand-in keeps no tags).
package com.igexin.sdk;

public class Tag {

    /**
     * The name is dropped here; the SDK's Tag keeps it.
     */
    public void setName(String name) {
    }
}
