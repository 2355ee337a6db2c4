// Stand-in for the CRM platform's form extension base (not part of this project): the hooks that the project's
// form extensions override, run by the platform through render() when it renders the form.
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class FormExtensionBase extends ExtensionBaseclass {
    protected int setFocusInForm(UIRenderContext context, RuntimeFormInterface form) throws EpiException {
        return 0;
    }

    protected int modifySubSlots(UIRenderContext context, RuntimeFormExtendedInterface form) throws EpiException {
        return 0;
    }

    protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {
        return 0;
    }

    /** The render steps in the platform's order: the focus, the sub slots, then the form; a non-zero result stops. */
    public int render(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException {
        int result = setFocusInForm(context, form);
        if (result == 0) {
            result = modifySubSlots(context, form);
        }
        return result == 0 ? preRenderForm(context, form) : result;
    }
}
