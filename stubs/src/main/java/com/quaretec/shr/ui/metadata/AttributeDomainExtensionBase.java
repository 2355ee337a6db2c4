// Stand-in for the CRM platform's attribute-domain extension base (not part of this project): the platform
// runs the extension through run() with the parameters its metadata gives.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.exceptions.EpiException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AttributeDomainExtensionBase {
    private final Map<String, Object> parameters = new HashMap<>();

    protected int execute(DropdownContentsContext context, List values, List labels) throws EpiException {
        return 0;
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    protected boolean getParameterBoolean(String name) {
        Object value = parameters.get(name);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public int run(DropdownContentsContext context, List values, List labels) throws EpiException {
        return execute(context, values, labels);
    }
}
