/*
 * Holds the string names that the forecast helper passes to bios: bio and collection names,
 * forecast, forecast-opportunity and agent attributes, and code values. ForecastUtil implements
 * this interface to use them unqualified, so changing a value changes which attribute its queries,
 * sums and rollups read or write. Several constants share one string, such as the three
 * cost_of_goods_sold names and the three equal to forecast, so each value must match the bio it is
 * used with.
 */
package com.quaretec.sales.forecast.extension.helper;

public interface IForecastConstants {
    // bios and bcs
    public static final String BIO_FORECAST = "e_forecast";
    public static final String BIO_FOREAST_OPP = "e_forecast_opportunity";
    public static final String BIO_FORECAST_ROLLUP = "e_forecast_rollup";
    public static final String BIO_FORECAST_OPP_PRODUCTS = "e_forecast_opp_product";
    public static final String BIO_OPPORTUNITY = "e_opportunity";
    public static final String BIO_RELATED_PRODUCTS = "e_related_products";
    
    public static final String FORECAST_OPPS_M2M_BIO = "forecast_opps";
    public static final String FORECAST_OPPORTUNITIES_BC = "opportunities";
    public static final String FORECAST_ADDED_OPPS_BC = "added_opps";
    /**
     * updateForecastAmounts reads this collection; each element's forecast attribute gives a
     * rolled-in forecast whose amounts getRolledupValue converts to this forecast's currency and
     * adds.
     */
    public static final String FORECAST_ROLLUP_FORECASTS_BC = "rolledup_forecasts";
    /**
     * addRollupForecasts adds the newest committed forecast of each direct report to this
     * collection, which has a different name from the one read for rollup totals above.
     */
    public static final String FORECAST_M2M_ROLLUP_BC = "rolled_up_forecasts";
    /**
     * Also the first step of the rollup sort path e_forecast.sales_person.agent_name, and the
     * attribute whose bio ref tells one agent's forecasts from the next.
     */
    public static final String FORECAST_SALES_PERSON_BIO = "sales_person";
    
    
    // attributes
    public static final String FORECAST_REVENUE = "forecast_amount";
    public static final String FORECAST_WEIGHTED = "expected_amount";
    public static final String FORECAST_COGS = "cost_of_goods_sold";
    public static final String FORECAST_TOPLINE_WEIGHTED = "topline_weighted";
    public static final String FORECAST_ADJUSTED_AMOUNT = "adjusted_amount";
    public static final String FORECAST_PREVIOUS_AMOUNT = "previous_amount";
    public static final String FORECAST_VARIANCE = "variance";
    public static final String FORECAST_QUOTA = "quota";
    public static final String FORECAST_ADJ_VS_QUOTA = "adj_vs_quota";
    
    public static final String FORECAST_FROM_DATE = "date_from";
    public static final String FORECAST_TO_DATE = "date_to";
    public static final String FORECAST_CURRENCY = "currency";
    /**
     * Its label is compared with CODE_STRING_FORECAST_TYPE_ROLLUP using case-sensitive equals, so
     * only a label of exactly Rollup triggers the rollup sums.
     */
    public static final String FORECAST_TYPE = "forecast_type_lkp";
    public static final String FORECAST_SALES_PERIOD = "sales_period_lkp"; 
    /**
     * Sorted descending, so within each agent the first forecast that addRollupForecasts meets is
     * the newest and is the one it keeps.
     */
    public static final String FORECAST_CREATE_DATE = "date_created";
    public static final String FORECAST_COMMITED = "committed_flag";

    /**
     * The forecast opportunities' values of this, the weighted and the cost attribute are summed
     * into forecast_amount, expected_amount and cost_of_goods_sold; for example, lines of 100 and
     * 40 where the 40 has a previous forecast set give 100.
     */
    public static final String FORECAST_OPP_REVENUE = "potential_revenue";
    public static final String FORECAST_OPP_WEIGHTED = "weighted_revenue";
    public static final String FORECAST_OPP_COGS = "cost_of_goods_sold";
    public static final String FORECAST_OPP_DATE_CLOSED = "date_expected_close";
    public static final String FORECAST_OPP_SALES_STAGE = "e_sales_stage_id";
    public static final String FORECAST_OPP_OPP_TYPE = "opportunity_type";
    public static final String FORECAST_OPP_PROBABILITY = "probability";
    public static final String FORECAST_OPP_SALES_PERSON = "sales_person_agent_id";
    public static final String FORECAST_OPP_CURRENCY = "currency";
    public static final String FORECAST_OPP_ADJ_WEIGHTED = "adj_weighted_revenue";
    public static final String FORECAST_OPP_OPP_NAME = "opp_name";


    
    // Bios
    public static final String FORECAST_OPP_FORECAST_BIO = "forecast";
    public static final String FORECAST_OPP_OPPORTUNITY_BIO = "opportunity";
    public static final String FORECAST_OPP_ORIGINAL_FORECAST_BIO = "original_forecast";
    /**
     * A line is summed only when this is uninitialized or null, so lines carried over from an
     * earlier forecast stay out of the totals.
     */
    public static final String FORECAST_OPP_PREVIOUS_FORECAST_BIO = "previous_forecast";
    
    public static final String FORECAST_OPP_PROD_FORECAST_BIO = "forecast";
    public static final String FORECAST_OPP_PROD_FORECAST_OPP_BIO = "forecast_opp";
    public static final String FORECAST_OPP_PROD_PRODUCT_BIO = "product";
    public static final String FORECAST_OPP_PROD_COGS = "cost_of_goods_sold";
    public static final String FORECAST_OPP_PROD_ITEM_PRICE = "item_price";
    public static final String FORECAST_OPP_PROD_LINE_DISCOUNT = "line_discount";
    public static final String FORECAST_OPP_PROD_LINE_TOTAL = "line_total";  
    public static final String FORECAST_OPP_PROD_QUANTITY = "quantity";
   
    
    public static final String FORECAST_ROLLUP_FORECAST_BIO = "forecast";
    public static final String FORECAST_ROLLUP_FORECAST_ROLLED_INTO_BIO = "forecast_rolled_into";
    
    public static final String AGENT_AGENT_NAME = "agent_name";
    public static final String AGENT_DIRECT_REPORTS = "direct_reports";
    /**
     * Set on a helper agent_user bio to the forecast's sales person, so the query finds committed
     * forecasts of agents whose manager is that person.
     */
    public static final String AGENT_MANAGER = "manager";
    public static final String AGENT_QUOTAS = "e_quotas";
    
    
    
    public static final String CODE_STRING_FORECAST_TYPE_ROLLUP = "Rollup";
    public static final String CODE_STRING_FORECAST_TYPE_OPP = "opportunity";   

    //reasons
    public static final String REASON_SELECTED_COMMITTED_FORECAST_NOT_DELETED = "TXT_REASON_SELECTED_COMMITTED_FORECAST_NOT_DELETED";
}
