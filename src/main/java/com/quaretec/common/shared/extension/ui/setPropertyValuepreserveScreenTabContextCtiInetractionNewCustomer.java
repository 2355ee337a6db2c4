/*
 * Preserves the screen tab context only when the state's current interaction is a CTI interaction.
 * It loads the interaction bean by id through the default unit of work and asks ChannelsHelper to
 * classify it.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.channels.extension.helper.ChannelsHelper;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class setPropertyValuepreserveScreenTabContextCtiInetractionNewCustomer extends ActionExtensionBase {

    protected int execute(ActionContext context, ActionResult result)
    throws EpiException {
        try{
            // preserve the screen tab context only for CTI interactions
            StateInterface state = context.getState();
            String interactionID = state.getInteractionId(); 
            BioBean interactionBioBean = ChannelsHelper.getInteractionBioBeanFromID(state.getDefaultUnitOfWork(),interactionID);
            if (!ChannelsHelper.isCtiInteractionBioBean(interactionBioBean)){
                result.preserveScreenTabContext(false);
            } else {
                result.preserveScreenTabContext(true);
            }
        } catch (EpiException e){
            e.printStackTrace();
        }
        return 0;    
     
 } 

}
