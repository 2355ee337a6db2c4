/*
 * Narrows a contact pop-up list to the people of the customer chosen on the current form. execute
 * clears the focus QBE and takes the individual QBE from the unit of work. It fills that QBE's
 * nested organization_indivs criterion from the customer widget, then filters the action's result
 * collection with the resulting query. The filtered collection replaces the result focus, with the
 * QBE and the unfiltered collection attached to it.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.sales.opportunity.extension.helper.IOpportunityConstants;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class PreFilterContactsPopup
    extends ActionExtensionBase
    implements IOpportunityConstants, ICustomerConstants
{

    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        DataBean focus = context.getState().getFocus();
    	RuntimeFormInterface rfi = context.getState().getCurrentRuntimeForm();
    	
        // Clearing happens before the null check, and a null focus returns 0 without touching the
        // result focus.
        if (focus != null)
            if (focus instanceof QBEBioBean)
                ((QBEBioBean) focus).setEmpty();
        if (focus == null)
            return 0;
        RuntimeFormWidgetInterface rfwiCust = rfi.getFormWidgetByName("customer");
        UnitOfWorkBean uowb = focus.getUnitOfWorkBean();
        QBEBioBean qbeContact = uowb.getQBEBio("individual");
        QBEBioBean qbeOrgIndivs = (QBEBioBean) qbeContact.getValue("organization_indivs");
        BioCollectionBean bcOrg = (BioCollectionBean) result.getFocus();
        BioCollectionBean bc = null;
        // With no customer chosen, the organization criterion is not set, and the filter uses
        // whatever the individual QBE already holds.
        if (rfwiCust.getValue() != null ) {
	        qbeOrgIndivs.set("organization_name", ((DataBean)rfwiCust.getValue()).getValue("customer_full_name"));
        }
        // Reads the query after the criterion is set, so the organization name is part of the
        // filter.
        bc = bcOrg.filterBean(qbeContact.getQuery());
        bc.setQBEBioBean(qbeContact);
        qbeContact.setBaseBioCollectionForQuery(bcOrg);
        result.setFocus(bc);
        return 0;
    }

}
