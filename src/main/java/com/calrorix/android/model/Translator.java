/*
 * Mutable translator record with a name and preset default image and profile URLs that callers may
 * overwrite.
 */
package com.calrorix.android.model;

public class Translator {

    public String name;
    public String imageUrl = "https://images.example/translator.jpg";
    public String profileUrl = "http://www.google.com";

    public Translator(String name) {
        this.name = name;
    }
}
