// Stand-in for the CRM platform's AttributeType (not part of this project): a bio attribute's name and kind.
// A reference (9) keeps the target's key in a key attribute; a collection (10) lists the target bios whose
// back key holds this bio's key, or, mapped many-to-many, the bios on the other side of linking bios.
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.objects.AttributeDomain;

public class AttributeType {
    public static final int MANY_TO_MANY = 9;

    private final String name;
    private final int type;
    private final AttributeDomain domain;
    private BioType target;
    private String key;
    private int mappingType = 1;
    private BioType linkingBioType;
    private String otherSide;
    private String roleAttribute;
    private int globalSearchType;

    public AttributeType(String name, int type, AttributeDomain domain) {
        this.name = name;
        this.type = type;
        this.domain = domain;
    }

    /** A reference to a bio of the target type, whose key is kept in keyAttribute of this bio. */
    public static AttributeType reference(String name, BioType target, String keyAttribute) {
        AttributeType attr = new AttributeType(name, 9, null);
        attr.target = target;
        attr.key = keyAttribute;
        return attr;
    }

    /** The bios of the target type whose backKey attribute holds this bio's key. */
    public static AttributeType collection(String name, BioType target, String backKey) {
        AttributeType attr = new AttributeType(name, 10, null);
        attr.target = target;
        attr.key = backKey;
        return attr;
    }

    /** The bios that linking bios join to this one: ownSide references this bio, otherSide the element, roleAttribute holds the role. */
    public static AttributeType manyToMany(String name, BioType target, BioType linkingBioType, String ownSide, String otherSide, String roleAttribute) {
        AttributeType attr = collection(name, target, ownSide);
        attr.mappingType = MANY_TO_MANY;
        attr.linkingBioType = linkingBioType;
        attr.otherSide = otherSide;
        attr.roleAttribute = roleAttribute;
        return attr;
    }

    public AttributeType setGlobalSearchType(int globalSearchType) {
        this.globalSearchType = globalSearchType;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getAttributeType() {
        return type;
    }

    public int getMappingType() {
        return mappingType;
    }

    public BioType getTargetBioType() {
        return target;
    }

    public boolean isBio() {
        return type == 9;
    }

    public boolean isBioCollection() {
        return type == 10;
    }

    public AttributeDomain getAttributeDomain() {
        return domain;
    }

    public int getGlobalSearchType() {
        return globalSearchType;
    }

    /** For a reference its key attribute; for a collection the target's back key (many-to-many: the linking bio's own side). */
    public String getKeyAttribute() {
        return key;
    }

    public BioType getLinkingBioType() {
        return linkingBioType;
    }

    public String getOtherSideAttribute() {
        return otherSide;
    }

    public String getRoleAttribute() {
        return roleAttribute;
    }
}
