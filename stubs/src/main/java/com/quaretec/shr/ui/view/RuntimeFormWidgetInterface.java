// Stand-in for the CRM platform's RuntimeFormWidgetInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;

public interface RuntimeFormWidgetInterface {
    Object getProperty(String name);

    Object getValue();

    Object getLabel(String labelType, LocaleInterface locale);

    String getName();
}
