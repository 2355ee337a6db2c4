/*
 * Hides a form's widgets and blanks its subforms when the render context has no agent user record,
 * and unhides all widgets when it has one. preRenderForm first decides whether user data exists,
 * treating a null bio and any exception from the lookup alike. It then walks the form widgets and
 * afterwards the sub-slots, using that one flag for both.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

public class HideNavMenus extends FormExtensionBase {

	private static final String SERVICE_APPLICATION	= "Service";
	private static final String ADMIN_MENU 			= "CRM Administration";	
	private static final String BLANK_FORM			= "blank"; // blank form
	
	protected int preRenderForm(UIRenderContext context,
			RuntimeNormalFormInterface form) throws EpiException, FormException {

		EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
		_mgr.getAppName();
				
		boolean _noUserData = false;
		
		// check whether we have AgentUser record or not.
		try {
			// A failed lookup counts the same as a missing record, so an error here hides the
			// menus instead of stopping the render.
			Bio _bio = context.getAgentUserBio();
			if (_bio == null) {
				_noUserData = true;
			}
		} catch (Exception e) {
			_noUserData = true;
		}
	
		// Hide all menus if we do not have user data. For subforms, turn them blank.
		RuntimeFormWidgetInterface _widget = null;
		
		try {
			Iterator _wt = form.getFormWidgets();
			while (_wt.hasNext()) {
				_widget = (RuntimeFormWidgetInterface) _wt.next();
				
				if (_noUserData) {
					// The admin menu is never hidden here.
					if (_widget.getName().compareToIgnoreCase(ADMIN_MENU) != 0 ) {
						_widget.setBooleanProperty("hidden", true);
					}
				} else {
					// With user data, every widget is unhidden, the admin menu included.
					_widget.setBooleanProperty("hidden", false);
				}
			}
			
			SlotInterface _slot = null;
			Iterator _st = form.getSubSlotsIterator();
			while(_st.hasNext()) {
				_slot = (SlotInterface) _st.next();
				// Blank the subforms when there is no user record.
				if (_noUserData) {
					// Each sub-slot is switched to the blank special form at index 0; when user
					// data exists the slots are left as they are.
					form.setSpecialFormType(context.getState(), _slot, 0, BLANK_FORM);
				}
			}
		} catch (Exception e) {
			// Errors while walking widgets or slots are printed and rethrown as one EpiException
			// with a fixed key.
			e.printStackTrace();
			throw new EpiException("EXP_HIDE_NAV_MENUS_ERROR_1","There was an error while hiding navigation menus.");
		}
		return 0;
	}
}
