// Stand-in for the CRM platform's LocaleInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.metadata.interfaces;

public interface LocaleInterface {
    java.util.Locale getJavaLocale();

    String getName();
}
