/*
 * String constants for task handling: bio type names, table names, task type and attribute names,
 * status values, message resource keys and agent-user attribute names. Many constants alias
 * others, so several names hold the same string; for example TBL_INDIVIDUAL,
 * TBL_INDIVIDUAL_CUSTOMER and BIOTYPE_INDIVIDUAL are all "individual". Comparisons against these
 * values cannot tell such aliases apart.
 */
package com.quaretec.common.task.extension.helper;

public interface ITaskConstants {

    // Bio Types Constants
    public static final String BIOTYPE_INDIVIDUAL = "individual";
    /**
     * BIOTYPE_ORGANIZATION_CUSTOMER, BIOTYPE_ORGANIZATION_CUTOMER, TBL_ORGANIZATION_CUSTOMER and
     * TASK_ORGANIZATION_ATTRIBUTE all equal "organization".
     */
    public static final String BIOTYPE_ORGANIZATION_CUSTOMER = "organization";
    public static final String BIOTYPE_KNOWLEDGE_DOCUMENT = "knowledge_document";
    public static final String BIOTYPE_FAQ = "faq";
    public static final String BIOTYPE_LEAD = "e_lead";
    public static final String BIOTYPE_OPPORTUNITY = "e_opportunity";

    /*
     *  Table names
     */
    public static final String TBL_TASK = "task_instance";

    /**
     * Table names mostly match the bio type strings, with exceptions: TBL_TASK is "task_instance"
     * while BIOTYPE_TASK is "workflow_task", and TBL_INDIVIDUAL_CUSTOMER is "individual" while
     * BIOTYPE_INDIVIDUAL_CUSTOMER is "individual_customer".
     */
    public static final String TBL_REQUEST = "request";
    public static final String TBL_INTERACTION = "interaction";
    public static final String TBL_ORDER = "order";
    public static final String TBL_CUSTOMER = "customer";
    public static final String TBL_INDIVIDUAL_CUSTOMER = "individual";
    public static final String TBL_INDIVIDUAL = "individual";
    public static final String TBL_ORGANIZATION_CUSTOMER = "organization";
    public static final String TBL_PRODUCT = "product_instance";
    public static final String TBL_KNOWLEDGE_ARTICLE = "knowledge_article";
    /**
     * These are defined through BIOTYPE constants, so changing a BIOTYPE value moves them too; for
     * example TBL_LEAD, TASK_REVIEW_LEAD and TASK_LEAD_ATTRIBUTE all follow BIOTYPE_LEAD
     * ("e_lead").
     */
    public static final String TBL_KNOWLEDGE_DOCUMENT = BIOTYPE_KNOWLEDGE_DOCUMENT;
    public static final String TBL_FAQ = "faq";
    public static final String TBL_LEAD = BIOTYPE_LEAD;
    public static final String TBL_OPPORTUNITY = BIOTYPE_OPPORTUNITY;

    // Tasks Constants
    public static final String TASK_REVIEW_DOCUMENT = BIOTYPE_KNOWLEDGE_DOCUMENT;
    public static final String TASK_REVIEW_FAQ = BIOTYPE_FAQ;
    public static final String TASK_REVIEW_LEAD = BIOTYPE_LEAD;
    /**
     * Written as a literal equal to BIOTYPE_INDIVIDUAL_CUSTOMER rather than referencing it, so
     * changing one does not change the other.
     */
    public static final String TASK_REVIEW_INDIVIDUAL =
            "individual_customer";
    public static final String TASK_ORGANIZATION_ATTRIBUTE =
            "organization";
    public static final String TASK_ORGANIZATION_INDIV_ATTRIBUTE =
            "organization_indivs";
    public static final String TASK_KNOWLEDGE_DOCUMENT =
            BIOTYPE_KNOWLEDGE_DOCUMENT;
    public static final String TASK_FAQ = BIOTYPE_FAQ;
    public static final String TASK_LEAD_ATTRIBUTE = BIOTYPE_LEAD;
    public static final String TASK_OPPORTUNITY_ATTRIBUTE =
            BIOTYPE_OPPORTUNITY;
    /**
     * TASK_BIO_NAME_ATTRIBUTE, TASK_ACTION_TO_TAKE and ACTION_TO_TAKE_LKP_ATTRIBUTE all resolve to
     * "bio_name".
     */
    public static final String TASK_BIO_NAME_ATTRIBUTE = "bio_name";
    public static final String TASK_RELATED_ID_ATTRIBUTE = "related_id";
    public static final String TASK_RELATED_TEXT_ATTRIBUTE =
            "related_text";
    public static final String TASK_RELATED_TBL_ATTRIBUTE =
            "related_tbl_name";
    public static final String TASK_BIO_CUSTOMER_ATTRIBUTE = "customer";

    // Bio Types Constants

    public static final String BIOTYPE_TASK = "workflow_task";
    public static final String BIOTYPE_REQUEST = "request";
    public static final String BIOTYPE_INTERACTION = "interaction";
    public static final String BIOTYPE_ORDER = "order";
    public static final String BIOTYPE_CUSTOMER = "customer";
    public static final String BIOTYPE_INDIVIDUAL_CUSTOMER =
            "individual_customer";
    public static final String BIOTYPE_ORGANIZATION_CUTOMER =
            "organization";
    public static final String BIOTYPE_PRODUCT = "product_instance";
    public static final String BIOTYPE_KNOWLEDGE_ARTICLE =
            "knowledge_article";
    
