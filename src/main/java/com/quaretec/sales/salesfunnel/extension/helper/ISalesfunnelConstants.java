/*
 * Lists the string names for the QBE form slot, the opportunity entity and its attributes, and the
 * form's widgets, as implicit public static final fields. The widget names include three indexed
 * groups, image, opportunity_amount and opportunity_stage, each numbered 0 through 7, alongside
 * the total and search button names. Values are copied into using classes at compile time, so a
 * changed name needs those classes rebuilt.
 */
package com.quaretec.sales.salesfunnel.extension.helper;

/**
 * This class has the Constants for Sales Funnel operations
 */
public interface ISalesfunnelConstants 
{
    //QBE Form slot name
    String QBE_FORM_SLOT_NAME   = "opportunity_qbe";
    
    //Bio names
    String BIO_OPPORTUNITY     = "e_opportunity";
    
    
    //Bio Attribute names
    String BIO_OPPORTUNITY_CURRENCY = "currency";
    String BIO_OPPORTUNITY_REVENUE  = "revenue";
    
    String BIO_USER_AGENT_DOWNLINE = "downline";
    String BIO_USER_AGENT_AGENT_ID = "agent_id";
    
    String ATT_SALES_STAGE_META_ID   = "e_sales_stage_meta_id";    
    /**
     * Unlike the other lowercase keys, this value has capitals and a space, and String.equals
     * matches it only with that exact spelling.
     */
    String OPPORTUNITY_WORKFLOW_TYPE = "Sales Stage";
    
    //QBE Form Widgets
    String EMPLOYEE_WIDGET_NAME     = "employee";
        String INCLUDE_DOWNLINE_WIDGET_NAME   = "include_downline";
    String CURRENCY_WIDGET_NAME     = "currency_lkp";
    String OPP_TYPE_LABEL_WIDGET_NAME    = "opportunity_type";
    String OPP_TYPE_VER_LABEL_WIDGET_NAME	 = "opportunity_type_ver_id";
    /**
     * Three type widgets share the opportunity_type prefix but have distinct names: the plain one,
     * the _ver_id one and this _ver_lkp one.
     */
    String OPP_TYPE_WIDGET_NAME     =  "opportunity_type_ver_lkp";
    String OPP_STATUS_LKP_WIDGET_NAME     = "opportunity_status_lkp";
    /**
     * Same value as SALES_PERIOD_LKP in the quota constants; the two are separate constants, so
     * editing one does not change the other.
     */
    String SALES_PERIOD_LKP_WIDGET_NAME   = "sales_period_lkp";
    String SALES_PERIOD_START_WIDGET_NAME  = "sales_period_start";
    String SALES_PERIOD_END_WIDGET_NAME = "sales_period_end";
    String SALES_PERIOD_WIDGET_NAME       = "sales_period_start_end_date";
    String OPP_STATUS_WIDGET_NAME         = "opportunity_status";
    
    /**
     * Each indexed group runs from 0 to 7, eight entries apiece, so adding a ninth index means
     * adding a constant to every group.
     */
    String IMAGE_0_WIDGET_NAME      = "image_0";
    String IMAGE_1_WIDGET_NAME      = "image_1";
    String IMAGE_2_WIDGET_NAME      = "image_2";
    String IMAGE_3_WIDGET_NAME      = "image_3";
    String IMAGE_4_WIDGET_NAME      = "image_4";
    String IMAGE_5_WIDGET_NAME      = "image_5";
    String IMAGE_6_WIDGET_NAME      = "image_6";
    String IMAGE_7_WIDGET_NAME      = "image_7";
    
    String OPP_AMOUNT_0_WIDGET_NAME = "opportunity_amount_0";
    String OPP_AMOUNT_1_WIDGET_NAME = "opportunity_amount_1";
    String OPP_AMOUNT_2_WIDGET_NAME = "opportunity_amount_2";
    String OPP_AMOUNT_3_WIDGET_NAME = "opportunity_amount_3";
    String OPP_AMOUNT_4_WIDGET_NAME = "opportunity_amount_4";
    String OPP_AMOUNT_5_WIDGET_NAME = "opportunity_amount_5";
    String OPP_AMOUNT_6_WIDGET_NAME = "opportunity_amount_6";
    String OPP_AMOUNT_7_WIDGET_NAME = "opportunity_amount_7";
    
    String OPP_STAGE_0_WIDGET_NAME  = "opportunity_stage_0";
    String OPP_STAGE_1_WIDGET_NAME  = "opportunity_stage_1";
    String OPP_STAGE_2_WIDGET_NAME  = "opportunity_stage_2";
    String OPP_STAGE_3_WIDGET_NAME  = "opportunity_stage_3";
    String OPP_STAGE_4_WIDGET_NAME  = "opportunity_stage_4";
    String OPP_STAGE_5_WIDGET_NAME  = "opportunity_stage_5";
    String OPP_STAGE_6_WIDGET_NAME  = "opportunity_stage_6";
    String OPP_STAGE_7_WIDGET_NAME  = "opportunity_stage_7";
    
    String OPP_TOTAL_WIDGET_NAME    = "total_opportunities";
    String OPP_TOTAL_AMT_WIDGET_NAME    = "total_amount";
    
    String SEARCH_BUTTON_WIDGET_NAME = "search_button";
    
    
}
