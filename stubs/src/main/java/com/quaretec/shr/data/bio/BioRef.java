// Stand-in for the CRM platform's BioRef (not part of this project): the type and key of a saved bio. Its
// string form is "0@type@key"; refs compare by type and key.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataError;
import java.util.Objects;

public class BioRef {
    private final String typeName;
    private final String key;

    public BioRef(String typeName, String key) {
        this.typeName = typeName;
        this.key = key;
    }

    /** A ref to no bio. */
    public BioRef() {
        this(null, null);
    }

    public String getKeyString() {
        return key;
    }

    public String getBioTypeName() {
        return typeName;
    }

    public String getBioRefString() {
        return "0@" + typeName + "@" + key;
    }

    public static BioRef createBioRefFromString(String text) {
        String[] parts = text.split("@", -1);
        if (parts.length != 3 || !parts[0].equals("0") || parts[1].isEmpty() || parts[2].isEmpty()) {
            throw new EpiDataError("Not a bio ref: " + text);
        }
        return new BioRef(parts[1], parts[2]);
    }

    public boolean equals(Object o) {
        return o instanceof BioRef && Objects.equals(((BioRef) o).typeName, typeName) && Objects.equals(((BioRef) o).key, key);
    }

    public int hashCode() {
        return Objects.hash(typeName, key);
    }
}
