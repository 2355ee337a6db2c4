package com.quaretec.common.product.extension.helper;

/**
 * Constants declaration interface for product domain.
 *
 **/
public interface IProductConstants
{

  // bio name constants

  /** The name of product_rel BIO  */
  String PRODUCT_REL_BIO = "product_rel";

  /** The name of product BIO */
  String PRODUCT_BIO = "product";

  /** PRODUCT PRICE LIST BIO */
  String PRODUCT_PRICELIST_BIO = "e_product_price";

  /** PRODUCT PRICE LIST VOLUME DISCOUNTS BIO */
  String PRODUCT_PRICELIST_VOL_DISC_BIO = "e_product_vol_discounts";

  /** PRICE LIST BIO */
  String PRICE_LIST_BIO = "e_price_list";

  /** Related biocollection */
  String PRODUCT_RELATED_BIO = "e_related_product";

  /** Bundle biocollection */
  String PRODUCT_BUNDLE_BIO = "e_product_bundle";

  // Bio Attributes

  String PARENT_CURRENCY = "currency";

  /**
   * PARENT_CURRENCY, PRODUCT_CURRENCY and PRICELIST_CURRENCY all hold "currency"; changing one of
   * them does not change the others.
   */
  String PRODUCT_CURRENCY = "currency";

  String PRODUCT_PRICE = "item_price";

  /**
   * This total ("cost_of_goods_sold") is a different attribute from PRODUCT_COST and COST
   * ("cost_of_goods_value") and from CONFIGURATION_COGS ("cogs").
   */
  String PRODUCT_TOTAL_COGS = "cost_of_goods_sold";

  /**
   * RELATED_TBL_NAME below holds the same value, so both must be edited together.
   */
  String PRODUCT_RELATED_TBL = "related_tbl_name";

  String RELATED_ID = "related_id";

  /**
   * REL_PRODUCT_BIO_COLL name of the rel bio collection in product
   */
  String REL_PRODUCT_BIO_COLL = "e_related_products";

  /**      cost of goods value of the product        */
  String PRODUCT_COST = "cost_of_goods_value";

  /**      quantity         */
  String REL_PRODUCT_QUANTITY = "quantity";
  /**
   * PRICELIST_PRICE holds the same value as PRICE ("price").
   */
  String PRICELIST_PRICE = "price";
  String PRICELIST_CURRENCY = "currency";
  /**
   * The flag, discount and quantity names below are attribute names on the price list and relation
   * bios.
   */
  String VOL_PRICING_FLAG = "apply_vol_pricing_flag";
  String REL_PRODUCT_DISCOUNT = "line_discount";
  String VOLUME_DISCOUNT = "volume_discount";
  String VOLUME_QUANTITY = "volume_quantity";
  String AUTO_FLAG = "auto_flag";
  String PRODUCT_AUTO_ADD_RELS = "auto_add_product_rels";
  String PRICE_LIST_ID = "e_price_list_id";
  String RELATED_TBL_NAME = "related_tbl_name";
  String RELATED_BIO = "related_bio";

  /**
   * These three hold literal message text. The ERROR_ and INVALID_ constants below instead hold a
   * string equal to their own name.
   */
  String RELATIONSHIP_ALREADY_EXIST_MSG =
      "The user selected relationship already exists in the source database";

  String IS_CHILD_ALREADY_EXIST_MSG =
      "There is already a parent-child relationship between the products.";

  String SET_PRODUCT_REL_TOOLBAR_LABEL_ERROR =
        "An error occurs while setting the toolbar label on product_rel list form.";

  // Exception constant

  String ERROR_INVALID_DATE_TIME = "ERROR_INVALID_DATE_TIME";
  /**
   * The value of each of these constants is the constant's own name.
   */
  String INVALID_BEGIN_DATE_ERROR = "INVALID_BEGIN_DATE_ERROR";
  String INVALID_END_DATE_ERROR = "INVALID_END_DATE_ERROR";
  String ERROR_SAVE_PRODUCT = "ERROR_SAVE_PRODUCT";
  String ERROR_ADD_NEW_PRODUCT_REL = "ERROR_ADD_NEW_PRODUCT_REL";
  String ERROR_DEL_PRODUCT_REL = "ERROR_DEL_PRODUCT_REL";

