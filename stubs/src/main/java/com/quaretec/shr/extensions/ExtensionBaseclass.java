// Stand-in for the CRM platform's extension base class (not part of this project): only what the project's code calls.
package com.quaretec.shr.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import java.text.MessageFormat;

public class ExtensionBaseclass {
    /** The metadata's text for the key in that locale (the base locale "en" when none is given), its {n} filled; the key when there is none. */
    public static String getTextMessage(String key, Object[] args, LocaleInterface locale) {
        LocaleInterface in = locale != null ? locale : Metadata.getInstance().getLocale("en");
        String text = Metadata.getInstance().getTextMessage(in.getJavaLocale(), key);
        return text == null ? key : MessageFormat.format(text, args == null ? new Object[0] : args);
    }
}
