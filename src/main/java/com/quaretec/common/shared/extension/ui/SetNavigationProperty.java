/*
 * Decides whether an action result preserves the screen tab context, based on the current runtime
 * form, its parent and the parent's focus data type. Three checks run in order, and each later one
 * overrides the earlier ones. List forms turn it off, and sales detail, toggle or tabgroup parents
 * turn it on. A Sales_Detail_Shell parent with no "CSF" bean in the screen tab context and a
 * customer, product, order, request, interaction or task focus turns it off again. Exceptions are
 * printed and the method still returns 0.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Sets preserveScreenTabContext on the action result depending on the
 * current form, its parent form and the parent's focus data type.
 */

public class SetNavigationProperty extends ActionExtensionBase {
    static Class selfClass;

    protected static ILoggerCategory _log =
            LoggerFactory.getInstance((selfClass == null ? (selfClass =
            classForName("com.quaretec.common.shared.extension.ui.SetNavigationProperty")) :
            selfClass));

    protected int execute(ActionContext context, ActionResult result)
            throws EpiException {
        // set preserveScreenTabContext on the action result

        RuntimeFormInterface thisForm = null, thisPForm = null;
        StateInterface state = null;

        try {

            state = context.getState();
            state.getDefaultUnitOfWork();
            thisForm = state.getCurrentRuntimeForm();

            // Form names are compared ignoring case, so "SALES_LIST_SHELL" matches too.
            if ((thisForm.getName().equalsIgnoreCase("sales_list_shell")) ||
                (thisForm.getName().equalsIgnoreCase("hs_queue_list")) ||
                (thisForm.getName().equalsIgnoreCase("hs_workflow_task_list"))) {

                result.preserveScreenTabContext(false);
            }


            // From here on, any exception skips the remaining checks and leaves whatever the
            // earlier checks set on the result.
            thisPForm = thisForm.getParentForm(state);
            if ((thisPForm.getName().equalsIgnoreCase("Sales_Detail_Shell")) ||
                (thisPForm.getName().equalsIgnoreCase("Sales_Toggle_Shell")) ||
                (thisPForm.getName().equalsIgnoreCase("tabgroup_slot"))) {

                result.preserveScreenTabContext(true);
            }


            // Example: parent Sales_Detail_Shell, no CSF bean, focus type "order": the second
            // check sets true, then this block sets false, so the result ends false.
            if ((thisPForm.getName().equalsIgnoreCase("Sales_Detail_Shell")) &&
                (state.getDataBeanFromScreenTabContext("CSF") == null)) {


                // check the focus data type of the immediate parent form

                String DataType = thisPForm.getFocus().getDataType();

                if ((DataType.equalsIgnoreCase("product_instance")) ||
                    (DataType.equalsIgnoreCase("interaction")) ||
                    (DataType.equalsIgnoreCase("workflow_task")) ||
                    (DataType.equalsIgnoreCase("request")) ||
                    (DataType.equalsIgnoreCase("order")) ||
                    (DataType.equalsIgnoreCase("individual")) ||
                    (DataType.equalsIgnoreCase("individual_customer")) ||
                    (DataType.equalsIgnoreCase("organization"))) {

                    result.preserveScreenTabContext(false);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 even when an exception was caught above.
        return 0;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new
            NoClassDefFoundError(e.getMessage());
        }
    }


}
