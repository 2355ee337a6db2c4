/*
 * Shared constants for the email extension: attribute and bio type names, lookup codes, form, slot
 * and perspective names, header names, and punctuation fragments for assembling query text. Every
 * field is a constant even where final is left out, because interface fields are implicitly
 * public, static and final. A class can use them without qualification by implementing the
 * interface. The array fields are the one caveat: their references are fixed but their elements
 * can still be written.
 */
package com.quaretec.common.email.extension.helper;

/**
 * No field needs modifiers to be a constant, so assigning to one anywhere else will not compile.
 */
public interface IEmailConstants {
	public static String EMAIL_ADDRESS_PRIMARY_FLAG ="primary_flag";
	//EMAIL DISTRIBUTION TYPE (TO CC BCC)
	public static String MESSAGE_EMAIL_DISTRIB_TYPE = "msg_email_adrs_type_lkp";
	/**
	 * These lowercase distribution codes are separate strings from the capitalised To/Cc/Bcc forms
	 * below. String.equals is case-sensitive, so "to" never matches "To".
	 */
	public static String MESSAGE_EMAIL_DISTRIB_TYPE_TO = "to";
	public static String MESSAGE_EMAIL_DISTRIB_TYPE_CC = "cc";
	public static String MESSAGE_EMAIL_DISTRIB_TYPE_BCC = "bcc";
	public static String MESSAGE_EMAIL_PREFIX_TO = "To";
	public static String MESSAGE_EMAIL_PREFIX_CC = "Cc";
	public static String MESSAGE_EMAIL_PREFIX_BCC = "Bcc";
	
	//TYPES OF CUSTOMERS
	public static String EMAIL_CUSTOMER_TYPE_BUSINESS = "business";
	public static String EMAIL_CUSTOMER_TYPE_indiv = "individual";
	public static String EMAIL_CUSTOMER_TYPE_contact = "contact";
	
	public static String DISPLAY_NAME_ATTR = "display_name";
	public static String ADDRESS_ATTR = "address";
	
	/**
	 * Format flag values, with 0 for plain text and 1 for HTML.
	 */
	public static int IS_A_PLAIN_TEXT_MESSAGE = 0;	
	public static int IS_AN_HTML_MESSAGE = 1;
	
	public static String HOME_SCREEN_QUEUE_LIST_FORM_NAME="hs_queue_list";
	
	//Message Constants
	public static int MASTER = 1;
	public static int NORMAL = 2;
	public static String IS_CAMPAIGN_MESSAGE_BIO_PARAM_NAME = "isSendEmailToList";
	public static String DATA_PARAM_NAME = "data";
    public static String TRACK_EMAIL_INTERACTION_USER_PREF_TEMPL = "interaction_track_outbound_emails";
    public static String SALES_APPLICATION_NAME = "Sales";
    public static String SERVICE_APPLICATION_NAME = "Service";

	public static String MESSAGE_TYPE = "message_type_lkp";
	public static String MESSAGE_TYPE_CODE_STRING_MASTER = "MASTER";
	public static String MESSAGE_TYPE_CODE_STRING_NORMAL = "NORMAL";
	public static String MESSAGE_TYPE_CODE_STRING_REDIRECT = "REDIRECT";
	public static String MESSAGE_TYPE_CODE_STRING_FORWARD = "FORWARD";
	
	//Bio types and attribute names
	public static String INDIV_CUST_BIO_TYPE = "individual_customer";
	public static String INDIVIDUAL_BIO_TYPE = "individual";
	/**
	 * Holds the same text as INDIVIDUAL_BIO_TYPE, so a value compared against either constant
	 * gives the same answer.
	 */
	public static String CONTACT_BIO_TYPE = "individual";
	public static String ORGANIZATION_BIO_TYPE = "organization";
	public static String ORG_INDIV_BIO_TYPE = "organization_indiv";
	public static String MESSAGE_BIO_TYPE = "message";
	public static String INTERACTION_BIO_TYPE = "interaction";
	public static String REQUEST_BIO_TYPE = "request";
	public static String ORDER_BIO_TYPE = "order";
	public static String REQUEST_INTERACTION_BIO_TYPE = "request_interaction";
	public static String ORDER_INTERACTION_BIO_TYPE = "order_interaction";
	public static String CUSTOMER_BIO_TYPE = "customer";
	public static String LIST_BIO_TYPE = "e_list";
	public static String EMAIL_ADDRESS_BIO_TYPE = "email_address";
	public static String PRIMARY_EMAIL_ADDRESS_STR_ATTR = "primary_email_address_string";
	public static String FULL_NAME_ATTR = "full_name";
	public static String FIRST_NAME_ATTR = "first_name";
	public static String LAST_NAME_ATTR = "last_name";
	
