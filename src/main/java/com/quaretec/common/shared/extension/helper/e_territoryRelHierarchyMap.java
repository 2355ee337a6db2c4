package com.quaretec.common.shared.extension.helper;

/**
 * Names for the territory hierarchy. Its getters match those of the agent and organization maps,
 * without the alias getters.
 */
public class e_territoryRelHierarchyMap
{
  
  
//  NAME OF THE HORIZONATAL M2M BUSINESSOBJECT COLLECTION THAT CONTAINS THE ATTRIBUTE :
  static final String RELATION_BIO_ATTRIBUTE_NAME = "parent_territory_mapping" ;
  static final String RELATIONSHIP_LEVEL_ATTRIBUTE_NAME = "relationship_level" ;
//  THIS IS THE ATTRIBUTE THAT IS A FLAG THAT REPRESENTS THE TOP FOR A TREE:
  static final String TOP_FLAG_ATTRIBUTE_NAME = "top_territory_flag" ;
  
//  THIS IS THE NAME OF THE M2M COLLECTION BUSINESSOBJECT ATTRIBUTE UP THE HIRERACHY :
  static final String UPLINE_M2M_BIOCOL_NAME = "upline" ;
  
//  THIS IS THE NAME OF THE M2M COLLECTION BUSINESSOBJECT ATTRIBUTE DOWN THE HIRERACHY :
  static final String DOWNLINE_M2M_BIOCOL_NAME = "downline" ;
  
  
//  THIS IS THE NAME RELATIONSHIP WHICH IS DIRECTLY UP OR THE DIRECT REPORT
//  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS UP IN THE HIERARCHY (NOT DOWN)
  static final String ROLE_DIRECT_REPORT = "direct_report" ;
  
//  THIS IS THE NAME RELATIONSHIP WHICH IS DIRECTLY UP OR THE DOWNLINE
//  NOTE : RELATION YOU SET BELOW MUST BE THE RELATION WHICH IS DOWN IN THE HIERARCHY (NOT UP)
  static final String ROLE_DOWNLINE = "downline" ;
  
  
  //NAME GETTING METHODS:
  public static String getRelationBioAttrName() { return RELATION_BIO_ATTRIBUTE_NAME; }

  public static String getRelLevelAttrName()    { return RELATIONSHIP_LEVEL_ATTRIBUTE_NAME; }

  public static String getTopFlagAttrName() { return TOP_FLAG_ATTRIBUTE_NAME; }

  /**
   * The upline and downline collection names and both role names equal the agent map's values.
   * Only the relation and top-flag names differ.
   */
  public static String getUplineM2MBioColAttrName()     { return UPLINE_M2M_BIOCOL_NAME; }

  public static String getDownlineM2MBioColAttrName() { return DOWNLINE_M2M_BIOCOL_NAME; }

  public static String getRoleDirectReport() { return ROLE_DIRECT_REPORT; }

  public static String getRoleDownline() { return ROLE_DOWNLINE; }

}
