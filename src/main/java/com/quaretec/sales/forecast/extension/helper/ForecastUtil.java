package com.quaretec.sales.forecast.extension.helper;

import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;

import java.math.BigDecimal;

public class ForecastUtil implements IForecastConstants{
    public ForecastUtil() {
    }

    /**
     * Recomputes revenue, weighted and COGS from the forecast's opportunities. For a rollup
     * forecast it then adds the totals of the forecasts rolled into it, converted to this
     * forecast's currency. The three sets below must come first, because the rollup branch reads
     * those stored values back and adds to them.
     */
    public static void updateForecastAmounts(Bio bio) throws EpiException {

        BioCollection bcForecastOpps = (BioCollection)bio.get(FORECAST_OPPORTUNITIES_BC);
        
        bio.set(FORECAST_REVENUE, sumBioCollectionAttribute(bcForecastOpps, FORECAST_OPP_REVENUE));
        bio.set(FORECAST_WEIGHTED, sumBioCollectionAttribute(bcForecastOpps, FORECAST_OPP_WEIGHTED));
        bio.set(FORECAST_COGS, sumBioCollectionAttribute(bcForecastOpps, FORECAST_OPP_COGS));
        
        // rollup forecasts also add the amounts of the forecasts rolled into them
        if(bio.getLabel(FORECAST_TYPE, false, 0).toString().equals(CODE_STRING_FORECAST_TYPE_ROLLUP)) {
            BioCollection bcRollupForecasts = (BioCollection)bio.get(FORECAST_ROLLUP_FORECASTS_BC);
            BigDecimal bdValue = getRolledupValue(bio, bcRollupForecasts, FORECAST_REVENUE);
            // The value read back is the opportunity sum set above, so the result is the rolled up
            // total plus this forecast's own opportunities.
            bdValue = bdValue.add((BigDecimal)bio.get(FORECAST_REVENUE));
            bio.set(FORECAST_REVENUE, bdValue);
            
            bdValue = getRolledupValue(bio, bcRollupForecasts, FORECAST_WEIGHTED);
            bdValue = bdValue.add((BigDecimal)bio.get(FORECAST_WEIGHTED));
            bio.set(FORECAST_WEIGHTED, bdValue);
            
            bdValue = getRolledupValue(bio, bcRollupForecasts, FORECAST_COGS);
            bdValue = bdValue.add((BigDecimal)bio.get(FORECAST_COGS));
            bio.set(FORECAST_COGS, bdValue);
        }
    }

