package com.calrorix.android.model.source;

import java.io.Serializable;

/**
 * Where a play or a detail view came from (for analytics and ad targeting): the source name,
 * and optionally a name and a value that qualify it (e.g. a playlist slug, a rating and a time).
 */
public class Source implements Serializable {
    public final String source;
    public final String name;
    public final String value;

    public Source(String source) {
        this(source, null, null);
    }

    public Source(String source, String name) {
        this(source, name, null);
    }

    public Source(String source, String name, String value) {
        this.source = source;
        this.name = name;
        this.value = value;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Source{source='" + source + "', name='" + name + "', value='" + value + "'}";
    }
}
