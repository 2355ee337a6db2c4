/*
 * Before the shell's summary form renders, fills its four label widgets with the current
 * customer's details and chooses the form shown in "channels_control_slot". The customer comes
 * from the screen tab context under "CSF", or else from the "customer" attribute of the
 * interaction whose ID the state holds. The interaction found by that ID drives the channel slot.
 * The "ISMF" tab context bean is used only when no interaction is found by ID. EpiExceptions are
 * logged at debug level and rendering carries on, with 0 returned.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.channels.extension.helper.ChannelsHelper;
import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Iterator;

/*
 * Populates the customer and interaction summary shown in the shell
 * from the customer and interaction held in the screen tab context.
 */
public class CustomerSummaryPopulatedInShell extends FormExtensionBase implements ICustomerConstants
	{

  /**
   * Logger for the debug messages written on entry and whenever a customer or interaction lookup
   * fails.
   */
  private static ILoggerCategory  _log    = ApplicationUtil.getLogger( CustomerSummaryPopulatedInShell.class );

	protected int preRenderForm( UIRenderContext context, RuntimeNormalFormInterface form ) throws EpiException
		{
    	ApplicationUtil.debug( _log, "LOG_CUSTOMERSUMMARY_ENTER", "Executing CustomerSummary extension." );

	    
		StateInterface state = context.getState();
		LocaleInterface  locale = state.getLocale();
		
		try {
		
			DataBean custBio = null;
			// Customer bean kept in the screen tab context; it is null when the tab holds none.
			custBio = state.getDataBeanFromScreenTabContext("CSF");
			
			// Interaction bean from the tab context, consulted only at the end when no interaction
			// is found by ID.
			DataBean interMBio = state.getDataBeanFromScreenTabContext("ISMF");
      
			String interactionID = state.getInteractionId();
			// Resolves the state's interaction ID to a bean in the default unit of work. A null
			// result sends the channel slot to the blank interaction form below.
			BioBean interactionBioBean = ChannelsHelper.getInteractionBioBeanFromID( state.getDefaultUnitOfWork(), interactionID );
			 
	   // Falls back to the interaction's customer only when the tab context held no customer.
	   if (custBio ==null && interactionBioBean !=null &&interactionBioBean.get("customer")!=null) {
		   custBio = (BioBean)interactionBioBean.get("customer");
	   }

        // A customer that is missing or not a bio bean blanks the labels instead.
        if ( custBio instanceof BioBean && custBio != null) { 
      		BioBean cusBio = (BioBean) custBio;
	        	// We change customer focus to individual customer(we do - cast to lowest bio type)
	          setCustomerInFocus(context, (BioBean) custBio, form);
               
	        	// we should not disturb already stored value in hidden_customer, this hidden_customer we will only sync with the actual customer focus 
	        	RuntimeFormWidgetInterface hidden_customer = form.getFormWidgetByName(  "hidden_customer" );
	        	// hidden_customer receives the bio reference string of the customer whose details
	        	// are shown, so the two stay in step.
	        	hidden_customer.setValue(cusBio.getBioRef().getBioRefString());
		     } else {
	    		 setCustomerBlank(form, locale);
	     	}

      // An interaction found by ID decides the channel form; otherwise the blank interaction form
      // is set here and may be replaced just below.
      if (interactionBioBean !=null ) {
      	setInteractionInFocus(interactionBioBean, state, form);
     } else  {
      	form.setSpecialFormType(state, "channels_control_slot", 0, "Interaction Summary Blank Form");
     }

	    // Applies only when no interaction was found by ID and the tab context bean is an
	    // interaction. A non-CTI or closed interaction shows the email summary, and an open CTI
	    // interaction shows call control.
	    if (interactionBioBean ==null && interMBio instanceof BioBean  && interMBio.getDataType().equalsIgnoreCase("interaction")) {
      	if (!ChannelsHelper.isCtiInteractionBioBean((BioBean)interMBio) || ChannelsHelper.isInteractionClosed((BioBean)interMBio)) {
	    		form.setSpecialFormType(state, "channels_control_slot", 0, "interaction_email_summary");
      	} else {
      		form.setSpecialFormType(state, "channels_control_slot", 0, "cti_call_control");
	    	}
	    }

		  }	catch( EpiException e ) {
		    // error getting aomFocus
 	    		ApplicationUtil.debug( _log, "EXP_CUSTOMER_INTERACTION_SUMMARY_IN_SHELL_SETTING_FOCUS_ERROR1", 
      		"Error setting focus on the customer and interaction forms.", 274877906944L);
		  }
 
    	return 0;
	 } 

	/**
	 * Fills label1 to label4 for a customer bio: full name, tier, and, in the service application,
	 * request and order counts. The bio's type name must be "customer", or the superclass's name
	 * when the type is a subclass; other types blank the summary. An EpiException from any lookup
	 * is logged and leaves the labels as far as they had been set.
	 */
	private void setCustomerInFocus(UIRenderContext context, BioBean custBio, RuntimeNormalFormInterface form  )
	{
	   	RuntimeFormWidgetInterface cN1 = form.getFormWidgetByName("label1");
	   	RuntimeFormWidgetInterface cN2 = form.getFormWidgetByName("label2");
	   	RuntimeFormWidgetInterface cN3 = form.getFormWidgetByName("label3");
	   	RuntimeFormWidgetInterface cN4 = form.getFormWidgetByName("label4");
	    // Locale of the logged-in user, used to format the user-defined label texts.
	    LocaleInterface  locale = context.getState().getUser().getLocale();

	    try{  
	    	
	    	if (custBio instanceof BioBean) {
	    	Object		args[]=null;
	 		BioBean cB = null;
	 		DataBeanAppUtil custHelper = new DataBeanAppUtil(custBio);
	 		BioType focusBioType = custBio.getBioType();
	 		// For example, a bio typed as a subclass of "customer" passes by its superclass name,
	 		// and a bio typed "customer" passes by its own name.
	 		if( "customer".equals(focusBioType.isSubclass()   ?
	 								focusBioType.getSuperclass().getName() : 
	 								focusBioType.getName())){	        		
		     		// Downcasts to the most specific bio type so the subtype's attributes can be
		     		// read through custHelper and cB. custBio itself stays the original bean.
		     		custHelper.downCast();
		     		cB = (BioBean)custHelper.getDataBean();
		     		focusBioType = cB.getBioType();
		     		// Both the "value" and "label" properties are cleared here. A label whose
		     		// attribute is missing shows no text.
		     		cN1.setLabel("label", "");
		     		cN2.setLabel("label", "");
		     		cN3.setLabel("label", "");
		     		cN4.setLabel("label", "");
		     		cN1.setLabel("value", "");
		     		cN2.setLabel("value", "");
		     		cN3.setLabel("value", "");
		     		cN4.setLabel("value", "");
		     		      
	             	if (custHelper.hasAttribute("customer_full_name")) { 
		     			cN1.setLabel("label", (String)custHelper.get("customer_full_name"));
		     		}
		          	      
		 		     if (custHelper.hasAttribute("natural_tier_lkp")) { 
		     		       args = new Object[1];
		     		       // The tier lookup's display label becomes the single argument of the
		     		       // LBL_CUSTOMER_TIER text.
		     		       args[0] = cB.getLabel("natural_tier_lkp");
		     		       cN2.setLabel("label", getUserDefinedText("LBL_CUSTOMER_TIER", args, locale));
		     		 } 
		     		 
		     		EpnyState ES = (EpnyState) context.getState();
		             // Request and order counts appear only when the application name is "service"
		             // (case-insensitive). Any other application clears label3 and label4.
		             if (ES.getApplicationName().equalsIgnoreCase("service"))
		             {
		                  if ((custHelper.hasAttribute("requests")) ) {
		              	   Object Requests = custBio.get("requests");
		              	   
                           if (Requests instanceof BioCollectionBean) {
                                args    = new Object[1];
                                // The collection size becomes the text argument. For example, 3
                                // requests gives args {"3"} for LBL_REQUEST_COUNT.
                                Integer RequestCount = new Integer(((BioCollectionBean) Requests).getSize());
                                args[0] = RequestCount.toString();

                                cN3.setLabel("label", getUserDefinedText("LBL_REQUEST_COUNT", args, locale));
                                
                                Requests = null;
                           }

                           // This check sits inside the requests check, so orders are counted only
                           // when the bio also has a requests attribute.
                           if ((custHelper.hasAttribute("orders")) ) {
                        	   Object Orders = custBio.get("orders");
                        	   
                        	   if (Orders instanceof BioCollectionBean) {
                        		   args    = new Object[1];
                        		   Integer OrderCount = new Integer(((BioCollectionBean) Orders).getSize());
                        		   args[0] = OrderCount.toString();
                        		   cN4.setLabel("label", getUserDefinedText("LBL_ORDER_COUNT", args, locale));
                        	   }
                           } 
                         }
		             }
		             else {
		            	 hideRequestOrderInSales(form);
		             }
		         } else { 
		        	 setCustomerBlank(form, locale);
		         }
      	} else { 
      		setCustomerBlank(form, locale);
      	}
	    }
	    catch( EpiException e ) {
	        // error getting customer props so show no customer 
 	    		ApplicationUtil.debug( _log, "EXP_CUSTOMER_SUMMARY_IN_SHELL_SETTING_CUSTOMER_FOCUS_ERROR", 
      		"Error setting focus on the customer form .", 274877906944L);

	    }

	}

  /**
   * Picks the channel form for an interaction: CTI gives cti_call_control and email gives
   * interaction_email_summary. If both checks held, the email form, set second, would be the one
   * left. If neither holds, the slot is unchanged. A null interaction gets the blank interaction
   * form.
   */
  private void setInteractionInFocus(BioBean interactionBioBean, StateInterface state, RuntimeNormalFormInterface form )
  {
    try {
      if (interactionBioBean !=null )
      	{
      		//just pick up related correct view for message type
      		if (null !=interactionBioBean &&  ChannelsHelper.isCtiInteractionBioBean( interactionBioBean ) ){
      			form.setSpecialFormType(state, "channels_control_slot", 0, "cti_call_control");
      		}
      		
      		if (null !=interactionBioBean &&  ChannelsHelper.isEmailInteractionBioBean( interactionBioBean ) ){
      			form.setSpecialFormType(state, "channels_control_slot", 0, "interaction_email_summary");
      		}
      	} else { 
        	form.setSpecialFormType(state, "channels_control_slot", 0, "Interaction Summary Blank Form");
      	}
        
	} catch( EpiException e ) {
	    // error setting blank interaction only show blank
		ApplicationUtil.debug( _log, "EXP_INTERACTION_SUMMARY_IN_SHELL_SETTING_INTERACTION_FOCUS_ERROR", 
      		"Error setting focus on the interaction form.", 274877906944L);

	}
    
  }
  /**
   * Shows the "no current account" text in label2 and clears every other label text and value.
   * Used whenever no usable customer bio is available.
   */
  private void setCustomerBlank(RuntimeNormalFormInterface form, LocaleInterface locale)
  {
  		RuntimeFormWidgetInterface cN1 = form.getFormWidgetByName("label1");
   		RuntimeFormWidgetInterface cN2 = form.getFormWidgetByName("label2");
   		RuntimeFormWidgetInterface cN3 = form.getFormWidgetByName("label3");
   		RuntimeFormWidgetInterface cN4 = form.getFormWidgetByName("label4");
		
  		cN1.setLabel("label", "");
  		cN2.setLabel("label", getUserDefinedText("LBL_NO_CURRENT_ACCOUNT", null, locale));
  		cN3.setLabel("label", "");
  		cN4.setLabel("label", "");
  		cN1.setLabel("value", "");
  		cN2.setLabel("value", "");
  		cN3.setLabel("value", "");
  		cN4.setLabel("value", "");			

  }
  /**
   * Clears only label3 and label4, the request and order lines, outside the service application.
   */
  private void hideRequestOrderInSales(RuntimeNormalFormInterface form)
  {
  		RuntimeFormWidgetInterface cN3 = form.getFormWidgetByName("label3");
   		RuntimeFormWidgetInterface cN4 = form.getFormWidgetByName("label4");

      	cN3.setLabel("label", "");
  		cN4.setLabel("label", "");
  		cN3.setLabel("value", "");
  		cN4.setLabel("value", "");
  }
  
  private void hideAllWidgets(RuntimeNormalFormInterface form, StateInterface state)
  {
	  Iterator SummaryFormWidgets = form.getFormWidgetsByListorder();
      while ( SummaryFormWidgets.hasNext() )
       {
       		RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface) SummaryFormWidgets.next();
       		widget.setBooleanProperty("hidden", true);
       
       	}
  }
   /**
    * Check whether incoming bio is a email interaction
    *
    * @param focus the bio to check
    * @return true if the bio is an interaction on the email channel
    * @throws EpiException
    */
	private boolean isEmailInteraction(BioBean focus) throws EpiException {
	    boolean retV = false;
	    String strEmailChannel = EmailUtil.getLookupIDFromValue("interaction", "interaction_channel_lkp", "Email");
	    if (focus != null && focus.getTypeName().equals("interaction")) {
	        String channel_lkp = (String) focus.get("interaction_channel_lkp");
	        if (channel_lkp != null && channel_lkp.equals(strEmailChannel)) {
	            retV = true;
	        }
	    }
	    return retV;
	}
}
