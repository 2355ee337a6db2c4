/*
 * Action extension for a failed login that always ends by throwing a FormException and never
 * returns normally.
 */
package com.quaretec.svc.ui.action.extension;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.exceptions.UserException;

public class LoginUnsuccessfulExtension extends ActionExtensionBase {

	protected int execute(ActionContext actionContext, ActionResult ideal) throws UserException
	{
		String errorKey = actionContext.getState().getCurrentRuntimeForm().getError();
		actionContext.getState().getUser().getName();
		
		// A key already set on the current form is passed on with empty text; otherwise a generic
		// login-failed key and message are used.
		if (errorKey != null)
		{
			throw new FormException(errorKey, "", null);
		}
		throw new FormException("EXP_LOGIN_FAILED", "Unable to login. Invalid userid or password.", null);
	}

}
