// Stand-in for the CRM platform's e-mail template value object (not part of this project): the subject and
// bodies of a message_template bio.
package com.quaretec.shr.util.message;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.util.exceptions.EpiException;

public class EmailTemplate {
    public String _subject;
    public String _text_body;
    public String _html_body;

    public void init(Bio template) throws EpiException {
        _subject = template.getString("subject");
        _text_body = template.getString("text_body");
        _html_body = template.getString("html_body");
    }
}
