// Stand-in for the CRM platform's template engine (not part of this project, and not rebuilt): it holds no
// templates, so a merge names an unknown template.
package com.quaretec.shr.util.template;

import com.quaretec.shr.util.exceptions.EpiException;
import java.io.Writer;

public class Template {
    public static void merge(String template, String application, TemplateContext context, Writer writer) throws EpiException {
        throw new EpiException("EXP_TEMPLATE_NOT_FOUND", "There is no template {0} in {1}", new Object[] {template, application});
    }
}
