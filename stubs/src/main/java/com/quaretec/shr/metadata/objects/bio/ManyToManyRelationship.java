// Stand-in for the CRM platform's ManyToManyRelationship (not part of this project): a linking bio type and its two sides.
package com.quaretec.shr.metadata.objects.bio;

public class ManyToManyRelationship {
    private final BioType linkingBioType;
    private final AttributeType left;
    private final AttributeType right;

    public ManyToManyRelationship(BioType linkingBioType, AttributeType left, AttributeType right) {
        this.linkingBioType = linkingBioType;
        this.left = left;
        this.right = right;
    }

    public BioType getLinkingBioType() {
        return linkingBioType;
    }

    public AttributeType getLeftSideAttributeType() {
        return left;
    }

    public AttributeType getRightSideAttributeType() {
        return right;
    }
}
