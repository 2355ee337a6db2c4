// Stand-in for the CRM platform's form layout (not part of this project): a form's rows, each a section per widget.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import java.util.List;

public class FormDisplay {
    private final FormRow[] rows;
    private int columns;

    public FormDisplay(Form form) {
        rows = new FormRow[form.getRows().size()];
        for (int i = 0; i < rows.length; i++) {
            List<FormWidget> widgets = form.getRows().get(i);
            rows[i] = new FormRow(widgets);
            columns = Math.max(columns, widgets.size());
        }
    }

    /** The sections of the widest row. */
    public int getNumberOfColumns() {
        return columns;
    }

    public FormRow[] getFormRows() {
        return rows;
    }
}
