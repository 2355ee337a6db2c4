/*
 * Copies the boolean extension parameter "preserveScreenTabContext" onto the action result, so an
 * action's screen-tab behaviour comes from its configuration rather than being computed, and
 * always returns 0.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  Sets preserveScreenTabContext on the action result from the
 *  "preserveScreenTabContext" extension parameter.
 */

public class setPropertyValuepreserveScreenTabContext extends ActionExtensionBase {

    protected int execute(ActionContext context,
                   ActionResult result) throws EpiException {
         
         boolean property_value = getParameterBoolean("preserveScreenTabContext");

         result.preserveScreenTabContext(property_value);
        
         return 0;
    }
}
