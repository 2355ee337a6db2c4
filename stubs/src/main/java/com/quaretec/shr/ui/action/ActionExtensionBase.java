// Stand-in for the CRM platform's action extension base (not part of this project): the hook that the project's
// actions override, run by the platform through run() with the parameters its metadata gives.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class ActionExtensionBase extends ExtensionBaseclass {
    /** 0 goes on with the action, any other value cancels it. */
    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        return 0;
    }

    /** The platform's entry (not run(), which an action may declare for itself). */
    public int executeAction(ActionContext context, ActionResult result) throws EpiException {
        return execute(context, result);
    }
}
