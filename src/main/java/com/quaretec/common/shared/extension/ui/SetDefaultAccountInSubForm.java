/*
 * Fills in the account and contact fields of a sub form before it renders, using the record
 * selected or focused at the top of the form tree. preRenderForm climbs to the root form and takes
 * either the selected row of the Sales_List_Shell list slot or the root's focus bean. It then
 * branches on that bean's data type: individual_customer, organization or individual. The helpers
 * either read a key off a bean or run one query against the state's default unit of work,
 * returning null (or false) when nothing is found or reading fails. Along the way, the customer
 * and individual widgets are switched between read-only and editable to match what could be
 * defaulted.
 */
package com.quaretec.common.shared.extension.ui;

import com.quaretec.common.interaction.extension.helper.InteractionConstants;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class SetDefaultAccountInSubForm 
				extends FormExtensionBase 
				implements InteractionConstants {
	
	private static final String ORGANIZATION_BIO = "organization";
	private static final String ORGANIZATION_ID = "organization_id";
	private static final String ORGANIZATION_NAME = "organization_name";	
	/**
	 * Serves as the contact widget's name, the contact parent's data type and the bio queried for
	 * contact names.
	 */
	private static final String CONTACT_BIO = "individual";
	private static final String CONTACT_ID = "individual_contact_id";
	/**
	 * Serves as the account widget's name and as the bio queried for account names.
	 */
	private static final String CUSTOMER_BIO = "customer";
	private static final String CUSTOMER_ID = "customer_id";
	private static final String INDIVIDUAL_BIO = "individual_customer";
	private static final String INDIVIDUAL_ID = "individual_id";
	private static final String CUSTOMER_FULL_NAME = "customer_full_name";
	private static final String SALES_LIST_SHELL = "Sales_List_Shell";
	private static final String SALES_LIST_SHELL_LIST_SLOT = "List_Slot";
	private static final String INDIVIDUAL_FULL_NAME = "full_name";	
	/**
	 * Under a parent form with this name (compared ignoring case), preRenderForm only unlocks both
	 * fields and returns.
	 */
	private static final String EXEMPT_PARENT_FORM = "Sales_Summary_Detail_Shell";

   /**
    * Returns 0 on every path that completes. Any exception inside, including one from a missing
    * widget or a missing key value, is printed and rethrown as an EpiException with a fixed key.
    */
   protected int preRenderForm(
       final UIRenderContext context, 
       final RuntimeNormalFormInterface form) throws EpiException, FormException
   {   	   
     	   
	   RuntimeFormInterface tempform = null;
       BioBean parentBioBean = null;
       StateInterface state = null;
       String account_name = null;
       String contact_name = null;
       String account_id = null;
       String individual_id = null;
       String organization_id = null;
       String organization_name = null;
       boolean isIndivCustomer = false;
       boolean isOrganization = false;
       boolean isContact = false;
       
       try {
 	        state = context.getState();
 	        RuntimeFormInterface rootForm = form;  
 			// Both widgets are looked up once and reused below; a null lookup fails on first use
 			// and surfaces as the EpiException in the catch.
 			RuntimeFormWidgetInterface _widget = form.getFormWidgetByName(CUSTOMER_BIO);
 			RuntimeFormWidgetInterface _wt = form.getFormWidgetByName(CONTACT_BIO);
 			
 			//-- Under the exempt parent form, leave both fields editable and do nothing else
			if ( form.getParentForm(context.getState()) != null &&
				form.getParentForm(context.getState()).getName().compareToIgnoreCase(EXEMPT_PARENT_FORM) == 0 ) {
				_widget.setBooleanProperty("readonly", false);
				_wt.setBooleanProperty("readonly", false);
				return 0;
			}	
				 
	        //--  Get Top Level Form, then Get Selected Bio from List
	        while (rootForm.getParentForm(state) != null)
	        {
	        	// Follows parent links until none remains, so rootForm ends as the outermost form.
	        	rootForm = rootForm.getParentForm(state);
	        }        
			// A list at the root means the record must come from the list's selected row. Only a
			// Sales_List_Shell root yields a list form, so any other list root, or one with no
			// selection, returns after the account field has been made editable.
			if (   rootForm.getFocus().isBioCollection() ) {
					_widget.setBooleanProperty("readonly", false);
	        		RuntimeListFormInterface AccountListForm = null;
	        		if ( rootForm.getName().equalsIgnoreCase(SALES_LIST_SHELL) ){
	            		SlotInterface cFSub = rootForm.getSubSlot(SALES_LIST_SHELL_LIST_SLOT);
	            		String formSlotId = cFSub.getId();
	            		EpnyControllerState epnyState = (EpnyControllerState)state;
	            		// The slot id with index 0 locates the live list form instance in the
	            		// controller state; the cast requires the state to be an
	            		// EpnyControllerState.
	            		AccountListForm = (RuntimeListFormInterface)epnyState.getForm(formSlotId, 0);
	            	}
			    	if( AccountListForm == null || AccountListForm.getSelectedListItem() == null )
					{			    		
		    			return 0;
					}		    	
			    	// The selected row's bio reference string is turned back into a BioRef and
			    	// resolved in the default unit of work, so the row can be read like a focused
			    	// bean.
			    	BioRef bioRef = BioRef.createBioRefFromString(AccountListForm.getSelectedListItem().getBioRefString());
			    	UnitOfWorkBean uowb = state.getDefaultUnitOfWork(); 
			    	parentBioBean = (BioBean)uowb.getBioBean(bioRef);
			    	_wt.setBooleanProperty("readonly", false);
				} else {
					parentBioBean = (BioBean) rootForm.getFocus();
				}
			
			if ( parentBioBean.getDataType().compareToIgnoreCase(INDIVIDUAL_BIO) == 0 ) {
				//-- Individual Customer
				//-- Default Account - From Account Field from Parent
				//-- Default Contact - From the individual, else Account Name
				isIndivCustomer = true;
			} else if ( parentBioBean.getDataType().compareToIgnoreCase(ORGANIZATION_BIO) == 0 ) {
				//-- Organization
				//-- Default Account - From Account Field from Parent
				//-- Default Contact - From Organization/Contact collection (Primary Contact if set, else first one)
				isOrganization = true;
			} else if ( parentBioBean.getDataType().compareToIgnoreCase(CONTACT_BIO) == 0 ) {
				//-- Contact
				//-- Default Account to the contact's Organization
				//-- Default Contact to Contact Name
				isContact = true;
			} else {
				//-- Unexpected bio type - leave the form as it is
				return 0;
			}
			
			
			//-- INDIVIDUAL_CUSTOMER or ORGANIZATION
			if ( isIndivCustomer || isOrganization ) {		
				// The parent's own customer_id is the account to default to; without it, both
				// fields are locked.
				account_id = GetAccountID(parentBioBean);
				
				//-- No Account ID, no further actions
				if ( account_id == null ) {
					_widget.setBooleanProperty("readonly", true);
					_wt.setBooleanProperty("readonly", true);
					return 0;
				}
				// The name comes from a separate customer query on the same id; if that query
				// finds nothing, both fields end up read-only even though an id exists.
				account_name = GetAccountName(parentBioBean, context);
				if ( account_name != null && form.getFormWidgetByName(CUSTOMER_BIO) != null ) {
					// The id goes into the sub form's focus bean, while the widget only shows the
					// name.
					form.getFocus().setValue(CUSTOMER_ID, account_id);
					form.getFormWidgetByName(CUSTOMER_BIO).setDisplayValue(account_name);
					_widget.setBooleanProperty("readonly", true);
					_wt.setBooleanProperty("readonly", false);
				} else {
					//-- All these are read only scenarios, disable both account and contact fields
					_widget.setBooleanProperty("readonly", true);
					_wt.setBooleanProperty("readonly", true);
				}
			}
			
			//-- CONTACT
			//-- Get Organization
			//-- Set Organization Fields
			if ( isContact ) {
				// Both lookups run the same organization_indiv query keyed by the contact's
				// individual_id and read the first row. Calling toString requires individual_id to
				// be set on the parent.
				organization_id = GetOrganizationID(context, parentBioBean.getValue(INDIVIDUAL_ID).toString());
				organization_name = GetOrganizationName(context, parentBioBean.getValue(INDIVIDUAL_ID).toString());
				if ( organization_id != null && organization_name != null ) {
					form.getFocus().setValue(CUSTOMER_ID, organization_id);
					_widget.setDisplayValue(organization_name);
					_widget.setBooleanProperty("readonly", true);
				} else {
					// Clears the display so no earlier account name stays visible when no
					// organization is linked.
					_widget.setDisplayValue(null);
					_widget.setBooleanProperty("readonly", true);
				}
			}
			
			//-- Default Contact Name from the individual for individual customers and contacts
			if ( isIndivCustomer || isContact ) {
				// Uses individual_contact_id if the parent has one, otherwise its individual_id.
				individual_id = GetIndividualContactID(parentBioBean);
				
				//-- No Individual ID, default the contact to the account name
				if ( individual_id != null ) {
					contact_name = GetContactName(individual_id, context);
				} else {
					if ( form.getFocus().getValue(CONTACT_ID) == null ) {
						// For a contact parent, account_name was never assigned on this path, so
						// the display value set here is null.
						_wt.setDisplayValue(account_name);
					}
					_wt.setBooleanProperty("readonly", false);
					return 0;
				}
				
				// A contact already on the sub form's focus is never overwritten. A defaulted
				// contact is locked for a contact parent and left editable for an individual
				// customer.
				if ( contact_name != null && form.getFocus().getValue(CONTACT_ID) == null ) {
					form.getFormWidgetByName(CONTACT_BIO).setDisplayValue(contact_name);
					if (isContact) {
						_wt.setBooleanProperty("readonly", true);
					} else {
						_wt.setBooleanProperty("readonly", false);
					}
				}
			}
			
			
			//-- For Organization, default the Contact Field to the Primary Contact
			String tempID = null;
			if ( isOrganization ) {
				// Picks the organization's flagged primary contact, or else its first linked
				// individual; an existing contact on the focus is kept.
				tempID = GetPrimaryContactID(context, parentBioBean.getValue(ORGANIZATION_ID).toString());
				
				if (tempID != null && form.getFocus().getValue(CONTACT_ID) == null ) {
					_wt.setDisplayValue(GetContactName(tempID, context));
				}
				_wt.setBooleanProperty("readonly", false);
			}
			
         return 0;
       }  catch (Exception e) {  			
           // Only the message key reaches the caller; the original exception is printed here and
           // not attached.
           e.printStackTrace();
           throw new EpiException(
                   "EXP_SET_DEFAULT_ACCOUNT_IN_SUB_FORM_ERROR_1",
                   "There was an error set default account name in the sub form."
           );
       } 
}

	/**
	 * Returns the bean's customer_id as text, or null when it is unset or reading it throws.
	 */
	protected String GetAccountID(
		    DataBean focus) throws Exception {
		  String _customerid = null;
		  
		  try {
			  if ( focus.getValue(CUSTOMER_ID) != null ) {
				  _customerid = focus.getValue(CUSTOMER_ID).toString(); 
			  }
		  } catch (Exception e) {
			  _customerid = null;
		  }
		
		  return _customerid;
		}

	/**
	 * Same as the bean variant, but reads through the form's focus, so a failing focus read also
	 * yields null.
	 */
	protected String GetAccountID(
		    RuntimeFormInterface form) throws Exception {
		  String _customerid = null;
		  
		  try {
			  if ( form.getFocus().getValue(CUSTOMER_ID) != null ) {
				  _customerid = form.getFocus().getValue(CUSTOMER_ID).toString(); 
			  }
		  } catch (Exception e) {
			  _customerid = null;
		  }
		
		  return _customerid;
		}
	
	/**
	 * Tries individual_contact_id first and falls back to individual_id. For example, a bean with
	 * only individual_id set to I7 returns "I7". A failing read counts as absent.
	 */
	protected String GetIndividualContactID(
            DataBean focus) throws Exception {
          String _indiv_id = null;
          
          try {
              if ( focus.getValue(CONTACT_ID) != null ) {
            	  _indiv_id = focus.getValue(CONTACT_ID).toString(); 
              }
          } catch (Exception e) {
        	  _indiv_id = null;
          }
          
          try {
              if ( _indiv_id == null && focus.getValue(INDIVIDUAL_ID) != null ) {
            	  _indiv_id = focus.getValue(INDIVIDUAL_ID).toString(); 
              }
          } catch (Exception e) {
        	  _indiv_id = null;
          }
        
          return _indiv_id;
        }

	/**
	 * Same lookup order as the bean variant, read through the form's focus.
	 */
	protected String GetIndividualContactID(
            RuntimeFormInterface form) throws Exception {
          String _indiv_id = null;
          
          try {
              if ( form.getFocus().getValue(CONTACT_ID) != null ) {
                _indiv_id = form.getFocus().getValue(CONTACT_ID).toString(); 
              }
          } catch (Exception e) {
              _indiv_id = null;
          }
          
          try {
              if ( _indiv_id == null && form.getFocus().getValue(INDIVIDUAL_ID) != null ) {
                _indiv_id = form.getFocus().getValue(INDIVIDUAL_ID).toString(); 
              }
          } catch (Exception e) {
              _indiv_id = null;
          }
        
          return _indiv_id;
        }
	
	/**
	 * Returns the text currently shown in the customer widget, or null when the form has no such
	 * widget.
	 */
	protected String GetAccountDisplayValue(
		    RuntimeFormInterface form) throws Exception {
		  String _customername = null;
		  
		  try {
			  if ( form.getFormWidgetByName(CUSTOMER_BIO) != null ) {
				  _customername = form.getFormWidgetByName(CUSTOMER_BIO).getDisplayValue();  
			  }
		  } catch (Exception e) {
			  _customername = null;
		  }
		
		  return _customername;
		}
	
	/**
	 * Reports true only when the customer found by customer_id has an individual_id. With no
	 * match, _individ stays null and the result is false. A missing field makes toString throw
	 * inside the try, which also gives false. A failing query sits outside the try and propagates.
	 */
	protected boolean IsIndividualCustomer(
			DataBean focus, UIRenderContext context) throws Exception {
		  boolean _indiv = true;
		  String _stml = null;
		  String _individ = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		  
		  if (focus.getValue(CUSTOMER_ID) == null ) {
			  return false;
		  }
		  
		  // For customer_id C1 this builds "customer.customer_id = 'C1'"; the value is inserted
		  // between the quotes exactly as read.
		  _stml = "customer." + CUSTOMER_ID + " = '" + focus.getValue(CUSTOMER_ID).toString() + "'";
		
		  _query = new Query(CUSTOMER_BIO,_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
			if (_bcolb.getSize() > 0) {
				 _individ = _bcolb.elementAt(0).get(INDIVIDUAL_ID).toString();
			}
		  } catch (Exception e) { _indiv = false; }
		  if ( _individ == null ) { _indiv = false; }
		   
		  return _indiv;
		}
	
	/**
	 * Same check as the bean variant, reading customer_id through the form's focus.
	 */
	protected boolean IsIndividualCustomer(
		    RuntimeFormInterface form, UIRenderContext context) throws Exception {
		  boolean _indiv = true;
		  String _stml = null;
		  String _individ = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		  
		  if ( form.getFocus().getValue(CUSTOMER_ID) == null ) { return false; }
		  _stml = "customer." + CUSTOMER_ID + " = '" + form.getFocus().getValue(CUSTOMER_ID).toString() + "'";
		  _query = new Query(CUSTOMER_BIO,_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
		      if (_bcolb.getSize() > 0) {
		         _individ = _bcolb.elementAt(0).get(INDIVIDUAL_ID).toString();
		      }
		  } catch (Exception e) { _indiv = false; }
		  if ( _individ == null ) { 
            _indiv = false; 
          }
           
		  return _indiv;
		}
	
	
	/**
	 * Runs the same customer query and returns customer_full_name of the first match, or null on
	 * no match or a missing name.
	 */
	protected String GetAccountName(
		    DataBean focus, UIRenderContext context) throws Exception {
		  String _stml = null;
		  String _account = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		  
		  if ( focus.getValue(CUSTOMER_ID) == null ) { return _account; }
		  _stml = "customer." + CUSTOMER_ID + " = '" + focus.getValue(CUSTOMER_ID).toString() + "'";
		
		  _query = new Query(CUSTOMER_BIO,_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
			if (_bcolb.getSize() > 0) {
				 _account = _bcolb.elementAt(0).get(CUSTOMER_FULL_NAME).toString();
			}
		  } catch (Exception e) { _account = null; }
		  
		  return _account;
		}
	
	
	/**
	 * Form variant of the account name lookup, reading customer_id from the form's focus.
	 */
	protected String GetAccountName(
		    RuntimeFormInterface form, UIRenderContext context) throws Exception {
		  String _stml = null;
		  String _account = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		
		  if ( form.getFocus().getValue(CUSTOMER_ID) == null ) { return _account; }
		  _stml = "customer." + CUSTOMER_ID + " = '" + form.getFocus().getValue(CUSTOMER_ID).toString() + "'";
		
		
		  _query = new Query(CUSTOMER_BIO,_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
			if (_bcolb.getSize() > 0) {
				 _account = _bcolb.elementAt(0).get(CUSTOMER_FULL_NAME).toString();
			}
		  } catch (Exception e) { _account = null; }
		  
		  return _account;
		}
	
	
	/**
	 * A null or empty id returns null without querying. Otherwise it queries the individual bio by
	 * individual_id and returns full_name of the first match.
	 */
	protected String GetContactName(
		    String individual_id, UIRenderContext context) throws Exception {
		  String _stml = null;
		  String _contact = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		
		  if ( individual_id == null || individual_id.length() < 1  ) 
          {
		      return _contact; 
          }
		  
          _stml = "individual." + INDIVIDUAL_ID + " = '" + individual_id + "'";
          
		  _query = new Query(CONTACT_BIO,_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
              if (_bcolb.getSize() > 0) {
                 _contact = _bcolb.elementAt(0).get(INDIVIDUAL_FULL_NAME).toString();
              } 
		  } catch (Exception e) { _contact = null; }
		  
		  return _contact;
		}
	
	
	/**
	 * Finds organization_indiv rows for the individual and returns the customer_id of the first
	 * one. The query passes no ordering, so when an individual has several links, which row counts
	 * as first is not fixed here.
	 */
	protected String GetOrganizationID(
		    UIRenderContext context, String id) throws Exception {
		  
		  String org_id = null;
		  String _stml = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		  
		  if ( id == null || id.length() < 1 ) { return org_id; }
		  _stml = "organization_indiv." + INDIVIDUAL_ID + " = '" + id + "'";		
		
		  _query = new Query("organization_indiv",_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
			if (_bcolb.getSize() > 0) {
			 	org_id = _bcolb.elementAt(0).get(CUSTOMER_ID).toString(); 
			}
		  } catch (Exception e) { org_id = null; }
		  		  
		  return org_id;
		}
	
	
	/**
	 * Repeats the organization_indiv query independently and returns organization_name of its
	 * first row. It pairs with GetOrganizationID only as far as both queries return rows in the
	 * same order.
	 */
	protected String GetOrganizationName(
		    UIRenderContext context, String id) throws Exception {
		  
		  String org_name = null;
		  String _stml = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		  
		  if ( id == null || id.length() < 1 ) { return org_name; }
		  _stml = "organization_indiv." + INDIVIDUAL_ID + " = '" + id + "'";		
		
		  _query = new Query("organization_indiv",_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		  
		  try {
			if (_bcolb.getSize() > 0) {
			 	org_name = _bcolb.elementAt(0).get(ORGANIZATION_NAME).toString(); 
			}
		  } catch (Exception e) { org_name = null; }
		  		  
		  return org_name;
		}
	
	
	/**
	 * Scans every link row of the organization, and the last row whose primary_contact_flag is "1"
	 * wins. For flags 0, 1, 1 the third row's individual_id is returned; with none flagged, the
	 * first row's is used. A row without the flag throws, which makes the whole result null.
	 */
	protected String GetPrimaryContactID(
		    UIRenderContext context, String id) throws Exception {
		  
		  String individual_id = null;
		  String _stml = null;
		  Query _query = null;
		  BioCollectionBean _bcolb = null;
		  BioBean _bio = null;
		  
		  if ( id == null || id.length() < 1 ) { return individual_id; }
		  _stml = "organization_indiv." + ORGANIZATION_ID + " = '" + id + "'";		
		  _query = new Query("organization_indiv",_stml,null);
		  _bcolb = (BioCollectionBean)context.getState().getDefaultUnitOfWork().getBioCollectionBean(_query);
		   
		  try {
		      if (_bcolb.getSize() > 0) {
		         for(int i = 0; i < _bcolb.getSize(); i++) {
			         if(_bcolb.elementAt(i).get("primary_contact_flag").toString().compareToIgnoreCase("1") == 0 ) {
			         	individual_id = _bcolb.elementAt(i).get(INDIVIDUAL_ID).toString(); 
			         }
			     }
		         if (individual_id == null ) {
		           individual_id = _bcolb.elementAt(0).get(INDIVIDUAL_ID).toString();
		         }
		      }
		  } catch (Exception e) { individual_id = null; }
		  
		  return individual_id;
		}

}
