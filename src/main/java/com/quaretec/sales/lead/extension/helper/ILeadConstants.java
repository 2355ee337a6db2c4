/*
 * Names the lead bio, its attributes, a many-to-many individuals collection, form widgets, an
 * extension text key and two code values as string constants, so callers share one spelling for
 * each key.
 */
package com.quaretec.sales.lead.extension.helper;

public interface ILeadConstants {
 
  public static final String BIO_LEAD = "e_lead";

  public static final String BIOATTR_LEAD_SOURCE_TYPE = "lead_source_type_lkp";

  public static final String BIOATTR_LEAD_INDIVIDUALS_M2M = "individuals";

  public static final String BIOATTR_LEAD_INIDIVIDUAL = "individual";
  
  public static final String BIOATTR_LEAD_LEAD_NAME = "lead_name";

  public static final String WIDGET_LEAD_SOURCE = "lead_source";

  public static final String WIDGET_LEAD_STATUS_LKP = "lead_status_lkp";

  public static final String WIDGET_CREATE_OPPORTUNITY = "create_opportunity";

  public static final String WIDGET_OPPORTUNITY_TYPE = "opportunity_type";

  public static final String EXT_TEXT_LEAD_NAME_PREFIX = "lead_name_prefix";

  public static final String CODE_STRING_LEAD_SOURCE_TYPE_CAMPAIGN = "marketing_campaign";

  public static final String CODE_STRING_LEAD_STATUS_TYPE_QUALIFIED = "qualified";
}
