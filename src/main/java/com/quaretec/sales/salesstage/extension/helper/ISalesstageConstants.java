/*
 * Defines the string names that sales stage code uses for the opportunity entity, its workflow,
 * task and activity attributes, status values, and shell, slot, widget and form names. The
 * explicit public static final modifiers are redundant in an interface and behave exactly like the
 * implicit form used in the other constant interfaces.
 */
package com.quaretec.sales.salesstage.extension.helper;

/**
 * This class has the Constants for Sales Stage Management operations
 */
public interface ISalesstageConstants 
{
    /**
     * Same value as BIO_OPPORTUNITY in the sales funnel constants, but kept as a separate
     * constant.
     */
    public static final String BIO_OPPORTUNITY = "e_opportunity";
    public static final String BIO_ATTR_WORKFLOW_PROCESS = "workflow_process";
    public static final String BIO_ATTR_CURR_ACTIVITY_INSTANCE = "cur_activity_instance";
    public static final String BIO_ATTR_TASKS_LINK = "tasksLink";
    public static final String BIO_ATTR_ACTIVITIES_LINK = "activitiesLink";
    public static final String BIO_ATTR_OPPORTUNITY_TYPE = "opportunity_type";
    public static final String BIO_ATTR_ACTIVITY_NAME = "activity_name";
    
    public static final String BIO_ATTR_LIST_ORDER = "list_order";
    
    public static final String BIO_ATTR_PROGRESS_STATUS_LKP = "progress_status_lkp";
    
    public static final String BIO_ATTR_TASK_NAME = "task_name";
    public static final String BIO_ATTR_REQUIRED_FLAG = "required_flag";
    /**
     * The task and activity status constants hold identical strings, so either pair compares equal
     * with String.equals, yet each pair can be changed on its own.
     */
    public static final String TASK_STATUS_OPEN = "open";
    public static final String TASK_STATUS_CLOSED = "closed";
    public static final String ACTIVITY_STATUS_OPEN = "open"; //match lkp
    public static final String ACTIVITY_STATUS_CLOSED = "closed"; //match lkp
    public static final String SALES_STAGE_CATEGORY_NAME = "sales_stage";
    public static final String SALES_STAGE_DETAIL_SLOT = "stage_detail";
    public static final String STAGE_TREE_WIDGET_NAME = "stage_tree";
    public static final String SALES_LIST_SHELL = "Sales_List_Shell";
    public static final String SALES_DETAIL_SHELL = "Sales_Detail_Shell";
    public static final String SALES_STAGE_FORM = "salesstage_sp";
}
