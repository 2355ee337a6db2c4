// Stand-in for the CRM platform's ActionContext (not part of this project): the state an action runs in and the
// navigation it chooses.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class ActionContext {
    private final StateInterface state;
    private String navigation;

    public ActionContext(StateInterface state) {
        this.state = state;
    }

    public StateInterface getState() {
        return state;
    }

    public EpnyServiceManager getServiceManager() {
        return state.getServiceManager();
    }

    /** The signed-in user's agent_user bio, or null when the user has none. */
    public Bio getAgentUserBio() throws EpiException {
        return getServiceManager().getUserContext().getAgentUserBio(state.getDefaultUnitOfWork().getUOW());
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getNavigation() {
        return navigation;
    }
}
