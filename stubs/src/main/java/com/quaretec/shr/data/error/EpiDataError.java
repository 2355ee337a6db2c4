// Stand-in for the CRM platform's EpiDataError (not part of this project): an unchecked data error.
package com.quaretec.shr.data.error;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EpiDataError extends RuntimeException {
    public EpiDataError(String msg) {
        super(msg);
    }

    public String getStackTraceAsString() {
        StringWriter out = new StringWriter();
        printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
