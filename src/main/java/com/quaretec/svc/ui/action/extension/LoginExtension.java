/*
 * Action extension that, when the framework calls execute, only writes a debug log entry and
 * returns 0.
 */
package com.quaretec.svc.ui.action.extension;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class LoginExtension extends ActionExtensionBase {

	/**
	 * Runs while the cache field below is still null, so the class is looked up by name here once
	 * and then kept in that field.
	 */
	private static ILoggerCategory _log = ApplicationUtil.getLogger(LoginExtension.cachedLoginExtensionClass == null ? (LoginExtension.cachedLoginExtensionClass = loadClass("com.quaretec.svc.ui.action.extension.LoginExtension")) : LoginExtension.cachedLoginExtensionClass);
	
	protected int execute(ActionContext actionContext, ActionResult ideal)
		throws EpiException {
			
		ApplicationUtil.debug(_log, "LOG_LOGINEXTENSION_1", "Login Successfull");

		return 0;
	}
	
	static Class cachedLoginExtensionClass;

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Wraps the checked exception in an Error so the static initializer need not handle
			// it; only the message is carried over.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
