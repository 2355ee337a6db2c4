/*
 * During sub-slot setup, blanks tab slots for a QBE focus and picks the detail view for a message
 * focus in the sales detail shell. A QBE focus always blanks "Tab_Categories_Slot", and also
 * "Tabgroup_Slot" unless it is a message or an order. A QBE order instead blanks seven tabs inside
 * the nested sales tab group. For a message, getValueFromLookupID turns the related interaction's
 * direction into a code, and that code chooses between the inbound reply view and the outbound
 * view. The method always returns 0.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Allows a form to initialize the special form to be shown in a
 * tabgroup slot when a QBE browse was completed but only one
 * bio resulted. In this case the engine simply switches to detail
 * view without calling the extension which sets the tabgroup to
 * a blank form.
 */
public class DetailShellTabgroupSlotInit extends FormExtensionBase
{
   protected int modifySubSlots( UIRenderContext context,
                                  RuntimeFormExtendedInterface form )
      throws EpiException
   {
      // Messages and orders keep their tab group here. Messages get a detail view below, and
      // orders have individual tabs blanked at the end.
      if (form.getFocus() instanceof QBEBioBean && !form.getFocus().getDataType().equalsIgnoreCase("message") 
		&& !form.getFocus().getDataType().equalsIgnoreCase("order"))
      {
         form.setSpecialFormType( context.getState(),
                                                  "Tabgroup_Slot",
                                                  "", 
                                                  "blank" );                         
      }  
      
      if (form.getFocus() instanceof QBEBioBean)
      {
          form.setSpecialFormType( context.getState(),
                                                  "Tab_Categories_Slot",
                                                  "", 
                                                  "blank" );
          
      }
      
      // Only the Sales_Detail_Shell form with a message focus chooses its detail view here; both
      // name checks ignore case.
      if (form.getName().equalsIgnoreCase("Sales_Detail_Shell") && form.getFocus().getDataType().equalsIgnoreCase("message")){
    	  
  		DataBean focus = form.getFocus();
  		BioRef relatedBioRef =null;
        String  interactionDirection = null;
        // A temporary focus is read as a QBE bean and a saved one as a bio bean; either one
        // supplies related_bioref.
        if (focus !=null && focus.isTempBio()){
       	 	QBEBioBean focusQBE = (QBEBioBean)focus;
       	 	relatedBioRef =(BioRef)focusQBE.get("related_bioref");
        } else if (focus !=null &&  focus.isBio()){
       	 	BioBean focusBB = (BioBean)focus;
       	 	relatedBioRef =(BioRef)focusBB.get("related_bioref");
        }

        // A related interaction with direction code "inbound" gets the inbound reply cockpit view,
        // and "outbound" gets the outbound view. Any other direction leaves Detail_Slot unchanged.
        // A message with no related interaction falls back to the outbound view.
        if ( relatedBioRef !=null && relatedBioRef.getBioTypeName().equalsIgnoreCase("interaction")){
            BioBean relatedBioBean = focus.getUnitOfWorkBean().getBioBean(relatedBioRef);
         	interactionDirection = getValueFromLookupID("interaction", "direction_lkp", (String)relatedBioBean.get("direction_lkp"));
            if (interactionDirection !=null && interactionDirection.equalsIgnoreCase("inbound")){
            	form.setFocus(context.getState(), "Detail_Slot", null, focus, "message_inbound_reply_cockpit_detail_view");
            	} else    	if (interactionDirection !=null && interactionDirection.equalsIgnoreCase("outbound")){
            	form.setFocus(context.getState(), "Detail_Slot", null, focus, "message_outbound_detail_view");
            }
        } else {
         	form.setFocus(context.getState(), "Detail_Slot", null, focus, "message_outbound_detail_view");
        }
    } 
    
    // blank the order tabs in the sales tab group for a QBE order focus
    if (form.getFocus().getDataType().equalsIgnoreCase("order")&& form.getFocus() instanceof QBEBioBean){
    
    	// Reaches the Sales_TabGroup_Shell form held in Tabgroup_Slot and blanks chosen tabs, by
    	// identifier, in that form's own TabGroup_Slot.
    	SlotInterface tabSlot = form.getSubSlot("Tabgroup_Slot");
    	RuntimeFormInterface tabForm = context.getState().getRuntimeForm(tabSlot,"Sales_TabGroup_Shell");
    	
    	RuntimeFormExtendedInterface tabFormExt = (RuntimeFormExtendedInterface) tabForm;
    	StateInterface state = context.getState();
        SlotInterface tabSlot2 = tabForm.getSubSlot("TabGroup_Slot");
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_004","blank");	
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_007","blank");
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_005","blank");	
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_003","blank");	
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_009","blank");	
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_006","blank");	
        tabFormExt.setSpecialFormType(state,tabSlot2,"generic_tab_identifier_008","blank");	
    }
     return 0;
  }
  /**
   * Maps a stored lookup ID to its code string for an attribute of a bio type. When the attribute
   * is inherited, the search walks up the superclasses. Any failure, including a missing attribute
   * or lookup domain, is rethrown as one "cannot locate lookup value" EpiException, which replaces
   * the more specific messages thrown inside.
   */
  public String getValueFromLookupID(String bioType, String attribute, String lookupID) throws EpiException
{
  String strGuid = null;
  try
  {

    BioType biotype = Metadata.getInstance().getBioType(bioType);
    AttributeType attrType = biotype.getAttributeType(attribute);
    BioType currType = biotype;
    // search the superclasses when the attribute is inherited
    while(currType !=null && attrType == null )
    {
      currType = currType.getSuperclass();
      if (currType == null)
        break;
      attrType = currType.getAttributeType(attribute);
    }
    if (attrType == null)
      throw new EpiException("EXP_DETAILSHELLTABGROUPONINIT_ATTR_NOT_FOUND_ERROR",
        "Attribute {0} not found for BIO {1}",new Object[]{attribute,bioType});
    // A domain that is not a lookup domain throws ClassCastException here, and the catch below
    // turns it into an EpiException.
    LookupAttributeDomain lad = (LookupAttributeDomain) (Object) attrType.getAttributeDomain();
    if (lad == null)
      throw new EpiException( "EXP_DETAILSHELLTABGROUPONINIT_NOT_ATTRIBUTE_LOOKUP_DOMAIN",
        "No attribute lookup domain for bio={0} attribute={1} lookupID={2}",
        new Object[]{bioType, attribute, lookupID});
			
    // Gets the domain's code string for the lookup ID, which the caller compares with "inbound"
    // and "outbound".
    strGuid = lad.getCodeString(lookupID);
  }
  catch(Exception e)
  {
    throw new EpiException ("EXP_DETAILSHELLTABGROUPONINIT_UNABLE_TO_FIND_LOOKUP_VALUE",
      "Cannot locate lookup value for bio={0} attribute={1} lookupID={2}",
      new Object[]{bioType, attribute, lookupID});
  }
  return strGuid;

}
}
