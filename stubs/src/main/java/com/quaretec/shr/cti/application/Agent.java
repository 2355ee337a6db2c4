// Stand-in for the CRM platform's CTI agent (not part of this project): the agent's CTI identity.
package com.quaretec.shr.cti.application;

import java.util.Vector;

public class Agent {
    public String _agentSessionId;
    public String _userName;
    public String _agentCtiId;
    public String _agentCtiPassword;
    public String _dN;
    public String _queueId;
    public Vector _queueVector;
    public String _refCode;
    public String _integrationType;
}
