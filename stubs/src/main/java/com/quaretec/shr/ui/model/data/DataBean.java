// Stand-in for the CRM platform's DataBean (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.model.data;

public interface DataBean {
    UnitOfWorkBean getUnitOfWorkBean();

    boolean isBio();

    boolean isTempBio();

    boolean isBioCollection();

    String getDataType();

    Object getValue(String name);

    void setValue(String name, Object value);
}
