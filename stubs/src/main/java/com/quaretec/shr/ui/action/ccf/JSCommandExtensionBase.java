// Stand-in for the CRM platform's JS command extension base (not part of this project): the hook that the
// project's JS commands override, run by the platform through run() with the request's parameters; the
// results and status it sets go back to the browser.
package com.quaretec.shr.ui.action.ccf;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.HashMap;
import java.util.Map;

public abstract class JSCommandExtensionBase extends ExtensionBaseclass {
    public static final int STATUS_SUCCESS = 0;

    private final Map<String, String> results = new HashMap<>();
    private int status = -1;

    protected int execute(RuntimeFormInterface form, RuntimeFormWidgetInterface widget, HashMap parameterMap) throws EpiException {
        return 0;
    }

    protected void setResult(String name, String value) {
        results.put(name, value);
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public String getResult(String name) {
        return results.get(name);
    }

    public int getStatus() {
        return status;
    }

    public int run(RuntimeFormInterface form, RuntimeFormWidgetInterface widget, HashMap parameterMap) throws EpiException {
        return execute(form, widget, parameterMap);
    }
}
