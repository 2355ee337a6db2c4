/*
 * Recomputes an opportunity's money totals from its child bios and writes each one back only when
 * compareTo finds it numerically different from the stored value. updateOppTotals runs the steps
 * in a fixed order, since deal value needs revenue and weighted revenue needs deal value. The two
 * private helpers each sum one attribute over one collection.
 */
package com.quaretec.sales.opportunity.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;

public class OppUtils implements IOpportunityConstants{
	public OppUtils() {
	}

    /**
     * Example: line totals 100 and 50 give revenue 150, partner revenue 30 gives deal value 120,
     * and probability 0.25 gives weighted revenue 30, which compareTo counts as equal to a stored
     * 30.00, so no set is made.
     */
    public static void updateOppTotals(Bio bio) throws EpiException {
    BigDecimal Opportunity_Revenue = new BigDecimal(0.0);
    BigDecimal Weighed_Revenue = new BigDecimal(0.0);
    BigDecimal Deal_Value = new BigDecimal(0.0);
    BigDecimal Probability = new BigDecimal(0.0);
    BigDecimal COGS = new BigDecimal(0.0);
        Opportunity_Revenue = CalculateValue(bio, OPPORTUNITY_RELATED_PRODUCT_EXTENDED_PRICE);
        if(Opportunity_Revenue.compareTo((BigDecimal)bio.get(OPPORTUNITY_REVENUE))!=0){
  	    	bio.set(OPPORTUNITY_REVENUE, Opportunity_Revenue);
        }
        
        Deal_Value = Opportunity_Revenue.subtract(CalculatePartnerRevenue(bio));
        if(Deal_Value.compareTo((BigDecimal)bio.get(OPPORTUNITY_TOTAL_DEAL_VALUE))!=0){
        	bio.set(OPPORTUNITY_TOTAL_DEAL_VALUE, Deal_Value);
        }
    // OPPORTUNITY_WEIGHTED_REVENUE

        Probability = (BigDecimal)bio.get(OPPORTUNITY_PROBABILITY);
        Weighed_Revenue = Deal_Value.multiply(Probability); 
        if(Weighed_Revenue.compareTo((BigDecimal)bio.get(OPPORTUNITY_WEIGHTED_REVENUE))!=0){
        bio.set(OPPORTUNITY_WEIGHTED_REVENUE, Deal_Value.multiply(Probability));     
        }
        
        COGS = CalculateValue(bio, OPPORTUNITY_COGS); 
        if(COGS.compareTo((BigDecimal)bio.get(OPPORTUNITY_COGS))!=0){
        bio.set(OPPORTUNITY_COGS, CalculateValue(bio, OPPORTUNITY_COGS));
        }
    }

    /**
     * Sums partner_revenue over the partner organizations, skipping entries for which
     * getUninitializedNull returns null; an empty collection gives zero.
     */
    private static BigDecimal CalculatePartnerRevenue(Bio oppBio) throws EpiException, FormException{
        BigDecimal NewValue = new BigDecimal(0.0);
        Bio bioTmp = null;
        BioCollection bcOppPartners = oppBio.getBioCollection(BIO_OPPORTUNITY_PARTNER_ORGS);
        for(int i=0; bcOppPartners.size() > i; i++){
            bioTmp = bcOppPartners.elementAt(i);
            BigDecimal temp = (BigDecimal)BioUtil.getUninitializedNull(bioTmp, OPPORTUNITY_PARTNER_REVUNUE );
            if (temp != null){
                     NewValue = NewValue.add(temp);      
            }
        }
        
        return NewValue;
    }

    /**
     * Same loop over the related products for any named attribute, so it serves both line_total
     * and cost_of_goods_sold.
     */
    private static BigDecimal CalculateValue(Bio oppBio, String AttributeName) throws EpiException, FormException{
        BigDecimal NewValue = new BigDecimal(0.0);
        Bio bioTmp = null;
        BioCollection OppRelatedProducts_bc = oppBio.getBioCollection( BIO_OPPORTUNITY_RELATED_PRODUCTS );
        for(int i=0; OppRelatedProducts_bc.size() > i; i++){
            bioTmp = OppRelatedProducts_bc.elementAt(i);
            BigDecimal temp = (BigDecimal)BioUtil.getUninitializedNull(bioTmp, AttributeName );
            if (temp != null){
                     NewValue = NewValue.add( temp );          
            }
        }
        return NewValue;
    }


}
