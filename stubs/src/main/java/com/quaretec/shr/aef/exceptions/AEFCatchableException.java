// Stand-in for the CRM platform's event-framework exception (not part of this project).
package com.quaretec.shr.aef.exceptions;

public class AEFCatchableException extends Exception {
    public AEFCatchableException(String key, String msg, Throwable cause) {
        super(msg, cause);
    }
}
