// Stand-in for the CRM platform's EpnyLocale (not part of this project): a locale of the metadata, named like
// the Java locale it wraps (e.g. "en").
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import java.util.Locale;

public class EpnyLocale implements LocaleInterface {
    private final Locale locale;

    public EpnyLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getJavaLocale() {
        return locale;
    }

    public String getName() {
        return locale.toString();
    }
}
