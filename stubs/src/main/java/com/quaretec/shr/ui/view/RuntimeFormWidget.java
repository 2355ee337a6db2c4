// Stand-in for the CRM platform's form widget (not part of this project): a widget's name, value, properties and labels.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import java.util.HashMap;
import java.util.Map;

public class RuntimeFormWidget implements RuntimeFormWidgetInterface {
    private final String name;
    private Object value;
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Object> labels = new HashMap<>();

    public RuntimeFormWidget(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public RuntimeFormWidget setProperty(String propertyName, Object propertyValue) {
        properties.put(propertyName, propertyValue);
        return this;
    }

    public RuntimeFormWidget setLabel(String labelType, Object label) {
        labels.put(labelType, label);
        return this;
    }

    public Object getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public Object getValue() {
        return value;
    }

    public Object getLabel(String labelType, LocaleInterface locale) {
        return labels.get(labelType);
    }

    public String getName() {
        return name;
    }
}
