// Stand-in for the CRM platform's BioRef (not part of this project): the type and key of a saved bio.
package com.quaretec.shr.data.bio;

public class BioRef {
    private final String typeName;
    private final String key;

    public BioRef(String typeName, String key) {
        this.typeName = typeName;
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
