/*
 * Shared string constants for the self-service helpers: record type names, attribute names,
 * message keys for UI errors, and keys for the portal administrator address and the
 * forgot-password texts.
 */
package com.quaretec.service.self_service.extension.helper;

public interface ISelfServiceConstants {

	//
	// BioNames
	String BIO_USER_DATA			= "user_data";
	String BIO_AGENT				= "agent";
	String BIO_CUSTOMER				= "customer";
	String BIO_INDIVIDUAL			= "individual_customer";

	//
	// BioAttributes
	String BIOATTRIB_USER_DATA_ID	= "user_data_id";
	String BIOATTRIB_USER_NAME		= "user_name";
	String BIOATTRIB_INDIVIDUAL_ID	= "individual_id";


	//
	// Error Messages UI
	String ERROR_INDIVIDUAL_NOT_LINKED = "ERROR_INDIVIDUAL_NOT_LINKED";
	/**
	 * Holds the same key as the not-linked error, so both conditions lead to one message key.
	 */
	String ERROR_INVALID_USER = ERROR_INDIVIDUAL_NOT_LINKED;
	String PASSWORD_FIELDS_DO_NOT_MATCH		= "PASSWORD_FIELDS_DO_NOT_MATCH";
	String ERROR_INVALID_PORTAL_ADMIN_EMAIL_ID = "ERROR_INVALID_PORTAL_ADMIN_EMAIL_ID";
	String ERROR_INVALID_EMAIL_ID = "ERROR_INVALID_EMAIL_ID";
	String ERROR_WHILE_SENDING_REGISTRATION = "ERROR_WHILE_SENDING_REGISTRATION";
	String ERROR_WHILE_SENDING_FORGOT_PW_REQUEST = "ERROR_WHILE_SENDING_FORGOT_PW_REQUEST";

	String GC_PORTAL_ADMIN_EMAIL_ADDRESS        = "portalAdminEmailAddress";
	String GC_PORTAL_FORGOT_PW_HEADER =	"portalForgotPWHeader";
	String GC_PORTAL_FORGOT_PW =	"portalForgotPassword";
}
