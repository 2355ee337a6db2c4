/*
 * Blanks the Summary_Slot sub-form when the user's show_account_summary preference equals
 * "Boolean_False", ignoring case; any other value, such as "Boolean_True", leaves the slot as
 * configured.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Show/Hide the Summary slot based on the user's show_account_summary
 * preference.
 */

public class ShowHideSummaryInApplication extends FormExtensionBase {
    public static final String SHOW_ACCOUNT_SUMMARY = "show_account_summary";
    protected int modifySubSlots(UIRenderContext context,
                                 RuntimeFormExtendedInterface form) throws
            EpiException {
        StateInterface state = context.getState();
        if (context.getServiceManager().getUserContext().getPreference(SHOW_ACCOUNT_SUMMARY).equalsIgnoreCase("Boolean_False")) {
            form.setSpecialFormType(state, "Summary_Slot", null, "blank");
         
        }
        // The return value is 0 whether or not the slot was blanked.
        return 0;
    }
}
