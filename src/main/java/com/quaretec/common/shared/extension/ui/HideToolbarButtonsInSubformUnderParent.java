/*
 * Hides named toolbar buttons of a subform when the focus a set number of ancestor levels up has
 * one of the listed data types. Both lists come from extension parameters split by a configurable
 * delimiter. The level defaults to 3 and the delimiter to a semicolon.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;

import java.util.StringTokenizer;

public class HideToolbarButtonsInSubformUnderParent extends FormExtensionBase {

    protected int preRenderForm(UIRenderContext context,
                                RuntimeNormalFormInterface form) {

        String sButtonList = this.getParameterString( "Button(s) To Hide" );
        String sParentList = this.getParameterString( "Parent Object(s)" );
        // If either list is empty the form is left untouched and the method returns 1; every other
        // path returns 0.
        if ( sButtonList.length( ) == 0 ||
             sParentList.length( ) == 0 ) {
            return 1;
        }

        int iAncestorLevels =
            this.getParameterInt( "Number of Ancestor Levels", 3 );

        String listDelimiter = this.getParameterString( "List Delimiter", ";" );
        StringTokenizer stButtons =
            new StringTokenizer( sButtonList, listDelimiter );

        StringTokenizer stParents =
            new StringTokenizer( sParentList, listDelimiter );

        String sAncestorDataType = null;
        try {
            // Any failure to reach the ancestor or to read its type returns 0 and leaves the
            // buttons visible.
            DataBean AncestorFocus =
                context.getState().getAncestorFocus( iAncestorLevels );
            sAncestorDataType = AncestorFocus.getDataType();
        }
        catch ( Exception e ) {
            // the subform in question wasn't called off of an ancestor.
            // (or the level was wrong)
            return 0;
        }

        while ( stParents.hasMoreTokens( ) ) {
            String sParent = (String)stParents.nextElement( );
            // Parent names compare ignoring case: with "Account;Lead" and an ancestor of type
            // lead, the second token matches.
            if ( sParent.equalsIgnoreCase( sAncestorDataType ) ) {
                // its the right parent, hide the toolbar buttons
                while ( stButtons.hasMoreTokens( ) ) {
                    String sButton = (String)stButtons.nextElement( );
                    RuntimeFormWidgetInterface rfwiButton =
                        form.getFormWidgetByName( sButton );
                    
                    // Names that have no widget on this form are skipped.
                    if ( rfwiButton != null ) {
                        // found the widget, now hide it
                        rfwiButton.setBooleanProperty( "hidden", true );
                    }
                }
            }
        }
        return 0;
    }
}
