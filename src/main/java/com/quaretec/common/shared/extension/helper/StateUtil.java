package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class StateUtil
{
    /**
     * Every form lookup below resolves against this state.
     */
    StateInterface state;
    public StateUtil(StateInterface state)
    {
        this.state = state;
    }
    
    public StateInterface getState()
    {
        return state;
    }
    
    /**
     * Finds the Parent of the Current form
     * @return Parent form for the current form
     */
    public RuntimeFormInterface getParentForm() throws EpiException
	{
		// Returns null when the state has no current form.
		RuntimeFormInterface currentForm = state.getCurrentRuntimeForm();
		if (null != currentForm)
		{ return currentForm.getParentForm(state); }
		else
		{ return null; }
	}
    /**
     * Finds the parent form given the name of the parent form
     * @param parentName
     * @param currentForm
     * @return the matching form, or null if none is found
     */
	public RuntimeFormInterface FindParentFormByName(String parentName, RuntimeFormInterface currentForm)throws EpiException
	{
        if (currentForm == null)
		{
		    // A null form means start from the state's current form.
		    currentForm = state.getCurrentRuntimeForm();
		    if (currentForm == null)
		    { return null; }
		}
		// Names match ignoring case, and the starting form itself counts as a match.
		if (currentForm.getName().equalsIgnoreCase(parentName))
		{
			return currentForm;
		}
		RuntimeFormInterface parentForm = currentForm.getParentForm(state);
        if (parentForm != null)
        {
            // The walk stops when a parent has the same name as its child, which keeps a form that
            // reports itself as parent from looping forever.
            if (!parentForm.getName().equalsIgnoreCase(currentForm.getName()))
            {
		        if (parentForm.getName().equalsIgnoreCase(parentName))
			        return parentForm;
		        else
			        return FindParentFormByName(parentName, parentForm);		
            }
            else return null;
		}
		else
			return null;
	}	
   /**
    * Finds the Focusbio of the given slot when peer slot is passed as String 
    * Ignore Blank
    * @param SlotName
    * @param IgnoreBlank
    * @return DataBean of this form
    * @throws EpiException
    */	
	public DataBean getFocusBioOfPeerSlot(String SlotName, boolean IgnoreBlank)throws EpiException
	{
		RuntimeFormInterface parentForm = getParentForm();
		if(parentForm == null)
			return null;
		SlotInterface maindetailSlot = parentForm.getSubSlot(SlotName);
		// Only instance 0 of the slot's form is read.
		RuntimeFormInterface maindetailForm = state.getRuntimeForm(maindetailSlot, 0);
		// A form named blank means an empty slot, returned as null only when IgnoreBlank is set.
		if (maindetailForm.getName().equalsIgnoreCase("blank") && IgnoreBlank)
			return null;
		else
			return maindetailForm.getFocus();
	}	}
