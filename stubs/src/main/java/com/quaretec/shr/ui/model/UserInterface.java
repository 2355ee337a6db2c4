// Stand-in for the CRM platform's UserInterface (not part of this project): the logged-in user.
package com.quaretec.shr.ui.model;

public interface UserInterface {
    String getName();

    Object getPreference(String name);
}
