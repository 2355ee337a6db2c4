// Stand-in for the CRM platform's BioCollectionBean (not part of this project): a bio collection as the UI sees it.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.error.EpiDataException;
import java.util.List;

public class BioCollectionBean extends BioCollection implements DataBean {
    private QBEBioBean qbe;

    public BioCollectionBean(String typeName, List<Bio> bios, List<String> roles) {
        super(typeName, bios, roles);
    }

    /** An empty collection. */
    public BioCollectionBean() {
        this(null, new java.util.ArrayList<>(), new java.util.ArrayList<>());
    }

    /** The rows that the query's expression matches, in its order. */
    public BioCollectionBean filterBean(com.quaretec.shr.data.bio.Query query) throws EpiDataException {
        return (BioCollectionBean) filter(query);
    }

    public int getSize() {
        return bios.size();
    }

    /** The element at the index given as text, or null past the end. */
    public BioBean get(String index) {
        int i = Integer.parseInt(index);
        return i < bios.size() ? (BioBean) bios.get(i) : null;
    }

    public BioBean elementAt(int index) throws EpiDataException {
        return (BioBean) bios.get(index);
    }

    /** What the collection is: the type of its bios. */
    public Object getBioCollectionRef() {
        return getBioTypeName();
    }

    public UnitOfWorkBean getUnitOfWorkBean() {
        return bios.isEmpty() ? null : ((BioBean) bios.get(0)).getUnitOfWorkBean();
    }

    public boolean isBio() {
        return false;
    }

    public boolean isTempBio() {
        return false;
    }

    public boolean isBioCollection() {
        return true;
    }

    /** The query by example the collection was filtered with. */
    public void setQBEBioBean(QBEBioBean qbe) {
        this.qbe = qbe;
    }

    public QBEBioBean getQBEBioBean() {
        return qbe;
    }

    public String getDataType() {
        return getBioTypeName();
    }

    public Object getValue(String name) {
        return null;
    }

    public void setValue(String name, Object value) {
        throw new UnsupportedOperationException("A collection holds no values");
    }
}
