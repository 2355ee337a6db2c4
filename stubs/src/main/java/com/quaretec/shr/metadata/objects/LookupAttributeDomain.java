// Stand-in for the CRM platform's lookup domain (not part of this project): rows of id, code and label.
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.List;

public class LookupAttributeDomain extends AttributeDomain {
    private final List<String> codes = new ArrayList<>();

    public LookupAttributeDomain(String name) {
        super(name);
    }

    public LookupAttributeDomain add(String id, String code, String label) {
        add(id, label);
        codes.add(code);
        return this;
    }

    /** The id of the row with that code, or null. */
    public String getLookupID(String code) {
        int i = codes.indexOf(code);
        return i < 0 ? null : (String) values.get(i);
    }

    /** The id of the row whose id is that number; no such row is an error. */
    public String getLookupID(Integer value) throws EpiException {
        int i = value == null ? -1 : indexOfId(value.toString());
        if (i < 0) {
            throw new EpiException("EXP_NO_LOOKUP_ROW", "Domain {0} has no row {1}", new Object[] {getName(), value});
        }
        return (String) values.get(i);
    }

    public String getCodeString(String id) {
        int i = indexOfId(id);
        return i < 0 ? null : codes.get(i);
    }

    public String getLabel(String id) {
        int i = indexOfId(id);
        return i < 0 ? null : (String) labels.get(i);
    }

    private int indexOfId(String id) {
        for (int i = 0; i < values.size(); i++) {
            if (((String) values.get(i)).equalsIgnoreCase(id)) {
                return i;
            }
        }
        return -1;
    }
}
