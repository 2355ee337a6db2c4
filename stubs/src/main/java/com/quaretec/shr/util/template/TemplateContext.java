// Stand-in for the CRM platform's template context (not part of this project): the names and values a template reads.
package com.quaretec.shr.util.template;

import java.util.HashMap;
import java.util.Map;

public class TemplateContext {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }
}
