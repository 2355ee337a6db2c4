/*
 * Sends the user to the customer summary of the interaction whose reference string sits in the
 * form's hidden_interaction widget, which InteracionEmailSummaryPreRender fills. execute rebuilds
 * a BioRef from that string and loads the bean from the default unit of work. If the bean's type
 * is interaction, execute hands it to NavigateTo_Org_OR_Indiv_customer, which sets it as the
 * result focus and sets the fixed navigation name. CheckForCustomerIdentity separately reports
 * whether any interaction exists with a given id.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

public class ResolveCustomerInteractionNavigation extends ActionExtensionBase
{

	private static final String INTERACTION = "interaction";
	private static final String INTERACTION_ID = "interaction_id";
	private static final String HIDDEN_INTERACTION = "hidden_interaction";
	
	protected int execute(ActionContext context, ActionResult result)throws EpiException, UserException
	{
		String _internav = "NavigationFromInteractionCustomerSummary";	
		BioBean _bbean = null;
		try
		{
			
			RuntimeFormInterface  form = context.getState().getCurrentRuntimeForm();
			
			
			RuntimeFormWidgetInterface hidden_interaction=form.getFormWidgetByName(HIDDEN_INTERACTION);
			
			// An empty widget leaves _bbean null, so the action returns 0 without navigating.
			if(hidden_interaction.getValue() !=null)
			{
				BioRef bioRef = BioRef.createBioRefFromString (hidden_interaction.getValue().toString()); 	
	
			UnitOfWorkBean uowb = context.getState().getDefaultUnitOfWork();
			
			_bbean = uowb.getBioBean(bioRef);
			}
			if (_bbean != null && _bbean.getDataType().equalsIgnoreCase(INTERACTION))
			{
				NavigateTo_Org_OR_Indiv_customer(context, result, _bbean, _internav);
			}		
		}		
		catch (FormException e)
		{
			// Form errors reach the user as a UserException, while other EpiExceptions pass
			// through unchanged.
			throw new UserException("RESOLVE_CUSTOMERINTERACTIONNAVIGATION_ERROR_1","There was an error while retrieving the focus interaction BIO.");
		}		
		return 0;
	}

	public boolean CheckForCustomerIdentity( ActionContext context, String _iid)throws Exception
	{
		BioCollectionBean _bcolb = null;
		try
		{
			// Single quotes are doubled so the id cannot terminate the quoted literal
			String _stml = new StringBuffer().append("interaction." + INTERACTION_ID ).append( " = '" ).append(String.valueOf(_iid).replace("'", "''") ).append( "'" ).toString();
			// For id 42 the filter reads interaction.interaction_id = '42', and a null id becomes
			// the text null through String.valueOf.
			Query _query = new Query(INTERACTION, _stml, null);
			UnitOfWorkBean _uowb = context.getState().getDefaultUnitOfWork();			
			_bcolb = _uowb.getBioCollectionBean(_query); 
			
		}catch (Exception e)		{
			e.printStackTrace();
			// Any failure while building or running the query becomes an EpiException, so the size
			// check below runs only on a loaded collection.
			throw new EpiException("RESOLVE_CUSTOMERINTERACTIONNAVIGATION_ERROR_2","There was an error validating the selected customer interaction.");
		}		
		boolean _isinteraction = false;
		// True when at least one interaction matches, so duplicate ids still give true.
		if (_bcolb.size() > 0)
		{
			_isinteraction = true;
		}
		return _isinteraction;	
	}

	public void NavigateTo_Org_OR_Indiv_customer(ActionContext context,ActionResult result, BioBean _bbean, String _internav)throws EpiException, UserException		
	{		
		String _intid =null;
		Object _intvalue = _bbean.get(INTERACTION_ID);
		_intid = _intvalue == null ? null : _intvalue.toString();										

	    // Requires interaction_id to be set before focus or navigation change, so an interaction
	    // without one leaves both untouched.
	    if (_intid == null)
	    {
	    	throw new UserException("RESOLVE_CUSTOMERINTERACTIONNAVIGATION_ERROR_3","The selected interaction BIO is null.");			
	    }
	       
	    try
	    {			    	
	    	result.setFocus(_bbean);
	    	context.setNavigation(_internav);
	    }
		catch (Exception e)		
		{
			e.printStackTrace();
			
			throw new EpiException("RESOLVE_CUSTOMERINTERACTIONNAVIGATION_ERROR_4","There was an error while setting customer navigation.");
		}	
	}
}