	/**
	 * Same text as the MESSAGE_EMAIL_PREFIX_* values above, so values from either set compare
	 * equal.
	 */
	public static String EMAIL_ADDRESS_TO_ATTR = "To";
	public static String EMAIL_ADDRESS_CC_ATTR = "Cc";
	public static String EMAIL_ADDRESS_BCC_ATTR = "Bcc";
	
	/**
	 * The three entries repeat the values of INDIV_CUST_BIO_TYPE, INDIVIDUAL_BIO_TYPE and
	 * ORGANIZATION_BIO_TYPE as literals, so changing one of those constants will not update this
	 * list.
	 */
	public static String[] NORMAL_MESSAGE_RECIPIENT_TYPES = {"individual_customer","individual","organization"};
	

	//QUERY STRINGS and Other String Constants
	public static String EMPTY_STRING = "";
	public static String SINGLE_SPACE = " ";
	public static String DOUBLE_SPACE = "  ";
	public static String _OR_ = " OR ";
	public static String DOT = ".";
	public static String AT = "@";
	/**
	 * The escape gives one apostrophe, so "\'" and "'" are the same string.
	 */
	public static String SINGLE_QUOTE = "\'"; 
	public static String _EQUALS_ = " = ";
	public static String EQUALS = "=";
	public static String OPEN_CURVED_BRACKET = "(";
	public static String CLOSE_CURVED_BRACKET = ")";
	public static String _ID = "_id";
	public static String UNDERSCORE = "_";
	/**
	 * Not the same as EMPTY_STRING: this is a seven-character marker rather than a zero-length
	 * string.
	 */
	public static String EMPTY_WIDGET_STRING = "_EMPTY_";
	public static String OPEN_SQUARE_BRACKET = "[";
	public static String COLON = ":";
	public static String CLOSE_SQUARE_BRACKET = "]";
	public static String SEMICOLON = ";";
	public static String COMMA = ",";
	public static String LESS_THAN = "<";
	public static String GREATER_THAN = ">";
	public static String NEW_LINE = "\n";
	public static String CARRIAGE_RETURN = "\r";
	public static String DOUBLE_POUNDSIGN = "##";
	
	public static String NONE_FOUND = "NONE_FOUND";
	public static String SENDER_EMAIL_ADDRESS_MATCHES = "sender_email_address_matches";
	public static String MESSAGE_RELATED_BIOREF = "related_bioref";
	public static String MESSAGE_DATA_STRING = "calling_bios_data";
	
	public static String PROCESS_STATE_LKP_SENT = "sent";
	
	//Related bios fields for message
	public static final String  RECIPIENT_ADDRESS_ATTR = "recipient_address"; 
	public static final String  RECIPIENT_CC_ADDRESS_ATTR = "recipient_cc_address"; 
	public static final String  RECIPIENT_BCC_ADDRESS_ATTR = "recipient_bcc_address";
	public static final String  SENDER_ADDRESS_ATTR = "sender_address";
	public static final String RECIPIENT_BIOS_DATA_ATTR = "recipient_bios_data";
	public static final String RECIPIENT_CC_BIOS_DATA_ATTR = "recipient_cc_bios_data";
	public static final String RECIPIENT_BCC_BIOS_DATA_ATTR = "recipient_bcc_bios_data";
	
	public static final String HIDDEN_SUGGESTED_EMAILS = "hidden_suggested_emails";

	public static final String INDIV_ID = "individual_id";
	public static final String ORG_ID = "organization_id";
	
	public static final String RLA_RELATED_TBL_NAME_ATTRIBUTE = "related_tbl_name";
	public static final String RELATED_INTERACTION_ID = "related_interaction_id";
	
	public static final String TEXT_BODY="text_body";
	public static final String HTML_BODY="html_body";
	public static final String SUBJECT_ATTR="subject";
	public static final String IMPORTANCE_LKP_ATTR= "importance_lkp";
	public static final String LOCALE_ID_ATTR="locale_id";
	public static final String SHORTCUT_ATTR="shortcut";
	
	/**
	 * MessageRecipientsInfo splits its bio type list on this same "|" character.
	 * RELATED_ITEM_SEPARATOR has the same text as EQUALS.
	 */
	public static String ROW_SEPARATOR = "|";
	public static String RELATED_ITEM_SEPARATOR ="=";
	public static String ROW_PREFIX_RECIPIENT = "[TO]";
	public static String ROW_PREFIX_CC = "[CC]";
	public static String ROW_PREFIX_BCC = "[BCC]";
	/**
	 * The order is TO, CC, BCC, so any index into this array depends on that order.
	 */
	public static String[] ROW_PREFIXES = {ROW_PREFIX_RECIPIENT,ROW_PREFIX_CC,ROW_PREFIX_BCC};
	
