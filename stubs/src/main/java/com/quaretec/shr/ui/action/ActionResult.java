// Stand-in for the CRM platform's ActionResult (not part of this project): the focus an action leaves.
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;

public class ActionResult {
    private DataBean focus;

    public DataBean getFocus() {
        return focus;
    }

    public void setFocus(DataBean focus) {
        this.focus = focus;
    }
}
