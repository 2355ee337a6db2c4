/*
 * Blocks an action on selected list items while any of them is still referenced, by checking
 * configured attributes of each selected bio for non-empty collections. execute reads two
 * extension parameters and walks the selected items. For each bio item it asks isAttributeValid
 * whether each configured attribute exists before reading it. Type labels of referencing bios
 * gather in one buffer. The first item found with a reference stops the action with a
 * FormException that carries the item's display value and that list of labels.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.List;
import java.util.Set;

public class FilterReferencedListItems extends ActionExtensionBase 
{
    private static final ILoggerCategory _log = ApplicationUtil
    .getLogger(FilterReferencedListItems.class);
                                                                
    /**
     * Names of the extension parameters: the first must yield a List of attribute names, and the
     * second names the attribute whose value identifies the item in messages.
     */
    private static String EXT_PARAM_ATTRIBUTES_TO_CHECK = "AttributesToCheck";
    private static String EXT_PARAM_LIST_ITEM_NAME      = "ListItemName";

    protected int execute(ActionContext context, ActionResult result) throws EpiException 
    {
        /* 
         * Guards the deletion of bio/list items that are referenced by other
         * (bio) attributes, much like a foreign key in an RDBMS.
         * 
         * For every selected bio/list item, each attribute listed in
         * AttributesToCheck is inspected; if any of them holds a non-empty
         * collection, a FormException naming the referencing types is thrown.
         */       
        String nameOfBio = (String)getParameter(this.EXT_PARAM_LIST_ITEM_NAME);
        List attributesToCheck = (List)getParameter(this.EXT_PARAM_ATTRIBUTES_TO_CHECK);
        
        // With no selection, or no attributes to check, there is nothing to guard, so returning 0
        // lets the action go ahead unchanged.
        if(!result.hasSelectedItems() || null==attributesToCheck || attributesToCheck.size()<=0)return 0;
        List selItems = result.getSelectedItems();
        DataBean bioInFocus = null;
        DataBean bioToCheck = null;
        String nameOfBioVal = null;
        boolean errorChk=false;
        StringBuffer errorBuffer = new StringBuffer();
        for(int i=0,counti=selItems.size();i<counti;++i)
        {
            bioInFocus = (DataBean)selItems.get(i);
            if(!(bioInFocus instanceof BioBean))
            {
                //no need to check anything
                continue;
            }
            
            if(null!=nameOfBio)
            {
                nameOfBioVal = (String)((BioBean)bioInFocus).get(nameOfBio);
            }
            // When no name attribute is configured, or the item holds no value for it, the message
            // falls back to the word Bio.
            if(null==nameOfBioVal)nameOfBioVal = "Bio";
            for(int j=0,countj=attributesToCheck.size();j<countj;++j)
            {
                String attribute = (String)attributesToCheck.get(j);
                // Attributes missing from this bio's metadata are logged at debug level and
                // skipped instead of read, so one attribute list can be applied to items whose
                // types lack some of those attributes.
                if(!isAttributeValid((BioBean)bioInFocus,attribute))
                {
                    ApplicationUtil.debug(this._log, "LOG_FILTERREFERENCEDLISTITEMS_2",
                    "Invalid attrubute Name :[{0}] ignored.",attribute);
                    continue;
                }
                bioToCheck = (DataBean)((BioBean)bioInFocus).get(attribute);
                if(null != bioToCheck)
                {
                    if(bioToCheck.isBioCollection())
                    {
                        BioCollectionBean bcBean = (BioCollectionBean)bioToCheck;
                        if(bcBean.size()>0)
                        {
                            // Only the first element's type label is used, so a collection is
                            // reported once however many entries it holds.
                            String bioTypeLabel = bcBean.elementAt(0).getBioMetadata().getBioTypeLabel();
                            ApplicationUtil.debug(this._log, "LOG_FILTERREFERENCEDLISTITEMS_1",
                                    "[{0}] has one or more :[{1}].",nameOfBioVal,bioTypeLabel);
                            errorChk = true;
                            // The separator is written only once the buffer has content: with two
                            // referencing attributes labelled A and B, the result is "A, B" rather
                            // than ", A, B".
                            if(0!=errorBuffer.length())
                            {
                                errorBuffer.append(", ");
                            }
                            errorBuffer.append(bioTypeLabel);
                            
                        }
                    }
                    else if(bioToCheck.isBio())
                    {
                    }
                }
            }
            // This runs after all attributes of the item have been checked, so the message names
            // every referencing type of this item; items after it are not examined.
            if(errorChk)
            {
                throw new FormException("ERROR_FILTERREFERENCEDLISTITEMS",
                        new Object[]{nameOfBioVal, errorBuffer});  
            }
        }


        return 0;
    }

    /**
     * Looks the attribute up in the set of attribute names from the bio's metadata, and treats an
     * invalid-attribute error from that lookup as the attribute being absent.
     */
    private static boolean isAttributeValid(Bio bio,String attribute)
    {
        boolean retval=true;
        try 
        { 
            Set allAttributes = bio.getBioMetadata().getAttributes();
            retval = allAttributes.contains(attribute); 
        }
        catch (EpiDataInvalidAttrException e) 
        { 
            //exception is not really exception here. just that this attribute 
            //doesnt excist in this bio.. so return false, ask for another
            //param
            retval = false;
        } 
        catch (EpiDataException e) 
        { 
            e.printStackTrace(); 
        }

        return retval;
    }
}
