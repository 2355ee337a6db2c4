package com.quaretec.common.shared.extension.helper;

/**
 * This is the ISharedConstants Interface. Constants that need to be shared across multiple
 * implementations can be stored here.
 */
public interface ISharedConstants
{
    /**Bio Constants:  Audit BIO Name and attributes***********************************************************/
    /**The attribute name in the audit bio that links to the parent bio. */
    public static final String OWNING_BIO_AUDIT_ATTRIBUTE_NAME      = "audit";
    
  	/**The name of the Audit Bio.*/
    public static final String AUDIT_BIO_NAME                       = "audit";
    
    /**The name of the bio_name attribute on the audit Bio.*/
    public static final String AUDIT_BIO_NAME_ATTRIBUTE       		= "bio_name";
    
    /**Attribute name on Audit bio (date_inserted_attribute).*/
    public static final String AUDIT_DATE_INSERTED_ATTRIBUTE        = "date_inserted";
    
    /**Attribute name in audit bio (user_inserted_attribute).*/
    public static final String AUDIT_USER_INSERTED_ATTRIBUTE        = "user_inserted";
    
    /**Attribute name in audit bio (date_updated_attribute).*/
    public static final String AUDIT_DATE_UPDATED_ATTRIBUTE         = "date_updated";
    
    /**Attribute name in audit bio (user_updated_attribute).*/
    public static final String AUDIT_USER_UPDATED_ATTRIBUTE         = "user_updated";
    
    /**The Row Level Audit Text attribute name.*/
    public static final String ROW_LEVEL_AUDIT_TEXT        			= "row_level_audit_text";
    
    /**The Row Level Audit Created attribute name.*/
    public static final String ROW_LEVEL_AUDIT_CREATED        		= "row_level_audit_created";
    
    /**The name of the Row Level Audit Bio.*/
    public static final String ROW_LEVEL_AUDIT_BIO_NAME            	= "row_level_audit";

    /**The name of the Field Level Audit Bio.*/
    public static final String FIELD_LEVEL_AUDIT_BIO_NAME           = "field_level_audit";
    
    /**Attribute name in RLA Bio (date_updated_attribute).*/
    public static final String RLA_DATE_UPDATED_ATTRIBUTE        	= "date_updated";
    
    /**Attribute name in RLA Bio (user_updated_attribute).*/
    public static final String RLA_USER_UPDATED_ATTRIBUTE        	= "user_updated";
    
    /**Attribute name in RLA Bio (related_tbl_name_attribute).*/
    public static final String RLA_RELATED_TBL_NAME_ATTRIBUTE       = "related_tbl_name";
    
    /**Attribute name in RLA Bio (audit_detail_attribute).*/
    public static final String RLA_AUDIT_DETAIL_ATTRIBUTE     		= "audit_detail";
    
    /**The name of the FLA Bio Attribute Name.*/
    public static final String FLA_BIO_ATTRIBUTE_NAME_ATTRIBUTE     = "bio_attribute_name";
    
    /**The FLA Data Type Lookup attribute name.*/
    public static final String FLA_DATA_TYPE_LKP_ATTRIBUTE     		= "data_type_lkp";
    
    /**The FLA Column Name attribute name.*/
    public static final String FLA_COLUMN_NAME_ATTRIBUTE       		= "column_name";
    
    /**The FLA Old Value attribute name.*/
    public static final String FLA_OLD_VALUE_ATTRIBUTE     			= "old_value";
    
    /**The FLA New Value attribute name.*/
    public static final String FLA_NEW_VALUE_ATTRIBUTE     			= "new_value";
    
    /**The Date Created attribute name.*/
    public static final String DATE_CREATED_ATTRIBUTE     			= "date_created";
    
    /**The User Created attribute name.*/
    public static final String USER_CREATED_ATTRIBUTE     			= "user_created";
    
    /**The name of the Individual attribute record.*/
    public static final String AUDIT_INDIVIDUAL_FULL_NAME       	= "individual_full_name";
    
    /**The "Blank" Form Type constant.*/
    public static final String BLANK_FORM_TYPE              		= "blank";
    
    /**The Name of the "Interaction" Bio.*/
    public static final String INTERACTION_BIO_NAME              	= "interaction";
    
    /**The Name of the "Request" Bio.*/
    public static final String REQUEST_BIO_NAME                		= "request";
    
    /**The Name of the "Order" Bio.*/
    public static final String ORDER_BIO_NAME                	  	= "order";
    
