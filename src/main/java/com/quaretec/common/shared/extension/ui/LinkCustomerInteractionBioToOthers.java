/*
 * Links the current action's focus bean to the customer and interaction beans that the summary
 * forms placed in the screen tab context. execute reads the beans under keys CSF and ISF. When the
 * focus is a single bean rather than a collection, it passes each BioBean found to createLink,
 * together with the link attribute supplied by the action parameters. createLink chooses how to
 * link from the runtime types of the two beans and from whether the attribute is a single bio, and
 * saves the default unit of work only for BioBean-to-BioBean links. LinkProductID copies
 * product_id onto a request when a product instance is linked to it.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.common.shared.extension.helper.DataBeanAppUtil;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

public class LinkCustomerInteractionBioToOthers extends ActionExtensionBase {
   // Lazily resolved class reference used to create the logger
   static Class loggerClass;

   protected static ILoggerCategory _log =
      ApplicationUtil.getLogger(
         loggerClass == null
            ? (loggerClass =
               loadClass(
                  "com.quaretec.common.shared.extension.ui.LinkCustomerInteractionBioToOthers"))
            : loggerClass);

   protected int execute(ActionContext context, ActionResult result)
      throws com.quaretec.shr.util.exceptions.EpiException {
     
	       // Requested before any lookups so that the screen tab context is kept with the result.
	       result.preserveScreenTabContext(true);
	       
      StateInterface state = context.getState();
     
      state.getDefaultUnitOfWork();
      RuntimeFormInterface thisForm = state.getCurrentRuntimeForm();
	     
      DataBean custBio = (DataBean) state.getDataBeanFromScreenTabContext("CSF");//customer summary form
      DataBean interBio = (DataBean) state.getDataBeanFromScreenTabContext("ISF"); //interaction summary form

	 // A collection focus skips all linking, because createLink rejects a collection target with
	 // an exception.
	 if (!(result.getFocus() instanceof BioCollectionBean))
	 {		
		  // instanceof also rejects null, so a missing customer summary bean leaves the focus
		  // unlinked to a customer.
		  if (custBio instanceof BioBean) {

		   // Names the attribute on the focus bean that receives the customer link; its isBio flag
		   // decides between single and collection linking in createLink.
		   AttributeType linkCustomerAttribute =
		      (AttributeType) getParameter("related customer attribute");

		   new DataBeanAppUtil(result.getFocus());
		   createLink(result.getFocus(), custBio, linkCustomerAttribute, state);

		   RuntimeFormInterface thisPForm = thisForm.getParentForm(state);
		   if (thisPForm.getName().equalsIgnoreCase("Sales_Detail_Shell")) {
		   }

		  }
		  
		  // Runs independently of the customer block, so one action can link the focus to both
		  // beans.
		  if (interBio instanceof BioBean) {

			   AttributeType linkInteractionAttribute =
			      (AttributeType) getParameter("related interaction attribute");

			   new DataBeanAppUtil(result.getFocus());
			   createLink(result.getFocus(), interBio, linkInteractionAttribute, state);

			   RuntimeFormInterface thisPForm = thisForm.getParentForm(state);
			   if (thisPForm.getName().equalsIgnoreCase("Sales_Detail_Shell")) {
			   }

			  }
	 }
						  
	  return 0;
   }

   /**
    * Collection beans on either side throw. A BioBean target with a QBE source uses the link
    * methods and then LinkProductID. A BioBean target with any other source casts that source to
    * BioBean, updates the attribute and saves the unit of work. A QBE target stores only the
    * BioRef of a BioBean source, or calls setLink for a QBE source, and refuses collection
    * attributes in both cases. Other combinations fall through, and the method returns true
    * whenever it does not throw.
    */
   private static boolean createLink(DataBean db_firstBio, DataBean db_secondBio, AttributeType linkAttribute, StateInterface state) throws EpiException {
		
		ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_8", "In LikBiosUtil.createLink");

		if (db_firstBio instanceof com.quaretec.shr.ui.model.data.BioCollectionBean)
		{
			throw new EpiException("EXP_LINK_BAD_TARGET", "Target of a link request should not an instance of BioCollectionBean.", 274877906944L);
		}

		if (db_secondBio instanceof com.quaretec.shr.ui.model.data.BioCollectionBean)
		{
			throw new EpiException("EXP_LINK_BAD_SOURCE", "Source of a link request should not be an instance of BioCollectionBean.", 274877906944L);
		}
		
		if (db_firstBio instanceof com.quaretec.shr.ui.model.data.BioBean) {

			if (db_secondBio instanceof com.quaretec.shr.ui.model.data.QBEBioBean) {
			
				// When isBio is true, setLink sets a single reference; when it is false, the QBE
				// is added through a collection link.
				if (linkAttribute.isBio()) {
					((BioBean)db_firstBio).setLink(linkAttribute.getName(),(QBEBioBean)db_secondBio);
					ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_9", "Calling BioBean.setLink");
				
				} else {
					((BioBean)db_firstBio).addBioCollectionLink(linkAttribute.getName(),(QBEBioBean)db_secondBio);
					ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_10", "Calling BioBean.addBioCollectionLink");
				}

				// Runs after either link call, so the product id is copied whether the attribute
				// is single or a collection.
				LinkProductID(db_firstBio, (com.quaretec.shr.ui.model.data.QBEBioBean)db_secondBio);

			}
			else {	

				ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_11", "Both Parent and Child Bio are BioBeans");

				if (linkAttribute.isBio()) {

					((BioBean)db_firstBio).set(linkAttribute.getName(), (BioBean) db_secondBio);
					// Saved right away so the new reference is persisted; the QBE branches of this
					// method do not save.
					state.getDefaultUnitOfWork().saveUOW();
					ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_12", "Calling BioBean.set and saving unit of work");
				
				} else {

					 ((BioBean)db_firstBio).addToBioCollection(linkAttribute.getName(), (BioBean) db_secondBio);
					 state.getDefaultUnitOfWork().saveUOW();				 
					ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_13", "Calling BioBean.addToBioCollection and saving unit of work");
				}	
			}
		}
		else if (db_firstBio instanceof com.quaretec.shr.ui.model.data.QBEBioBean) {

			if (db_secondBio instanceof com.quaretec.shr.ui.model.data.BioBean) {

				if (linkAttribute.isBio()) {
					((QBEBioBean)db_firstBio).setRelatedBio(linkAttribute.getName(), ((BioBean)db_secondBio).getBioRef());
					ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_14", "Calling QBEBioBean.setRelatedBio");
					
				} else {

					throw new EpiException("EXP_LINK_NO_SUPPORT_1", "This method does support linking BioBioBean into QBEBioBean using a link attribute of type BioCollection.", 274877906944L);
				}
			}
			else if (db_secondBio instanceof com.quaretec.shr.ui.model.data.QBEBioBean) {

				if (linkAttribute.isBio()) {
				
					((QBEBioBean)db_firstBio).setLink(linkAttribute.getName(),(QBEBioBean)db_secondBio);
				} else {

					throw new EpiException("EXP_LINK_NO_SUPPORT_2", "This method does support linking QBEBioBean into QBEBioBean using a link attribute of type BioCollection.", 274877906944L);
				}
			}
		}
		return true;
	}

	protected static void LinkProductID(com.quaretec.shr.ui.model.data.DataBean db_firstBio,
		com.quaretec.shr.ui.model.data.DataBean db_secondBio) {

		// Only a product_instance target paired with a request source, ignoring case, copies the
		// value. For example, linking a product_instance focus to a request QBE copies its
		// product_id, even a null one, onto the request; any other pair of types does nothing.
		if (db_firstBio.getDataType().compareToIgnoreCase("product_instance") == 0 && db_secondBio.getDataType().compareToIgnoreCase("request") == 0) {

			Object product_id = db_firstBio.getValue("product_id");

			db_secondBio.setValue("product_id", product_id);
		}
	}

   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
