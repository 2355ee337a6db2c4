// Stand-in for the CRM platform's BioAttributeMetadata (not part of this project): an attribute's type code.
package com.quaretec.shr.data.bio;

public class BioAttributeMetadata {
    private final int type;

    BioAttributeMetadata(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
