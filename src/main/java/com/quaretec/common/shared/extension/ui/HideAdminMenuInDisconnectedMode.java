/*
 * Hides the administration widget of a form while the Sales application runs against a mobile
 * replica, and shows it otherwise. preRenderForm reads the application name from the render state
 * and leaves other applications untouched. It then compares the global ReplicaType constant with
 * Mobile. Both comparisons ignore case.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class HideAdminMenuInDisconnectedMode extends FormExtensionBase {
	
	private static final String CONNECTION_STRING	= "ReplicaType";	
	private static final String CONNECTION_MODE 	= "Mobile";
	private static final String ADMIN_WIDGET		= "CRM Administration";
	private static final String SALES_APPLICATION	= "Sales";
	
	protected int preRenderForm(UIRenderContext context,
			RuntimeNormalFormInterface form) throws EpiException {
		
		try {
			
			EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
			EpnyState ES = (EpnyState) context.getState();
			String _appname = ES.getApplicationName();
		
			// Only the sales application is handled here.
			if (_appname.compareToIgnoreCase(SALES_APPLICATION) != 0) {
				return 0;
			}
			
			// Check whether we are connected or disconnected.
			String _mode = _mgr.getGlobalConstantString(CONNECTION_STRING);
			
			// Hide the administration menu in mobile mode, show it otherwise.
			RuntimeFormWidgetInterface _widget = form.getFormWidgetByName(ADMIN_WIDGET);
		
			// The property is written in both branches, so the widget is shown whenever the mode
			// is anything other than Mobile.
			if (_mode.equalsIgnoreCase(CONNECTION_MODE)) {
				_widget.setBooleanProperty("hidden", true);
			} else {
				_widget.setBooleanProperty("hidden", false);
			}
			return 0;
		} catch (Exception e) {
			// Any failure, such as a null application name, a null mode or a null widget, is
			// printed and rethrown as one EpiException with a fixed message key.
			e.printStackTrace();
			throw new EpiException("EXP_HIDE_ADMIN_MENU_IN_DISCONNECTED_MODE_ERROR",
			"There was an error hiding administration menus.");
		}
		
	}
}
