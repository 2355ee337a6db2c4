// Stand-in for the CRM platform's DropdownContents (not part of this project): the values and labels of a domain.
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.List;

public class DropdownContents {
    private final List values;
    private final List labels;

    public DropdownContents(List values, List labels) {
        this.values = values;
        this.labels = labels;
    }

    public List getValues(DropdownContentsContext context) throws EpiException {
        return new ArrayList(values);
    }

    public List getLabels(DropdownContentsContext context) throws EpiException {
        return new ArrayList(labels);
    }

    /** The label of the value, or null. */
    public String getLabel(DropdownContentsContext context, String value) {
        int i = values.indexOf(value);
        return i < 0 ? null : (String) labels.get(i);
    }

    /** The value of the label, or null. */
    public String getValue(DropdownContentsContext context, String label) throws EpiException {
        int i = labels.indexOf(label);
        return i < 0 ? null : (String) values.get(i);
    }

    /** Values whose label matches the text: mode 7 contains it, 6 starts with it, any other mode equals it (case ignored). */
    public List getValuesMatching(DropdownContentsContext context, String text, int mode) {
        List result = new ArrayList();
        String wanted = text.toLowerCase();
        for (int i = 0; i < values.size(); i++) {
            String label = String.valueOf(labels.get(i)).toLowerCase();
            if (mode == 7 ? label.contains(wanted) : mode == 6 ? label.startsWith(wanted) : label.equals(wanted)) {
                result.add(values.get(i));
            }
        }
        return result;
    }
}