    /**
     * Summs up all the given attribute in the given bio collection
     * @param bc
     * @param sAttr
     * @return BigDecimal
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public static BigDecimal sumBioCollectionAttribute(BioCollection bc, String sAttr) throws EpiException {
        // Starts at zero, so an empty collection gives zero.
        BigDecimal bdTotal = new BigDecimal(0.0);
        for (int i = 0; bc.size() > i; i++) {
            // must make sure the opportunity line item is initialized
            // otherwise you will get a null pointer exception;
            // only items without a previous forecast are counted
            if(BioUtil.isInitialized(bc.elementAt(i), sAttr)) {
                if(!BioUtil.isInitialized(bc.elementAt(i), FORECAST_OPP_PREVIOUS_FORECAST_BIO)) {
                    BigDecimal bdVal = (BigDecimal)bc.elementAt(i).get(sAttr);
                    bdTotal = bdTotal.add(bdVal);
                } else {
                    // A previous forecast that is initialized but null counts the same as an
                    // uninitialized one.
                    if(bc.elementAt(i).get(FORECAST_OPP_PREVIOUS_FORECAST_BIO)==null) {
                        BigDecimal bdVal = (BigDecimal)bc.elementAt(i).get(sAttr);
                        bdTotal = bdTotal.add(bdVal);
                    }
                }
            }
        }

        return bdTotal;
    }


    /**
     * Searches e_forecast to find the most up to date committed forecast of each direct report
     * of the sales person for rollup and adds it to the rolled_up_forecasts collection.
     * @param bio
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public static void addRollupForecasts(Bio bio) throws EpiException {
        // Collects committed forecasts for the same sales period whose sales person reports to
        // this forecast's sales person. The agent helper bio acts as a nested condition on the
        // sales person.
        UnitOfWork uow = bio.getUnitOfWork();
        
        // create ad hoc a bio to get all your agents direct reports
        HelperBio helperAgent = uow.createHelperBio("agent_user");
        // lock down the agent id 
        helperAgent.set(AGENT_MANAGER, bio.get(FORECAST_SALES_PERSON_BIO));
        
        HelperBio helperBio = uow.createHelperBio("e_forecast");
        helperBio.setExpression(FORECAST_COMMITED,"!= 0");
        helperBio.set(FORECAST_SALES_PERIOD, bio.get(FORECAST_SALES_PERIOD));
        helperBio.set(FORECAST_SALES_PERSON_BIO, helperAgent);
        
        Query fq = helperBio.getQuery();

        // sorts by agent name, newest forecast first
        Query fqSort = new Query("e_forecast", "" , "e_forecast." + FORECAST_SALES_PERSON_BIO + "." + AGENT_AGENT_NAME + ", "
                + "e_forecast." + FORECAST_CREATE_DATE + " Desc");
        
        BioCollection bcForecasts = uow.findByQuery(fq);
        // The sort puts each agent's forecasts next to each other, newest first. The loop below
        // depends on this order to pick only one forecast per agent.
        bcForecasts = bcForecasts.filter(fqSort);
        
        BioRef biorefAgent = null;
        boolean fAdd = false;

        // Adds only the first row after the agent changes. For example, rows A(newest), A(older),
        // B give A(newest) and B.
        for(int i = 0; bcForecasts.size() > i; i++) {
            // adds the first forecast of every sales person
            fAdd = false;
            if(biorefAgent == null) {
                fAdd = true;
            } else {
                if(!biorefAgent.equals(((Bio)bcForecasts.elementAt(i).get(FORECAST_SALES_PERSON_BIO)).getBioRef())) {
                    fAdd = true;
                }
            }
            if(fAdd) {
                bio.addToBioCollection(FORECAST_M2M_ROLLUP_BC, bcForecasts.elementAt(i));

                biorefAgent = ((Bio)bcForecasts.elementAt(i).get(FORECAST_SALES_PERSON_BIO)).getBioRef();
            }
        }
    }


    /**
     * This method returns the rollup numbers for the forecast based on the attribute specified
     * @param bio
     * @param bc
     * @param sAttr
     * @throws com.quaretec.shr.util.exceptions.EpiException
     * @return BigDecimal
     */
    private static BigDecimal getRolledupValue(Bio bio, BioCollection bc, String sAttr) throws EpiException {
        // Sums sAttr over the forecasts referenced by bc, skipping uninitialized values.
        // Currencies are compared ignoring case, and amounts in another currency are converted
        // into this forecast's currency. An empty bc gives zero.
        BigDecimal bdTotal = new BigDecimal(0.0);
        BigDecimal bd = new BigDecimal(0.0);
        Bio bioRU = null;

        String sForecastCurrency = bio.get(FORECAST_CURRENCY).toString();
        String sRollupCurrency = null;
        
        CurrencyConversionService ccs = null;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        // One service instance is used for the whole loop and released by cleanup after it.
        ccs = (CurrencyConversionService) mgr.getLocalService("CurrencyConversionService");        
        
        try {
        for(int i = 0; bc.size() > i; i++) {
            bioRU = (Bio)bc.elementAt(i).get(FORECAST_ROLLUP_FORECAST_BIO);
            sRollupCurrency = bioRU.get(FORECAST_CURRENCY).toString();
            if(sForecastCurrency.equalsIgnoreCase(sRollupCurrency)) {
            	// set currency the same check if the field is initialized
                Object forcast_amount = BioUtil.getUninitializedNull( bioRU, sAttr );

                if (forcast_amount != null ){
                	bdTotal = bdTotal.add((BigDecimal)bioRU.get(sAttr));
                }
            } else {
            	// currency is different so call convertAmount to convert
                Object forcast_amount = BioUtil.getUninitializedNull( bioRU, sAttr );

                if (forcast_amount != null ){
                    // Converts from the rolled up forecast's currency into this forecast's
                    // currency.
                    bd = ccs.convertAmount(sRollupCurrency, sForecastCurrency, (BigDecimal)bioRU.get(sAttr));
                    bdTotal = bdTotal.add(bd);
                }
                
            }
        }
        } finally {
            ccs.cleanup();
        }
        
        return bdTotal;
    }
}
