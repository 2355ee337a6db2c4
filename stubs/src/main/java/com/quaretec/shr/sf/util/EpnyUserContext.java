// Stand-in for the CRM platform's user context (not part of this project): the signed-in user's preferences and
// agent_user bio, which it keeps until the cache is cleared.
package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.util.exceptions.EpiException;

public class EpnyUserContext {
    private final UserBean user;
    private Bio agentUserBio;

    public EpnyUserContext(UserBean user) {
        this.user = user;
    }

    public String getUserName() {
        return user.getName();
    }

    /** The preference as text, or null. */
    public String getPreference(String name) {
        return user.getPreferenceString(name);
    }

    /** The saved agent_user whose user_name is the user's login name, or null. */
    public Bio getAgentUserBio(UnitOfWork uow) throws EpiException {
        if (agentUserBio == null) {
            BioCollection rows = uow.findByQuery(new Query("agent_user", "agent_user.user_name = '" + QueryHelper.escape(user.getName()) + "'", null));
            agentUserBio = rows.size() == 0 ? null : rows.elementAt(0);
        }
        return agentUserBio;
    }

    public void clearAgentBioCache() {
        agentUserBio = null;
    }
}
