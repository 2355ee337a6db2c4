// Stand-in for the CRM platform's SSO user attributes (not part of this project): the attributes that the user
// directory (LDAP or a Windows domain) holds for each user id.
package com.quaretec.shr.sso;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UserAttributes {
    private final Map<String, Hashtable> users = new HashMap<>();
    private final Set<String> names = new LinkedHashSet<>();

    public void put(String userId, String name, String value) {
        users.computeIfAbsent(userId, id -> new Hashtable()).put(name, value);
        names.add(name);
    }

    public String[] getUserAttributeNames() {
        return names.toArray(new String[0]);
    }

    /** The user's values of the named attributes that the directory holds. */
    public Hashtable getUserAttributes(String userId, String[] attributeNames) {
        Hashtable found = new Hashtable();
        Hashtable all = users.getOrDefault(userId, new Hashtable());
        for (String name : attributeNames) {
            if (all.containsKey(name)) {
                found.put(name, all.get(name));
            }
        }
        return found;
    }
}
