// Stand-in for the CRM platform's RuntimeFormWidgetInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import java.util.ArrayList;
import java.util.Calendar;

public interface RuntimeFormWidgetInterface {
    Object getProperty(String name);

    Object getValue();

    Object getLabel(String labelType, LocaleInterface locale);

    String getName();

    String getWidgetName();

    /** The value as the widget shows it: a dropdown's label for its value. */
    String getDisplayValue();

    /** The value the widget shows in place of its own, as a popup shows a name for a reference. */
    void setDisplayValue(String displayValue);

    /** The form the widget is on. */
    RuntimeFormInterface getForm();

    /** The bio attribute the widget shows. */
    String getAttribute();

    RuntimeFormWidgetInterface setProperty(String name, Object value);

    RuntimeFormWidgetInterface setLabel(String labelType, Object label);

    void setBooleanProperty(String name, boolean value);

    /** The property as a boolean (a Boolean or its text), or the default when unset. */
    boolean getBooleanProperty(String name, boolean defaultValue);

    void setValue(String value) throws EpiDataException;

    void setArrayValue(ArrayList values) throws EpiDataException;

    /** The value as a date: a Calendar as it is, text in the form "MM/dd/yyyy HH:mm:ss z" or "MM/dd/yyyy". */
    Calendar getCalendarValue();

    DropdownContentsContext getDropdownContext();

    DropdownContents getDropdownContents();

    String getHeader(LocaleInterface locale);
}
