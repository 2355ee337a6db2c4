// Stand-in for the CRM platform's form section (not part of this project): one cell of a row, holding a widget.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.objects.FormWidget;

public class FormSection {
    private final FormWidget widget;

    FormSection(FormWidget widget) {
        this.widget = widget;
    }

    public Object getFormWidgetMetadata() {
        return widget;
    }
}
