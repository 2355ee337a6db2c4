// Stand-in for the CRM platform's e-mail service bean (not part of this project): the size of the subject field.
package com.quaretec.shr.email.emailservice;

public class EmailServiceBean {
    public static int subjectFieldSize = 255;
}
