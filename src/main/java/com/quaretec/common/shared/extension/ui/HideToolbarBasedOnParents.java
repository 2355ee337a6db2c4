/*
 * Makes a form read-only or editable based on the bio type focused a set number of ancestor levels
 * up, and on whether that focus has a customer value. preRenderForm splits the comma-separated
 * parent list and reads the ancestor focus. It sets readonly to false only when the focus is
 * assigned and its type is listed, or when the list is empty. A focus whose type is not in a
 * non-empty list leaves the form as it is.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.StringTokenizer;

public class HideToolbarBasedOnParents extends FormExtensionBase {

	private static final String ANCESTOR_LEVEL      	= "Ancestor no of levels";
	private static final String PARENT_BIOS             = "Parent bios seperated by comma";
	private static final String ACCOUNT_WIDGET			= "customer";
	
	protected int preRenderForm(UIRenderContext context,
			RuntimeNormalFormInterface form) throws EpiException, FormException {
	
		int _level = 0;	
		
		try {
				
			// get the custom parameters
			_level = getParameterInt(ANCESTOR_LEVEL);
			String _parent = null;
			_parent = getParameterString(PARENT_BIOS);
		
			String _bioType = null;
			// StringTokenizer drops empty tokens, so "Account,,Contact" gives two names and an
			// empty parameter gives a zero-length array.
			StringTokenizer st = new StringTokenizer(_parent, ",");
			int _size = st.countTokens();
			String[] sParents = new String[_size];
			boolean _assigned = false;
			int _index = 0;
			
			while (st.hasMoreElements()) {
				sParents[_index++] = (String) st.nextElement();
			}
		
			DataBean _focus = context.getState().getAncestorFocus(_level);
			try {
				// A message focus, a null customer value, or any exception while reading them
				// counts as unassigned.
				if ( (_focus.getDataType().equalsIgnoreCase("message"))
					|| (_focus.getValue(ACCOUNT_WIDGET) == null) ) {
					_assigned = false;
				} else {
					_assigned = true;
				}
			} catch (Exception e) {
				_assigned = false;
			}
			
			// get the parent bio type
			_bioType = _focus.getDataType();
			
			// if _bioType is not null, and parent array exists
			if ((_bioType != null) && (sParents.length > 0)) {
				// The loop continues after a match, but each match writes the same value, so
				// duplicate names in the list change nothing.
				for (int i=0; i<sParents.length; i++) {
					// match the parent
					if (_bioType.equalsIgnoreCase(sParents[i])) {
						// if an account is assigned, enable toolbar
						if (_assigned) {
							form.setProperty("readonly", "false");
						} else {
							form.setProperty("readonly", "true");
						}
					} 
				}
			} else if ((_bioType != null) && (sParents.length == 0)) {
				// parent array has no entry, so fall back on account assignment
				// if an account is assigned, enable toolbar
				if (_assigned) {
					form.setProperty("readonly", "false");
				} else {
					form.setProperty("readonly", "true");
				}
			}
			return 0;
		} catch (Exception e) {
				// A null focus or a null parameter ends here and is rethrown as an EpiException
				// rather than escaping as an unchecked exception.
				e.printStackTrace();
				throw new EpiException("EXP_HIDE_TOOLBAR_BASED_ON_PARENTS_ERROR_1",
				"There was an error whiling hiding toolbars.");
		}
	}
}
