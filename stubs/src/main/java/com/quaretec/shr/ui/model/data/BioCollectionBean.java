// Stand-in for the CRM platform's BioCollectionBean (not part of this project): a bio collection as the UI sees it.
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import java.util.List;

public class BioCollectionBean extends BioCollection implements DataBean {
    public BioCollectionBean(String typeName, List<Bio> bios, List<String> roles) {
        super(typeName, bios, roles);
    }

    public int getSize() {
        return size();
    }

    /** The element at the index given as text, or null past the end. */
    public BioBean get(String index) {
        int i = Integer.parseInt(index);
        return i < size() ? (BioBean) bios.get(i) : null;
    }

    public BioBean elementAt(int index) {
        return (BioBean) bios.get(index);
    }

    public UnitOfWorkBean getUnitOfWorkBean() {
        return bios.isEmpty() ? null : elementAt(0).getUnitOfWorkBean();
    }

    public boolean isBio() {
        return false;
    }

    public boolean isTempBio() {
        return false;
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
