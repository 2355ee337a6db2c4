/*
 * Names the bios, attributes, lookup codes and worker queue actions shared by the admin
 * extensions, which use them unqualified by implementing this interface. Several constants share a
 * value: "downline" is both a collection attribute and a role code, and "agent_id" and
 * "group_queue_id" each appear twice under different names.
 */
package com.quaretec.common.admin.extension.helper;

public interface IAdminConstants {
	
	public static final String AGENT_USER_BIO                          = "agent_user";
	public static final String AGENT_USER_INDIVIDUAL                   = "individual";
	
	// AGENT AND TEAM WORKER QUEUE CONSTANTS
	public static final String REPLACE_SALESPERSON                     = "replace_salesperson";	
	public static final String ADD_TEAM_MEMBERS                        = "add_team_members";
	public static final String REMOVE_TEAM_MEMBERS                     = "remove_team_members";
	
	// SERVICE CONTEXT ATTRIBUTES
	public static final String SOURCE_OBJECT 							= "source_object";
	
	// Base attributes
	public static final String ATTRIBUTE_REFERENCE_CODE                = "reference_code";
	public static final String ATTRIBUTE_AGENT_NAME                    = "agent_name";
	
	/**
	 * SetAgentDownlineSize reads this collection from the agent_2 agent and stores its size minus
	 * one in downline_size, or 0 when the collection is empty.
	 */
	public static final String DOWNLINE_BC_ATTRIBUTE                   = "downline";
	public static final String DOWNLINE_SIZE                           = "downline_size";
	
	
	
	public static final String AGENT_BIO                               = "agent";
	public static final String AGENT_BIO_PRIMARY_KEY                   = "agent_id";
	
	/**
	 * Same attribute name that UserDataBioExtension declares privately and defaults to
	 * AGENT_USER_INDIVIDUAL's value.
	 */
	public static final String ATTRIBUTE_USER_TYPE                     = "user_type_lkp";
	public static final String ATTRIBUTE_ACTIVE_STATUS                 = "active_status_lkp";
	public static final String ATTRIBUTE_AVAILABLE_FLAG                = "available_flag";
	public static final String FWD_TO_AGENT_ID     	                   = "forward_to_agent_id";
	
	
	// Base attributes
	public static final String ATTRIBUTE_USER_NAME                     = "user_name";
	public static final String ATTRIBUTE_EMAIL_ADDRESS                 = "primary_email_address_string";
	
	
	public static final String ATTRIBUTE_START_DATE                    = "date_start";
	public static final String ATTRIBUTE_END_DATE                      = "date_end";
	
	public static final String USER_DATA_BIO                           = "user_data";
	/**
	 * Same value as the user_data_id key that UserPreferencesBio uses in its duplicate query.
	 */
	public static final String ATTRIBUTE_USER_DATA_ID                  = "user_data_id"; 
	
	// Base attributes
	public static final String GROUP_QUEUE_BIO                         = "group_queue";
	public static final String GROUP_QUEUE_NAME                        = "group_queue_name";
	public static final String GROUP_QUEUE_ID                          = "group_queue_id";
	public static final String AGENT_OPER_GROUP_QUEUE_BIOCOLLECTION    = "agnt_oper_grp_queues";
	
	/**
	 * SetAgentDownlineSize reads this role by label and acts only when it is direct_report or
	 * downline, compared ignoring case, and relationship_level is set and not "0". When both hold,
	 * it updates the agent reached through AGENT_2.
	 */
	public static final String AGENT_REL_ROLE_LKP                      = "agent_rel_role_lkp";
	public static final String RELATIONSHIP_LEVEL                      = "relationship_level";
	public static final String AGENT_1                                 = "agent_1";
	public static final String AGENT_2                                 = "agent_2";
	
	//picker 
	public static final String AGENT_OPER_GROUP_QUEUE_AGENT_ID         = "agent_id";
	public static final String AGENT_OPER_GROUP_QUEUE_ENABLED          = "enabled_flag";
	public static final String AGENT_OPER_GROUP_QUEUE_GROUP_QUEUE_ID   = "group_queue_id";
	
	// DYNAMIC META DATA DEFINED ATTRIBUTES
	public static final String AGENT_QUEUE_REF_CODE_BIO_AD             = "agent_queue_ref_code_bio_ad";
	
	public static final String ASSIGN_TO_GROUP_QUEUE_ID                = "assign_to_group_queue_ad";
	
	// AGENT_REL_ROLE_LKP Constants
	public static final String DOWNLINE_CS                             = "downline";
	/**
	 * Role codes compared case-insensitively against the AGENT_REL_ROLE_LKP label.
	 */
	public static final String DIRECT_REPORT_CS                        = "direct_report";
	

}
