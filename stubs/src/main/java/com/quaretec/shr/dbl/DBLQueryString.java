// Stand-in for the CRM platform's DBL query string (not part of this project): expands each @INCLUDE[name] into
// the named query that the metadata holds.
package com.quaretec.shr.dbl;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBLQueryString {
    private static final Pattern INCLUDE = Pattern.compile("@INCLUDE\\[([^\\]]*)\\]");

    private final String text;

    public DBLQueryString(String text) {
        this.text = text;
    }

    public Object toString(ActionContext context, ActionResult result) throws EpiException {
        return expand(text);
    }

    private static String expand(String text) throws EpiException {
        Matcher include = INCLUDE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (include.find()) {
            String query = Metadata.getInstance().getNamedQuery(include.group(1));
            if (query == null) {
                throw new EpiException("EXP_DBL_INCLUDE", "Cannot include the query {0}", new Object[] {include.group(1)});
            }
            include.appendReplacement(out, Matcher.quoteReplacement(expand(query)));
        }
        include.appendTail(out);
        return out.toString();
    }
}
