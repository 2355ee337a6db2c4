/*
 * Keeps the e_doc_user_profile rows that link a record, given by BioId, to user profiles, and
 * fills a form's profile widget from them. Saving replaces the old links: setUserProfiles deletes
 * them through deleteOldDocProfiles, then writes one row per selected id, or falls back to
 * setDefaultProfile when nothing is selected. Loading mirrors this: prePopulateUserProfiles copies
 * the stored ids into the widget, or has prePopulateDefaultUserProfile pick one by bio type. Two
 * more helpers attach a profile to a new bean and replace the sync requests for an object.
 */
package com.quaretec.common.kms.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.ArrayList;
import java.util.Calendar;

public class KMSUtil
{
  /**
   * The logger is created once at class load; the class object is cached in kmsUtilClass and
   * looked up by name through classForName the first time.
   */
  private static ILoggerCategory _log = ApplicationUtil.getLogger(
    (KMSUtil.kmsUtilClass == null) ? (kmsUtilClass = classForName("com.quaretec.common.kms.extension.helper.KMSUtil")) : KMSUtil.kmsUtilClass);
 

  /**
   * Replaces the profile links of the record BioId with the ids selected in user_profile;
   * related_tbl_name gets docBio's data type, or an empty string when it has none.
   */
  public void setUserProfiles(ActionContext context,RuntimeFormWidgetInterface user_profile,BioBean docBio,String BioId,String defaultString)
  {
    	// The widget value is cast to an ArrayList of profile id strings; any other type throws
    	// ClassCastException, which the EpiException handler does not catch.
    	ArrayList vals = (ArrayList)user_profile.getValue();
	
		try {
			UnitOfWork uow = context.getState().getDefaultUnitOfWork().getUOW();
		
			if (vals.size() > 0)
			{
				// Old rows go before new ones are made, so saving the same selection again
				// replaces the earlier rows instead of adding to them.
				deleteOldDocProfiles(context, BioId);
				DropdownContentsContext contx = user_profile.getDropdownContext();
				DropdownContents dcont = user_profile.getDropdownContents();
		
				String datatype = "";
				if (docBio.getDataType() != null) datatype = docBio.getDataType();
				
				for (int i = 0; i < vals.size(); i++)
				{
					Bio doc_profile_Bio = uow.createBio("e_doc_user_profile");
            	
					// insert the data key
					GUID doc_profile_Bio_ID = new GUID();
					doc_profile_Bio.set("e_doc_user_profile_id", doc_profile_Bio_ID);
					
					doc_profile_Bio.set("user_profile_id",(String)vals.toArray()[i]);
					// The label comes from the same dropdown, so each row stores both the id and
					// its display text.
					doc_profile_Bio.set("user_profile_name",dcont.getLabel(contx,(String)vals.toArray()[i]));
					doc_profile_Bio.set("related_id",BioId);
					doc_profile_Bio.set("related_tbl_name",datatype);
                 
					// Each row is saved as soon as it is built, so rows saved before a failure
					// stay saved when the exception is logged.
					uow.save();
				}
			}else{
				// With an empty selection the old links are still removed, and then at most one
				// default link is created.
				deleteOldDocProfiles(context, BioId);
				setDefaultProfile(user_profile,BioId,docBio,defaultString);
			}
		} catch (EpiException e) {
			ApplicationUtil.error(_log, "KMSUTIL_HELPER_SETUSERPROFILE_ERROR",
			  "Epi Exception: {0}", 274877906944L, 
			  e.getStackTraceAsString());
		}
  }
    
  /**
   * Deletes every e_doc_user_profile row whose related_id equals BioId and saves after each
   * deletion; when no rows match, nothing happens.
   */
  public void deleteOldDocProfiles(ActionContext context,String BioId)
  {
	try {
		// quoteLiteral doubles each single quote so the id stays inside the quoted literal; for
		// example, a'b becomes a''b.
		Query profiles = new Query("e_doc_user_profile","e_doc_user_profile.related_id = '" + quoteLiteral(BioId) + "'","");
		BioCollectionBean profiles_collection = context.getState().getDefaultUnitOfWork().getBioCollectionBean(profiles);
		int prof_N = profiles_collection.size();
		if (prof_N > 0)
		{
			for (int i = 0;i < prof_N;i++)
        	{
          
          		profiles_collection.elementAt(i).delete();
          		context.getState().getDefaultUnitOfWork().saveUOW();

        	}
 
		}
	} catch (EpiException e) {
		ApplicationUtil.error(_log, "KMSUTIL_HELPER_DELETEOLDDOCPROFILES_ERROR",
		  "Epi Exception: {0}", 274877906944L, 
		  e.getStackTraceAsString());
	}
  }
  
