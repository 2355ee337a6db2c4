/*
 * Hides a navigation menu when the global ReplicaType constant equals Mobile, ignoring case, and
 * shows it in any other mode; it returns 0 either way.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.ui.view.customization.MenuExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class HideNavMenuInDisconnectedMode extends MenuExtensionBase {

	private static final String CONNECTION_STRING	= "ReplicaType";
	private static final String CONNECTION_MODE		= "Mobile";
	
	protected int execute(StateInterface state, RuntimeMenuInterface menu)
			throws EpiException {
	
		EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
		
		String _mode = _mgr.getGlobalConstantString(CONNECTION_STRING);
		
		// Nothing is caught here, so a null mode makes the comparison throw a NullPointerException
		// out of execute.
		if (_mode.compareToIgnoreCase(CONNECTION_MODE) == 0) {
			menu.setProperty("hidden", new Boolean(true) ); 
		} else {
			menu.setProperty("hidden", new Boolean(false) ); 
		}
		
		return 0;
	}
}
