/*
 * Pre-fills a new record shown in the toggle slot with the customer and individual of the record
 * two levels up in the focus chain. Forms in PopupBodySlot return at once, and other slots, or a
 * toggle-slot form whose focus is not a new QBE bean, pass through untouched. The customer
 * reference and its full name are copied into the focus and the customer popup, which is made
 * read-only. The individual is copied only when the ancestor has one.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.ISharedConstants;
import com.quaretec.sales.opportunity.extension.helper.IOpportunityConstants;
import com.quaretec.sales.quote.extension.helper.IQuoteConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * This form extension is added to ensure that if an account/Person is selected in the parent, its gets propagated in child
 */
public class SetAccountBasedOnParent extends FormExtensionBase
		implements ISharedConstants, IOpportunityConstants,IQuoteConstants {

	/**
	 * Attribute names read from the ancestor's customer and individual bios to fill the popup
	 * display values.
	 */
	private static final String ACCOUNT_NAME = "customer_full_name"; //$NON-NLS-1$$NON_NLS-1$
	private static final String CONTACT_NAME = "full_name"; //$NON-NLS-1$$NON_NLS-1$

	/**
	 * Copies the ancestor's customer and individual into a new record shown in the toggle slot.
	 */
	protected int preRenderForm(UIRenderContext context,
			RuntimeNormalFormInterface theForm) throws EpiException {

		ApplicationUtil.debug(_log,"LOG_SETACCOUNTBASEDONPARENT_1","Entering SetAccountBasedOnparent Extension"); //$NON-NLS-1$$NON_NLS-1$

		//get the data bean
		StateInterface state = context.getState();
		DataBean currentFocus = theForm.getFocus();
		String taskSlotForm = null;

		taskSlotForm = theForm.getSlot().getName();

		if ( taskSlotForm.equalsIgnoreCase("PopupBodySlot") ) {
			return 0;
		}


		if ( (taskSlotForm.equalsIgnoreCase("toggle_slot"))
				&& (currentFocus instanceof QBEBioBean)) {
			//get the data bean
			DataBean focus = state.getAncestorFocus(2);
			BioBean lead = (BioBean)focus;

			RuntimeFormWidgetInterface rfwiAccountPopup = theForm.getFormWidgetByName("customer");
			RuntimeFormWidgetInterface rfwiContactPopup = theForm.getFormWidgetByName("individual");

			rfwiAccountPopup.setBooleanProperty("readonly", true); // $NON_NLS-1$$NON_NLS-2$
			Bio bioAcct = (Bio) lead.get("customer");
			// The focus stores the BioRef while the widget shows the readable name, so both are
			// set.
			currentFocus.setValue("customer",bioAcct.getBioRef());
			rfwiAccountPopup.setDisplayValue( bioAcct.get(ACCOUNT_NAME).toString());
			Bio bioIndiv = (Bio) lead.get("individual");
			// This needs to be done as the parent may not necessarily has the individual
			if (bioIndiv != null){
				currentFocus.setValue("individual",bioIndiv.getBioRef());
				rfwiContactPopup.setDisplayValue(bioIndiv.get(CONTACT_NAME).toString());
			}
		}

		ApplicationUtil.debug(_log,"LOG_SETACCOUNTBASEDONPARENT_2","Exiting SetAccountBasedOnparent Extension"); //$NON-NLS-1$$NON_NLS-1$

		return 0;
	}

	/**
	 * Logger for the debug messages, created at class initialisation; loadClass turns a failed
	 * lookup into NoClassDefFoundError.
	 */
	static Class setAccountBasedOnParentClass;
	private static ILoggerCategory _log = ApplicationUtil.getLogger(setAccountBasedOnParentClass == null ? (setAccountBasedOnParentClass = loadClass("com.quaretec.common.shared.extension.ui.SetAccountBasedOnParent")) : setAccountBasedOnParentClass);

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
