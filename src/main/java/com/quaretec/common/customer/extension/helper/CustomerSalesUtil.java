package com.quaretec.common.customer.extension.helper;

import com.quaretec.common.shared.extension.helper.ICommonConstants;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Static helpers for sales forms: checking email service presence and an internal organization,
 * and locating tab and detail forms relative to a toolbar.
 */
public class CustomerSalesUtil implements ICustomerConstants, ICommonConstants
{

	/**
	 * Checks to see if the Email Service exists and returns whether it is 
	 * active or not.
	 * @return boolean if the service is active or not
	 * @throws EpiException
	 */
	public static boolean emailServiceExists() throws EpiException
	{
		// Only an EpiException from the lookup counts as absence. The service itself is not used.
		boolean emailServiceOn = true;
		
		// Check to see if the EmailService is present
		try {
				EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
				EmailService  emailService = (EmailService) mgr.getLocalService("EmailService");
			}
			catch(EpiException e) {
				emailServiceOn = false;
			}
		
		return emailServiceOn;
	}

	/**
	 * Checks to see if an internal organization exists.  Throws an expection if one does not exist.
	 * If it does, nothing happens.
	 * @param context ActionContext
	 * @throws EpiException
	 */
	public static void checkIfInternalOrgExists(ActionContext context) throws EpiException
	{
	
		StateInterface state = null;
		UnitOfWorkBean uowb = null;
		Query query = null;
		BioCollectionBean bioCollectionBean = null;
		
		state = context.getState();
		uowb  = state.getDefaultUnitOfWork();
		QBEBioBean qbeBioBean = uowb.getQBEBio("organization");
		// Query by example: only organizations with internal_flag 1 match.
		qbeBioBean.set("internal_flag", Integer.toString(1));
		query = qbeBioBean.getQuery();
		bioCollectionBean = uowb.getBioCollectionBean(query);
		// Zero matches raises a FormException keyed NO_INTERNAL_ORGANIZATION_EXISTS. One or more
		// matches returns silently.
		if (bioCollectionBean.size() == 0)
		{
			throw new FormException("NO_INTERNAL_ORGANIZATION_EXISTS", new Object[]{});
		}
	

	}
	/**
	 * Returns a detail form from a Sales_Summary - this is the list shell. 
	 * This gets the sub sub form given the tab passed in. 
	 * @param state StateInterface
	 * @param tabIdentifier String
	 * @return RuntimeFormInterface
	 * @throws EpiException
	 */
	public static RuntimeFormInterface getSalesListShellTabFormFromToolbar(StateInterface state, String tabIdentifier)
		throws EpiException
	{
		// Was this invoked from the toolBar (should be)
		RuntimeFormInterface toolBar = state.getCurrentRuntimeForm();

		// Get the parent of the toolBar - its the list shell
		RuntimeFormInterface listShell = toolBar.getParentForm(state);

		// Grab the Tabgroup_Slot of the list shell
		SlotInterface tabgroupSlot = listShell.getSubSlot("Tabgroup_Slot");

		// It could be null
		if (tabgroupSlot == null)
		{
			// Returns null both here and for a missing or "blank" tab form, so callers must handle
			// null.
			return null;
		}
		
		// Get the TabForm for Sales Summary
		RuntimeFormInterface tabgroupForm = state.getRuntimeForm(tabgroupSlot, "");

		// The Form could be missing or blank
		if (tabgroupForm == null || tabgroupForm.getName().equalsIgnoreCase("blank"))
		{
			return null;
		}

		// Get the tab slot lowest level tab_group
		SlotInterface tagroupFormTabgroupSlot = tabgroupForm.getSubSlot("TabGroup_Slot");

		// Return the requested Form
		RuntimeFormInterface form = state.getRuntimeForm(tagroupFormTabgroupSlot, tabIdentifier);
		
		return form;
	}

	/**
	 * Returns a detail form from a SalesDetailShell.
	 * @param toolBar RuntimeFormInterface
	 * @param state StateInterface
	 * @return RuntimeFormInterface
	 * @throws EpiException
	 */
	public static RuntimeFormInterface getSalesDetailShellDetailFormFromToolbar(
		RuntimeFormInterface toolBar,
		StateInterface state)
		throws EpiException
	{
		// Resolves to a form one Detail_Slot below the toolbar's parent, or two when that form is
		// a Sales_Summary_Detail_Shell.
		RuntimeFormInterface actualDetailForm = null;

		// Get the DetailForm that wraps the Toolbar
		RuntimeFormInterface shell = toolBar.getParentForm(state);

		// Go from the DetailForm Detail Slot
		SlotInterface detailSlot = shell.getSubSlot("Detail_Slot");
		RuntimeFormInterface detailForm = state.getRuntimeForm(detailSlot, "");
		
		// A Sales_Summary_Detail_Shell will have one additional step to resolve
		if (detailForm.getName().equals("Sales_Summary_Detail_Shell"))
		{
			// Get the contained DetailForm
			SlotInterface lowestDetailSlot = detailForm.getSubSlot("Detail_Slot");
			RuntimeFormInterface lowestDetailForm = state.getRuntimeForm(lowestDetailSlot, "");
			actualDetailForm = lowestDetailForm;
		}
		else
		{
			actualDetailForm = detailForm;
		}
		return actualDetailForm;
	}
}
