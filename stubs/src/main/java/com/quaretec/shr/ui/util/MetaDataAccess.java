// Stand-in for the CRM platform's MetaDataAccess (not part of this project): the UI's view of the metadata.
package com.quaretec.shr.ui.util;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.bio.BioType;

public class MetaDataAccess {
    private static final MetaDataAccess INSTANCE = new MetaDataAccess();

    public static MetaDataAccess getInstance() {
        return INSTANCE;
    }

    public BioType getBioType(String name) {
        return Metadata.getInstance().getBioType(name);
    }

    /** The text of the message key in the locale, or null. */
    public String getLocalizedTextMessage(String key, LocaleInterface locale) {
        return Metadata.getInstance().getTextMessage(locale.getJavaLocale(), key);
    }

    /** The text of the message key in the locale with its {n} filled, or null. */
    public String getLocalizedTextMessage(String key, Object[] args, LocaleInterface locale) {
        String text = getLocalizedTextMessage(key, locale);
        return text == null ? null : java.text.MessageFormat.format(text, args == null ? new Object[0] : args);
    }
}
