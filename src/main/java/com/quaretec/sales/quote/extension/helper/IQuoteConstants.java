/*
 * Gathers the string keys that quote and order code uses to name entity types, attribute fields,
 * lookup fields and error codes, grouped under comment headings. Every field is implicitly public
 * static final, and as compile-time constants their values are copied into the classes that use
 * them, so an edited value only takes effect after those classes are recompiled. Several groups
 * repeat one pattern with a bill_to, ship_to or admin prefix, and a few values appear under two
 * different names.
 */
package com.quaretec.sales.quote.extension.helper;

public interface IQuoteConstants   
{
	//Bio Names hardcoded
	String QUOTE_BIO_NAME 							= "quote"; 
	String CUSTOMER_BIO_NAME						= "customer";
	String INDIVIDUAL_BIO_NAME					= "individual";
	/**
	 * Holds the same string as INDIVIDUAL_CUSTOMER further down; the two are separate constants,
	 * so editing one leaves the other unchanged.
	 */
	String INDIVIDUAL_CUSTOMER_BIO_NAME	= "individual_customer";
	/**
	 * Same string as ORGANIZATION in the team communication group, and likewise kept as an
	 * independent constant.
	 */
	String ORGANIZATION_BIO_NAME				= "organization";
	
	//Customer type related constants
	String CUSTOMER_TYPE_BUSINESS 			= "business";
	String CUSTOMER_TYPE_CONSUMER 			= "consumer";
	/**
	 * The lookup key sits beside the two lowercase type values; String.equals is case sensitive,
	 * so a value differing only in case would not match these constants.
	 */
	String CUSTOMER_TYPE_LKP						= "customer_type_lkp";
	
	
  //Error constants
	String FETCH_BIO_ERROR											= "FETCH_BIO_ERROR";
	String ADD_ORDER_LINE_ITEM_ERROR						= "ADD_ORDER_LINE_ITEM_ERROR";
	String ERROR_READ_USER_ID										="ERROR_READ_USER_ID";
	String ERROR_DELETE_ORDER_ITEM							="ERROR_DELETE_ORDER_ITEM";
	String ERROR_DELETE_ORDER										="ERROR_DELETE_ORDER";
  
	  
  //Bio attribute @constant
        
  String ORDER_LINE														= "order_line";

  String ORDER_ID														= "order_id";
  String ORDER_NUMBER												= "order_number";
  String PRODUCT_ID													= "product_id";
  String CUSTOMER_ID												= "customer_id";
  String PRODUCT_INSTANCE										= "product_instance";
  String REFERENCE_CODE											= "reference_code";
  String PRODUCT_INSTANCE_TYPE_LKP					= "product_instance_type_lkp";

  /**
   * The date keys mix word forms, such as date_book beside date_booked, and these are distinct
   * strings, so each must be used exactly as spelled.
   */
  String DATE_BEGIN													= "date_begin";
  String DATE_END														= "date_end";
  String DATE_BOOK													= "date_book";
  String DATE_BOOKED												= "date_booked";
  String DATE_SHIP													= "date_ship";
  String DATE_EFFECTIVE_FROM								= "date_effective_from";
  String DATE_EFFECTIVE_TO									= "date_effective_to";
  String SALES_PERSON												= "sales_person";
  String DATE_CREATED												= "date_created";
  String QTY_ORIGINAL												= "qty_original";

  String PRODUCT_INSTANCE_ID 								= "product_instance_id";  
  String ORDER_LINE_NUMBER	 								= "order_line_number";  
  String USER_DATA													= "user_data";
  String OBSOLETE_FLAG											= "obsolete_flag";
  String USER_DATA_ID												= "user_data_id";

  // values specific for Orders
  
  String QUOTE_STATUS_SHIPPED								= "shipped";
  /**
   * The value puts actual after date_ship, which is the reverse of the word order in the constant
   * name, so a search by value must use date_ship_actual.
   */
  String QUOTE_ACTUAL_SHIP_DATE  						= "date_ship_actual";
  String QUOTE_STATUS_LKP 									= "quote_status_lkp";

	// LKP values
  
	String ADDRESS_ID                         = "address_id";
  /**
   * The key here is address_1 with an underscore, whereas the prefixed groups below use address1
   * without one.
   */
  String ADDRESS                            = "address_1";
  String CITY                               = "city";
  String STATE_LKP                          = "state_lkp";
  String POSTAL_CODE                        = "postal_code";
  String COUNTRY_LKP                        = "country_lkp";
  
  
  //======================================================
  // Address entity attributes
  //======================================================
  
  String ORDER_BILLING_ADDRESS_DETAIL				= "order_billing_address_detail";
  
