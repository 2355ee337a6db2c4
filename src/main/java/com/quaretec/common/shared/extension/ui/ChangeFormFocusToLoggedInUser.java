package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 *
 * Change a controled form's bio to the currently logged in user at runtime
 * useful for forms that are controled by a form widget that always needs to display the current user
 * ex: replies sent by the current agent user
 */
public class ChangeFormFocusToLoggedInUser extends FormExtensionBase
{
    /**
     * Runs when the engine sets this form's focus and replaces that focus with the agent user bio.
     */
    protected int setFocusInForm( UIRenderContext context, 
                                  RuntimeFormInterface runtimeFormInterface ) throws EpiException
    {
            StateInterface state                = context.getState();
            BioBean        agent_user           = ApplicationUtil.getAgentUser( state );
            
            // With no agent user the form keeps the focus the engine gave it.
            if ( agent_user != null )
                    runtimeFormInterface.setFocus( agent_user);
        
        return 0;
    }
    
}
