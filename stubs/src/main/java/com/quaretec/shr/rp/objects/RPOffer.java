// Stand-in for the realtime offer engine's offer (not part of this project): its attributes, in the order they were set.
package com.quaretec.shr.rp.objects;

import java.util.LinkedHashMap;
import java.util.Map;

public class RPOffer {
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public RPOffer setAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    public Object getAttributeValue(String name) {
        return attributes.get(name);
    }

    public int getAttributeSize() {
        return attributes.size();
    }
}
