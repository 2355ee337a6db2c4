// Stand-in for the CRM platform's controller state (not part of this project): the UI state with its metadata.
package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;

public class EpnyControllerState extends EpnyState {
    public EpnyControllerState(UserBean user) {
        super(user);
    }

    public Metadata getMetadata() {
        return Metadata.getInstance();
    }

    /** The form at the index of the slot of that id, found from the top of the current form. */
    public RuntimeFormInterface getForm(String slotId, int index) {
        RuntimeFormInterface top = getCurrentRuntimeForm();
        while (top.getParentForm(this) != null) {
            top = top.getParentForm(this);
        }
        return getRuntimeForm(((RuntimeForm) top).findSlot(slotId), index);
    }

    public BioAttributeFormatter getBioAttributeFormatter() {
        return new BioAttributeFormatter();
    }
}
