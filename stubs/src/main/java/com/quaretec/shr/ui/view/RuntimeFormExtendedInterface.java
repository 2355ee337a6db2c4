// Stand-in for the CRM platform's RuntimeFormExtendedInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.state.StateInterface;

public interface RuntimeFormExtendedInterface extends RuntimeFormInterface {
    void setSpecialFormType(StateInterface state, SlotInterface slot, Object index, String formType);
}
