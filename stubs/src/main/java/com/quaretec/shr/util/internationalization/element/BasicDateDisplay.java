// Stand-in for the CRM platform's BasicDateDisplay (not part of this project): the standard date-time text.
package com.quaretec.shr.util.internationalization.element;

import java.text.DateFormat;
import java.util.Date;

public class BasicDateDisplay {
    public static String formatStandardDateTime(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
