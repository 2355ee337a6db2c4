/*
 * Names opportunity bios, related collections, many-to-many collections and opportunity attributes
 * as string constants. OppUtils implements this interface and uses nine of them to total an
 * opportunity: it reads product lines and partner organizations and writes revenue, deal value,
 * weighted revenue and cost of goods. Some values repeat strings in the forecast constants, such
 * as e_opportunity, e_related_products, cost_of_goods_sold and weighted_revenue, so a change here
 * does not carry over there.
 */
package com.quaretec.sales.opportunity.extension.helper;

public interface IOpportunityConstants {

    // Opportunity Bios

    public static final String BIO_OPPORTUNITY = "e_opportunity";
    
    public static final String BIO_OPPORTUNITY_ADDRESS = "address";

    public static final String BIO_OPPORTUNITY_AUDIT = "audit";

    public static final String BIO_OPPORTUNITY_CUSTOMER = "customer";

    public static final String BIO_OPPORTUNITY_LEAD = "e_lead";

    public static final String BIO_OPPORTUNITY_PRICELIST = "e_price_list";

    public static final String BIO_OPPORTUNITY_PRODUCT_BUNDLE_BIO = "e_product_bundle";

    public static final String BIO_OPPORTUNITY_SALES_STAGE = "e_sales_stage";
    
    public static final String BIO_OPPORTUNITY_TERRITORY = "e_territory";
    
    public static final String BIO_OPPORTUNITY_INIDIVIDUAL = "individual";

    public static final String BIO_OPPORTUNITY_SALES_PERSON = "owner_agent";

    public static final String BIO_OPPORTUNITY_WORKFLOW_PROCESS = "workflow_process";

    public static final String BIO_OPPORTUNITY_ACL_ENTRIES = "ACLEntries";

    public static final String BIO_OPPORTUNITY_COMPETITOR_ORGS = "e_opp_competitor_org";

    /**
     * Collection that CalculatePartnerRevenue walks; the sum of its partner_revenue values is
     * subtracted from revenue to give total_deal_value.
     */
    public static final String BIO_OPPORTUNITY_PARTNER_ORGS = "e_opp_partner_org";

    public static final String BIO_OPPORTUNITY_KNOWLEDGE_DOCS = "e_rel_knowledge_docs";

    public static final String BIO_OPPORTUNITY_RELATED_INDIVIDUALS = "e_related_individuals";

    /**
     * Product lines that CalculateValue sums over, line_total into revenue and cost_of_goods_sold
     * into cost of goods; a different collection from the related_product_prices many-to-many
     * below.
     */
    public static final String BIO_OPPORTUNITY_RELATED_PRODUCTS = "e_related_products";

    public static final String BIO_OPPORTUNITY_PROJECT_TEAMS = "project_team";

    public static final String BIO_OPPORTUNITY_QUOTES = "quotes";

    public static final String BIO_OPPORTUNITY_TASKS = "tasks";

    public static final String BIO_OPPORTUNITY_USER_NOTES = "user_notes";


    // M2M BCs

    public static final String BIO_OPPORTUNITY_ATTACHMENTS_M2M = "attachments";

    public static final String BIO_OPPORTUNITY_COMPETITOR_ORGS_M2M = "competitor_organizations";

    public static final String BIO_OPPORTUNITY_RELATED_DOCS_M2M = "e_related_documents";

    public static final String BIO_OPPORTUNITY_INDIVIDUALS_M2M = "individuals";

    public static final String BIO_OPPORTUNITY_PARTNER_ORGS_M2M = "partner_organizations";

    public static final String BIO_OPPORTUNITY_PROJECT_TEAM_MEMBERS_M2M = "project_team_members";

    public static final String BIO_OPPORTUNITY_RELATED_PRODUCTS_M2M = "related_product_prices";

    // Opportunity Attributes

    public static final String OPPORTUNITY_ADD_TO_FORECAST_FLAG = "add_to_forecast_flag";

    public static final String OPPORTUNITY_ASSIGNED_BY_USER_ID = "assigned_by_user_id";

    public static final String OPPORTUNITY_BILL_TO_CUSTOMER_ID = "bill_to_customer_id";

