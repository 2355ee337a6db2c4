/*
 * When the form shown in this form's "Tabgroup_Slot" sub-slot has a bio focus that has been
 * deleted, switches that slot to the "blank" special form. The slot's runtime form is looked up
 * from the render state and its focus is checked. The method always returns 0.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class BlankTabGroupIfFocusDeleted extends FormExtensionBase
{
    protected int modifySubSlots(UIRenderContext context,
            RuntimeFormExtendedInterface form)
        throws EpiException
    {
        StateInterface state = context.getState();
        SlotInterface tabgroupSlot = form.getSubSlot("Tabgroup_Slot");
        RuntimeFormInterface tabgroupForm = 
          state.getRuntimeForm(tabgroupSlot, "");
        DataBean dbFocus = tabgroupForm.getFocus();
        // A null focus, or a focus that is not a bio bean, leaves the slot's form unchanged.
        if (dbFocus != null && (dbFocus instanceof BioBean)) {
            BioBean bb = (BioBean)dbFocus;
            if (bb.isDeleted()) {
                form.setSpecialFormType(state, "Tabgroup_Slot", "", "blank");
            }
        }
        return 0;
    }
}
