// Stand-in for the CRM platform's attribute formatter (not part of this project): dates as MM/dd/yyyy, decimals
// in plain notation, other values as their text.
package com.quaretec.shr.ui.util;

import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BioAttributeFormatter {
    /** The attribute holding the localized data type of an attribute; the stand-in's metadata has none. */
    public static String getLocalizedDataTypeAttributeTypeName(String bioType, String attribute) {
        return null;
    }

    public String format(Object value, String bioType, String attribute, RuntimeFormWidgetInterface widget,
            EpnyControllerState state, Object localizedDataType) {
        if (value instanceof Calendar) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            format.setTimeZone(((Calendar) value).getTimeZone());
            return format.format(((Calendar) value).getTime());
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }
}
