// Stand-in for the CRM platform's UserBean (not part of this project): the logged-in user's name and preferences.
package com.quaretec.shr.ui.model;

import java.util.HashMap;
import java.util.Map;

public class UserBean implements UserInterface {
    private final String name;
    private final Map<String, Object> preferences = new HashMap<>();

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
}
