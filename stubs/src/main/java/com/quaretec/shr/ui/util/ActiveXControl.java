// Stand-in for the CRM platform's ActiveX control widget (not part of this project): records the properties set
// on it and the functions called, which the platform would render into the page for the desktop control.
package com.quaretec.shr.ui.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActiveXControl {
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<String> calls = new ArrayList<>();

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void callFunction(String function, Object[] arguments) {
        calls.add(function);
    }

    public List<String> getCalledFunctions() {
        return calls;
    }
}
