/*
 * Holds the string and number constants shared by the interaction helper. These are localized-text
 * keys (the TXT_ values) for reasons, directions, types, statuses and states, plus lowercase
 * lookup codes, attribute names of the interaction record, settings and widget names, and
 * millisecond spans. InteractionUtilImpl implements the interface so it can use these names
 * unqualified. It passes the TXT_ keys to the localized text lookup and the codes and attribute
 * names to ApplicationUtil's lookup-ID search. Several names share one value: BIO_NAME,
 * INTERACTION, BIO_TYPE and INTERACTION_BIO are all "interaction", so changing one leaves the
 * others as they were.
 */
package com.quaretec.common.interaction.extension.helper;

/**
 * Implementing classes get every constant as if it were declared locally; the interface declares
 * no methods.
 */
public interface InteractionConstants {
    //Reason
    public static final String REASON_NEW_REQUEST               = "TXT_REASON_NEW_REQUEST";
    /**
     * These reason keys are passed to the localized text lookup. The helper's reason map uses
     * literal key strings shaped like these constant names, and derives the lookup code from each
     * key by dropping "REASON_" and lowercasing, so "REASON_NEW_ORDER" is matched against code
     * "new_order".
     */
    public static final String REASON_NEW_ORDER                 = "TXT_REASON_NEW_ORDER";
    public static final String REASON_UPDATE_REQUEST            = "TXT_REASON_UPDATE_REQUEST";
    public static final String REASON_UPDATE_ORDER              = "TXT_REASON_UPDATE_ORDER";
    public static final String REASON_UPDATE_CUSTOMER_PROFILE   = "TXT_REASON_UPDATE_CUSTOMER_PROFILE";
    public static final String REASON_GENERAL_INQUIRY           = "TXT_REASON_GENERAL_INQUIRY";
    public static final String REASON_SALES_RELATED             = "TXT_REASON_SALES_RELATED";
    public static final String REASON_UNKNOWN                   = "TXT_REASON_UNKNOWN";
    
    //Direction
    public static final String DIRECTION_INBOUND                = "TXT_DIRECTION_INBOUND";
    /**
     * The summary subject appends one of these texts after the quoted customer or agent name; the
     * matching lookup codes are INBOUND, OUTBOUND and UNKNOWN further down.
     */
    public static final String DIRECTION_OUTBOUND               = "TXT_DIRECTION_OUTBOUND";
    public static final String DIRECTION_UNKNOWN                = "TXT_DIRECTION_UNKNOWN";
    
    //Type
    public static final String TYPE_EMAIL                       = "TXT_TYPE_EMAIL";
    /**
     * The helper's type map keys are literal strings shaped like these constant names, so renaming
     * a constant here does not change them. Each key loses "TYPE_" and is lowercased to give the
     * lookup code, so "TYPE_TELEPHONE" is looked up as "telephone".
     */
    public static final String TYPE_CHAT                        = "TXT_TYPE_CHAT";
    public static final String TYPE_FAX                         = "TXT_TYPE_FAX";
    public static final String TYPE_TELEPHONE                   = "TXT_TYPE_TELEPHONE";
    public static final String TYPE_LETTER                      = "TXT_TYPE_LETTER";
    public static final String TYPE_WWW                         = "TXT_TYPE_WWW";
    public static final String TYPE_OFXINT                      = "TXT_TYPE_OFXINT";
    public static final String TYPE_UNKNOWN                     = "TXT_TYPE_UNKNOWN";

    
    //Status
    public static final String STATUS_OPEN                      = "TXT_STATUS_OPEN";
    /**
     * The summary adds STATUS_OPEN or STATUS_CLOSED depending only on whether the record's status
     * equals the lookup ID of "open".
     */
    public static final String STATUS_CLOSED                    = "TXT_STATUS_CLOSED";

