/*
 * Chooses the navigation taken after a successful login: the application name by default, or a
 * blank home page for Sales or Service when the user's launch preference says blank.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class LoginSuccessful extends ActionExtensionBase {

	protected int execute(ActionContext context, ActionResult result) throws FormException, EpiException
	{
		StateInterface state = context.getState();
		
		EpnyState ES = (EpnyState)context.getState();
		String app = ES.getApplicationName();
		// The default navigation equals the application name, so Service without the preference
		// navigates to Service.
		String nav = app;
		if (app.equalsIgnoreCase("Sales"))
                {
		     Object salesModuleStartup = state.getUser().getPreference("launch_sales_at_startup");
                     // The preference is compared by its toString ignoring case, so BLANK also
                     // matches, and a null preference keeps the default.
                     if (salesModuleStartup != null && salesModuleStartup.toString().equalsIgnoreCase("blank"))
     		        nav = "sales blank home";
                }
                // A separate if, but the two application names differ, so at most one of the two
                // branches changes nav.
                if (app.equalsIgnoreCase("Service"))
                {
		     Object serviceModuleStartup = state.getUser().getPreference("launch_service_at_startup");
                     if (serviceModuleStartup != null && serviceModuleStartup.toString().equalsIgnoreCase("blank"))
                        nav = "service blank home";
                }
		context.setNavigation(nav);
		return 0;
	}

}
