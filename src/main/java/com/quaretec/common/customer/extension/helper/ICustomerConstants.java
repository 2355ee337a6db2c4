/*
 * Holds the string names used across the customer extension: bio names, attribute keys, lookup
 * values, error codes, operation, event, form, slot, toolbar and button names, grouped under the
 * existing headings. Every field is implicitly public static final, so a class that implements
 * this interface can use the names unqualified, while other classes reach them through the
 * interface name. There are no methods and no state beyond these literals. Several constants with
 * different names hold the same literal, so a comparison by value cannot tell such constants
 * apart.
 */
package com.quaretec.common.customer.extension.helper;

/**
 * Every field is a compile-time constant, so the Java compiler copies each literal into the
 * classes that use it; a changed value reaches those classes only after they are recompiled.
 */
public interface ICustomerConstants {

  //Bionames
  public static final String CUSTOMER_BIO_NAME = "customer";
  /**
   * CUSTOMER_BIO_NAME shares its literal customer with INDIVIDUAL_CUSTOMER_ATT and
   * CUSTOMER_CATEGORY_CUSTOMER, so a string check alone cannot show which of the three was meant.
   */
  public static final String INDIVIDUAL_BIO_NAME = "individual";
  public static final String INDIVIDUAL_CUSTOMER_BIO_NAME = "individual_customer";
  public static final String ORGANIZATION_BIO_NAME = "organization";
  public static final String ORGANIZATION_INDIV_BIO_NAME = "organization_indiv";
  public static final String ORGANIZATION_REL_BIO_NAME = "organization_rel";
  public static final String EMAIL_ADDRESS_BIO_NAME = "email_address";
  /**
   * Unlike the others in this group, E_ORGANIZATION_HIER has no _BIO_NAME suffix; its attribute
   * keys are the E_ORGANIZATION_HIER_* constants further down.
   */
  public static final String E_ORGANIZATION_HIER = "e_organization_hier";
  public static final String TELEPHONE_BIO_NAME = "telephone";

  //Attributes
  public static final String INDIVIDUAL_SALUTATION = "salutation_lkp";
  /**
   * The constant name has no _LKP part, but its value salutation_lkp does, so search by value as
   * well as by name when tracing this key.
   */
  public static final String INDIVIDUAL_FIRST_NAME = "first_name";
  public static final String INDIVIDUAL_MIDDLE_NAME = "middle_name";
  public static final String INDIVIDUAL_LAST_NAME = "last_name";
  public static final String INDIVIDUAL_FULL_NAME = "full_name";
  public static final String INDIVIDUAL_PRIMARY_KEY = "individual_id";
  /**
   * Same literal as HOUSEHOLD_ID in the household group, so both constants name one key string.
   */
  public static final String INDIVIDUAL_HOUSEHOLD_ID = "household_id";
  public static final String INDIVIDUAL_CUSTOMER_ATT = "customer";
  public static final String INDIVIDUAL_DATE_OF_BIRTH = "date_of_birth";
  public static final String PARENT_ORGANIZATION_INDIV = "parent_organization_indiv";
  public static final String PARENT_ORGANIZATION = "parent_organization";
  public static final String INDIVIDUAL_ERP_CONTACT_CODE = "erp_contact_code";

  /**
   * ORGANIZATION_ADDRESSES and CUSTOMER_ADDRESSES both resolve to addresses; changing one without
   * the other makes the two groups use different keys.
   */
  public static final String ORGANIZATION_ADDRESSES = "addresses";
  public static final String ORGANIZATION_ORGANIZATION_NAME = "organization_name";
  public static final String ORGANIZATION_ORGANIZATION_INDIVS = "organization_indivs";
  public static final String ORGANIZATION_ORGANIZATION_RELS = "organization_rels";
  /**
   * RELS and RELS2 differ only by the trailing 2 in their values, in the same way that
   * ORGANIZATION_REL_ORGANIZATION_1 and _2 differ further down.
   */
  public static final String ORGANIZATION_ORGANIZATION_RELS2 = "organization_rels2";
  /**
   * The literal organization_id recurs as the organization key in the touchpoint, address, email
   * address, telephone and organization_indiv groups, so one string serves all of them.
   */
  public static final String ORGANIZATION_PRIMARY_KEY = "organization_id";
  public static final String ORGANIZATION_INTERNAL_FLAG = "internal_flag";
  public static final String ORGANIZATION_COMPETITOR_FLAG = "competitor_flag";
  public static final String ORGANIZATION_PARTNER_FLAG = "partner_flag";