    /**The attribute on Individual Bios used to contact information.*/
    public static final String INDIVIDUAL_CONTACT_ID           		= "individual_contact_id";
    
    /**The attribute for various Bios used to associate with contact.*/
    public static final String CONTACT_INDIVIDUALS          		= "contact_individuals";
    
    /**Shared Two-Bio Template (Shared_Two_Bio_Template).*/
    public static final String SHARED_TWO_BIO_TEMPLATE  			= "shared_two_bio_template";
    
    /**Shared Two-Bio Template (Shared_Two_Bio_Template) slots.*/
    public static final String SHARED_TWO_BIO_TEMPLATE_MAIN_DETAIL_SLOT = "shared_two_bio_template_Main_Detail_slot";
    
    /**
     * Each slot name repeats the template name "shared_two_bio_template" as its prefix and ends in
     * "_slot".
     */
    public static final String SHARED_TWO_BIO_TEMPLATE_READ_ONLY_DETAIL_SLOT = "shared_two_bio_template_Read_Only_Detail_slot";
    
    public static final String SHARED_TWO_BIO_TEMPLATE_TABGROUP_SLOT = "shared_two_bio_template_TabGroup_slot";
    
    public static final String SHARED_TWO_BIO_TEMPLATE_CUSTOMER_SUMMARY_SLOT = "shared_two_bio_template_Customer_Summary_slot";
    
    public static final String SHARED_TWO_BIO_TEMPLATE_INTERACTION_CONTROL_SLOT = "shared_two_bio_template_Interaction_Control_slot";
    
    /**
     * The toolbar perspective below uses "main_toolbar", not this slot's "Toolbar_slot".
     */
    public static final String SHARED_TWO_BIO_TEMPLATE_TOOLBAR_SLOT = "shared_two_bio_template_Toolbar_slot";
    
    /**
     * This value and the next one differ only in the case of the G, so they are distinct strings.
     */
    public static final String SHELL_TABGROUP_SLOT                  = "Tabgroup_Slot";
    public static final String TABGROUP_TABGROUP_SLOT               = "TabGroup_Slot";
    /**
     * The value matches ICommonConstants.SALES_TOGGLE_SHELL_TOGGLE_SLOT.
     */
    public static final String TOGGLE_TOGGLE_SLOT                   = "toggle_slot";
    /**
     * The value matches ICommonConstants.GENERIC_TAB_IDENTIFIER_001.
     */
    public static final String TAB_IDENTIFIER_001                   = "generic_tab_identifier_001";
    public static final String TAB_SECOND                           = "second_tab";
    
	/**
	 * This perspective value does not carry the two-bio template prefix.
	 */
	public static final String SHARED_TWO_BIO_TEMPLATE_LINKED_PERSP				= "shared_linked_items_template";
	/**
	 * The audit and journal perspective values use spaces and capitals, unlike the neighbouring
	 * names.
	 */
	public static final String SHARED_TWO_BIO_TEMPLATE_AUDIT_PERSP				= "Shared Audit";
    public static final String SHARED_TWO_BIO_TEMPLATE_JOURNAL_PERSP			= "Shared Journal";
    public static final String SHARED_TWO_BIO_TEMPLATE_TOOLBAR_PERSP            = "shared_two_bio_template_main_toolbar";
	
    /**Boolean for if the Link Attribute fetches a BioRef.*/
    public static final boolean LINK_ATTRIBUTE_IS_BIO               = true; 
    
    /**Boolean for if the Link Attribute fetches a Collection of BioRefs.*/
    public static final boolean LINK_ATTRIBUTE_IS_BIOCOLLECTION     = false;
    
    /**Boolean for if the Link Attribute is a Child to the parent BioRef.*/
    public static final boolean BIO_REF_IS_PARENT               	= true;
    
    /**Boolean for if the Link Attribute is a Parent to the child BioRef.*/
    public static final boolean BIO_REF_IS_CHILD                	= false;
    
    /**Constants for AddSearchFormAndSave.*****************************************************************/
    /**Form slot names to exclude in customizing criteria form.*/
    public static final String EXCLUDE_FORM_SLOT_NAMES         		= "exclude_form_slot_names";
    
    /**Constants for CheckDateNotInFuture.*****************************************************************/
    public static final String CHECK_DATE_NOT_IN_FUTURE_DATE   		= "date_attribute_name";
    /**
     * The future-date and past-date checks share the same two parameter names,
     * "date_attribute_name" and "date_attribute_label_text".
     */
    public static final String CHECK_DATE_NOT_IN_FUTURE_DATE_LABEL	= "date_attribute_label_text";
    
