/*
 * Sets a price list widget from the current user's default_price_list preference, but only when a
 * price list with that id exists. execute reads the New Mode Only parameter, loads the user's
 * preferences, and confirms the id with a query on the default unit of work. It then writes the id
 * into the focus attribute bound to the widget, or into the widget itself. With no preference or
 * no matching price list, a query-by-example focus is emptied instead.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * This extension will populate the widget with the price list stored
 * in the user's default_price_list preference, if that price list exists.
 * <ul><b>Parameter</b>
 * 		<br><dl>
 *			<dd><b>Field Name</b></dd>
 *			<dd>New Mode Only</dd>
 *			<dd><b>Data Type</b></dd>
 *			<dd>Boolean</dd>
 *			<dd><b>Default Value</b></dd>
 *			<dd>true</dd>
 *		</dl>
 * </ul>
 */ 

public class SetDefaultPriceList 
extends FormWidgetExtensionBase
{
	/**
	 * Logger instance.
	 */
	private static ILoggerCategory _log = ApplicationUtil.getLogger(SetDefaultPriceList.class);
	
	/**
	 * Parameter for the new mode behavior
	 */
	private static final String PARAM_NEW_MODE = "New Mode Only";

	/**
	 * Returns 0 after a normal run, including runs that set nothing, and 1 when an exception is
	 * caught and printed.
	 */
	protected int execute (StateInterface state, final RuntimeFormWidgetInterface widget) 
	{
		try
		{
			ApplicationUtil.debug(_log, "LOG_SETDEFAULTPRICELISTSTATUS_1", "execute:: Begin" );
			ApplicationUtil.debug(_log, "LOG_SETDEFAULTPRICELISTSTATUS_2", "Executing for Form: [{0}]", widget.getForm().getName() );
			
			boolean newModeOnly = getParameterBoolean(PARAM_NEW_MODE, true);    		
    		ApplicationUtil.debug(_log, "LOG_SETDEFAULTSALESPROCESS_3", "Extension Pamaeter New Mode Only set to : [{0}]", new Boolean(newModeOnly));
    		    		
			DataBean currentFocus = widget.getForm().getFocus();
			
    		// With the parameter at its default of true, only a focus reporting isTempBio gets a
    		// default; setting it to false applies the default to any focus.
    		if ( !newModeOnly || (newModeOnly && currentFocus.isTempBio()))
    		{	
				UserDataBio udb = null;
				String targetUser = state.getUser().getName();
				
				udb = UserDataBio.getUserDataBio(targetUser);
				
				String sPriceListGuid = null;
				sPriceListGuid = (String)udb.getPreference("default_price_list");
				
				if ( null != sPriceListGuid)
				{
					// For a preference value G1 this builds "e_price_list.e_price_list_id = 'G1'",
					// and the query sorts on the same column.
					String sQueryExpression = "e_price_list."+"e_price_list_id"+
														" = '" +sPriceListGuid+ "'";
						            	
					ApplicationUtil.debug(_log, "LOG_SETDEFAULTPRICELISTSTATUS_4", "Query String is: [{0}]", sQueryExpression );										
					Query objQuery = new Query("e_price_list",sQueryExpression,
								"e_price_list"+"."+"e_price_list_id");
									
					UnitOfWorkBean uow = state.getDefaultUnitOfWork();

					BioCollectionBean objBioCollectionBean = uow.getBioCollectionBean(objQuery);	

					// The query only confirms that the preferred price list exists; any match is
					// enough.
					if ( objBioCollectionBean.size() > 0 )
					{
						ApplicationUtil.debug(_log, "LOG_SETDEFAULTPRICELISTSTATUS_5", "Query Result. Record Found");
						// A widget bound to an attribute is filled through the focus bean; an
						// unbound widget gets the value directly.
						if ( null!=widget.getAttribute( ))
							widget.getForm().getFocus().setValue(widget.getAttribute(), sPriceListGuid);
						else
    		 				widget.setValue(sPriceListGuid);
					}
					else
				    {
				    	ApplicationUtil.debug( _log, "LOG_SETDEFAULTPRICELISTSTATUS_6", "Query Result. Record Not Found");
				    	// No matching price list leaves a query-by-example focus empty rather than
				    	// holding an unmatched id.
				    	if ( currentFocus instanceof QBEBioBean )
				    		((QBEBioBean)currentFocus).setEmpty( );
				    }    
				}
				else if ( currentFocus instanceof QBEBioBean )
					((QBEBioBean)currentFocus).setEmpty( );
    		}

			ApplicationUtil.debug( _log, "LOG_SETDEFAULTPRICELISTSTATUS_7", "execute:: End" );
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 1;
	}
}
