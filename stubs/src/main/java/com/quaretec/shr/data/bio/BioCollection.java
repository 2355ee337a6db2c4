// Stand-in for the CRM platform's BioCollection (not part of this project): a list of bios, with the role of
// each when it comes from a many-to-many collection.
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import java.util.ArrayList;
import java.util.List;

public class BioCollection {
    protected final String typeName;
    protected final List<Bio> bios;
    protected final List<String> roles;

    public BioCollection(String typeName, List<Bio> bios, List<String> roles) {
        this.typeName = typeName;
        this.bios = bios;
        this.roles = roles;
    }

    public int size() throws EpiDataException {
        return bios.size();
    }

    public int size(boolean refresh) {
        return bios.size();
    }

    public Bio elementAt(int index) throws EpiDataException {
        return bios.get(index);
    }

    public Object getRole(int index) {
        return roles.get(index);
    }

    /** Every row, each the values of the named attributes ("BioRef" is the bio's ref). */
    public Object[] getAttributes(String[] names) throws EpiDataException {
        return getAttributes(names, 0, bios.size());
    }

    /** From the row at start, at most count rows, each the values of the named attributes. */
    public Object[] getAttributes(String[] names, int start, int count) throws EpiDataException {
        List<Object[]> rows = new ArrayList<>();
        for (int i = start; i < bios.size() && i < start + count; i++) {
            Object[] row = new Object[names.length];
            for (int j = 0; j < names.length; j++) {
                row[j] = names[j].equals("BioRef") ? bios.get(i).getBioRef() : bios.get(i).get(names[j]);
            }
            rows.add(row);
        }
        return rows.toArray();
    }

    public String getBioTypeName() {
        return typeName;
    }

    /** The bios of this collection that the query's expression matches. */
    public BioCollection filter(Query query) throws EpiDataException {
        QueryEvaluator evaluator = new QueryEvaluator(query);
        List<Bio> kept = new ArrayList<>();
        List<String> keptRoles = new ArrayList<>();
        for (int i = 0; i < bios.size(); i++) {
            if (evaluator.matches(bios.get(i))) {
                kept.add(bios.get(i));
                keptRoles.add(roles.get(i));
            }
        }
        if (query.getOrderBy() != null && !query.getOrderBy().trim().isEmpty()) {
            evaluator.sort(kept);
            keptRoles.clear();
            for (Bio bio : kept) {
                keptRoles.add(roles.get(bios.indexOf(bio)));
            }
        }
        return new BioCollectionBean(typeName, kept, keptRoles);
    }
}
