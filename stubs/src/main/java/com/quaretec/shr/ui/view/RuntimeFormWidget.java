// Stand-in for the CRM platform's form widget (not part of this project): a widget's name, value, properties and labels.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RuntimeFormWidget implements RuntimeFormWidgetInterface {
    private final String name;
    private Object value;
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Object> labels = new HashMap<>();
    private DropdownContents dropdown;
    private String displayValue;
    RuntimeFormInterface form;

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

    public String getWidgetName() {
        return name;
    }

    public String getDisplayValue() {
        Object shown = displayValue != null ? displayValue
            : dropdown != null && value != null ? dropdown.getLabel(getDropdownContext(), value.toString()) : value;
        return shown == null ? null : shown.toString();
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public RuntimeFormInterface getForm() {
        return form;
    }

    /** A widget shows the attribute of its own name. */
    public String getAttribute() {
        return name;
    }

    public void setBooleanProperty(String propertyName, boolean propertyValue) {
        properties.put(propertyName, propertyValue);
    }

    public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        Object property = properties.get(propertyName);
        return property == null ? defaultValue : Boolean.parseBoolean(property.toString());
    }

    public void setValue(String text) {
        value = text;
    }

    public void setArrayValue(ArrayList values) {
        value = values;
    }

    public Calendar getCalendarValue() {
        if (value instanceof Calendar || value == null) {
            return (Calendar) value;
        }
        for (String pattern : new String[] {"MM/dd/yyyy HH:mm:ss z", "MM/dd/yyyy"}) {
            try {
                Calendar date = Calendar.getInstance();
                date.setTime(new SimpleDateFormat(pattern).parse(value.toString()));
                return date;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The values and labels a dropdown widget offers. */
    public RuntimeFormWidget setDropdownContents(DropdownContents contents) {
        dropdown = contents;
        return this;
    }

    public DropdownContentsContext getDropdownContext() {
        return new DropdownContentsContextImpl(null);
    }

    public DropdownContents getDropdownContents() {
        return dropdown;
    }

    /** The column header, set as the label "header". */
    public String getHeader(LocaleInterface locale) {
        return (String) labels.get("header");
    }
}
