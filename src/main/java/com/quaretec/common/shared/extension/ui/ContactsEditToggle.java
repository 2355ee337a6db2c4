/*
 * Before the form renders, decides whether the "individual" contact popup is read-only. A
 * temporary focus is handled first and returns early. For any other focus, the type of the
 * customer chosen in the "customer" popup decides.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class ContactsEditToggle extends FormExtensionBase implements ICustomerConstants
{
	protected int preRenderForm( UIRenderContext context, 
								 RuntimeNormalFormInterface form ) throws EpiException
	{
		DataBean focus =  form.getFocus();

		RuntimeFormWidgetInterface rfwiContactsPopup = form.getFormWidgetByName( "individual" );

		// For a temporary focus that already carries a customer_id, the contact popup is locked.
		// Without a customer_id, its readonly flag keeps its current value, and the customer popup
		// is never read.
		if ( focus.isTempBio() )
		{
			if ( focus.getValue( "customer_id" ) != null )
			{
				rfwiContactsPopup.setBooleanProperty( "readonly", true );
			}
			return 0;
		}

		RuntimeFormWidgetInterface	rfwiAccountPopup = form.getFormWidgetByName( "customer" );
		Bio bioCustomer		= (Bio)rfwiAccountPopup.getValue();

		// With no customer selected, the contact popup's readonly flag is left as it was.
		if ( bioCustomer != null )
		{
			Object oCustomerType = bioCustomer.getLabel( "customer_type_lkp", false, 0 );

			// Only a "consumer" customer type locks the contact popup. Any other type label
			// unlocks it again.
			if( oCustomerType.toString().equals( "consumer" ) )
			{
				rfwiContactsPopup.setBooleanProperty( "readonly", true );
			}
			else
			{
				rfwiContactsPopup.setBooleanProperty( "readonly", false );
			}
		}
		
		return 0;
	}

}
