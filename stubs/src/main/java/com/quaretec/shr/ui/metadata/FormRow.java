// Stand-in for the CRM platform's form row (not part of this project): the sections of one row of a form.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.FormWidget;
import java.util.ArrayList;
import java.util.List;

public class FormRow {
    private final ArrayList sections = new ArrayList();

    FormRow(List<FormWidget> widgets) {
        for (FormWidget widget : widgets) {
            sections.add(new FormSection(widget));
        }
    }

    public ArrayList getSections() {
        return sections;
    }
}
