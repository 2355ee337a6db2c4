// Stand-in for the CRM platform's BioAttributeMetadata (not part of this project): an attribute of a bio type,
// its type code and domain; every attribute but the primary key can be updated.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;

public class BioAttributeMetadata {
    private final BioType owner;
    private final AttributeType attr;

    BioAttributeMetadata(BioType owner, AttributeType attr) {
        this.owner = owner;
        this.attr = attr;
    }

    public int getType() {
        return attr.getAttributeType();
    }

    public String getName() {
        return attr.getName();
    }

    public String getBioType() {
        return owner.getName();
    }

    public boolean isUpdateable() {
        return !attr.getName().equals(owner.getPrimaryKey());
    }

    public boolean hasAttributeDomain() {
        return attr.getAttributeDomain() != null;
    }

    /** The stand-in's metadata keeps no labels: the attribute's name. */
    public String getLabel() {
        return attr.getName();
    }

    /** The type a reference or collection leads to, or null. */
    public String getTargetBioType() {
        return attr.getTargetBioType() == null ? null : attr.getTargetBioType().getName();
    }
}
