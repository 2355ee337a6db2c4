// Stand-in for the CRM platform's render context (not part of this project): the UI state a form is rendered in.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class UIRenderContext {
    private final StateInterface state;

    public UIRenderContext(StateInterface state) {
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
}
