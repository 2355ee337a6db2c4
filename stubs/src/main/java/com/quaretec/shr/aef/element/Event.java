// Stand-in for the CRM platform's application event (not part of this project): named properties.
package com.quaretec.shr.aef.element;

import java.util.HashMap;
import java.util.Map;

public class Event {
    private final Map<String, Object> properties = new HashMap<>();

    public void setEventProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getEventProperty(String name) {
        return properties.get(name);
    }
}
