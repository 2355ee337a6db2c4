package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.common.shared.extension.helper.ISharedConstants;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Modifies the action context so that the engine performs the
 * 'go_to_nav_no_hierarchy' navigation when the focus is an
 * individual customer.
 */
public class CustomerSummaryGoToNavigation extends ActionExtensionBase 
                                          implements ICustomerConstants, ISharedConstants
{
     protected int execute(ActionContext context, ActionResult result)
                 throws EpiException
     {
	    StateInterface state = context.getState();
		//We check whether the focus is individualBio or not else we cast it to individualBio. 
		//In summary form we get customerBean if customer attached is individual, this make it challanging to navigate to individual customer tab.
	    DataBean focus = state.getFocus();
		// The cast must happen before getDataType is read below, because a customer bean only
		// reports individual_customer after it.
		if(null != focus && (focus instanceof BioBean) && (!((BioBean)focus).isLowestLevel())){
			((BioBean)focus).castToLowestLevel();
        }
		String focusName = (null != focus) ? focus.getDataType() : "";
		if (focusName.equals("individual_customer")) {
			// Any other focus type keeps the navigation already set on the action context.
			context.setNavigation("go_to_nav_no_hierarchy");
		}
         
        return 0;
      }
}