    public static final String OPPORTUNITY_BILL_TO_INDIVIDUAL_ID = "bill_to_individual_id";

    /**
     * Read from each related product line and also from the opportunity itself, which receives the
     * sum of the lines.
     */
    public static final String OPPORTUNITY_COGS = "cost_of_goods_sold";

    public static final String OPPORTUNITY_CURRENCY = "currency";

    public static final String OPPORTUNITY_CUSTOMER_BUDGET = "customer_budget";

    public static final String OPPORTUNITY_CUSTOMER_ID = "customer_id";

    public static final String OPPORTUNITY_CUSTOMER_NAME = "customer_name";

    public static final String OPPORTUNITY_DATE_ACTUAL_CLOSE = "date_actual_close";

    public static final String OPPORTUNITY_DATE_ASSIGNED = "date_assigned";

    public static final String OPPORTUNITY_DATE_CREATED = "date_created";

    public static final String OPPORTUNITY_DATE_EXPECTED_CLOSE = "date_expected_close";

    public static final String OPPORTUNITY_DATE_UPDATEDE = "date_updated";

    public static final String OPPORTUNITY_PRICE_LIST_NAME = "e_price_list_name";

    public static final String OPPORTUNITY_PRODUCT_BUNDLE_ID = "e_product_bundle_id";

    public static final String OPPORTUNITY_SALES_STAGE_ID = "e_sales_stage_id";

    public static final String OPPORTUNITY_SALES_STAGE_META_ID = "e_sales_stage_meta_id";

    public static final String OPPORTUNITY_TERRITORY_ID = "e_territory_id";
    
    public static final String OPPORTUNITY_TERRITORY_NAME = "e_territory_name";
    
    /**
     * Per-line total on related product bios; their sum becomes the opportunity revenue, so lines
     * of 100 and 50 give 150.
     */
    public static final String OPPORTUNITY_RELATED_PRODUCT_EXTENDED_PRICE = "line_total";

    public static final String OPPORTUNITY_NOTES = "notes";

    public static final String OPPORTUNITY_OBSOLETE_FLAG = "obsolete_flag";

    public static final String OPPORTUNITY_ID = "opportunity_id";

    public static final String OPPORTUNITY_NAME = "opportunity_name";

    public static final String OPPORTUNITY_PRIORITY = "opportunity_priority_lkp";

    public static final String OPPORTUNITY_SOURCE = "opportunity_source_lkp";

    public static final String OPPORTUNITY_STATUS = "opportunity_status_lkp";

    public static final String OPPORTUNITY_TYPE = "opportunity_type";

    public static final String OPPORTUNITY_OWNER_AGENT_ID = "owner_agent_id";

    /**
     * Read from each partner organization bio, not from the opportunity; entries where it is
     * uninitialized are skipped.
     */
    public static final String OPPORTUNITY_PARTNER_REVUNUE = "partner_revenue";

    public static final String OPPORTUNITY_PRICELIST_PRICE = "price";

    /**
     * Multiplied as stored by total_deal_value, with no division or scaling, to give
     * weighted_revenue.
     */
    public static final String OPPORTUNITY_PROBABILITY = "probability";

    public static final String OPPORTUNITY_REVISION_NUMBER = "revision_number";

    public static final String OPPORTUNITY_RELATED_TBL = "related_tbl_name";

    public static final String OPPORTUNITY_REVENUE = "revenue";

    public static final String OPPORTUNITY_SHIP_TO_CUSTOMER_ID = "ship_to_customer_id";

    public static final String OPPORTUNITY_SHIP_TO_INDIVIDUAL_ID = "ship_to_individual_id";

    /**
     * Revenue minus the summed partner revenue, so revenue 150 with partner revenue 30 gives 120.
     */
    public static final String OPPORTUNITY_TOTAL_DEAL_VALUE = "total_deal_value";

    public static final String OPPORTUNITY_USER_CREATED = "user_created";

    public static final String OPPORTUNITY_USER_UPDATED = "user_updated";

    /**
     * Written only when deal value times probability differs numerically from the stored value.
     */
    public static final String OPPORTUNITY_WEIGHTED_REVENUE = "weighted_revenue";

    public static final String OPPORTUNITY_WON_LOST_REASON = "won_lost_reason_lkp";
}
