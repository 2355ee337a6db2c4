// Stand-in for the CRM platform's client script extension base (not part of this project): the hook that the
// project's client extensions override, run by the platform through run() when it builds the client event.
package com.quaretec.shr.ui.action.client;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class ClientJSExtensionBase extends ExtensionBaseclass {
    protected int execute(ClientEventProperties props) throws EpiException {
        return 0;
    }

    /** Hands the arguments of the client script call to the event. */
    protected void setup(ClientEventProperties props, Object[] args) {
        props.setScriptArguments(args);
    }

    public int run(ClientEventProperties props) throws EpiException {
        return execute(props);
    }
}
