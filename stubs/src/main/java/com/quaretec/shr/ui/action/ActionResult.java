// Stand-in for the CRM platform's ActionResult (not part of this project): the focus an action leaves, the items
// selected when it started, and whether the screen tab keeps its context.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;
import java.util.ArrayList;
import java.util.List;

public class ActionResult {
    private DataBean focus;
    private List selectedItems = new ArrayList();
    private Boolean preserveScreenTabContext;

    public DataBean getFocus() {
        return focus;
    }

    public void setFocus(DataBean focus) {
        this.focus = focus;
    }

    public void setSelectedItems(List items) {
        selectedItems = items;
    }

    public boolean hasSelectedItems() {
        return !selectedItems.isEmpty();
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    public void preserveScreenTabContext(boolean preserve) {
        preserveScreenTabContext = preserve;
    }

    /** What the action chose, or null when it chose nothing. */
    public Boolean getPreserveScreenTabContext() {
        return preserveScreenTabContext;
    }
}
