// Stand-in for the CRM platform's list form (not part of this project): a runtime form with its form metadata.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.objects.Form;

public class RuntimeListForm extends RuntimeForm implements RuntimeListFormInterface {
    private final Form metadata;
    private BioRef selected;

    public RuntimeListForm(Form metadata) {
        super(metadata.getName(), null);
        this.metadata = metadata;
    }

    public Form getFormMetadata() {
        return metadata;
    }

    public void setSelectedListItem(BioRef row) {
        selected = row;
    }

    public BioRef getSelectedListItem() {
        return selected;
    }

    public RuntimeFormWidgetInterface getFormWidget(String widgetName) {
        return getFormWidgetByName(widgetName);
    }
}