  /**
   * The constant names are spelled ORGANIZATOIN while their values are spelled organization;
   * references must use the names as written, and the values are what callers receive.
   */
  public static final String SALES_COMPETITOR_ORGANIZATOIN_REL = "sales_competitor_organization_rel";
  public static final String SALES_PARTNER_ORGANIZATOIN_REL = "sales_partner_organization_rel";

  public static final String INTERNAL_ORGANIZATION = "internal_organization";
  public static final String E_OPP_COMPETITOR_ORGS = "e_opp_competitor_orgs";
  public static final String E_OPP_PARTNER_ORGS = "e_opp_partner_orgs";
  public static final String E_PROD_COMPETITOR_ORGS = "e_prod_competitor_orgs";
  public static final String ERP_BUSINESSPARTNER_CODE = "erp_businesspartner_code";
  public static final String ORGANIZATION_WEB_ADDRESS = "web_address";
  /**
   * This value is lowercase with underscores, unlike NO_INTERNAL_ORGANIZATION_EXISTS near the end,
   * whose literal is uppercase; the two are distinct strings.
   */
  public static final String INTERNAL_ORGANIZATION_ALREADY_EXISTS = "internal_organization_already_exists";

  // customer attributes
  public static final String CUSTOMER_TYPE_LKP = "customer_type_lkp";
  /**
   * These two keys and CUSTOMER_ADDRESSES have plural values, while PRIMARY_EMAIL_ADDRESS,
   * PRIMARY_TELEPHONE and PRIMARY_ADDRESS below have singular ones.
   */
  public static final String CUSTOMER_EMAIL_ADDRESSES = "email_addresses";
  public static final String CUSTOMER_TELEPHONES = "telephones";
  public static final String CUSTOMER_ADDRESSES = "addresses";
  public static final String CUSTOMER_FULL_NAME = "customer_full_name";
  public static final String CUSTOMER_REFERENCE_CODE = "reference_code";
  public static final String CUSTOMER_ACTUAL_TIER = "actual_tier_lkp";
  public static final String CUSTOMER_REQUESTS = "requests";
  public static final String CUSTOMER_INTERACTIONS = "interactions";
  public static final String CUSTOMER_ORDERS = "orders";
  public static final String CUSTOMER_NATURAL_TIER = "natural_tier_lkp";
  public static final String CUSTOMER_TIER_JUSTIFICATION = "tier_justification_lkp";
  /**
   * The _string keys are separate literals from PRIMARY_EMAIL_ADDRESS and PRIMARY_TELEPHONE; each
   * pair is two distinct keys.
   */
  public static final String PRIMARY_EMAIL_ADDRESS_STRING = "primary_email_address_string";
  public static final String PRIMARY_EMAIL_ADDRESS = "primary_email_address";
  public static final String PRIMARY_TELEPHONE = "primary_telephone";
  public static final String PRIMARY_FORMATTED_TELEPHONE_STRING = "primary_formatted_telephone_string";
  public static final String CUSTOMER_CATEGORY_LKP = "customer_category_lkp";
  public static final String ACTIVE_STATUS_LKP = "active_status_lkp";
  public static final String PRIMARY_CONTACT_INDIVIDUAL = "primary_contact_individual";
  /**
   * Telephone, email address and address each get ship_to, sold_to and bill_to keys here, which
   * line up with the three *_TO_FLAG keys in their own groups below.
   */
  public static final String SHIP_TO_TELEPHONE = "ship_to_telephone";
  public static final String SOLD_TO_TELEPHONE = "sold_to_telephone";
  public static final String BILL_TO_TELEPHONE = "bill_to_telephone";
  public static final String SHIP_TO_EMAIL_ADDRESS = "ship_to_email_address";
  public static final String SOLD_TO_EMAIL_ADDRESS = "sold_to_email_address";
  public static final String BILL_TO_EMAIL_ADDRESS = "bill_to_email_address";
  public static final String PRIMARY_ADDRESS = "primary_address";
  public static final String SHIP_TO_ADDRESS = "ship_to_address";
  public static final String SOLD_TO_ADDRESS = "sold_to_address";
  public static final String BILL_TO_ADDRESS = "bill_to_address";
  public static final String DATE_LAST_SYNCHED_OR_UPDT = "date_last_synched_or_updt";
  public static final String SOLD_TO_ORGANIZATION_INDIV = "sold_to_organization_indiv";
  public static final String SHIP_TO_ORGANIZATION_INDIV = "ship_to_organization_indiv";
  public static final String CUSTOMER_TYPE_BUSINESS = "business";
  public static final String CUSTOMER_TYPE_CONSUMER = "consumer";
  public static final String UNKNOWN_CODE_STRING = "unknown";
  /**
   * CUSTOMER_CATEGORY_ERP_POTENTIAL is the only literal in this group with uppercase letters, so a
   * case-sensitive comparison must keep ERP as written.
   */
  public static final String CUSTOMER_CATEGORY_ERP_POTENTIAL = "ERP_potential_customer";
  public static final String CUSTOMER_CATEGORY_CUSTOMER = "customer";
  public static final String ACTIVE_STATUS_ACTIVE = "active";
  public static final String ACTIVE_STATUS_INACTIVE= "inactive";

