package com.quaretec.common.shared.extension.helper;

/**
 * Attribute and relationship names for the agent/user hierarchy, read through the static getters
 * below. The getter set matches the territory and organization maps, with four alias getters
 * added.
 */
public class agent_userRelHierarchyMap
    {
  
  
    //  NAME OF THE HORIZONATAL M2M BUSINESSOBJECT COLLECTION THAT CONTAINS THE ATTRIBUTE :
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String RELATION_BIO_ATTRIBUTE_NAME = "manager" ;
    /**
     * Same value as in the territory and organization maps.
     */
    static final String RELATIONSHIP_LEVEL_ATTRIBUTE_NAME = "relationship_level" ;
//  THIS IS THE ATTRIBUTE THAT IS A FLAG THAT REPRESENTS THE TOP FOR A TREE:
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String TOP_FLAG_ATTRIBUTE_NAME = "top_agent_flag" ;
  
//  THIS IS THE NAME OF THE M2M COLLECTION BUSINESSOBJECT ATTRIBUTE UP THE HIRERACHY :
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String UPLINE_M2M_BIOCOL_NAME = "upline" ;
  
//  THIS IS THE NAME OF THE M2M COLLECTION BUSINESSOBJECT ATTRIBUTE DOWN THE HIRERACHY :
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String DOWNLINE_M2M_BIOCOL_NAME = "downline" ;
    
    
//  THIS IS THE NAME RELATIONSHIP WHICH IS DIRECTLY UP OR THE DIRECT REPORT
//  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS UP IN THE HIERARCHY (NOT DOWN)
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String ROLE_DIRECT_REPORT = "direct_report" ;
  
//  THIS IS THE NAME RELATIONSHIP WHICH IS DIRECTLY UP OR THE DOWNLINE
//  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS DOWN IN THE HIERARCHY (NOT UP)
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String ROLE_DOWNLINE = "downline" ;

  //  THIS IS THE NAME RELATIONSHIP WHICH IS AN ALIAS_DOWNLINE
  //  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS DOWN IN THE HIERARCHY (NOT UP)
  //  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String ALIAS_DOWNLINE = "alias_downline";

//  NAME OF BUSINESSOBJECT THAT HOLDS INFORMATION ABOUT THE EMPLOYEE'S ALIASES
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String ALIAS = "alias";

//  NAME OF BUSINESSOBJECT ATTRIBUTE THAT HOLDS INFORMATION ABOUT THE EMPLOYEE'S ALIASES
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
    static final String ALIAS_BIO_ATTRIBUTE_NAME = "alias";

//  THIS IS THE NAME OF THE ALIAS M2M COLLECTION BUSINESSOBJECT ATTRIBUTE
//  THIS MUST BE REPLACED FOR EVERY BUSINESSOBJECT
      static final String ALIAS_DOWNLINE_M2M_BIOCOL_NAME = "alias_downline" ;

  //NAME GETTING METHODS:
  public static String getRelationBioAttrName() { return RELATION_BIO_ATTRIBUTE_NAME; }

  public static String getRelLevelAttrName()    { return RELATIONSHIP_LEVEL_ATTRIBUTE_NAME; }

  public static String getTopFlagAttrName() { return TOP_FLAG_ATTRIBUTE_NAME; }

  public static String getUplineM2MBioColAttrName()     { return UPLINE_M2M_BIOCOL_NAME; }

  /**
   * This holds the same literal as ROLE_DOWNLINE, but they are separate constants, so changing one
   * leaves the other unchanged.
   */
  public static String getDownlineM2MBioColAttrName() { return DOWNLINE_M2M_BIOCOL_NAME; }

  public static String getRoleDirectReport() { return ROLE_DIRECT_REPORT; }

  public static String getRoleDownline() { return ROLE_DOWNLINE; }

  /**
   * ALIAS_DOWNLINE and ALIAS_DOWNLINE_M2M_BIOCOL_NAME both hold "alias_downline", just as ALIAS
   * and ALIAS_BIO_ATTRIBUTE_NAME both hold "alias". Each getter returns its own constant, so
   * editing one value does not change its twin.
   */
  public static String getAliasDownline() {
    return ALIAS_DOWNLINE;
  }

  public static String getAlias() {
    return ALIAS;
  }

  public static String getAliasBioAttrName() {
    return ALIAS_BIO_ATTRIBUTE_NAME;
  }

  public static String getAliasDownlineM2MBioColAttrName() {
    return ALIAS_DOWNLINE_M2M_BIOCOL_NAME;
  }
}