  /**
   * Despite the _ID suffix, the stored key is bill_to_full_address; the ship_to and admin groups
   * follow the same naming, each ending in full_address.
   */
  String BILL_TO_ADDRESS_ID                 = "bill_to_full_address";
  String BILL_TO_ADDRESS                    = "bill_to_address";
  String BILL_TO_ADDRESS1                   = "bill_to_address1";
  String BILL_TO_ADDRESS_CITY               = "bill_to_city";
  String BILL_TO_STATE_LKP                  = "bill_to_state_lkp";
  String BILL_TO_POSTAL_CODE                = "bill_to_postal_code";
  String BILL_TO_COUNTRY_LKP                = "bill_to_country_lkp";

  
  String ORDER_SHIPPING_ADDRESS_DETAIL			= "order_shipping_address_detail";
  
  String SHIP_TO_ADDRESS_ID                 = "ship_to_full_address";
  String SHIP_TO_ADDRESS                    = "ship_to_address";
  String SHIP_TO_ADDRESS1                   = "ship_to_address1";
  String SHIP_TO_ADDRESS_CITY               = "ship_to_city";
  String SHIP_TO_STATE_LKP                  = "ship_to_state_lkp";
  String SHIP_TO_POSTAL_CODE                = "ship_to_postal_code";
  String SHIP_TO_COUNTRY_LKP                = "ship_to_country_lkp";
  
  
  String ORDER_ADMIN_ADDRESS_DETAIL			  = "order_admin_address_detail";
  
  /**
   * The admin values drop the word to, giving admin_address rather than admin_to_address, even
   * though the constant names keep ADMIN_TO.
   */
  String ADMIN_TO_ADDRESS_ID                = "admin_full_address";
  String ADMIN_TO_ADDRESS                   = "admin_address";
  String ADMIN_TO_ADDRESS1                  = "admin_address1";
  String ADMIN_TO_ADDRESS_CITY              = "admin_city";
  String ADMIN_TO_STATE_LKP                 = "admin_state_lkp";
  String ADMIN_TO_POSTAL_CODE               = "admin_postal_code";
  String ADMIN_TO_COUNTRY_LKP               = "admin_country_lkp";
  
 String DEFAULT_BILL_TO_ADDRESS   ="default_bill_to_address";
 String DEFAULT_SHIP_TO_ADDRESS   ="default_ship_to_address";

  String REQUEST 														= "request";

  String PRODUCT_INSTANCE_REL 							= "product_instance_rel";
  String PRODUCT_INSTANCE_1_ID							= "product_instance_1_id";  
  String PRODUCT_INSTANCE_2_ID							= "product_instance_2_id"; 
  String PROD_INSTANCE_INTERACTION					= "prod_instance_interaction";

  /**
   * Telephone keys come in three parallel sets, bill_to, ship_to and unprefixed, and each set has
   * the same five suffixes: id, number, country code, area code and extension.
   */
  String BILL_TO_TELEPHONE_ID          	    = "bill_to_telephone_id";  
  String BILL_TO_TELEPHONE_NUMBER	 					  = "bill_to_telephone_number";  
  String BILL_TO_COUNTRY_CODE 	 							= "bill_to_country_code";  
  String BILL_TO_AREA_CODE 						         = "bill_to_area_code";  
  String BILL_TO_EXTENSION_CODE 						= "bill_to_extension_code";  
  
  String SHIP_TO_TELEPHONE_ID          	    = "ship_to_telephone_id";  
  String SHIP_TO_TELEPHONE_NUMBER	 					  = "ship_to_telephone_number";  
  String SHIP_TO_COUNTRY_CODE 	 							= "ship_to_country_code";  
  String SHIP_TO_AREA_CODE 						         = "ship_to_area_code";  
  String SHIP_TO_EXTENSION_CODE 						= "ship_to_extension_code";  
  
  String TELEPHONE_ID          	    = "telephone_id";  
  String TELEPHONE_NUMBER	 					  = "telephone_number";  
  String COUNTRY_CODE 	 							= "country_code";  
  String AREA_CODE 						         = "area_code";  
  String EXTENSION_CODE 						= "extension_code";  
  
  String INDIVIDUAL_CUSTOMER										= "individual_customer";
  String ORGANIZATION_CUSTOMER									= "organization_customer";
  String ORDER																	= "order";
  String ORDER_INTERACTION											= "order_interaction";
  String REQUEST_ORDER													= "request_order";
  String INTERACTION														= "interaction";
  
  
  /*--------------------------------------------------
   * Team Comm Bio attrs
  --------------------------------------------------*/  
 
  String TASK 														  		= "task"; 
  String INDIVIDUAL_ID													= "individual_id";
  String ORGANIZATION_ID												= "organization_id";
  String ORGANIZATION														= "organization";
}