    public static final String TASK_ACTION_TO_TAKE = "bio_name";

    public static final String CUSTOMER_ID = "customer_id";
    public static final String TASK_MAKE_CONTACT = BIOTYPE_INDIVIDUAL;
    public static final String TASK_REVIEW_ARTICLE =
            BIOTYPE_KNOWLEDGE_ARTICLE;
    public static final String TASK_REVIEW_MESSAGE =
            BIOTYPE_INTERACTION;
    public static final String TASK_REVIEW_OPPORTUNITY =
            BIOTYPE_OPPORTUNITY;
    public static final String TASK_REVIEW_ORDER = BIOTYPE_ORDER;
    /**
     * TASK_REVIEW_PRODUCT and TASK_PRODUCT_ATTRIBUTE are "product", not BIOTYPE_PRODUCT's
     * "product_instance".
     */
    public static final String TASK_REVIEW_PRODUCT = "product";
    public static final String TASK_REVIEW_PRODUCT_ISSUE =
            "product_issue";
    public static final String TASK_REVIEW_REQUEST = BIOTYPE_REQUEST;
    public static final String TASK_REVIEW_CUSTOMER = "customer";
    public static final String TASK_REVIEW_ORGANIZATION =
            BIOTYPE_ORGANIZATION_CUTOMER;
    public static final String TASK_UNKNOWN = "task";

    public static final String TASK_STATUS_CLOSED_VAL = "closed";
    public static final String UI_STATE_COMPLETED_VAL = "completed";

    public static final String TASK_REQUEST_ATTRIBUTE = BIOTYPE_REQUEST;
    public static final String TASK_INTERACTION_ATTRIBUTE =
            BIOTYPE_INTERACTION;
    public static final String TASK_ORDER_ATTRIBUTE = BIOTYPE_ORDER;
    public static final String TASK_CUSTOMER_ATTRIBUTE = BIOTYPE_CUSTOMER;
    public static final String TASK_PRODUCT_ATTRIBUTE = "product";
    public static final String TASK_KNOWLEDGE_ARTICLE =
            BIOTYPE_KNOWLEDGE_ARTICLE;

    public static final String TASK_STATUS_ATTRIBUTE =
            "progress_status_lkp";
    public static final String TASK_PERCENT_COMPLETED_ATTRIBUTE =
            "percent_completed";
    public static final String TASK_NOTES_ATTRIBUTE = "notes";

    public static final String RELATED_TYPE_LKP_ATTRIBUTE =
            "related_type_lkp";
    public static final String ACTION_TO_TAKE_LKP_ATTRIBUTE = "bio_name";
    public static final String UI_STATE_ATTRIBUTE = "ui_state";
    public static final String IN_WORKLIST_ATTRIBUTE = "in_worklist";
    public static final String TASK_ASSIGNED_AGENT_AGENT_ID =
            "assigned_agent_id";
    public static final String TASK_ROUTE_FLAG = "route_flag";
    public static final String TASK_REQUIRED_FLAG = "required_flag";
    public static final String TASK_BIO_REMINDER_DATE_ATTRIBUTE =
            "reminder_date";
    public static final String TASK_BIO_REMINDER_FLAG_ATTRIBUTE =
            "reminder_flag";
    public static final String TASK_ROUTING_REFERENCE_CODE =
            "routing_reference_code";

    // Resource Key Constants

    public static final String TASK_NOTES_EXCEPTION =
            "TASK_NOTES_RANGE";
    /**
     * The three TASK_* resource keys differ from their constant names; for example
     * TASK_NOTES_EXCEPTION is "TASK_NOTES_RANGE". The ERROR_* keys below repeat their own names.
     */
    public static final String TASK_CLOSE_SAVE_EXCEPTION =
            "TASK_SAVE_BEFORE_CLOSE";
    public static final String TASK_DEQUEUE_ON_CLOSE_EXCEPTION =
            "TASK_DEQUEUE_ON_CLOSE";
    /**
     * These lack the final modifier, but interface fields are implicitly public, static and final,
     * so they are constants like the rest.
     */
    public static String ERROR_LINKING_TASK_TO_CUSTOMER =
            "ERROR_LINKING_TASK_TO_CUSTOMER";
    public static String ERROR_CREATING_REMINDER_IN_PAST =
            "ERROR_CREATING_REMINDER_IN_PAST";
    public static String ERROR_REMINDER_FLAG_SET_WITHOUT_DATE =
            "ERROR_REMINDER_FLAG_SET_WITHOUT_DATE";


    // Agent Constants

    public static final String AGENT_USER = "agent_user";
    /**
     * Agent attribute names are short forms: AGENT_USER_AGENT_ID is "agent_id" while
     * TASK_ASSIGNED_AGENT_AGENT_ID is "assigned_agent_id", and AGENT_USER_REFERENCE_CODE is
     * "reference_code" while TASK_ROUTING_REFERENCE_CODE is "routing_reference_code".
     */
    public static final String AGENT_USER_AGENT_ID = "agent_id";
    public static final String AGENT_USER_UPLINE = "upline";
    public static final String AGENT_USER_DOWNLINE = "downline";
    public static final String AGENT_USER_REFERENCE_CODE =
            "reference_code";


}
