/*
 * Defines the string constants for request routing: two request-status identifiers, then, for each
 * of ten routing attributes, a display name (ATT_), a 32-character identifier (GUID_) and a
 * lowercase key (AD_), with the three forms of one attribute linked only by sharing the same name
 * suffix.
 */
package com.quaretec.service.request.extension.helper;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers here
 * are redundant and implementing classes can use the names unqualified.
 */
public interface IRoutingAttributeConstants
{
  static final String GUID_REQ_STATUS_CLOSED = "90DF2C650A03FFFF003EE849063A2015";
  static final String GUID_REQ_STATUS_OPEN = "32686A3FA56B4B9EBE02781D5B8C42E8";

  static final String ATT_ACCOUNT_NATURAL_TIER = "Account Natural Tier";
  static final String ATT_INDUSTRY = "Industry";
  static final String ATT_ACCOUNT_CATEGORY = "Account category";
  static final String ATT_TERRITORY = "Territory";
  static final String ATT_ACCOUNT_NAME = "Account Name";
  static final String ATT_COUNTRY = "Country";
  static final String ATT_LANGUAGE = "Language";
  static final String ATT_PRODUCT_CATEGORY = "Product Category";
  static final String ATT_PRODUCT_TYPE = "Product Type";
  static final String ATT_PROBLEM_AREA = "Problem Area";

  /**
   * The identifier groups are listed in a different order from the name groups, so pair constants
   * by their suffix, not by their position.
   */
  static final String GUID_LANGUAGE = "EDB78797CD4F444F925D85344FC617E5";
  static final String GUID_ACCOUNT_NATURAL_TIER = "E531A7DBCCC142D398E8E41A82A73265";
  static final String GUID_PRODUCT_CATEGORY = "E38C7B8027FB4046AFA75FB8C97956F5";

  static final String GUID_INDUSTRY = "BC22FFBF13124875B97ED8F351359BBB";
  static final String GUID_PRODUCT_TYPE = "4FE24B9F4EC141A3876C3CAD15CDCD30";
  static final String GUID_ACCOUNT_NAME = "48E3DE75D9C541F28E49E2011BE241FC";
  static final String GUID_TERRITORY = "374922C2DD7248B9AADE307F2798A58C";
  static final String GUID_COUNTRY = "1CEF331AC9AE4664971C18DBF8296B7F";
  static final String GUID_PROBLEM_AREA = "058E798E84864CEBA50B90EE203F9537";
  static final String GUID_ACCOUNT_CATEGORY = "0493AC86E1454A40B378171177D6D38D";

  static final String AD_ACCOUNT_NATURAL_TIER = "tier_lookup_ad";
  static final String AD_INDUSTRY = "naics_bio_ad";
  static final String AD_ACCOUNT_CATEGORY = "customer_category_lookup_ad";
  static final String AD_TERRITORY = "e_territory_bio_ad";
  static final String AD_ACCOUNT_NAME = "organization_bio_ad";
  static final String AD_COUNTRY = "country_lookup_ad";
  static final String AD_LANGUAGE = "locale_lookup_ad";
  static final String AD_PRODUCT_CATEGORY = "product_category_lookup_ad";
  static final String AD_PRODUCT_TYPE = "product_type_lookup_ad";
  static final String AD_PROBLEM_AREA = "request_problem_area_lookup_ad";

}
