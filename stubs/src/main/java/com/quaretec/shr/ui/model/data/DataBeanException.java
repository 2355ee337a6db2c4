// Stand-in for the CRM platform's DataBeanException (not part of this project): only what the project's code declares.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.util.exceptions.EpiException;

public class DataBeanException extends EpiException {
    public DataBeanException(String key, String msg, Object[] args) {
        super(key, msg, args);
    }
}
