// Stand-in for the CRM platform's form widget extension base (not part of this project): the hook that the
// project's widget extensions override, run by the platform through run() when it renders the widget.
package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class FormWidgetExtensionBase extends ExtensionBaseclass {
    protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
        return 0;
    }

    public int run(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
        return execute(state, widget);
    }
}