  // category_touchpoint attributes
  public static final String TOUCHPOINT_INDIVIDUAL_ID = "individual_id";
  /**
   * These three literals are the same as in the address, email address and telephone groups:
   * individual_id, organization_id and primary_flag.
   */
  public static final String TOUCHPOINT_ORGANIZATION_ID = "organization_id";
  public static final String TOUCHPOINT_PRIMARY_FLAG = "primary_flag";


  // address attributes
  public static final String ADDRESS_PRIMARY_FLAG = "primary_flag";
  /**
   * The address, email address and telephone groups each define the same four flag literals,
   * primary_flag, bill_to_flag, ship_to_flag and sold_to_flag, under their own constant names.
   */
  public static final String ADDRESS_BILL_TO_FLAG = "bill_to_flag";
  public static final String ADDRESS_SHIP_TO_FLAG = "ship_to_flag";
  public static final String ADDRESS_SOLD_TO_FLAG = "sold_to_flag";
  public static final String ADDRESS_INDIVIDUAL_ID = "individual_id";
  public static final String ADDRESS_ORGANIZATION_ID = "organization_id";
  public static final String ADDRESS_PRIMARY_KEY = "address_id";
  /**
   * The name is spelled PIMARY while the value is primary_address_computed; the email address and
   * telephone groups use the same pattern.
   */
  public static final String PIMARY_ADDRESS_COMPUTED = "primary_address_computed";
  public static final String ADDRESS_ERP_ADDRESS_CODE = "erp_address_code";

  //error codes for address aspect
  public static final String OWNER_ALREADY_HAS_PRIMARY_ADDRESS_ERROR = "owner_already_has_primary_address_error";
  /**
   * The set is one already-has code for each of the four flags, plus must-have and cannot-delete
   * codes for the primary flag; the telephone group repeats these six, and the email address group
   * adds two more.
   */
  public static final String OWNER_ALREADY_HAS_BILL_TO_ADDRESS_ERROR = "owner_already_has_bill_to_address_error";
  public static final String OWNER_ALREADY_HAS_SHIP_TO_ADDRESS_ERROR = "owner_already_has_ship_to_address_error";
  public static final String OWNER_ALREADY_HAS_SOLD_TO_ADDRESS_ERROR = "owner_already_has_sold_to_address_error";
  public static final String OWNER_MUST_HAVE_PRIMARY_ADDRESS_ERROR = "owner_must_have_primary_address_error";
  public static final String CANNOT_DELETE_PRIMARY_ADDRESS_ERROR = "cannot_delete_primary_address_error";


