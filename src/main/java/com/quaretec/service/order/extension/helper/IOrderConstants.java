/*
 * String keys for order handling: error codes first, then lowercase underscore names for orders,
 * order lines, product instances, customers, addresses and telephones, with bill_to_ and ship_to_
 * variants. Interface fields are implicitly public, static and final, and these are compile-time
 * constants, so a class that uses them keeps its own copy of each value until that class is itself
 * recompiled.
 */
package com.quaretec.service.order.extension.helper;

public interface IOrderConstants {

	/**
	 * These error keys hold string values that repeat their constant names exactly.
	 */
	static final String FETCH_BIO_ERROR = "FETCH_BIO_ERROR";	
	static final String ADD_ORDER_LINE_ITEM_ERROR = "ADD_ORDER_LINE_ITEM_ERROR";
	static final String ERROR_READ_USER_ID = "ERROR_READ_USER_ID";
	static final String ERROR_DELETE_ORDER_ITEM = "ERROR_DELETE_ORDER_ITEM";
	static final String ERROR_DELETE_ORDER = "ERROR_DELETE_ORDER";	


/**
 * From here on, a constant's name does not always match its value, so trace a key by its string
 * rather than by its name.
 */
static final String ORDER_LINE = "order_line";
static final String ORDER_ID = "order_id";
static final String ORDER_NUMBER = "order_number";
static final String PRODUCT_ID = "product_id";
static final String CUSTOMER_ID = "customer_id";
static final String PRODUCT_INSTANCE = "product_instance";
static final String REFERENCE_CODE = "reference_code";
static final String PRODUCT_INSTANCE_TYPE_LKP = "product_instance_type_lkp";
static final String DATE_BEGIN = "date_begin";
static final String DATE_END = "date_end";
/**
 * DATE_BOOK and DATE_BOOKED are separate keys, date_book and date_booked; swapping them reads a
 * different key without any error.
 */
static final String DATE_BOOK = "date_book";
static final String DATE_BOOKED = "date_booked";
static final String DATE_SHIP = "date_ship";
static final String DATE_CREATED = "date_created";
static final String QTY_ORIGINAL = "qty_original";
static final String PRODUCT_INSTANCE_ID = "product_instance_id";
static final String ORDER_LINE_NUMBER = "order_line_number";
/**
 * USER_DATA and USER_DATA_ID also exist in IBalanceWorkloadConstants; a class that implements both
 * interfaces and uses either name unqualified gets an ambiguity compile error, so it must name the
 * interface.
 */
static final String USER_DATA = "user_data";
static final String OBSOLETE_FLAG = "obsolete_flag";
static final String USER_DATA_ID = "user_data_id";
static final String ADDRESS_ID = "address_id";
/**
 * The value is address_1, not address.
 */
static final String ADDRESS = "address_1";
static final String CITY = "city";
static final String STATE_LKP = "state_lkp";
static final String POSTAL_CODE = "postal_code";
static final String COUNTRY_LKP = "country_lkp";
/**
 * Billing keys carry a bill_to_ prefix; the city key is bill_to_city, although the constant is
 * named BILL_TO_ADDRESS_CITY.
 */
static final String ORDER_BILLING_ADDRESS_DETAIL = "order_billing_address_detail";
static final String BILL_TO_ADDRESS_ID = "bill_to_address_id";
static final String BILL_TO_ADDRESS = "bill_to_address";
static final String BILL_TO_ADDRESS1 = "bill_to_address1";
static final String BILL_TO_ADDRESS_CITY = "bill_to_city";
static final String BILL_TO_STATE_LKP = "bill_to_state_lkp";
static final String BILL_TO_POSTAL_CODE = "bill_to_postal_code";
static final String BILL_TO_COUNTRY_LKP = "bill_to_country_lkp";
/**
 * Shipping keys mirror the billing set one for one with a ship_to_ prefix, including ship_to_city
 * under SHIP_TO_ADDRESS_CITY.
 */
static final String ORDER_SHIPPING_ADDRESS_DETAIL = "order_shipping_address_detail";
static final String SHIP_TO_ADDRESS_ID = "ship_to_address_id";
static final String SHIP_TO_ADDRESS = "ship_to_address";
static final String SHIP_TO_ADDRESS1 = "ship_to_address1";
static final String SHIP_TO_ADDRESS_CITY = "ship_to_city";
static final String SHIP_TO_STATE_LKP = "ship_to_state_lkp";
static final String SHIP_TO_POSTAL_CODE = "ship_to_postal_code";
static final String SHIP_TO_COUNTRY_LKP = "ship_to_country_lkp";
static final String DEFAULT_BILL_TO_ADDRESS = "default_bill_to_address";
static final String DEFAULT_SHIP_TO_ADDRESS = "default_ship_to_address";


static final String REQUEST = "request";


static final String PRODUCT_INSTANCE_REL = "product_instance_rel";
static final String PRODUCT_INSTANCE_1_ID = "product_instance_1_id";
static final String PRODUCT_INSTANCE_2_ID = "product_instance_2_id";
static final String PROD_INSTANCE_INTERACTION = "prod_instance_interaction";
/**
 * Telephone keys come in three sets, bill_to_, ship_to_ and unprefixed, each with id, number,
 * country code, area code and extension code entries.
 */
static final String BILL_TO_TELEPHONE_ID = "bill_to_telephone_id";
static final String BILL_TO_TELEPHONE_NUMBER = "bill_to_telephone_number";
static final String BILL_TO_COUNTRY_CODE = "bill_to_country_code";
static final String BILL_TO_AREA_CODE = "bill_to_area_code";
static final String BILL_TO_EXTENSION_CODE = "bill_to_extension_code";
static final String SHIP_TO_TELEPHONE_ID = "ship_to_telephone_id";
static final String SHIP_TO_TELEPHONE_NUMBER = "ship_to_telephone_number";
static final String SHIP_TO_COUNTRY_CODE = "ship_to_country_code";
static final String SHIP_TO_AREA_CODE = "ship_to_area_code";
static final String SHIP_TO_EXTENSION_CODE = "ship_to_extension_code";
static final String TELEPHONE_ID = "telephone_id";
static final String TELEPHONE_NUMBER = "telephone_number";
static final String COUNTRY_CODE = "country_code";
static final String AREA_CODE = "area_code";
static final String EXTENSION_CODE = "extension_code";




static final String INDIVIDUAL_CUSTOMER="individual_customer";
static final String ORGANIZATION_CUSTOMER="organization_customer";

static final String ORDER="order";
static final String ORDER_INTERACTION="order_interaction";
static final String REQUEST_ORDER="request_order";
static final String INTERACTION = "interaction";
static final String TASK = "task";

static final String INDIVIDUAL_ID = "individual_id";
static final String ORGANIZATION_ID = "organization_id";

static final String ORGANIZATION="organization";
static final String E_PRICE_LIST_ID="e_price_list_id";

}