  /**
   * Creates at most one profile row for BioId in docBio's unit of work; this method calls no save
   * itself.
   */
  public void setDefaultProfile(RuntimeFormWidgetInterface user_profile,String BioId,BioBean docBio,String defaultString)
  {
	try {
		DropdownContentsContext contx = user_profile.getDropdownContext();
		DropdownContents dcont = user_profile.getDropdownContents();
		UnitOfWork uow = docBio.getUnitOfWork();
		String Search_Profile_ID = null;
		String datatype = "";
		if (docBio.getDataType() != null) datatype = docBio.getDataType();
		
		// An explicit non-empty default profile id wins; otherwise pick one by the document's bio type
		if (defaultString != null){
			// An empty but non-null defaultString matches neither branch, so Search_Profile_ID
			// stays null and no row is created.
			if (defaultString.length() > 0){
				Search_Profile_ID = defaultString;
			}
		}else{
			if (datatype.equalsIgnoreCase(IKMSConstants.BIO_TYPE_KNOWLEDGE_DOCUMENT))
			{
		   		Search_Profile_ID = dcont.getValue(contx,IKMSConstants.KNOWLEDGE_BASE_SEARCH_USER_PROFILE);
			}
			
			
			// The value passed to getValue is a dropdown label; for datatype faq, the label FAQ
			// Search is turned into its profile id.
			if (datatype.equalsIgnoreCase("faq"))
			{
	    		Search_Profile_ID = dcont.getValue(contx,"FAQ Search");
			}
			
			if (datatype.equalsIgnoreCase("message_template"))
			{
	    		Search_Profile_ID = dcont.getValue(contx,"E-mail");
			}
		}
			  
	    // It is null when no explicit id was given and the data type matched none of the three
	    // types.
	    if (Search_Profile_ID != null)
	    {
	 		Bio doc_profile_Bio = uow.createBio("e_doc_user_profile");
	 	
	 	   	// insert the data key
			GUID doc_profile_Bio_ID = new GUID();
			doc_profile_Bio.set("e_doc_user_profile_id", doc_profile_Bio_ID);
			
			doc_profile_Bio.set("user_profile_id",Search_Profile_ID);
			doc_profile_Bio.set("user_profile_name",dcont.getLabel(contx,Search_Profile_ID));
			doc_profile_Bio.set("related_id",BioId);
			doc_profile_Bio.set("related_tbl_name",datatype);
                    
	    }

	} catch (EpiException e) {
		ApplicationUtil.error(_log, "KMSUTIL_HELPER_SETDAFAULTPROFILE_ERROR",
		  "Epi Exception: {0}", 274877906944L, 
		  e.getStackTraceAsString());
	}
  }
  
  /**
   * Loads the profile ids linked to BioId into the widget named widgetName; when there are none,
   * it falls back to the default profile.
   */
  public void prePopulateUserProfiles(StateInterface state, RuntimeNormalFormInterface form, String BioId,String widgetName,String defaultString)
  {
	try {
		Query profiles = new Query("e_doc_user_profile","e_doc_user_profile.related_id = '" + quoteLiteral(BioId) + "'","");
		BioCollectionBean profiles_collection = state.getDefaultUnitOfWork().getBioCollectionBean(profiles);
		ArrayList profile = new ArrayList();
		int prof_N = profiles_collection.size();
		if (prof_N > 0)
		{
			for (int i = 0;i < prof_N;i++)
        	{
				profile.add(profiles_collection.elementAt(i).get("user_profile_id"));
			}
			
			form.getFormWidgetByName(widgetName).setArrayValue(profile);
		}else{
			prePopulateDefaultUserProfile(form,widgetName,defaultString,state);
		}
	} catch (EpiDataException e) {
		ApplicationUtil.error(_log, "KMSUTIL_HELPER_PREPOPULATEUSERPROFILE_DATA_ERROR",
		  "Epi Data Exception: {0}", 274877906944L, 
		  e.getStackTraceAsString());
	}
  }
  
  /**
   * Unlike in setDefaultProfile, defaultString here is a dropdown label, which getValue turns into
   * an id.
   */
  public void prePopulateDefaultUserProfile(RuntimeNormalFormInterface form, String widgetName,String defaultString,StateInterface state)
  {
	try {	
		String Template_Profile_ID = null;
		RuntimeFormWidgetInterface user_profiles = form.getFormWidgetByName(widgetName);
		DropdownContentsContext contx = user_profiles.getDropdownContext();
		DropdownContents dcont = user_profiles.getDropdownContents();
		ArrayList profile = new ArrayList();
		// An explicit non-empty default profile label wins; otherwise pick one by the category's bio type
		if (defaultString != null){
			if (defaultString.length() > 0){
				// If getValue returns null for the label, the widget is set to an empty list.
				Template_Profile_ID = dcont.getValue(contx,defaultString);
				if (Template_Profile_ID != null) profile.add(Template_Profile_ID);
				form.getFormWidgetByName(widgetName).setArrayValue(profile);
			}
		}else{
			DataBean grandParentCategory = null;
			// The bean that holds km_doc_bio_type_name is the parent form's focus for
			// knowledge_repository_detail and the grandparent form's focus for any other form.
			if (form.getName().equalsIgnoreCase("knowledge_repository_detail"))
			{
				grandParentCategory = form.getParentForm(state).getFocus();
			}else{
				grandParentCategory =  form.getParentForm(state).getParentForm(state).getFocus();
			}
			String CatBioType = (String)grandParentCategory.getValue("km_doc_bio_type_name");
			if (CatBioType != null && CatBioType.length() > 0){
				if (CatBioType.equalsIgnoreCase(IKMSConstants.BIO_TYPE_KNOWLEDGE_DOCUMENT))
				{
					defaultString = IKMSConstants.KNOWLEDGE_BASE_SEARCH_USER_PROFILE;
				}
				// For example, a category of type message_template maps to the label E-mail, whose
				// id becomes the only selected value.
				if (CatBioType.equalsIgnoreCase(IKMSConstants.BIO_TYPE_MESSAGE_TEMPLATE))
				{
					defaultString = "E-mail";
				}
				if (CatBioType.equalsIgnoreCase(IKMSConstants.BIO_TYPE_FAQ))
				{
					defaultString = "FAQ Search";
				}
			}
			// If the category type is empty or matches none of the three, defaultString is still
			// null when this call is made.
			Template_Profile_ID = dcont.getValue(contx,defaultString);
			if (Template_Profile_ID != null) {
				profile = new ArrayList();
				profile.add(Template_Profile_ID);
			}
			form.getFormWidgetByName(widgetName).setArrayValue(profile);
	    }
	} catch (EpiException e) {
		ApplicationUtil.error(_log, "KMSUTIL_HELPER_PREPOPULATEDEFAULTUSERPROFILE_ERROR",
		  "Epi Exception: {0}", 274877906944L, 
		  e.getStackTraceAsString());
	}
  }