  // email_address attributes
  public static final String EMAIL_ADDRESS_PRIMARY_FLAG = "primary_flag";
  public static final String EMAIL_ADDRESS_BILL_TO_FLAG = "bill_to_flag";
  public static final String EMAIL_ADDRESS_SHIP_TO_FLAG = "ship_to_flag";
  public static final String EMAIL_ADDRESS_SOLD_TO_FLAG = "sold_to_flag";
  public static final String EMAIL_ADDRESS_INDIVIDUAL_ID = "individual_id";
  public static final String EMAIL_ADDRESS_ORGANIZATION_ID = "organization_id";
  public static final String EMAIL_ADDRESS_PRIMARY_KEY = "email_address_id";
  public static final String EMAIL_ADDRESS_EMAIL_ADDRESS_TYPE_LKP = "email_address_type_lkp";
  /**
   * The bare literal address is distinct from the plural addresses held by CUSTOMER_ADDRESSES and
   * ORGANIZATION_ADDRESSES.
   */
  public static final String EMAIL_ADDRESS_EMAIL_ADDRESS = "address";
  public static final String PIMARY_EMAIL_ADDRESS_COMPUTED = "primary_email_address_computed";

  //error codes for email_address aspect
  public static final String OWNER_ALREADY_HAS_PRIMARY_EMAIL_ADDRESS_ERROR = "owner_already_has_primary_email_address_error";
  public static final String OWNER_ALREADY_HAS_BILL_TO_EMAIL_ADDRESS_ERROR = "owner_already_has_bill_to_email_address_error";
  public static final String OWNER_ALREADY_HAS_SHIP_TO_EMAIL_ADDRESS_ERROR = "owner_already_has_ship_to_email_address_error";
  public static final String OWNER_ALREADY_HAS_SOLD_TO_EMAIL_ADDRESS_ERROR = "owner_already_has_sold_to_email_address_error";
  public static final String OWNER_MUST_HAVE_PRIMARY_EMAIL_ADDRESS_ERROR = "owner_must_have_primary_email_address_error";
  public static final String CANNOT_DELETE_PRIMARY_EMAIL_ADDRESS_ERROR = "cannot_delete_primary_email_address_error";
  /**
   * The last two codes have no counterpart in the address or telephone error groups;
   * NON_STANDARD_EMAIL_ADDRESS is the only one here without the _error suffix.
   */
  public static final String OWNER_ALREADY_HAS_EMAIL_ADDRESS_ERROR = "owner_already_has_email_address_error";
  public static final String NON_STANDARD_EMAIL_ADDRESS = "non_standard_email_address";


  // phone attributes
  public static final String TELEPHONE_PRIMARY_FLAG = "primary_flag";
  public static final String TELEPHONE_BILL_TO_FLAG = "bill_to_flag";
  public static final String TELEPHONE_SHIP_TO_FLAG = "ship_to_flag";
  public static final String TELEPHONE_SOLD_TO_FLAG = "sold_to_flag";
  public static final String TELEPHONE_INDIVIDUAL_ID = "individual_id";
  public static final String TELEPHONE_ORGANIZATION_ID = "organization_id";
  public static final String TELEPHONE_PRIMARY_KEY = "telephone_id";
  public static final String TELEPHONE_DATE_ENTERED = "date_entered";
  public static final String TELEPHONE_TYPE_LKP = "telephone_type_lkp";
  public static final String PIMARY_TELEPHONE_COMPUTED = "primary_telephone_computed";
  /**
   * The number is split into the keys country_code, area_code, telephone_number and
   * extension_code, with full_telephone_number and formatted_telephone_number as further keys; the
   * prefix, delimiter and suffix names near the end of the file are the other telephone-format
   * constants.
   */
  public static final String TELEPHONE_TELEPHONE_NUMER = "telephone_number";
  public static final String TELEPHONE_COUNTRY_CODE = "country_code";
  public static final String TELEPHONE_AREA_CODE = "area_code";
  public static final String TELEPHONE_EXTENSION_CODE = "extension_code";
  public static final String FULL_TELEPHONE_NUMBER = "full_telephone_number";
  public static final String FORMATTED_TELEPHONE_NUMBER = "formatted_telephone_number";

