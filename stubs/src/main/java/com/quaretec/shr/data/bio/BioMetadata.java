// Stand-in for the CRM platform's BioMetadata (not part of this project): the attributes a bio has.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;
import java.util.LinkedHashSet;
import java.util.Set;

public class BioMetadata {
    private final BioType type;

    public BioMetadata(BioType type) {
        this.type = type;
    }

    boolean isA(String typeName) {
        return type.isA(typeName);
    }

    /** The attribute names of the type and its supertypes. */
    public Set getAttributes() {
        Set names = new LinkedHashSet();
        for (BioType t = type; t != null; t = t.getSuperclass()) {
            names.addAll(t.getAttributeNames());
        }
        return names;
    }

    public Set getAllAttributes() throws EpiDataException {
        return getAttributes();
    }

    public String getBioTypeLabel() {
        return type.getLabel();
    }

    public boolean isSubclass() {
        return type.isSubclass();
    }

    /** The name of the supertype, or null. */
    public String getSuperclass() {
        return type.getSuperclass() == null ? null : type.getSuperclass().getName();
    }
}
