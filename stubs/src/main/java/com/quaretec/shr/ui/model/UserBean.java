// Stand-in for the CRM platform's UserBean (not part of this project): the logged-in user's name and preferences.
package com.quaretec.shr.ui.model;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserBean implements UserInterface {
    private final String name;
    private final Map<String, Object> preferences = new HashMap<>();
    private LocaleInterface locale;
    private final Map<String, Serializable> sessionAttributes = new HashMap<>();

    public UserBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPreference(String name, Object value) {
        preferences.put(name, value);
    }

    public Object getPreference(String name) {
        return preferences.get(name);
    }

    public String getPreferenceString(String name) {
        Object value = preferences.get(name);
        return value == null ? null : value.toString();
    }

    public Serializable getSessionAttribute(String name) {
        return sessionAttributes.get(name);
    }

    public void setSessionAttribute(String name, Serializable value) {
        sessionAttributes.put(name, value);
    }

    public void setLocale(LocaleInterface locale) {
        this.locale = locale;
    }

    public LocaleInterface getLocale() {
        return locale;
    }
}
