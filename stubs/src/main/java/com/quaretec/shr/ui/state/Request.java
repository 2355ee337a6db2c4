// Stand-in for the browser request of the CRM platform's UI state (not part of this project): only its locale.
package com.quaretec.shr.ui.state;

import java.util.Locale;

public class Request {
    private final Locale locale;

    public Request(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
