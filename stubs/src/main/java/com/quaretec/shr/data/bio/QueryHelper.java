// Stand-in for the CRM platform's QueryHelper (not part of this project): literals that the query evaluator reads back.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import java.util.Calendar;

public class QueryHelper {
    /** Escapes quotes and backslashes with a backslash, for use inside '...' or "..." literals. */
    public static String escape(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /** A literal naming a saved bio: usable as "T = literal" and "literal.attr". */
    public static String getBioString(BioRef ref) {
        return "BIOREF('" + escape(ref.getKeyString()) + "')";
    }

    public static String getDateString(Calendar date) {
        return "DATE(" + date.getTimeInMillis() + ")";
    }

    public static void appendBioString(StringBuffer buffer, Bio bio) throws EpiDataException {
        buffer.append(getBioString(bio.getBioRef()));
    }

    public static void appendDateString(StringBuffer buffer, Calendar date) {
        buffer.append(getDateString(date));
    }
}
