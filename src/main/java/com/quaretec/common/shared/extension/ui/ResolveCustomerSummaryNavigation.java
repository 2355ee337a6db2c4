/*
 * Picks the summary navigation for the customer held in the form's hidden_customer widget and
 * makes that customer the result focus. execute reads the navigation names from the action
 * parameters, parses the widget value as a BioRef and loads the bean from the default unit of
 * work. For organization or individual_customer beans it hands off to
 * NavigateTo_Org_OR_Indiv_customer, which queries the customer bio by customer_id to choose
 * between the organization and individual navigation. Check_For_Contact_Indentity and
 * NavigateTo_Indiv_Customer_OR_Contact follow the same pattern keyed on individual_id, choosing
 * between a contact and an individual navigation. Failures surface as UserException or
 * EpiException with numbered message keys.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Resolve which customer summary navigation the agent has to use based
 * on the customer type found in the hidden widget
 */
public class ResolveCustomerSummaryNavigation extends ActionExtensionBase  {

    /**
     * Names of the action parameters that carry the navigation names set in Studio.
     */
    private static final String INDIV_CUSTOMER_NAVIGATION = "IndivCustomerNavigation";
    private static final String CONTACT_NAVIGATION  = "ContactNavigation";
    private static final String ORGANIZATION_NAVIGATION  = "OrganizationNavigation";
    /**
     * Bio and attribute names used to build queries, cast beans and compare data types.
     */
    private static final String CUSTOMER_ID = "customer_id";
    private static final String CUSTOMER = "customer";
    private static final String INDIVIDUAL = "individual" ;
    private static final String INDIVIDUAL_ID = "individual_id";
    private static final String ORGANIZATION_ID = "organization_id";
    private static final String ORGANIZATION = "organization";
    private static final String INDIVIDUAL_CUSTOMER = "individual_customer";
    private static final String CUSTOMER_TYPE = "customer_type_lkp";

