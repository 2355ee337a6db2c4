// Stand-in for the CRM platform's StringDisplay (not part of this project): the text messages of a locale that
// the metadata holds, else the caller's default; {0} arguments are formatted.
package com.quaretec.shr.util.internationalization;

import com.quaretec.shr.metadata.Metadata;
import java.text.MessageFormat;
import java.util.Locale;

public class StringDisplay {
    private final Locale locale;

    public StringDisplay(Locale locale) {
        this.locale = locale;
    }

    public String getText(String key, String defaultText) {
        String text = Metadata.getInstance().getTextMessage(locale, key);
        return text != null ? text : defaultText;
    }

    public String getText(String key, String defaultPattern, Object[] args) {
        return MessageFormat.format(getText(key, defaultPattern).replace("'", "''"), args);
    }
}
