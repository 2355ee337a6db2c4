// Stand-in for the CRM platform's calendar service (not part of this project): the date ranges of the time
// periods that the platform's part defines, by period code.
package com.quaretec.shr.calendar;

import com.quaretec.shr.util.exceptions.EpiException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CalendarService {
    private final Map<String, LocalDate[]> periods = new HashMap<>();

    /** A period from its first to its last day, both given as yyyy-mm-dd. */
    public void definePeriod(String periodCode, String firstDay, String lastDay) {
        periods.put(periodCode, new LocalDate[] {LocalDate.parse(firstDay), LocalDate.parse(lastDay)});
    }

    /** The start of the period's first day and the end of its last day in the time zone. */
    public Calendar[] getDateRangeForTimePeriod(String businessCalendar, String periodCode, String timeZone) throws EpiException {
        LocalDate[] days = periods.get(periodCode);
        if (days == null) {
            throw new EpiException("EXP_NO_PERIOD", "There is no time period {0}", new Object[] {periodCode});
        }
        Calendar start = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        start.clear();
        start.set(days[0].getYear(), days[0].getMonthValue() - 1, days[0].getDayOfMonth());
        Calendar end = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        end.clear();
        end.set(days[1].getYear(), days[1].getMonthValue() - 1, days[1].getDayOfMonth(), 23, 59, 59);
        end.set(Calendar.MILLISECOND, 999);
        return new Calendar[] {start, end};
    }
}