     /**
      * Returns 0 when the hidden widget resolves to a bean with a data type, whether or not a
      * navigation was set, and 1 when the widget is blank or the bean or its type is null. Inside
      * the try block, a UserException (such as ERROR_7 from the navigation helper) is replaced by
      * ERROR_3, an EpiException (such as ERROR_8 or ERROR_9) by ERROR_4, and anything else by
      * EpiException ERROR_5.
      */
     protected int execute(ActionContext context, ActionResult result)
             throws EpiException, UserException {

         RuntimeFormWidgetInterface _widget = null;
        // navigation names
        // Studio may name the individual and organization navigations; by default they are the
        // summary navigations.
        String _indivnav = getParameterString(INDIV_CUSTOMER_NAVIGATION, "NavigationFromIndividualCustomerSummary");
        // No default is given for the contact navigation, unlike the other two.
        String _contactnav  = (String)getParameterString(CONTACT_NAVIGATION);
        String _orgnav  = getParameterString(ORGANIZATION_NAVIGATION, "NavigationFromOrganizationCustomerSummary");

        BioBean _bbean = null;

         // The individual navigation is required, and at least one of the organization and contact
         // navigations must be present.
         if (_indivnav == null) {
             throw new UserException(
                     "RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_1",
                     "There is no navigation name for individual customer " +
                             "defined in studio.");
         }

         if(_orgnav == null && _contactnav == null ){
             throw new UserException(
                     "RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_2",
                     "There is no navigation name for organization or contact " +
                             "defined in studio.");
         }
         try {

             RuntimeFormInterface form =  context.getState().getCurrentRuntimeForm();
             RuntimeFormWidgetInterface hidden_customer = form.getFormWidgetByName("hidden_customer");

             // A null or blank widget value skips the lookup and falls through to return 1.
             if(hidden_customer.getValue() != null && hidden_customer.getValue().toString().trim().length() > 0){// has value

                 // The widget value is read as the string form of a BioRef.
                 BioRef bioRef = BioRef.createBioRefFromString(hidden_customer.getValue().toString());
                 context.getState().getDefaultUnitOfWork().getBioBean(bioRef);

                 //Get the UnitOfWork from the state
                 UnitOfWorkBean uowb = context.getState().getDefaultUnitOfWork();

                 //Get the response
                 _bbean = uowb.getBioBean(bioRef);

                 // Beans of any other data type return 0 without setting focus or navigation.
                 if(_bbean != null && _bbean.getDataType() != null ){ // check for bean value
                       if(_bbean.getDataType().equalsIgnoreCase(ORGANIZATION) || _bbean.getDataType().equalsIgnoreCase(INDIVIDUAL_CUSTOMER)){
                            NavigateTo_Org_OR_Indiv_customer(context, result, _bbean, _indivnav, _orgnav);
                       }
                       return 0;
                 }
             }
         }catch (UserException e){
             throw new UserException(
                     "RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_3",
                     "Either the customer name or the contact " +
                             "name is invalid.");
         }catch (EpiException e) {
             throw new UserException(
                     "RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_4",
                     "There was an error validating the customer name " +
                             "or the contact name.");
         }catch (Exception e) {
             e.printStackTrace();
             throw new EpiException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_5",
                      "There was an error retrieving display value on customer popup widget." );
         }
         return 1;

     }



    /**
     * Check to find the customer identity by customer id on the customer bio.
     */
    public boolean CheckForCustomerIdentity(ActionContext context,  String _cid)
             throws Exception {

          // Builds a filter on the customer bio such as customer.customer_id = '42' for id 42,
          // takes the first row of the result and reports an organization when its organization_id
          // is set. A null collection raises ERROR_6, which the caller rethrows as ERROR_8.
          String _stml = "customer." + CUSTOMER_ID + " = '" + _cid + "'";
          Query _query = new Query(CUSTOMER, _stml, null);
          UnitOfWorkBean _uowb = context.getState().getDefaultUnitOfWork();
          BioCollectionBean _bcolb = _uowb.getBioCollectionBean(_query);

          boolean _isorganization = false;
          if(_bcolb != null){
             BioBean _bb = (BioBean)_bcolb.elementAt(0);
             if(_bb.getValue(ORGANIZATION_ID)!= null){
                 _isorganization = true;
             }
             return _isorganization;
          } else{
             throw new UserException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_6",
                        "The customer name is invalid.");
          }
     }

    /***
     * Check for in individual in customer bio.
     */
    public boolean Check_For_Contact_Indentity(ActionContext context,  String _cid)
              throws Exception {

                // Queries the customer bio by individual_id, e.g. customer.individual_id = '7'.
                // The id counts as a contact only when no collection comes back at all; any
                // returned collection means false.
                String _stml = "customer." + INDIVIDUAL_ID + " = '" + _cid + "'";
                Query _query = new Query(CUSTOMER, _stml, null);
                UnitOfWorkBean _uowb = context.getState().getDefaultUnitOfWork();
                BioCollectionBean _bcolb = _uowb.getBioCollectionBean(_query);
                if(_bcolb == null){
                     return true;
                }
                  return false;

     }


    /**
     * Naviagate Organization or individual customer.
     */
    public void NavigateTo_Org_OR_Indiv_customer(ActionContext context, ActionResult result, BioBean _bbean,
                                                         String _indivnav, String _orgnav) throws EpiException, UserException{

        String _custid  = null;
        boolean _isorganization = false;

        // The customer_id value is turned into a string for the query, and a missing value is
        // rejected with ERROR_7 before any query runs.
        Object _custidValue = _bbean.get("customer_id");
        _custid = _custidValue == null ? null : _custidValue.toString();

        if(_custid == null){
            throw new UserException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_7",
                  "The csutomer name is invalid.");
        }
        try{

           // Any exception from the identity check, including its UserException, is rethrown as
           // EpiException ERROR_8.
           _isorganization = CheckForCustomerIdentity(context, _custid);

        }catch(Exception e){
           e.printStackTrace();
           throw new EpiException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_8",
                    "There was an error while verifying the customer's identity.");
        }

         try {
              // The bean is cast to the matching bio type before it becomes the result focus, so
              // the chosen navigation receives an organization or individual_customer bean.
              if(_isorganization){
                  result.setFocus((BioBean)_bbean.cast(ORGANIZATION));
                  context.setNavigation(_orgnav);
              }else{
                 result.setFocus((BioBean)_bbean.cast(INDIVIDUAL_CUSTOMER));
                 context.setNavigation(_indivnav);
              }

        }catch(Exception e){
            e.printStackTrace();
            throw new EpiException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_9",
                     "There was an error while setting customer navigation.");
        }

    }

    /**
     * Navigate to customer or contact.
     */
    public void NavigateTo_Indiv_Customer_OR_Contact(ActionContext context, ActionResult result, BioBean _bbean,
                                                             String _indivnav, String _contactnav) throws EpiException, UserException{

        String _id = null;
        boolean _isContact = false;

        // Same flow as the organization/individual helper but keyed on individual_id: a missing id
        // raises ERROR_10 and a failed check raises ERROR_11.
        Object _idValue = _bbean.get(INDIVIDUAL_ID);
        _id = _idValue == null ? null : _idValue.toString();

        if(_id == null){
            throw new UserException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_10",
                  "The contact name is invalid.");
        }
        try{

           _isContact = Check_For_Contact_Indentity(context, _id);

        }catch(Exception e){
           e.printStackTrace();
           throw new EpiException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_11",
                     "There was an error while verifying the customer's identity.");
        }

         try {
              // For a contact, the individual bio is queried by the same id, and the first match
              // is loaded as a bean through the default unit of work, replacing the passed bean as
              // focus.
              if(_isContact){
                  String _stml = "individual." + INDIVIDUAL_ID + " = '" + _id + "'";
                  Query _query = new Query(INDIVIDUAL, _stml, null);
                  UnitOfWorkBean _uowb = context.getState().getDefaultUnitOfWork();
                  BioCollectionBean _bcolb = _uowb.getBioCollectionBean(_query);

                  Bio contact = _bcolb.elementAt(0);

                  _bbean = _uowb.getBioBean(contact.getBioRef());
                  result.setFocus(_bbean);
                  context.setNavigation(_contactnav);

              }else{
                 // Otherwise the bean passed in stays the focus and the individual navigation is
                 // used.
                 result.setFocus(_bbean);
                 context.setNavigation(_indivnav);
              }

        }catch(Exception e){
            e.printStackTrace();
            throw new EpiException("RESOLVE_CUSTOMER_SUMMARY_NAVIGATION_ERROR_12",
                      "There was an error while setting customer navigation.");
        }

    }
}
