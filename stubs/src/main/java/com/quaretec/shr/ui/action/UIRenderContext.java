// Stand-in for the CRM platform's render context (not part of this project): the UI state a form is rendered in.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;

public class UIRenderContext {
    private final StateInterface state;

    public UIRenderContext(StateInterface state) {
        this.state = state;
    }

    public StateInterface getState() {
        return state;
    }
}
