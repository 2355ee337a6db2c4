/*
 * Holds string constants for request progress status and status justification: global key names
 * for reminder thresholds, Bio attribute names for status and change flags, GUIDs of the open and
 * close statuses and of each justification, justification display names, and lookup keys for three
 * justifications. Justification GUIDs are listed in ascending string order, and the NAME_ entries
 * follow the same order, one per justification GUID. The open and close status GUIDs have no NAME_
 * entry.
 */
package com.quaretec.service.request.extension.helper;

public interface IRequestStatusJustifyConstants {

	/**
	 * The value is the name under which the reminder day threshold is looked up, not a number of
	 * days; the next constant is its counterpart for the final reminder.
	 */
	public static final String GLOBAL_KEY_REMINDER_THRESHOLD_DAYS =
        "RemindEmailThresholdDaysForServiceReqResolution";

	public static final String GLOBAL_KEY_REMINDER_FINAL_THRESHOLD_DAYS =
        "RemindEmailFinalThresholdDaysForServiceReqResolution";

    // Status field name 
    public static final String ATTR_NAME_STATUS_LKP = "progress_status_lkp";
    /**
     * Justification attribute, next to ATTR_NAME_STATUS_LKP for the status itself; these values
     * use their own abbreviations and must be used exactly as written.
     */
    public static final String ATTR_NAME_STATUS_JUSTIFY_LKP = "progress_stat_justify_lkp";
    public static final String ATTR_NAME_NEED_ACK_EMAIL_FLAG = "need_ack_email_flag";

    /**
     * The value abbreviates as jsty while the constant name says JSTFY, so refer to the constant
     * rather than retyping the string.
     */
    public static final String ATTR_NAME_STAT_JSTFY_CHANGED_FLAG = "stat_jsty_changed_flag";
    public static final String ATTR_NAME_STAT_CHANGED_FLAG = "stat_changed_flg";
    public static final String ATTR_NAME_REQUEST_CHANGED_FLAG = "request_changed_flg";
    /**
     * last_update_from and its _temp form are two separate attribute names.
     */
    public static final String ATTR_NAME_LAST_UPDATE_FROM = "last_update_from";
    public static final String ATTR_NAME_LAST_UPDATE_FROM_TEMP = "last_update_from_temp";
    public final static String REQ_COME_FROM_SELFSERVICE = "self_service";
    /**
     * The REQUST spelling is part of both constant names and must be used as written by callers.
     */
    public final static String ATTR_NAME_REQUST_SOLUTION_PROVIDED_AT = "solution_provided_at";
    public final static String ATTR_NAME_REQUST_SOLUTION_REMIND_AT = "resolution_remind_at";

    // ID for status open
    public static final String GUID_STATUS_OPEN = "32686A3FA56B4B9EBE02781D5B8C42E8";

    //status close
    public static final String GUID_STATUS_CLOSE = "90DF2C650A03FFFF003EE849063A2015";

    // IDs of the status justifications
    public static final String GUID_TRANSFERRED = "271DDEB0A3404A41888CA995E4F37975";

    /**
     * Paired with NAME_SOLUTION_PROVIDED and KEY_SOLUTION_PROVIDED; this is one of only three
     * justifications that have a KEY_ entry.
     */
    public static final String GUID_SOLUTION_PROVIDED = "3D3FC687015D424FA0ED40614D4B3248";

    public static final String GUID_PUBLISHED = "63865AF53D6F4D668B8ABB1DD601A820";

    public static final String GUID_WAITING_FOR_EXTERNAL_CLARIFICATION = "834B9950BB5540148305551BA303B5D5";

    public static final String GUID_CONCLUDED = "8BB38FF9EF384069AF5A70DED78AED2A";

    public static final String GUID_ACKNOWLEDGED = "90DF2C6F0A03FFFF003EE849189BC882";

    public static final String GUID_CONFIRMED = "90DF2C790A03FFFF003EE84931B49EBE";

    public static final String GUID_ASSIGNED = "90DF2C790A03FFFF003EE84938A47B04";

    public static final String GUID_ESCALATION_REQUIRED = "90DF2C830A03FFFF003EE849BBE21F1F";

    public static final String GUID_ESCALATED = "90DF2C830A03FFFF003EE849EF2002F8";

    public static final String GUID_NEW = "90DF2C970A03FFFF003EE8490D42476B";

    public static final String GUID_OLD = "90DF2C970A03FFFF003EE8491562AB98";

    public static final String GUID_NON_ISSUE = "90DF2C970A03FFFF003EE849C81C1E78";

    public static final String GUID_PRESUMED_RESOLVED = "90DF2CAB0A03FFFF003EE8495A72E70E";

    public static final String GUID_PERCEIVED_ISSUE = "90DF2CAB0A03FFFF003EE849F5F3EEE0";

    public static final String GUID_REPLICATION_ACHIEVED = "90DF2CBF0A03FFFF003EE849815C555F";

    public static final String GUID_REPLICATION_IN_PROGRESS = "90DF2CBF0A03FFFF003EE849FBBD242E";

