// Stand-in for the CRM platform's menu extension base (not part of this project): the hook that the project's
// menu extensions override, run by the platform through run() when it renders the menu.
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeMenuInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class MenuExtensionBase extends ExtensionBaseclass {
    protected int execute(StateInterface state, RuntimeMenuInterface menu) throws EpiException {
        return 0;
    }

    public int run(StateInterface state, RuntimeMenuInterface menu) throws EpiException {
        return execute(state, menu);
    }
}
