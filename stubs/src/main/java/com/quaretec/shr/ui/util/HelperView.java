// Stand-in for the CRM platform's view helper (not part of this project): a saved view is a QBE bean whose query
// is the given one.
package com.quaretec.shr.ui.util;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;

public class HelperView {
    /** The project passes none of the view's sort, list form, search form, distinct or context settings. */
    public static QBEBioBean createView(StateInterface state, Query query, String sortBy, String listForm, String searchForm,
            boolean distinct, Object context) {
        return new QBEBioBean(state.getDefaultUnitOfWork(), query);
    }
}