  // phone types
  public static final String TELEPHONE_TYPE_ALTERNATE = "alternate";
  /**
   * There are sixteen type literals: alternate, bill_to, ship_to and sold_to each have a fax and a
   * telex variant, beside plain fax, telex, home, mobile, office, pager, voice and alternate.
   */
  public static final String TELEPHONE_TYPE_ALTERNATE_FAX = "alternate_fax";
  public static final String TELEPHONE_TYPE_ALTERNATE_TELEX = "alternate_telex";
  public static final String TELEPHONE_TYPE_BILL_TO_FAX = "bill_to_fax";
  public static final String TELEPHONE_TYPE_BILL_TO_TELEX = "bill_to_telex";
  public static final String TELEPHONE_TYPE_FAX = "fax";
  public static final String TELEPHONE_TYPE_HOME = "home";
  public static final String TELEPHONE_TYPE_MOBILE = "mobile";
  public static final String TELEPHONE_TYPE_OFFICE = "office";
  public static final String TELEPHONE_TYPE_PAGER = "pager";
  public static final String TELEPHONE_TYPE_SHIP_TO_FAX = "ship_to_fax";
  public static final String TELEPHONE_TYPE_SHIP_TO_TELEX = "ship_to_telex";
  public static final String TELEPHONE_TYPE_SOLD_TO_FAX = "sold_to_fax";
  public static final String TELEPHONE_TYPE_SOLD_TO_TELEX = "sold_to_telex";
  public static final String TELEPHONE_TYPE_TELEX = "telex";
  public static final String TELEPHONE_TYPE_VOICE = "voice";

  // phone error codes
  public static final String OWNER_ALREADY_HAS_PRIMARY_TELEPHONE_ERROR = "owner_already_has_primary_telephone_error";
  /**
   * These are the same six codes as the address group, with telephone as the noun.
   */
  public static final String OWNER_ALREADY_HAS_BILL_TO_TELEPHONE_ERROR = "owner_already_has_bill_to_telephone_error";
  public static final String OWNER_ALREADY_HAS_SHIP_TO_TELEPHONE_ERROR = "owner_already_has_ship_to_telephone_error";
  public static final String OWNER_ALREADY_HAS_SOLD_TO_TELEPHONE_ERROR = "owner_already_has_sold_to_telephone_error";
  public static final String OWNER_MUST_HAVE_PRIMARY_TELEPHONE_ERROR = "owner_must_have_primary_telephone_error";
  public static final String CANNOT_DELETE_PRIMARY_TELEPHONE_ERROR = "cannot_delete_primary_telephone_error";

  // household attributes
  public static final String HOUSEHOLD_NAME = "household_name";
  public static final String HOUSEHOLD_ID = "household_id";
  public static final String HOUSEHOLD_INDIVIDUALS = "individuals";

  // organization_indiv
  public static final String ORGANIZATION_INDIV_PRIMARY_CONTACT_FLAG = "primary_contact_flag";
  /**
   * ORGANIZATION_INDIV_ORG_INDIV_ROLE_LKP shares its literal with ORG_INDIV_ROLE_LKP_WIDGET
   * further down.
   */
  public static final String ORGANIZATION_INDIV_PRIMARY_KEY = "organization_indiv_id";
  public static final String ORGANIZATION_INDIV_INDIVIDUAL_ID = "individual_id";
  public static final String ORGANIZATION_INDIV_ORG_INDIV_ROLE_LKP = "org_indiv_role_lkp";
  public static final String ORGANIZATION_INDIV_ORGANIZATION_ID = "organization_id";

  //Error codes
  public static final String INDIV_ALREADY_HAS_EMPLOYER_ERROR = "indiv_already_has_employer_error";
  public static final String ORG_ALREADY_HAS_PRIMARY_CONTACT_ERROR = "org_already_has_primary_contact_error";

  // organization_indiv relationship constants
  public static final String ORGANIZATION_INDIV_EMPLOYEE_ROLE = "employee";

