// Stand-in for the CRM platform's modal render context (not part of this project): a render context of a modal dialog.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;

public class ModalUIRenderContext extends UIRenderContext {
    public ModalUIRenderContext(StateInterface state) {
        super(state);
    }
}
