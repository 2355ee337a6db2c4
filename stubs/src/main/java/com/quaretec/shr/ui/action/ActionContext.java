// Stand-in for the CRM platform's ActionContext (not part of this project): the UI state an action runs in, as a
// render context has it, and the navigation the action chooses.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.state.StateInterface;

public class ActionContext extends UIRenderContext {
    private String navigation;

    public ActionContext(StateInterface state) {
        super(state);
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getNavigation() {
        return navigation;
    }
}