  // organization_rel relationship constants
  public static final String ORGANIZATION_REL_ORGANIZATION_1_ID = "organization_1_id";
  /**
   * ORGANIZATION_REL_ORGANIZATION_1 and _2 share their literals with
   * E_ORGANIZATION_HIER_ORGANIZATION_1 and _2, and the role lookup key shares its literal with
   * ORG_REL_ROLE_LKP_WIDGET.
   */
  public static final String ORGANIZATION_REL_ORGANIZATION_2_ID = "organization_2_id";
  public static final String ORGANIZATION_REL_ORGANIZATION_REL_ROLE_LKP = "organization_rel_role_lkp";
  public static final String ORGANIZATION_REL_PRIMARY_KEY = "organization_rel_id";
  public static final String ORGANIZATION_REL_ORGANIZATION_1 = "organization_1";
  public static final String ORGANIZATION_REL_ORGANIZATION_2  = "organization_2";
  public static final String ORGANIZATION_REL_MIRROR_ORG_REL = "mirror_organization_rel";
  public static final String ORGANIZATION_RELATIONSHIP_TYPE = "organization_relationship_type";

  public static final String ORGANIZATION_REL_SUBORDINATE_REL = "subordinate";
  public static final String ORGANIZATION_REL_SALES_PARTNER_REL = "sales_partner";
  public static final String ORGANIZATION_REL_SALES_COMPETITOR_REL = "sales_competitor";

  /**
   * These three codes follow the lowercase _error pattern of the touchpoint error groups.
   */
  public static final String ORGANIZATION_REL_RECURSIVE_ERROR = "organization_rel_recursive_error";
  public static final String ORGANIZATION_REL_CHILD_EQUALS_PARENT_ERROR = "organization_rel_child_equals_parent_error";
  public static final String ORGANIZATION_REL_CHILD_ALREADY_HAS_PARENT_ERROR = "organization_rel_child_already_has_parent_error";

  // e_organization_hier
  public static final String E_ORGANIZATION_HIER_ORG_HIER_ROLE_LKP = "org_hier_role_lkp";
  public static final String E_ORGANIZATION_HIER_ORGANIZATION_1 = "organization_1";
  public static final String E_ORGANIZATION_HIER_ORGANIZATION_2 = "organization_2";
  public static final String E_ORGANIZATION_HIER_RELATIONSHIP_LEVEL = "relationship_level";
  public static final String E_ORGANIZATION_HIER_TOP_ORGANIZATION_FLAG = "top_organization_flag";
  // marker value indicating that a non-child of an organization was selected
  public static final String E_ORGANIZATION_HIER_OTHER_DESCENDANT = "other_descendant";


  /**
   * Like NO_INTERNAL_ORGANIZATION_EXISTS, the value repeats the constant name in uppercase, unlike
   * the lowercase keys around it.
   */
  public static final String ORGANIZATION_REL_LIST = "ORGANIZATION_REL_LIST";

  // lov names
  public static final String INDIVIDUAL_QBE_ORG_INDIV_ROLE_LKP_SLOT = "org_indiv_role_lkp_slot";
  /**
   * The value is the slot name above with _def appended.
   */
  public static final String INDIVIDUAL_QBE_ORG_INDIV_ROLE_LKP_SLOT_DEF = "org_indiv_role_lkp_slot_def";

  // operations attributes

  public static final String CUSTOMER_DETAIL_RELATIONSHIP_SLOT =  "relationship";

  // operation names

  public static final String ADD_ORG_INDIV_FROM_INDIV = "add_organization_indiv_from_individual";
  public static final String ADD_ORG_INDIV_FROM_ORG = "add_organization_indiv_from_organization";
  public static final String ADD_ORG_REL = "add_organization_rel";

  /**
   * Only the new and existing FROM_INDIV values lack a suffix: add_new_organization_indiv and
   * add_existing_organization_indiv. The FROM_ORG values end in _from_organization, and
   * ADD_ORG_INDIV_FROM_INDIV ends in _from_individual.
   */
  public static final String ADD_NEW_ORGANIZATION_INDIV_FROM_INDIV = "add_new_organization_indiv";
  public static final String ADD_NEW_ORGANIZATION_REL = "add_new_organization_rel";
  public static final String ADD_NEW_ORGANIZATION_INDIV_FROM_ORG = "add_new_organization_indiv_from_organization";

