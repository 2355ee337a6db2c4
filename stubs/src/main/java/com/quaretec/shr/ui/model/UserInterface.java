// Stand-in for the CRM platform's UserInterface (not part of this project): the logged-in user.
package com.quaretec.shr.ui.model;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.model.data.DataBeanException;

public interface UserInterface {
    String getName();

    Object getPreference(String name) throws DataBeanException;

    /** The preference as text, or null. */
    String getPreferenceString(String name) throws DataBeanException;

    LocaleInterface getLocale();

    java.io.Serializable getSessionAttribute(String name);

    void setSessionAttribute(String name, java.io.Serializable value);
}
