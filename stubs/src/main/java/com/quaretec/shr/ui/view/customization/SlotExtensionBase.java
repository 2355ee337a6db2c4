// Stand-in for the CRM platform's slot extension base (not part of this project): the hook that the project's
// slot extensions override, run by the platform through run() before it fills the slot of a form.
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class SlotExtensionBase extends ExtensionBaseclass {
    protected int prePopulateSlot(UIRenderContext context, SlotInterface slot, RuntimeFormExtendedInterface form) throws EpiException {
        return 0;
    }

    public int run(UIRenderContext context, SlotInterface slot, RuntimeFormExtendedInterface form) throws EpiException {
        return prePopulateSlot(context, slot, form);
    }
}
