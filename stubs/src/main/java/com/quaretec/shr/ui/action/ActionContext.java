// Stand-in for the CRM platform's ActionContext (not part of this project): the state an action runs in.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;

public class ActionContext {
    private final StateInterface state;

    public ActionContext(StateInterface state) {
        this.state = state;
    }

    public StateInterface getState() {
        return state;
    }
}
