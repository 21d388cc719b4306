/*
 * Serializable pair of name and info whose public fields stay writable after construction.
 */
package com.calrorix.android.model;

import java.io.Serializable;

public class License implements Serializable {
    public String name;
    public String info;

    public License(String name, String info ){
        this.name = name;
        this.info = info;
    }
}
