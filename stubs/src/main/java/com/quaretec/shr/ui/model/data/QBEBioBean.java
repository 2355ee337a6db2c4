// Stand-in for the CRM platform's QBEBioBean (not part of this project): a temporary bio that is either a query
// by example or, once saved, a new bio of the unit of work.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QBEBioBean implements DataBean {
    private final UnitOfWorkBean uowb;
    private final String typeName;
    private final HelperBio helper;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<Object[]> linksOnSave = new ArrayList<>();
    private Bio savedBio;
    private boolean empty = true;
    private Query view;
    private BioCollectionBean base;

    public QBEBioBean(UnitOfWorkBean uowb, String typeName) {
        this.uowb = uowb;
        this.typeName = typeName;
        this.helper = new HelperBio(typeName);
    }

    /** A saved view: a QBE bean whose query is the given one. */
    public QBEBioBean(UnitOfWorkBean uowb, Query view) {
        this(uowb, view.getTypeName());
        this.view = view;
    }

    public String getDataType() {
        return typeName;
    }

    /** For a collection attribute, the query by example its elements must match (any one of them). */
    public Object get(String name) {
        BioType type = Metadata.getInstance().getBioType(typeName);
        AttributeType attr = values.containsKey(name) || type == null ? null : type.findAttributeType(name);
        if (attr != null && attr.isBioCollection()) {
            QBEBioBean element = new QBEBioBean(uowb, attr.getTargetBioType().getName());
            values.put(name, element);
            helper.set(name, element.helper);
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
        helper.set(name, value);
        empty = false;
    }

    public Object getValue(String name) {
        return get(name);
    }

    public void setValue(String name, Object value) {
        set(name, value);
    }

    public boolean isBio() {
        return false;
    }

    public boolean isTempBio() {
        return true;
    }

    public boolean isBioCollection() {
        return false;
    }

    /** The collection that the query by example is to be run over; kept for whoever runs it. */
    public void setBaseBioCollectionForQuery(BioCollectionBean base) {
        this.base = base;
    }

    public BioCollectionBean getBaseBioCollectionForQuery() {
        return base;
    }

    public UnitOfWorkBean getUnitOfWorkBean() {
        return uowb;
    }

    /** The attribute must equal one of the values; replaces a value set before. */
    public void setForOr(String name, ArrayList alternatives) {
        values.put(name, alternatives);
        helper.setForOr(name, alternatives);
        empty = false;
    }

    public void setExclusion(String name) {
        helper.exclude(name);
    }

    public Query getQuery() {
        return view != null ? view : helper.getQuery();
    }

    public HelperBio getQueryBioStub() {
        return helper;
    }

    public void setRelatedBio(String name, BioRef ref) {
        set(name, ref);
    }

    /** The reference attribute will point to the target's bio once both are saved. */
    public void setLink(String name, QBEBioBean target) {
        target.linkOnSave(this, name);
    }

    /** Makes the element, once both are saved, one of this bio's collection: its back key holds this bio. */
    public void addBioCollectionLink(String name, QBEBioBean element) {
        linkOnSave(element, Metadata.getInstance().getBioType(typeName).findAttributeType(name).getKeyAttribute());
    }

    void linkOnSave(Object owner, String name) {
        linksOnSave.add(new Object[] {owner, name});
    }

    public void setNotEmpty() {
        empty = false;
    }

    public void setEmpty() {
        empty = true;
    }

    Bio getSavedBio() {
        return savedBio;
    }

    /** Creates the bio with the values set here, links it where it was linked, and saves the unit of work. */
    public void save(boolean saveUnitOfWork) throws EpiException {
        savedBio = uowb.getUOW().createBio(typeName);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!(entry.getValue() instanceof QBEBioBean)) {
                savedBio.set(entry.getKey(), entry.getValue());
            }
        }
        for (Object[] link : linksOnSave) {
            Bio owner = link[0] instanceof QBEBioBean ? ((QBEBioBean) link[0]).savedBio : (Bio) link[0];
            if (owner != null) {
                owner.set((String) link[1], savedBio);
            }
        }
        if (saveUnitOfWork) {
            uowb.saveUOW();
        }
    }
}