  /**
   * Error message when adding a new product_rel row into the database.
   */
  String ERROR_MSG_ADD_NEW_PRODUCT_REL_ROW =
      "A system error occurs while saving the product_rel into the database.";

  /**
   * Error message when try to search the database for a product rel.
   */
   String ERROR_SEARCH_EXISTING_PRODUCT = "ERROR_SEARCH_EXISTING_PRODUCT";

   /**
    * Error message when try to find the type of the products.
    */
    String ERROR_SET_PRODUCT_TYPE = "ERROR_SET_PRODUCT_TYPE";

    /**
     * Error message when try to delete the product_rel(s).
     */
     String ERROR_DELETE_PRODUCT = "ERROR_DELETE_PRODUCT";

    /**
     * Error message when try to delete the knowledge article(s).
     */
     String ERROR_DELETE_ARTICLE = "ERROR_DELETE_ARTICLE";

    // Field Name Constants

  String PRODUCT_REL_PRIMARY_KEY = "product_rel_id";

  /** product_rel_id */
  String PRODUCT_REL_ID = "product_rel_id";

  /** product_1_id */
  String PRODUCT_1_ID = "product_1_id";

  /** product_2_id */
  String PRODUCT_2_ID = "product_2_id";

  /** product_rel */
  String PRODUCT_REL = "product_rel";

  /** product_rel_role_lkp */
  String PRODUCT_REL_ROLE_LKP = "product_rel_role_lkp";

  /** product_1 */
  String PRODUCT_1_REL = "product_1";

  /** product_2 */
  String PRODUCT_2_REL = "product_2";

  // Relationship Types

  /**  parent */
  String PARENT_PRODUCT = "Parent Product";

  /**  child */
  String CHILD_PRODUCT = "Child Product";

  /**  related */
  String RELATED_PRODUCT = "Related Product";

  /**  prerequisite */
  String PREREQUISITE_PRODUCT = "Prerequisite Product";

  /**  invalid */
  String INVALID_PRODUCT = "Invalid Product";

  /**
   * Parent Modal Form slot
   */
   String PARENT_PRODUCT_SLOT = "PARENT_PRODUCT_REL SLOT";

  /**
   * Child Modal Form slot
   */
   String CHILD_PRODUCT_SLOT = "CHILD_PRODUCT_REL SLOT";

  /**
   * Related Modal Form slot
   */
   String RELATED_PRODUCT_SLOT = "RELATED_PRODUCT_REL SLOT";

  /**
   * Prerequisite Modal Form slot
   */
   String PREREQUISITE_PRODUCT_SLOT = "PREREQUISITE_PRODUCT_REL SLOT";

  /**
   * Invalid Related Modal Form slot
   */
   String INVALID_PRODUCT_SLOT = "INVALID_PRODUCT_REL SLOT";

  // Literals

  /**  label */
  String PRODUCT_LABEL = "label";

  /**  product_name */
  String PRODUCT_NAME = "product_name";

  /**  product_names */
  String PRODUCT_NAMES = "product_names";

  /**  product_rel list */
  String PRODUCT_REL_LIST = "PRODUCT_REL_LIST";

  /**
   * Like the other slot and toolbar names, this value contains a space and must match the name
   * exactly.
   */
  String PRODUCT_REL_LIST_TOOLBAR = "PRODUCT_REL_LIST TOOLBAR";

  // Field Name Constants

  /** caption */
  String CAPTION = "caption";

  /** product_id */
  String PRODUCT_ID = "product_id";

  /** product_instance_id */
  String PRODUCT_INSTANCE_ID = "product_instance_id";

  /** obsolete_flag */
  String OBSOLETE_FLAG = "obsolete_flag";

  /** version_number */
  String VERSION_NUMBER = "version_number";

  /** currency_lkp */
  String CURRENCY_LKP = "currency_lkp";

  /** description */
  String DESCRIPTION = "description";

  /** cost_of_goods_value */
  String COST = "cost_of_goods_value";

  /** product_instance_detail */
  String PRODUCT_INSTANCE_DETAIL = "product_instance_detail";

  /** order_line_detail */
  String ORDER_LINE_DETAIL = "order_line_detail";