  public static final String ADD_EXISTING_ORGANIZATION_REL = "add_existing_organization_rel";
  public static final String ADD_EXISTING_ORG_INDIV_FROM_ORG = "add_existing_organization_indiv_from_organization";
  public static final String ADD_EXISTING_ORG_INDIV_FROM_INDIV = "add_existing_organization_indiv";

  /**
   * Each of these four slot values ends in _list_slot; the padding before the equals signs is only
   * alignment.
   */
  public static final String INDIV_HIER_OTHER_ORGS_SLOT    = "individual_hierarchy_other_orgs_list_slot";
  public static final String ORG_CHILD_INDIVS_SLOT         = "organization_children_organization_indivs_list_slot";
  public static final String ORG_CHILD_ORGS_SLOT           = "organization_children_child_organizations_list_slot";

  public static final String ORG_HIER_OTHER_ORGS_SLOT       = "organization_hierarchy_other_orgs_list_slot";
  /**
   * Both blank-selected slot values end in _form_slot, which sets them apart from the list slots
   * above.
   */
  public static final String ORG_BLANK_SELECTED_SLOT = "organization_blank_selected_form_slot";
  public static final String INDIV_BLANK_SELECTED_SLOT = "individual_blank_selected_form_slot";

  public static final String ORG_BLANK_FORM   = "organization_blank";
  public static final String INDIV_BLANK_FORM = "individual_blank";

  public static final String CUST_REL_LIST_SPECIAL_SELECT_NAV = "rel_widget_list_select_event";
  public static final String ORG_REL_ROLE_LKP_WIDGET =  "organization_rel_role_lkp";
  public static final String ORG_INDIV_ROLE_LKP_WIDGET = "org_indiv_role_lkp";

  // customer event names
  public static final String MULTI_BIO_SAVE_BUTTON = "multi_bio_save_button";
  /**
   * These event names use underscores, while TB_SAVE later holds save button with a space, so they
   * are different strings.
   */
  public static final String SAVE_BUTTON = "save_button";

  /**
   * Telephone and email address each have a close-modal name and an add-menu-item name.
   */
  public static final String INDIVIDUAL_TELEPHONE_CLOSE_MODAL = "individual_telephone_close_modal";
  public static final String ADD_TELEPHONE_MENU_ITEM = "add_telephone_menu_item";

  public static final String INDIVIDUAL_EMAIL_ADDRESS_CLOSE_MODAL = "individual_email_address_close_modal";
  public static final String ADD_EMAIL_ADDRESS_MENU_ITEM = "add_email_address_menu_item";

  public static final String EMAIL_ADDRESS_LIST_SLOT = "email_address_list";
  public static final String TELEPHONE_LIST_SLOT = "telephone_list";

  public static final String INDIVIDUAL_DETAIL_FORM = "individual_detail";
  public static final String HOME_SEARCH_TABGROUP = "hs_search_tabgroup";
  // toolbar names

  public static final String INDIVIDUAL_DETAIL_TOOLBAR = "individual_detail Toolbar";
  /**
   * Toolbar and button names contain spaces and capitals. For example, New button differs from
   * TB_NEW, which holds new button, only in letter case, so a case-sensitive comparison treats
   * them as different strings.
   */
  public static final String INDIVIDUAL_DETAIL_NEW_BUTTON = "New button";
  public static final String INDIVIDUAL_DETAIL_SEARCH_BUTTON = "Search button";

  public static final String EMAIL_ADDRESS_SLOT = "email_address_slot";

  /**
   * Each toolbar value is an underscore name followed by a space and Toolbar, the same shape as
   * INDIVIDUAL_DETAIL_TOOLBAR.
   */
  public static final String ORG_DETAIL_VIEW_IN_POPUP = "organization_detail_view_in_popup Toolbar";
  public static final String SALES_ORG_HIER_TOOLBAR = "sales_organization_hierarchy Toolbar";
  public static final String ORG_INDIV_LIST_VIEW_TOOLBAR = "organization_indiv_list_view Toolbar";
  public static final String ORG_VIEW_HIER_TOOLBAR = "organization_view_hierarchy Toolbar";
  public static final String ADDRESS_SLOT = "address_slot";