	public static String SUBJECT_PREFIX_RE = "RE:";
	public static String SUBJECT_PREFIX_FW = "FW:";
	
	/**
	 * These underscore-wrapped variants differ from both the bracketed ROW_PREFIX_* values and the
	 * lowercase distribution codes.
	 */
	public static String MULTIPLE_EMAILS_FOUND_PREFIX_TO = "_TO_";
	public static String MULTIPLE_EMAILS_FOUND_PREFIX_CC = "_CC_";
	public static String MULTIPLE_EMAILS_FOUND_PREFIX_BCC = "_BCC_";
	
	//(Detail Shell and Tab Group related)
	public static String SALES_DETAIL_SHELL = "Sales_Detail_Shell";
	public static String SALES_DETAIL_SHELL_TABGROUP_SLOT = "TabGroup_Slot";
	public static String SALES_DETAIL_SHELL_DETAIL_SLOT = "Detail_Slot";
	public static String SALES_DETAIL_SHELL_TOOLBAR_SLOT = "Toolbar_Slot";
	/**
	 * Differs from SALES_DETAIL_SHELL_TABGROUP_SLOT only in the case of one letter ("Tabgroup" vs
	 * "TabGroup"), so case-sensitive lookups treat the two as different names.
	 */
	public static String LOWERCASE_TABGROUP_SLOT = "Tabgroup_Slot";
	public static String INBOUND_FORM = "message_inbound_reply_cockpit_detail_view";
	public static String OUTBOUND_FORM = "message_outbound_detail_view";
	public static String INBOUND_INTERACTION_SLOT = "interaction_inbound_message_subform_slot";
	public static String INBOUND_INTERACTION_SUBFORM = "interaction_inbound_message_subform_detail_view";
	
	public static String SLOT_EMAIL_ADDRESS_INDIV_MATCHES = "email_address_indiv_matches";
	public static String SLOT_EMAIL_ADDRESS_ORG_MATCHES = "email_address_org_matches";
	public static String PERSPECTIVE_EMAIL_ADDRESS_INDIVS = "email_address_indivs";
	public static String PERSPECTIVE_EMAIL_ADDRESS_ORGS = "email_address_orgs";
	
	public static String FORM_MESSAGE_EMAIL_RECIPIENTS_CONTAINER = "message_email_recipients_container";
	public static String SLOT_MESSAGE_INDIVIDUAL_RECIPIENTS_SLOT = "message_individual_recipients_slot";
	public static String SLOT_MESSAGE_ORGANIZATION_RECIPIENTS_SLOT = "message_organization_recipients_slot";
	
	public static String PERSPECTIVE_MESSAGE_SEND_EMAIL_RECIPIENTS = "message_send_email_recipients";
	
	/**
	 * Sixteen attribute names. The entries that refer to constants above take those values. The
	 * rest are literals with no matching constant in this interface.
	 */
	public static String[] REDIRECT_MESSAGE_ATTRIBS_TO_COPY = new String[]{"reason_lkp",
    		HTML_BODY,
    		TEXT_BODY,
    		SUBJECT_ATTR,
    		RECIPIENT_CC_ADDRESS_ATTR,
    		"charset_id",
    		"reply_to_address",
    		RECIPIENT_ADDRESS_ATTR,
    		IMPORTANCE_LKP_ATTR ,
    		"transfer_encoding_lkp" ,
    		"sender_email_address_id" ,
    		LOCALE_ID_ATTR ,
    		SENDER_ADDRESS_ATTR ,
    		RECIPIENT_BCC_ADDRESS_ATTR ,
    		"content_type",
    		"raw_message"
    };
   
   public static String DEFAULT_EMAIL_FORMAT_GS = "IsDefaultEmailFormatHTML";
   public static String SHOW_CHARSET_DROPDOWN_GS = "ShowCharsetDropDown";
   public static String NAME_OF_SEND_BUTTON_WIDGET = "send_message";
   public static String NAME_OF_RECIPIENTS_WIDGET = "recipients";
   public static String MESSAGE_INBOUND_SUMMARY_HTML_WIDGET = "message_inbound_summary_HTML";
   
   public static String HIDDEN_PROPERTY_NAME = "hidden";
   
   //HEADER INFORMATION
   public static String ACCOUNT_HEADER = "x-epny-account-id";
   public static String INDIVIDUAL_HEADER = "x-epny-individual-id";
   public static String INTERACTION_HEADER = "x-epny-interaction-id";
   public static String REQUEST_HEADER = "x-epny-request-id";
   public static String ORDER_HEADER = "x-epny-order-id";
   
   public static String SHAREDMESSAGE_CONSTANT = "SharedMessage";
   /**
    * The explicit final changes nothing for an interface field.
    */
   public static final String SEND_ONE_TO_ALL_FLAG="send_one_to_all_flag";
}