    /**Constants for CheckDateNotInPast.********************************************************************/
    public static final String CHECK_DATE_NOT_IN_PAST_DATE   		= "date_attribute_name";
    /**
     * These are identical to the future-date values above.
     */
    public static final String CHECK_DATE_NOT_IN_PAST_DATE_LABEL	= "date_attribute_label_text";
    
    /**Constants for GetQBEBioWithDefaults.*****************************************************************/
    /** Form Slot Names for the above menu transactions and form context ids and form keys to be used for
        Search Results, Selected Item, and Preview.*/
    public static final String SEARCH_RESULTS_SLOT     				= "searchResultsTabFormSlot";
    /**
     * The slot names are camelCase, while the two parameter names that follow are snake_case.
     */
    public static final String SEARCH_SELECTED_ITEM_SLOT    		= "selectedItemFormSlot";
    public static final String SEARCH_PREVIEW_SLOT          		= "searchPreviewSlot";
    public static final String NON_SELECTABLE_NAVIGATION    		= "non_selectable_navigation";
    public static final String CONTAINER_FORM_SLOT_NAMES    		= "container_form_slot_names";
    
    /**Constants for Uniqueness Validation.*****************************************************************/
    public static final String UNIQUE_FOR_ATTRIBUTE         		= "Unique For Attribute";
	/**
	 * The uniqueness values are phrases with spaces, not attribute-style names.
	 */
	public static final String UNIQUE_ATTRIBUTE             		= "Unique Attribute";
	public static final String UNIQUE_ATTRIBUTE_VALUE       		= "Unique Attribute Value";
    public static final String NON_UNIQUE_VALUE             		= "Non Unique Value";
    /**
     * The value names the parameter holding the user error message, not the message text.
     */
    public static final String CHECK_NON_AK_UNIQUENESS_ERROR_MESSAGE = "User Error Message Name";
    
    /**Constants for Low Level Helpers.*********************************************************************/
    /**Code for attribute's whose datatype can not be identified.*/
    public static final String UNKNOWN_DATA_TYPE_CODE_STRING			= "UNKNOWN_TYPE";
    
    /**Constants for OpenSearchPanel.***********************************************************************/
    /** The label on the "Search Results" tab.*/
    public static final String SEARCH_RESULTS_FORM_LABEL       				= "SEARCH_RESULTS_FORM_LABEL";   // properties entry.
    
    /**The label on the "Selected Item" tab.*/
    public static final String SEARCH_SELECTED_ITEM_FORM_LABEL    			= "SEARCH_SELECTED_ITEM_FORM_LABEL";   // properties entry.
    
    /**The label on the "Search Preview" tab.*/
    public static final String SEARCH_PREVIEW_FORM_LABEL          			= "SEARCH_PREVIEW_FORM_LABEL";   // properties entry.
    
    
    /**The identifying attribute for a soft-delete.*/
    public static final String OBSOLETE_FLAG    			          			= "obsolete_flag";
    
    /** Common Global Constants ******************************************************************************/
    /**
     * Global attributes or values used for the agent home screen.
     */
    public static final String AGENT_HOME_SEARCH_FORM = "hs_Agent_Home_Search";

    /**
     * Assigned attribute name.
     */
    public static final String ASSIGNED_AGENT_ID = "assigned_agent_id";

    /**
     * Agent bio attribute name.
     */
    public static final String AGENT_ID = "agent_id";

    /**
     * Group Queue bio attribute name.
     */
    public static final String GROUP_QUEUE_ID = "group_queue_id";

    /**
     * Assigned attribute name.
     */
    public static final String ASSIGNED_GROUP_QUEUE_ID = "assigned_group_queue_id";

    /**
     * Routable bio reference code attribute name.
     */
    public static final String ROUTING_REFERENCE_CODE   = "routing_reference_code";
    
    /**
     * Group Queue reference code attribute name.
     */
    public static final String REFERENCE_CODE   = "reference_code";
    
    /**
     * Simple navigation hierarchy bio name which has no dependancies.
     */
    public static final String GO_TO_NAV_NO_HIERARCHY   = "go_to_nav_no_hierarchy";    
    
    /**
     * The popup body slot name is camelCase with no separators.
     */
    public static final String POPUP_BODY_SLOT   = "PopupBodySlot";
    
    //  End of Class attributes or values for the agent home screen.
}
