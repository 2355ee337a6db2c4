package com.quaretec.common.shared.extension.helper;

/**
 * Names for the organization hierarchy, with the same getter set as the territory map.
 */
public class organizationRelHierarchyMap {

    //NAME OF THE HORIZONATAL M2M BUSINESSOBJECT COLLECTION THAT CONTAINS THE ATTRIBUTE :
    static final String RELATION_BIO_ATTRIBUTE_NAME = "parent_organization";
    static final String RELATIONSHIP_LEVEL_ATTRIBUTE_NAME = "relationship_level";
    //  THIS IS THE ATTRIBUTE THAT IS A FLAG THAT REPRESENTS THE TOP FOR A TREE:
    static final String TOP_FLAG_ATTRIBUTE_NAME = "top_organization_flag";
    //  THIS IS THE NAME OF THE M2M COLLECTION BUSINESSOBJECT ATTRIBUTE UP THE HIRERACHY :
    static final String UPLINE_M2M_BIOCOL_NAME = "ancestor_organizations";
    //  THIS IS THE NAME OF THE M2M COLLECTION BUSINESSOBJECT ATTRIBUTE DOWN THE HIRERACHY :
    static final String DOWNLINE_M2M_BIOCOL_NAME = "organization_and_descendants";
    //  THIS IS THE NAME RELATIONSHIP WHICH IS DIRECTLY UP OR THE DIRECT REPORT
    //  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS UP IN THE HIERARCHY (NOT DOWN)
    static final String ROLE_DIRECT_REPORT = "child";
    //  THIS IS THE NAME RELATIONSHIP WHICH IS DIRECTLY UP OR THE DOWNLINE
    //  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS DOWN IN THE HIERARCHY (NOT UP)
    static final String ROLE_DOWNLINE = "other_descendant";

    //NAME GETTING METHODS:
    public static String getRelationBioAttrName() {
        return RELATION_BIO_ATTRIBUTE_NAME;
    }

    public static String getRelLevelAttrName() {
        return RELATIONSHIP_LEVEL_ATTRIBUTE_NAME;
    }

    public static String getTopFlagAttrName() {
        return TOP_FLAG_ATTRIBUTE_NAME;
    }

    /**
     * Unlike the other two maps, the collections here are "ancestor_organizations" and
     * "organization_and_descendants", so the "upline" and "downline" literals do not carry over.
     */
    public static String getUplineM2MBioColAttrName() {
        return UPLINE_M2M_BIOCOL_NAME;
    }

    public static String getDownlineM2MBioColAttrName() {
        return DOWNLINE_M2M_BIOCOL_NAME;
    }

    /**
     * The roles here are "child" and "other_descendant", not "direct_report" and "downline" as in
     * the other maps.
     */
    public static String getRoleDirectReport() {
        return ROLE_DIRECT_REPORT;
    }

    public static String getRoleDownline() {
        return ROLE_DOWNLINE;
    }
}
