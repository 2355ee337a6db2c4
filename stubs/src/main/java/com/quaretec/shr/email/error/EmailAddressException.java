// Stand-in for the CRM platform's e-mail address exception (not part of this project): a JavaMail parse error.
package com.quaretec.shr.email.error;

import javax.mail.internet.AddressException;

public class EmailAddressException extends EmailException {
    public EmailAddressException(AddressException cause) {
        super("EXP_EMAIL_ADDRESS", cause.getMessage(), null, cause);
    }
}
