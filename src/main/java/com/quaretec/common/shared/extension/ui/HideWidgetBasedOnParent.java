/*
 * Hides one form widget when the bio focused a configured number of ancestor levels up has a data
 * type in a comma-separated list. execute logs its entry and leaves already-hidden widgets alone.
 * It then builds the list of names and reads the ancestor focus to decide which of two bean kinds
 * it is. The widget is only ever hidden here; this code never shows it again.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormWidgetExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.StringTokenizer;

public class HideWidgetBasedOnParent extends FormWidgetExtensionBase {
        private static ILoggerCategory _log = ApplicationUtil.getLogger(HideWidgetBasedOnParent.class);
        private static final String ANCESTOR_LEVEL = "Ancestor No Of Levels";
        private static final String PARENT_BIOS = "Parent bios seperated by comma";

        protected int execute(StateInterface state, RuntimeFormWidgetInterface widget) throws EpiException {
                ApplicationUtil.debug(_log, "LOG_HideWidgetBasedOnParent_1",
                                                  "DEBUG MESSAGE: ********************In HideWidgetBasedOnParent*********");

         
                // Returns early when the widget is already hidden, treating an unset property as
                // not hidden.
                if (widget.getBooleanProperty("hidden", false))
                        return 0;

                // get the custom parameters
                int iAncestorLevel = getParameterInt(ANCESTOR_LEVEL);
                String sParentBios = getParameterString(PARENT_BIOS);
                // Empty entries vanish when tokenizing, so "Account,,Contact" yields two names,
                // and an empty parameter yields none, so nothing is hidden.
                StringTokenizer st = new StringTokenizer(sParentBios, ",");
                int iSize = st.countTokens();
                String[] sParents = new String[iSize];
                int iIndex = 0;
                while (st.hasMoreElements()) {
                        sParents[iIndex++] = (String) st.nextElement();
                }

                String sParentBio = null;
                DataBean currentFocus = state.getAncestorFocus(iAncestorLevel);
                // Only a collection bean or a single bio bean gives a type; any other focus leaves
                // sParentBio null and skips the matching.
                if (currentFocus instanceof BioCollectionBean) {
                        BioCollectionBean bioParent = (BioCollectionBean) state.getAncestorFocus(iAncestorLevel);
                        sParentBio = bioParent.getDataType();
                } else if (currentFocus instanceof BioBean) {
                        BioBean bioParent = (BioBean) state.getAncestorFocus(iAncestorLevel);
                        sParentBio = bioParent.getDataType();
                }
                
                // matching against parent
                if (sParentBio != null) {
                        for (int i = 0; i < sParents.length; i++) {
                                // Matching ignores case: a focus of type ACCOUNT with the list
                                // "account,contact" matches the first entry. Later matches set the
                                // same value, so the loop needs no break.
                                if (sParentBio.equalsIgnoreCase(sParents[i])) {
                                        // The value is given as a string through setProperty,
                                        // while the check at the top reads the property with
                                        // getBooleanProperty.
                                        widget.setProperty("hidden", "true");
                                      
                                }
                        }
                } 

                return 0;
        }

}