  /**
   * Makes a new bio from the QBE bean db, adds a fresh profile row with the given id and name to
   * its profiles collection and saves the unit of work. db must be a QBEBioBean or the cast throws
   * ClassCastException, and EpiExceptions reach the caller.
   */
  public void createUserProfileForDataBean(DataBean db, String userProfileId, String userProfileName) throws EpiException {
	  UnitOfWorkBean uowb = db.getUnitOfWorkBean();
	  
	  BioBean bb = null;
	  bb = uowb.getNewBio((QBEBioBean) db);
	  
	  
	  Bio profile_Bio = uowb.getUOW().createBio("e_doc_user_profile");
	  	// insert the data key
	  GUID svc_profile_Bio_ID = new GUID();
	  profile_Bio.set("e_doc_user_profile_id", svc_profile_Bio_ID);
	  profile_Bio.set("user_profile_id", userProfileId);
	  profile_Bio.set("user_profile_name", userProfileName);
	 // in bean terms, place the new bio into the collection of profiles of bean bb
	  bb.addToBioCollection("profiles",profile_Bio);
	  uowb.saveUOW();
  }
  /**
   * Replaces the pending sync requests for an object: rows whose request_object_string_id equals
   * the id's insert string are deleted, then one new request is created and saved in p_uow along
   * with the deletions.
   */
  public void createSyncObjectRequest(UnitOfWork p_uow,String p_sync_component_name,GUID p_sync_object_id,
  									Calendar p_user_request_date,
  									String p_user_request_status,String p_description,int p_request_once)
  									throws EpiDataException
  {
	// Column names are picked by position, so reordering this array changes which column each
	// value below goes to; indices 0, 3 and 8 are never set here.
	String[] _bioColumns = new String[] {
			"sync_object_request_id",
			"request_recordset_name",
			"request_object_id",
			"request_object_int_id",
			"request_object_string_id",
			"description",
			"request_date",
			"request_status",
			"last_sync_date",
			"data_type",
			"request_once_flag" };
	
 
	
	Query root_rep = new Query(
          "e_sync_object_request",
          "e_sync_object_request.request_object_string_id = '" + p_sync_object_id.getStringForInsert() + "'",
          "");
        BioCollection sync_coll = p_uow.findByQuery(root_rep); 
     
     
       if (sync_coll.size()> 0)
        {
       	Bio syncBio = null;
	 	for (int i = 0;i < sync_coll.size();i++)
        {
	 		syncBio = sync_coll.elementAt(i);
	 		syncBio.delete();
        }
        	
        }
        Bio csoBio = p_uow.createBio("e_sync_object_request");
        csoBio.set(_bioColumns[1],p_sync_component_name);
        csoBio.set(_bioColumns[2],p_sync_object_id);
        csoBio.set(_bioColumns[4],p_sync_object_id.getStringForInsert());
        csoBio.set(_bioColumns[6],p_user_request_date);
        csoBio.set(_bioColumns[7],p_user_request_status);
        csoBio.set(_bioColumns[5],p_description);
        // data_type records that the requested object id is a GUID.
        csoBio.set(_bioColumns[9],"GUID");
        csoBio.set(_bioColumns[10],new Integer(p_request_once));
        p_uow.save();
	
 
  }

  
  private static String quoteLiteral(String value)
  {
    // A null value is passed through, and string concatenation then puts the text null into the
    // query.
    if (value == null) return null;
    return value.replace("'", "''");
  }

  static Class kmsUtilClass;
/**
 * A failed lookup surfaces as NoClassDefFoundError; thrown while _log is being set up, it makes
 * KMSUtil fail to initialise.
 */
static  Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
