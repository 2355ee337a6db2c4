/*
 * Holds one sales-specific string name, implicitly public static final like ICustomerConstants.
 */
package com.quaretec.common.customer.extension.helper;

/**
 * Sales specific customer constants.
 */
public interface ICustomerSalesConstants {

  public static final String EMAIL_ADDRESS_POPUP_EMAIL_APP = "email_address_popup_email_app";

}