    public static final String GUID_REPLICATION_NOT_POSSIBLE = "90DF2CC90A03FFFF003EE84951F41C13";

    public static final String GUID_RESOLVED = "90DF2CC90A03FFFF003EE8495693B3E2";

    public static final String GUID_REPLICATION_REQUIRED = "90DF2CC90A03FFFF003EE849FCEEB36D";

    public static final String GUID_UNASSIGNED = "90DF2CDD0A03FFFF003EE849A88A3AC6";

    public static final String GUID_UNCONFIRMED = "90DF2CE70A03FFFF003EE8492BB84D1C";

    public static final String GUID_UNRESOLVED = "90DF2CE70A03FFFF003EE8495D08B1C8";

    public static final String GUID_UNKNOWN = "90DF2CE70A03FFFF003EE849D523056E";

    /**
     * Paired with NAME_WAITING and KEY_WAITING; the next GUID pairs likewise with
     * NAME_WORK_IN_PROGRESS and KEY_WORK_IN_PROGRESS.
     */
    public static final String GUID_WAITING = "90DF2CF10A03FFFF003EE849BA291115";

    public static final String GUID_WORK_IN_PROGRESS = "90DF2D050A03FFFF003EE84998C0F700";
    
    public static final String GUID_WAITING_FOR_INTERNAL_CLARIFICATION = "94223B12CE554DDFBEA7193416293AEE";

    /**
     * Pairs with NAME_REGISTERE, whose display value is "Registered".
     */
    public static final String GUID_REGISTERE = "C9D81886D6574BAA856D7ECEF941BCA4";
    
    public static final String GUID_IN_HAND = "DE61326F12A74E23A4B593210A47CD5A";
    
    /**
     * A new justification goes into this GUID list and into the NAME_ list at the same position,
     * keeping both in ascending GUID order.
     */
    public static final String GUID_SOLUTION_ACCEPTED = "E4AB8CB0F67A4CAB85B71A2DB4E0B644";
    
    /* Listing down status name as well */

    public static final String NAME_TRANSFERRED = "Transferred";

    /**
     * Capitalisation varies between display names ("Solution provided" but "Solution Accepted"),
     * so a case-sensitive comparison must use the text exactly as stored here.
     */
    public static final String NAME_SOLUTION_PROVIDED = "Solution provided";

    public static final String NAME_PUBLISHED = "Published";

    public static final String NAME_WAITING_FOR_EXTERNAL_CLARIFICATION = "Waiting for external clarification";

    public static final String NAME_CONCLUDED = "Concluded";

    public static final String NAME_ACKNOWLEDGED = "Acknowledged";

    public static final String NAME_CONFIRMED = "Confirmed";

    public static final String NAME_ASSIGNED = "Assigned";

    public static final String NAME_ESCALATION_REQUIRED = "Escalation Required";

    public static final String NAME_ESCALATED = "Escalated";

    public static final String NAME_NEW = "New";

    public static final String NAME_OLD = "Old";

    public static final String NAME_NON_ISSUE = "Non-Issue";

    public static final String NAME_PRESUMED_RESOLVED = "Presumed Resolved";

    public static final String NAME_PERCEIVED_ISSUE = "Perceived Issue";

    public static final String NAME_REPLICATION_ACHIEVED = "Replication Achieved";

    public static final String NAME_REPLICATION_IN_PROGRESS = "Replication In Progress";

    public static final String NAME_REPLICATION_NOT_POSSIBLE = "Replication Not Possible";

    public static final String NAME_RESOLVED = "Resolved";

    public static final String NAME_REPLICATION_REQUIRED = "Replication Required";

    public static final String NAME_UNASSIGNED = "Unassigned";

    public static final String NAME_UNCONFIRMED = "Unconfirmed";

    public static final String NAME_UNRESOLVED = "Unresolved";

    public static final String NAME_UNKNOWN = "Unknown";

    public static final String NAME_WAITING = "Waiting";

    public static final String NAME_WORK_IN_PROGRESS = "Work In Progress";
    
    public static final String NAME_WAITING_FOR_INTERNAL_CLARIFICATION = "Waiting for internal clarification";

    public static final String NAME_REGISTERE = "Registered";
    
    public static final String NAME_IN_HAND = "In hand";
    
    public static final String NAME_SOLUTION_ACCEPTED = "Solution Accepted";
    /* Listing down key attribute for lov List for reference */
    public static final String KEY_WORK_IN_PROGRESS = "STAT_JUSTF_WORK_IN_PROGRESS";

    /**
     * Each KEY_ value is the prefix "STAT_JUSTF_" followed by the justification's upper-case name,
     * matching the suffix of its GUID_ and NAME_ constants.
     */
    public static final String KEY_WAITING = "STAT_JUSTF_WAITING";

    public static final String KEY_SOLUTION_PROVIDED = "STAT_JUSTF_SOLUTION_PROVIDED";

    /* end Listing down key attribute for lov List for reference */
}
