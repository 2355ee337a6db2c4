// Stand-in for the CRM platform's extension base class (not part of this project): only what the project's code calls,
// and the parameters that the platform hands an extension from its metadata.
package com.quaretec.shr.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class ExtensionBaseclass {
    private final Map<String, Object> parameters = new HashMap<>();

    /** The metadata's text for the key in that locale (the base locale "en" when none is given), its {n} filled; the key when there is none. */
    public static String getTextMessage(String key, Object[] args, LocaleInterface locale) {
        LocaleInterface in = locale != null ? locale : Metadata.getInstance().getLocale("en");
        String text = Metadata.getInstance().getTextMessage(in.getJavaLocale(), key);
        return text == null ? key : MessageFormat.format(text, args == null ? new Object[0] : args);
    }

    /** The stand-in keeps user-defined texts with the text messages. */
    public static String getUserDefinedText(String key, Object[] args, LocaleInterface locale) {
        return getTextMessage(key, args, locale);
    }

    /** The platform sets each parameter that the extension's metadata gives before it runs the extension. */
    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    protected Object getParameter(String name) {
        return parameters.get(name);
    }

    protected String getParameterString(String name) {
        return getParameterString(name, null);
    }

    protected String getParameterString(String name, String defaultValue) {
        Object value = parameters.get(name);
        return value == null ? defaultValue : value.toString();
    }

    protected int getParameterInt(String name) {
        return getParameterInt(name, 0);
    }

    protected int getParameterInt(String name, int defaultValue) {
        Object value = parameters.get(name);
        return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
    }

    protected boolean getParameterBoolean(String name) {
        return getParameterBoolean(name, false);
    }

    protected boolean getParameterBoolean(String name, boolean defaultValue) {
        Object value = parameters.get(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
    }
}
