// Stand-in for the CRM platform's RuntimeFormInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;

public interface RuntimeFormInterface {
    RuntimeFormInterface getParentForm(StateInterface state);

    String getName();

    SlotInterface getSubSlot(String name);

    DataBean getFocus();

    void setFocus(DataBean focus);

    /** The key of the error the platform found on the form's last submit, or null. */
    String getError();

    int getNumFormWidgets();

    RuntimeFormWidgetInterface getFormWidgetByIndex(int index);

    RuntimeFormWidgetInterface getFormWidgetByName(String name);

    Object getSlotId();

    int getFormNumber();

    void setFocus(StateInterface state, String slotName, Object index, DataBean focus, String formName);

    void setSpecialFormType(StateInterface state, String slotName, Object index, String formType);
}