    //State
    public static final String STATE_OPEN_NEW                   = "TXT_STATE_OPEN_NEW";
    /**
     * These open-state texts are used only when the status is open; STATE_OPEN_ASSIGNED's text is
     * followed by the routing reference display value and a closing "*".
     */
    public static final String STATE_OPEN_ASSIGNED              = "TXT_STATE_OPEN_ASSIGNED";
    public static final String STATE_OPEN_IN_PROGRESS           = "TXT_STATE_OPEN_IN_PROGRESS";

    /**
     * These closed-state texts are used only when the status is not open; the helper matches them
     * against the codes "closed_replied", "closed_completed", "closed_no_answer" and
     * "closed_redirected", written inline there.
     */
    public static final String STATE_CLOSED_REPLIED             = "TXT_STATE_CLOSED_REPLIED";
    public static final String STATE_CLOSED_COMPLETED           = "TXT_STATE_CLOSED_COMPLETED";
    public static final String STATE_CLOSED_NO_ANSWER           = "TXT_STATE_CLOSED_NO_ANSWER";
    public static final String STATE_CLOSED_REDIRECTED          = "TXT_STATE_CLOSED_REDIRECTED";
    
    //Parameter settings (code)
    public static final String[] PARAM_NAME = { "DefaultValueforInteractionStatus",
                                                "DefaultValueforInteractionState",
                                                "DefaultValueforInteractionReason",
                                                "DefaultValueforInteractionPriority",
                                                "DefaultValueforInteractionDirection",
                                                "DefaultValueforInteractionType" };
    
    /**
     * PARAM_NAME, WIDGET_PARAM_NAME and DEFAULT_VALUE each hold six entries in the same Status,
     * State, Reason, Priority, Direction, Type order, so position i refers to the same field in
     * all three; add, remove or reorder entries in all three together.
     */
    public static final String[] WIDGET_PARAM_NAME  = {"WidgetNameforInteractionStatus",
                                                       "WidgetNameforInteractionState",
                                                       "WidgetNameforInteractionReason",
                                                       "WidgetNameforInteractionPriority",
                                                       "WidgetNameforInteractionDirection",
                                                       "WidgetNameforInteractionType"
                                                       };
    
    /**
     * These defaults are lowercase codes by position: "open" for status, "assigned" for state,
     * "general_inquiry" for reason, "normal" for priority, "inbound" for direction and "unknown"
     * for type.
     */
    public static final String[] DEFAULT_VALUE =  {"open",
                                                   "assigned",
                                                   "general_inquiry",
                                                   "normal",
                                                   "inbound",
                                                   "unknown"};

    /**
     * These are the record name and the attribute names read from the focus bean; SUMMARY here and
     * INTERACTION_SUMMARY further down both hold "notes".
     */
    public static final String BIO_NAME                         = "interaction";
    public static final String DATE_ENTERED                     = "date_entered";
    public static final String DURATION                         = "duration";
    public static final String SUMMARY                          = "notes";
    public static final String FULL_NAME                        = "customer_name";
    public static final String ROUTING_REFERENCE_CODE           = "routing_reference_code";
    /**
     * DIRECTION_LKP holds "interaction_origin_lkp", the same value as ORIGIN_ATTRIBUTE, and not
     * "direction_lkp" (which is DIRECTION_ATTRIBUTE); the helper reads the direction from this
     * attribute.
     */
    public static final String DIRECTION_LKP                    = "interaction_origin_lkp";
    /**
     * These lowercase direction codes are passed to the lookup-ID search. The helper compares
     * directions with compareToIgnoreCase, so its "Unknown" default counts as equal to UNKNOWN.
     */
    public static final String INBOUND                          = "inbound";
    public static final String OUTBOUND                         = "outbound";
    public static final String UNKNOWN                          = "unknown";
    
    /**
     * TYPE_LKP holds the same value as RELATED_TYPE.
     */
    public static final String TYPE_LKP                         = "related_type_lkp";
    public static final String REASON_LKP                       = "interaction_reason_lkp";
    public static final String STATUS_LKP                       = "progress_status_lkp";
    /**
     * The helper only looks up S_OPEN under STATUS_LKP and treats every other status, including a
     * missing one, as closed.
     */
    public static final String S_OPEN                           = "open";
    public static final String S_CLOSED                         = "closed";
    public static final String STATE_LKP                        = "interaction_state_lkp";
    
