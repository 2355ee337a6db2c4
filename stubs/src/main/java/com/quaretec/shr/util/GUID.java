// Stand-in for the CRM platform's GUID (not part of this project): a random or given id; both
// toString() and getStringForInsert() give the same text, which is how ids are stored.
package com.quaretec.shr.util;

import java.util.UUID;

public class GUID {
    private final String id;

    public GUID() {
        this(UUID.randomUUID().toString().replace("-", "").toUpperCase());
    }

    public GUID(String id) {
        this.id = id;
    }

    public String getStringForInsert() {
        return id;
    }

    public String toString() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof GUID && ((GUID) o).id.equalsIgnoreCase(id);
    }

    public int hashCode() {
        return id.toUpperCase().hashCode();
    }
}