  public static final String TOUCHPOINT_COLLECTION = "touchpoint_collection";
  public static final String ROLE_WIDGET_NAME = "role_widget_name";
  /**
   * hideWidget is the only camelCase value in the file.
   */
  public static final String HIDE_WIDGET = "hideWidget";
  public static final String PRIMARY_COMPUTED_TOUCHPOINT = "primary_computed_touchpoint";
  public static final String PRIMARY_TOUCHPOINT_SLOT = "primary_touchpoint_slot";

  public static final String TOUCHPOINT_BIO_NAME = "touchpoint_bio_name";
  public static final String TAB_IDENTIFIER_PARAMETER = "tab_identifier";
  public static final String WIDGET_NAME = "widget_name";

  /**
   * The generic literal message_name does not mention validation, so search by the constant name
   * rather than the value to find its uses.
   */
  public static final String VALIDATE_SINGLE_WIDGET_VALUE_IN_LIST_MESSAGE = "message_name";
  public static final String TAB_CATEGORY = "tab_category";
  public static final String SELECTED_TABS = "selected_tabs";
  public static final String EDIT_LABEL = "edit_label";
  /**
   * These four are key names for telephone formatting parts; they hold names, not the prefix,
   * delimiter or suffix characters themselves.
   */
  public static final String TELEPHONE_COUNTRY_CODE_PREFIX = "telephone_country_code_prefix";
  public static final String FULL_TELEPHONE_NUMBER_DELIMITER = "full_telephone_number_delimiter";
  public static final String TELEPHONE_EXTENSION_CODE_PREFIX = "telephone_extension_code_prefix";
  public static final String TELEPHONE_EXTENSION_CODE_SUFFIX = "telephone_extension_code_suffix";

  /**
   * INDIVIDUAL_TYPE_INDIVIDUAL and AO_INDIVIDUAL hold the same capitalised literal, Individual.
   */
  public static final String INDIVIDUAL_TYPE_CONTACT = "Contact";
  public static final String INDIVIDUAL_TYPE_INDIVIDUAL = "Individual";
  public static final String NO_INTERNAL_ORGANIZATION_EXISTS = "NO_INTERNAL_ORGANIZATION_EXISTS";

  //add organization options
  public static final String AO_ORGANIZATION = "Organization";
  public static final String AO_INDIVIDUAL = "Individual";
  /**
   * This value differs from AO_INDIVIDUAL only by the trailing s.
   */
  public static final String AO_INDIVIDUALS = "Individuals";


  //form names
  public static final String FORM_INDIVIDUAL_LIST_VIEW = "individual_list_view";
  /**
   * This value mixes capitals and underscores, unlike the lowercase form name above it.
   */
  public static final String FORM_SALES_LIST_SHELL = "Sales_List_Shell";

  //toolbar button names(standard)
  public static final String TB_SAVE = "save button";
  /**
   * TB_VIEWLIST holds the literal cancel button, and no constant named for cancel holds that
   * value, so trace it by the name TB_VIEWLIST.
   */
  public static final String TB_VIEWLIST = "cancel button";
  public static final String TB_NEW = "new button";

  /**
   * These use underscores, unlike the spaced TB_SAVE and TB_VIEWLIST values above.
   */
  public static final String TB_CANCEL_FOR_ORG_LIST = "cancel_button_for_org_list";
  public static final String TB_SAVE_FOR_ORG_LIST = "save_button_for_org_list";

  public static final String ORG_POPUP_LIST_NEW_BUTTON = "organization_popup_list_new_button";



  /**
   * The last two values are English phrases with spaces and capitals, unlike the underscore keys
   * elsewhere in the file.
   */
  public static final String ADD_ORG_AS_CHILD ="Add existing organization as child";
  public static final String ADD_ORG_AS_OTHER ="Other Organization";
}