    //Checkbox labels
    public static final String TURN_OFF_SUMMARY                 = "TurnOffAutoSummary";
    public static final String OVERRIDE_SUMMARY                 = "OverrideSummary";
    public static final String CONCATENATE_SUMMARY              = "ConcatenateSummary";
    
    //Status codes
    public static final String CLOSED_STATUS                    = "closed";
    
    //Slot/Field names
    public static final String DATE_END                         = "date_sla_commit";
    public static final String INTERACTION                      = "interaction";
    public static final String DATE_ASSIGNED                    = "date_first_assigned";
    public static final String FIRST_ASSIGN_AGENT_ID            = "first_assign_agent_id";
    public static final String ASSIGNED_AGENT_ID                = "assigned_agent_id";
    public static final String DURATION_LABEL                   = "duration_label";
    public static final String DATE_CONTACTED                   = "date_first_contacted";
    public static final String DETAIL_SLOT                      = "Detail_Slot";

    //Time constants    
    public static final double DAY_IN_MILISEC                   = 24*60*60*1E3;
    /**
     * DAY_IN_MILISEC is the int product 24*60*60 = 86,400 times the double 1E3, giving
     * 86,400,000.0; the hour and minute spans are 3,600,000.0 and 60,000.0. Because these are
     * doubles, the helper's divisions and remainders run in floating point before the results are
     * cast back to long.
     */
    public static final double HOUR_IN_MILISEC                  = 60.0*60.0*1E3;
    public static final double MIN_IN_MILISEC                   = 60.0*1E3;
    
    public static final String TRIGGER_BIO_ATTRIBUTE_NAME       = "trigger_bio_attribute_name"; 
    public static final String TRIGGER_BIO_ATTRIBUTE_VALUE      = "trigger_bio_attribute_value"; 
    public static final String SOURCE_ATTRIBUTE_FOR_SUBJECT     = "source_attribute_for_interaction_subject";
    public static final String SOURCE_ATTRIBUTE_FOR_DESCRIPTION = "source_attribute_for_interaction_description";
    
    // related_type_lkp,interaction_channel_lkp and interaction_origin_lkp, direction_lkp
    public static final String RELATED_TYPE                     = "related_type_lkp";
    public static final String CHANNEL_TYPE                     = "interaction_channel_lkp";
    public static final String BIO_TYPE                         = "interaction";
    public static final String DIRECTION_ATTRIBUTE              = "direction_lkp";
    public static final String ORIGIN_ATTRIBUTE                 = "interaction_origin_lkp";
    
    // question/settings constants for what customer record widget we need to populate
    public static final String PARENT_BIO                       = "parent bio";
    public static final String TRIGGER_PARENT_BIO_ATTRIBUTE     = "trigger parent bio attribute";
    public static final String TRIGGER_PARENT_BIO_ATTRIBUTE_VALUE = "trigger parent bio attribute value";
    public static final String IS_PARENT_BIO_ATTRIBUTE_DROPDOWN = "is parent bio attribute a dropdown box";
    
    // question/settings constants for what tabs we need to hide
    public static final String TAB_IDENTIFIERS                  = "tab identifiers to hide";

    // Constant for slot name    
    public static final String SLOT_NAME                        = "TabGroup_Slot";
    public static final String BLANK_FORM                       = "blank";
    public static final String SALES_LIST_SHELL                 = "Sales_List_Shell";
    public static final String SALES_DETAIL_SHELL               = "Sales_Detail_Shell";
    public static final String ASSIGNEE_NAME                    = "AssigneeName";
    public static final String INTERACTION_BIO                  = "interaction";
    
    /**
     * INTERACTION_SUBJECT names the attribute "description", and INTERACTION_SUMMARY names
     * "notes".
     */
    public static final String INTERACTION_SUBJECT              = "description";
    public static final String INTERACTION_SUMMARY              = "notes";
    public static final String CUSTOMER_ID                      = "customer_id";
    
    
}
