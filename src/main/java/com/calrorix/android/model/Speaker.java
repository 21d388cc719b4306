/*
 * Holds an immutable speaker record and derives readable names from its name parts.
 * getDisplayNameWithoutTitle joins whichever of firstName, middleInitial and lastName are present.
 * indexFrom returns that result as is, while getDisplayName puts name in front of it. The nested
 * Builder gathers values through chained setters, and create passes them to the constructor in the
 * same order.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.model.section.Searchable;

public class Speaker implements Searchable, RecommendedItem, Indexable, Model {
    public final long id;
    @Deprecated
    public final String name;
    @Deprecated
    public final String firstName;
    @Deprecated
    public final String middleInitial;
    @Deprecated
    public final String lastName;
    public final String description;
    public final String whoTheyAre;
    public final String whyListen;
    public final String slug;
    public final String image;

    /**
     * The arguments are positional and nine of them are Strings, so any change in their order must
     * be mirrored in Builder.create, where swapped arguments would still compile.
     */
    public Speaker(long id, String name, String firstName, String middleInitial, String lastName,
                   String description, String whoTheyAre, String whyListen, String slug, String image) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.middleInitial = middleInitial;
        this.lastName = lastName;
        this.description = description;
        this.whoTheyAre = whoTheyAre;
        this.whyListen = whyListen;
        this.slug = slug;
        this.image = image;
    }

    @Override
    public String indexFrom() {
        return getDisplayNameWithoutTitle();
    }

    /**
     * Tries the most complete combination first and joins the parts with single spaces, so "Ada",
     * "B", "Lee" gives "Ada B Lee". The middle initial is used only when both first and last names
     * exist, so "Ada", "B", null gives "Ada". Returns null when neither first nor last name is
     * set.
     */
    private String getDisplayNameWithoutTitle() {
        if (firstName != null && lastName != null && middleInitial != null) {
            return firstName + " " + middleInitial + " " + lastName;
        } else if (firstName != null && lastName != null) {
            return firstName + " " + lastName;
        } else if (firstName != null) {
            return firstName;
        } else if (lastName != null) {
            return lastName;
        }
        return null;
    }

    /**
     * Adds name only when a joined name exists, so name "Dr" with "Ada Lee" gives "Dr Ada Lee".
     * Without a first or last name the result is null even when name is set.
     */
    public String getDisplayName() {
        String withoutTitle = getDisplayNameWithoutTitle();
        if (withoutTitle != null && name != null) {
            return name + " " + withoutTitle;
        }
        return withoutTitle;
    }


    /**
     * Unset fields stay 0 or null. create does not reset the builder, so each call returns a new
     * Speaker built from the current values.
     */
    public static class Builder {
        private long id;
        private String name;
        private String firstName;
        private String middleInitial;
        private String lastName;
        private String description;
        private String whoTheyAre;
        private String whyListen;
        private String slug;
        private String image;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setMiddleInitial(String middleInitial) {
            this.middleInitial = middleInitial;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setWhoTheyAre(String whoTheyAre) {
            this.whoTheyAre = whoTheyAre;
            return this;
        }

        public Builder setWhyListen(String whyListen) {
            this.whyListen = whyListen;
            return this;
        }

        public Builder setSlug(String slug) {
            this.slug = slug;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Speaker create() {
            return new Speaker(id, name, firstName, middleInitial, lastName, description, whoTheyAre, whyListen, slug, image);
        }
    }
}