  /** Domain */

  String PRODUCT_REL_ATTRIBUTE_DOMAIN = PRODUCT_REL_ROLE_LKP;

  /** parent relationship */
  String IS_PARENT = "parent";

  /** prerequisite relationship */
  String IS_PREREQUISITE = "prerequisite";

  /** related relationship */
  String IS_RELATED = "related";

  /** invalid relationship */
  String IS_INVALID = "invalid";

  /** child relationship */
  String IS_CHILD = "child";

  /** subordinate relationship */
  String IS_SUBORDINATE = "subordinate";

  /** request_detail */
  String REQUEST_DETAIL = "request_detail";

  /** product_type */
  String PRODUCT_TYPE = "product_type";

  /** product_type_lkp */
  String PRODUCT_TYPE_LKP = "product_type_lkp";

  /** product_category_lkp */
  String PRODUCT_CATEGORY_LKP = "product_category_lkp";

  /** product_category */
  String PRODUCT_CATEGORY = "product_category";

  /** product_instance_type */
  String PRODUCT_INSTANCE_TYPE = "product_instance_type";

  /** product_instance_type_lkp */
  String PRODUCT_INSTANCE_TYPE_LKP = "product_instance_type_lkp";

  /** price */
  String PRICE = "price";

  /** date_begin */
  String BEGIN_DATE = "date_begin";

  /** date_end */
  String END_DATE = "date_end";

  /** date_start */
  String START_DATE = "date_start";

  /**
   * Each NOT_ array has exactly five entries. Every array must keep that length and the same
   * meaning for each position. Only the array reference is final, so a write to any element
   * changes the value every user sees.
   */
  boolean[] NOT_PARENT =
            {
              false, false, true, false, true
            };

  boolean[] NOT_CHILD =
            {
              false, false, true, false, false
            };

  boolean[] NOT_RELATED =
            {
              true, true, false, false, true
            };

  /**
   * All five entries are false, unlike every other NOT_ array.
   */
  boolean[] NOT_INVALID =
            {
              false, false, false, false, false
            };

  /**
   * This array differs from NOT_CHILD only in its first entry.
   */
  boolean[] NOT_PREREQUISITE =
            {
              true, false, true, false, false
            };

  // Modal form Slots
  /**  parent slot. */
  String PARENT_SLOT = "parent_product_rel Slot";

  /**  child slot. */
  String CHILD_SLOT = "child_product_rel Slot";

  /**  related slot. */
  String RELATED_SLOT = "related_product_rel Slot";

  /**  invalid slot. */
  String INVALID_SLOT = "invalid_product_rel Slot";

  /**  prerequisite slot. */
  String PREREQUISITE_SLOT = "prerequisite_product_rel Slot";

  /**  product_rel bio name */
  String PRODUCT_BIONAME = "product_rel";


  /**
   * Constant representing the individual customer
   */

   String INDIVIDUAL_CUSTOMER = "individual_customer";

   /**
    * Constant representing the organization customer
    */

   String ORGANIZATION_CUSTOMER = "organization_customer";

  /**
   * Constant representing the product instance interaction association
   */

   String PROD_INSTANCE_INTERACTION = "prod_instance_interaction";

   /**
    * Constant representing the product instance
    */

    String PRODUCT_INSTANCE = "product_instance";

  /**
     * Constant representing the knowledge article ID
  */

  String KNOWLEDGE_ARTICLE_ID = "knowledge_article_id";

  /**
   * PRODUCT holds the same value as PRODUCT_BIO ("product").
   */
  String PRODUCT = "product";

  String PRODUCT_KB_ARTICLE = "product_kb_article";
  
  String INTERACTION = "interaction";

  String ORDER_LINE = "order_line";

  String REQUEST = "request";

  String ORDER = "order";

  /**
   * Constant for product_type_configurable_product.
   */
  String PRODUCT_TYPE_CONFIGURABLE_PRODUCT = "cfg_ece";

  /**
  *  Constant for the configuration bio name.
  */
  String CONFIGURATION_BIO_NAME = "configuration";

  /**
  *  Constant for the configuration cogs attribute.
  */
  String CONFIGURATION_COGS = "cogs";

}
// End of IProductConstants
