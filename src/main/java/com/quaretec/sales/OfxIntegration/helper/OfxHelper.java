package com.quaretec.sales.OfxIntegration.helper;

import com.quaretec.shr.currencyconversion.CurrencyConversionService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformServiceBean;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.metadata.FormSection;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.ActiveXControl;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sorting.ISortable;
import com.quaretec.shr.util.sorting.QSort;
import com.quaretec.shr.util.sorting.StringSortParallel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Set;

/**
 * Exports bio data to the Excel and Word ActiveX controls of the OFX integration.
 */
public class OfxHelper {
    /** The name of the application. */
    private static final String APPNAME = System.getProperty("application.name");

    /** The Epiphany logger. */
    private static ILoggerCategory _log = LoggerFactory.getInstance(OfxHelper.ofxHelperClass == null ? (OfxHelper.ofxHelperClass = classForName("com.quaretec.sales.OfxIntegration.helper.OfxHelper")) : OfxHelper.ofxHelperClass);

    /**
     * Quote and Excel exports use "^^" between lines and "##" between fields. Mail merge uses CRLF
     * and commas.
     */
    private static String NONMAILMERGELINEDELIMITER = "^^";   
    private static String MAILMERGELINEDELIMITER = "\r\n";
    private static String NONMAILMERGETOKENDELIMITER = "##";
    private static String MAILMERGETOKENDELIMITER = ",";
  
    /**
     * Any export type other than QUOTEEXPORT or EXCELEXPORT gets the mail merge delimiters and
     * quoting.
     */
    private static int MAILMERGE = 0;
    private static int QUOTEEXPORT = 1;
    private static int EXCELEXPORT = 2;

    /** Cached class object used for the logger. */
    static Class ofxHelperClass;


    /**
     * Launches the Excel ActiveXControl.
     *
     * @param  state              the controller state
     * @param  formWidget         the formWidget for which the control is to be
     *                            populated with data and launched
     * @param  listForm           the listForm
     * @param  bc                 the BioCollectionBean
     * @param  control            the ActiveXControl instance
     *
     * @returns      the populated ActiveXControl object
     */
    public ActiveXControl LaunchExcel(EpnyControllerState state,
				      RuntimeFormWidgetInterface formWidget,
				      RuntimeListForm listForm,
                                      BioCollectionBean bc,
				      ActiveXControl control) {
	String primaryData = null; 
        ArrayList bioArray = null;

        ArrayList headers = new ArrayList();	
        ArrayList attributes = new ArrayList();	
        ArrayList widgets = new ArrayList();	

        BioService bioSvc = null;
        UnitOfWork uow = null;

        try {
          // getHeaders fills the three lists in step. If it fails, headers and attributes become
          // null and Bio2String falls back to the bio's own sorted attributes. widgets is then
          // ignored.
          getHeaders(state, listForm, headers, attributes, widgets);
        } catch (EpiException e) {
          _log.warn("LOG_ERROR_LAUNCHEXCEL_GETHEADER", "Error in getting headers from the form, it's going to use the BioBean attributes", 0L);
          headers = null;
          attributes = null;
        }

	try {
	  bioSvc = BioServiceUtil.getBioService();
          uow = bioSvc.getUnitOfWork();
	  // The bios belong to uow, so the string is built before the finally block closes it.
	  bioArray = BioCollectionBean2BioArray(uow, bc);
          primaryData = BioList2String(state, formWidget, headers, attributes, widgets, bioArray, EXCELEXPORT);
	} catch (EpiException e) {
	  _log.error(e);
	  primaryData = "";
	} finally {
          if (uow != null) uow.close();
          if (bioSvc != null) bioSvc.cleanup();        
        }

        // Output and encode PrimaryData.
	byte[] b = null;
	try {
	  // UTF-8 is attempted first. The platform default charset is used only if UTF-8 is reported
	  // unsupported.
	  b = primaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = primaryData.getBytes();
	}
	// The control property is a single-quoted literal. Base64 output contains only letters,
	// digits, "+", "/" and "=", so it never contains a quote.
	control.setProperty("PrimaryData", "'" + new String(Base64.encode(b)) + "'");

        control.callFunction("LaunchExcel", null);

        return control;
    }

    /**
     * Launches the Excel ActiveXControl.
     *
     * @param  state              the controller state
     * @param  formWidget         the formWidget for which the control is to be
     *                            populated with data and launched
     * @param  listForm           the listForm 
     * @param  bioList            the BioBean arraylist
     * @param  control            the ActiveXControl instance
     *
     * @returns      the populated ActiveXControl object
     */
    public ActiveXControl LaunchExcel(EpnyControllerState state,
				      RuntimeFormWidgetInterface formWidget,
                                      RuntimeListForm listForm,
                                      ArrayList bioList,
				      ActiveXControl control) {
	String primaryData = null; 
	ArrayList bioArray = null;

        ArrayList headers = new ArrayList();	
        ArrayList attributes = new ArrayList();	
        ArrayList widgets = new ArrayList();	

        try {
          getHeaders(state, listForm, headers, attributes, widgets);
        } catch (EpiException e) {
          _log.warn("LOG_ERROR_LAUNCHEXCEL_GETHEADER2", "Error in getting headers from the form, it's going to use the BioBean attributes", 0L);
          headers = null;
          attributes = null;
        }


	try {
	  // If the fetch fails, bioArray stays null and BioList2String returns "", so the control
	  // launches with empty data.
	  bioArray = BioBeanArray2BioArray(bioList);
	} catch (EpiException e) {
	  _log.error(e);
	}
        primaryData = BioList2String(state, formWidget, headers, attributes, widgets, bioArray, EXCELEXPORT);

        // Output and encode PrimaryData.
	byte[] b = null;
	try {
	  b = primaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = primaryData.getBytes();
	}
	control.setProperty("PrimaryData", "'" + new String(Base64.encode(b)) + "'");

        control.callFunction("LaunchExcel", null);

        return control;
    }

    /**
     * Launches the MailMerge ActiveXControl.
     *
     * @param  map                the bio atrribute transform map 
     * @param  state              the controller state
     * @param  formWidget         the formWidget for which the control is to be
     *                            populated with data and launched
     * @param  templateName       the template name
     * @param  templateData       the template data 
     * @param  bc                 the BioCollectionBean
     * @param  control            the ActiveXControl instance
     * @param  server             the server name
     * @param  port               the port number
     * @param  EAIURL             the EAI URL
     *
     * @returns      the populated ActiveXControl object
     */
    public ActiveXControl LaunchMailMerge(String map,
                                          EpnyControllerState state,
					  RuntimeFormWidgetInterface formWidget,
					  String templateName,
					  String templateData,
                                          BioCollectionBean bc,
					  ActiveXControl control,
                                          String server,
                                          int port,
                                          String EAIURL) {
	ArrayList bioArray = null;
	ArrayList transformedBioArray = null;
	String primaryData = null; 
        BioService bioSvc = null;
        UnitOfWork uow = null;

	try {
	  bioSvc = BioServiceUtil.getBioService();
          uow = bioSvc.getUnitOfWork();
	  bioArray = BioCollectionBean2BioArray(uow, bc);
          // With an empty map, the same list is passed through untransformed.
          transformedBioArray = bioArrayTransform(map, bioArray); 
          primaryData = BioList2String(state, formWidget, null, null, null, transformedBioArray, MAILMERGE);
	} catch (EpiException e) {
	  _log.error(e);
	  primaryData = "";
	} finally {
          if (uow != null) uow.close();
          if (bioSvc != null) bioSvc.cleanup();        
        }

        // Output and encode PrimaryData.
	byte[] b = null;
	try {
	  b = primaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = primaryData.getBytes();
	}
	control.setProperty("PrimaryData", "'" + new String(Base64.encode(b)) + "'");

        control.setProperty("templateName", "'" + templateName + "'");
        control.setProperty("templateData", "'" + templateData + "'");
        control.setProperty("server", "'" + server + "'");
        control.setProperty("port", new Integer(port).toString());

	//Check for contact or customer id
        if (EAIURL != null){
          // The ID lists and EAIURL are sent only when EAIURL is given and at least one ID
          // attribute exists on the bios.
          String contactIDs = getIDs("contact",transformedBioArray);
          String customerIDs = getIDs("customer",transformedBioArray);
          if (contactIDs != null || customerIDs != null) {
            if (contactIDs != null) {
              control.setProperty("contactID", "'"+contactIDs+"'");
            }
            if (customerIDs != null) {
              control.setProperty("customerID", "'"+customerIDs+"'");
            }
            control.setProperty("EAIURL", "'"+EAIURL+"'");  
          }
        }

        control.callFunction("LaunchWord", null);

        return control;
    }

    /**
     * Launches the MailMerge ActiveXControl.
     *
     * @param  map                the bio atrribute transform map 
     * @param  state              the controller state
     * @param  formWidget         the formWidget for which the control is to be
     *                            populated with data and launched
     * @param  templateName       the template name
     * @param  templateData       the template data 
     * @param  bioList            the BioBean arraylist
     * @param  control            the ActiveXControl instance
     * @param  server             the server name
     * @param  port               the port number
     * @param  EAIURL             the EAI URL
     *
     * @returns      the populated ActiveXControl object
     */
    public ActiveXControl LaunchMailMerge(String map,
                                          EpnyControllerState state,
					  RuntimeFormWidgetInterface formWidget,
					  String templateName,
					  String templateData,
                                          ArrayList bioList,
					  ActiveXControl control,
                                          String server,
                                          int port,
                                          String EAIURL) {
	String primaryData = null; 
	ArrayList bioArray = null;
        ArrayList transformedBioArray = null;

	try {
	  bioArray = BioBeanArray2BioArray(bioList);
	  transformedBioArray = bioArrayTransform(map, bioArray);
	} catch (EpiException e) {
	  _log.error(e);
	}
        primaryData = BioList2String(state, formWidget, null, null, null, transformedBioArray, MAILMERGE);

        // Output and encode PrimaryData.
	byte[] b = null;
	try {
	  b = primaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = primaryData.getBytes();
	}
	control.setProperty("PrimaryData", "'" + new String(Base64.encode(b)) + "'");

        control.setProperty("templateName", "'" + templateName + "'");
        control.setProperty("templateData", "'" + templateData + "'");
        control.setProperty("server", "'" + server + "'");
        control.setProperty("port", new Integer(port).toString());

	//Check for contact or customer id
        if (EAIURL != null){
          String contactIDs = getIDs("contact",transformedBioArray);
          String customerIDs = getIDs("customer",transformedBioArray);
          if (contactIDs != null || customerIDs != null) {
            if (contactIDs != null) {
              control.setProperty("contactID", "'"+contactIDs+"'");
            }
            if (customerIDs != null) {
              control.setProperty("customerID", "'"+customerIDs+"'");
            }
            control.setProperty("EAIURL", "'"+EAIURL+"'");  
          }
        }

        control.callFunction("LaunchWord", null);

        return control;
    }

    /**
     * Launches the quote export ActiveXControl.
     *
     * @param  state              the controller state
     * @param  formWidget         the FormWidget for which the control is to be
     *                            populated with data and launched
     * @param  templateName       the template name
     * @param  templateData       the template data
     * @param  primary            the primary Bio
     * @param  primaryMap         the primary map
     * @param  secondary          the secondary Bio
     * @param  secondaryMap       the secondary map
     * @param  control            the ActiveXControl instance
     *
     * @returns      the populated ActiveXControl object
     */
    public ActiveXControl LaunchQuoteExport(EpnyControllerState state,
					    RuntimeFormWidgetInterface formWidget,
					    String templateName,
					    String templateData,
					    BioBean primary,
                                            String primaryMap,
					    BioCollection secondary,
                                            String secondaryMap,
					    ActiveXControl control){
	Bio primaryBio = null;
	ArrayList secondaryArray = null;
	Bio transformedPrimary = null;
        ArrayList transformedSecondaryArray = null;
	String primaryData = null; 
	String secondaryData = null; 
        String currency = null;

	try {
	  primaryBio = BioBean2Bio(primary);
	  secondaryArray = BioCollection2BioArray(secondary); 
          transformedPrimary = bioTransform(primaryMap, primaryBio, null);
          transformedSecondaryArray = bioArrayTransform(secondaryMap, secondaryArray);
	} catch (EpiException e) {
	  _log.error(e);
	}

        try{
	  // If the currency is uninitialized, currency stays null and is still passed to getSymbol
	  // below.
	  if (transformedPrimary != null) currency = (String)transformedPrimary.get("currency"); 
	}catch (EpiDataReadUninitializedException e) {
	  _log.debug("LOG_OFXHELPER_NO_CURRENCY_VALUE", "Attribute currency''s value is null", 0L);
	} catch (EpiException e){
          _log.error("LOG_OFXHELPER_QUOTEEXPORT_ERROR", "Get Currency data failed", 0L); 
	}

 	try{
          EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
          CurrencyConversionService ccs = (CurrencyConversionService)
          mgr.getLocalService("CurrencyConversionService");
          String symbol = ccs.getSymbol(currency);
          // The symbol is stored on the transformed primary before serialization so that it
          // appears as a column in PrimaryData.
          if (transformedPrimary != null) transformedPrimary.set("currency_symbol", symbol);
        }catch (EpiException e){
          _log.error("LOG_OFXHELPER_QUOTEEXPORT_GETSYMBOL", "Get Currency symbol failed", 0L);
	}

        primaryData = transformedPrimary == null ? "" : Bio2String(state, formWidget, transformedPrimary, QUOTEEXPORT);
        // Secondary rows carry no header-independent prefix. The header names carry their types
        // because this is QUOTEEXPORT.
        secondaryData = BioList2String(state, formWidget, null, null, null, transformedSecondaryArray, QUOTEEXPORT);

        // Output and encode primaryData.
	byte[] b = null;
	try {
	  b = primaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = primaryData.getBytes();
	}
	control.setProperty("PrimaryData", "'" + new String(Base64.encode(b)) + "'");

        // Output and encode secondaryData.
	try {
	  b = secondaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = secondaryData.getBytes();
	}
	control.setProperty("SecondaryData", "'" + new String(Base64.encode(b)) + "'");

        control.setProperty("templateName", "'" + templateName + "'");
        control.setProperty("templateData", "'" + templateData + "'");

	// Ask the control to launch Word with the populated data

        control.callFunction("LaunchWord", null);

        return control;
    }


/**
     * Launches the quote export ActiveXControl.
     *
     * @param  state              the controller state
     * @param  formWidget         the FormWidget for which the control is to be
     *                            populated with data and launched
     * @param  templateName       the template name
     * @param  templateData       the template data
     * @param  primary            the primary Bio
     * @param  primaryMap         the primary map
     * @param  secondary          the secondary Bio
     * @param  secondaryMap       the secondary map
     * @param  control            the ActiveXControl instance
     *
     * @returns      the populated ActiveXControl object
     */
    public ActiveXControl LaunchERPQuoteExport(EpnyControllerState state,
					    RuntimeFormWidgetInterface formWidget,
					    String templateName,
					    String templateData,
					    BioBean primary,
                                            String primaryMap,
					    BioCollection secondary,
                                            String secondaryMap,
					    ActiveXControl control){
	Bio primaryBio = null;
	ArrayList secondaryArray = null;
	Bio transformedPrimary = null;
        ArrayList transformedSecondaryArray = null;
	String primaryData = null; 
	String secondaryData = null; 
        String currency = null;

	try {
	  primaryBio = BioBean2Bio(primary);
	  secondaryArray = BioCollection2BioArray(secondary); 
          transformedPrimary = bioTransform(primaryMap, primaryBio, null);
          transformedSecondaryArray = bioArrayTransform(secondaryMap, secondaryArray);
	} catch (EpiException e) {
	  _log.error(e);
	}

        try{
	  // Same as LaunchQuoteExport except that the currency is read from "crmCurrency".
	  if (transformedPrimary != null) currency = (String)transformedPrimary.get("crmCurrency"); 
	}catch (EpiDataReadUninitializedException e) {
	  _log.debug("LOG_OFXHELPER_NO_CURRENCY_VALUE", "Attribute currency''s value is null", 0L);
	} catch (EpiException e){
          _log.error("LOG_OFXHELPER_ERP_QUOTEEXPORT_ERROR", "Get ERP Currency data failed", 0L); 
	}

 	try{
          EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
          CurrencyConversionService ccs = (CurrencyConversionService)
          mgr.getLocalService("CurrencyConversionService");
          String symbol = ccs.getSymbol(currency);
          if (transformedPrimary != null) transformedPrimary.set("currency_symbol", symbol);
        }catch (EpiException e){
          _log.error("LOG_OFXHELPER_QUOTEEXPORT_GETSYMBOL", "Get Currency symbol failed", 0L);
	}

        primaryData = transformedPrimary == null ? "" : Bio2String(state, formWidget, transformedPrimary, QUOTEEXPORT);
        secondaryData = BioList2String(state, formWidget, null, null, null, transformedSecondaryArray, QUOTEEXPORT);

        // Output and encode primaryData.
	byte[] b = null;
	try {
	  b = primaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = primaryData.getBytes();
	}
	control.setProperty("PrimaryData", "'" + new String(Base64.encode(b)) + "'");

        // Output and encode secondaryData.
	try {
	  b = secondaryData.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	  b = secondaryData.getBytes();
	}
	control.setProperty("SecondaryData", "'" + new String(Base64.encode(b)) + "'");

        control.setProperty("templateName", "'" + templateName + "'");
        control.setProperty("templateData", "'" + templateData + "'");

	// Ask the control to launch Word with the populated data

        control.callFunction("LaunchWord", null);

        return control;
    }



    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------
   /**
     * Convert a Bio into a tokenized string suitable for passing to the 
     * World ActiveXControl.
     *
     * @param state              the controller state
     * @param   formWidget       the formWidget for which the control is to be
     *                           populated with data and launched
     * @param   bio              the bio instance
     * @param   exportType       the export active x control type
     *
     * @returns                  a string containing the serialized BioBeans
     */
    private String Bio2String(EpnyControllerState state, 
                              RuntimeFormWidgetInterface formWidget, 
				Bio bio, int exportType){
    	        // Sorting by name gives a fixed column order. The single bio is written with its
    	        // header line (checkAttribute true), producing two lines. Any error yields "".
    	        try{
                BioAttributeMetadata[] bMeta = sortBioAttribute(bio.getBioAttributeMetadata());
                return (Bio2String(state, formWidget, null, null, null, bio, bMeta, true, exportType));
                } catch (EpiException e){
                    _log.error("LOG_OFXHELPER_BIO2STRING_ERROR", "Error in Bio to String conversion", 0L);
		    return ("");
                }      
    }

    /**
     * Convert a BioArrayList into a tokenized string suitable for passing to the 
     * World ActiveXControl.
     *
     * @param   state            the controller state
     * @param   formWidget       the formWidget for which the control is to be
     *                           populated with data and launched
     * @param   headers          list of header text strings.
     * @param   attributes       list of attribute name strings.
     * @param   widgets          list of form widget metadata.
     * @param   bioList          the biolist instance
     * @param   exportType       the export active x control type
     *
     * @returns                  a string containing the serialized BioBeans
     */
    private String BioList2String(EpnyControllerState state, 
				  RuntimeFormWidgetInterface formWidget, 
                                  ArrayList headers, ArrayList attributes, ArrayList widgets,
				  ArrayList bioList, int exportType){

	String returnString = "";
        String lineDelimiter;

	if (bioList == null || bioList.isEmpty()){
          _log.warn("LOG_OFXHELPER_NORECORD", "No record is selected.", 0L);
	  return returnString;  
	}

        if (exportType == QUOTEEXPORT || exportType == EXCELEXPORT) 
          lineDelimiter =  NONMAILMERGELINEDELIMITER;
        else
          lineDelimiter = MAILMERGELINEDELIMITER;

        try {
	      BioAttributeMetadata[] bMeta = null;
	      Object[] bioArray = bioList.toArray();
	      // The header and every row use the metadata of the first bio. All bios in the list are
	      // assumed to share that attribute set, and bMeta is reused for each row.
	      Bio bio = (Bio)bioArray[0];
              bMeta = sortBioAttribute(bio.getBioAttributeMetadata());
              returnString = Attribute2String(headers, bMeta, exportType);

	      if (returnString.length() > 0){
	        for (int i = 0; i < bioArray.length; i++) {
	          returnString = returnString 
                                 + Bio2String(state, formWidget, headers, attributes, widgets,(Bio)bioArray[i], bMeta, false, exportType);
	        }
	      }

	    } catch (Exception e){
		_log.error("LOG_OFXHELPER_BIOLISTCONVERSION", "BioList2String operation failed", 0L);
		return "";
            } finally {
		// Every row ends with lineDelimiter, so only the final one is cut. For example,
		// "a##b^^1##2^^" becomes "a##b^^1##2".
		if (returnString.length() > 0) 
	          // Strip off any trailing line delimiter
		  returnString = returnString.substring(0, returnString.length() - lineDelimiter.length());
	    }
	return returnString;
    }

    /**
     * Convert a Bio into a tokenized string suitable for passing to the 
     * World ActiveXControl.
     *
     * @param   state            the controller state
     * @param   formWidget       the formWidget for which the control is to be
     *                           populated with data and launched
     * @param   headers          list of header text strings.
     * @param   attributes       list of attribute name strings.
     * @param   widgets          list of form widget metadata.
     * @param   bio              the bio instance
     * @param   bMeta            the bio attribute metadata array
     * @param   checkAttribute   whether to prepend the attribute header line
     * @param   exportType       the export active x control type
     *
     * @returns                  a string containing the serialized BioBean
     */
    private String Bio2String(EpnyControllerState state, 
                              RuntimeFormWidgetInterface formWidget,
                              ArrayList headers, 
                              ArrayList attributes,
                              ArrayList widgets,
			      Bio bio,
                              BioAttributeMetadata[] bMeta,
			      boolean checkAttribute,
                              int exportType) {

        String lineDelimiter; 
        String tokenDelimiter;

        UserBean userBean = state.getUserBean();
        LocaleInterface locale = userBean.getLocale(); 
        
        if(exportType == QUOTEEXPORT || exportType == EXCELEXPORT) {
          lineDelimiter =  NONMAILMERGELINEDELIMITER;
          tokenDelimiter =  NONMAILMERGETOKENDELIMITER;			
        }	
        else {
          lineDelimiter =  MAILMERGELINEDELIMITER;
          tokenDelimiter =  MAILMERGETOKENDELIMITER;			
        }
	
	String returnString = "";

	if(checkAttribute){
	  returnString = Attribute2String(headers, bMeta, exportType);	
	}

	// Mail merge rows start with a quoted "+1" field. It matches the placeholder first column that
	// Attribute2String puts in the header, e.g. header `_________________,name` and row
	// `"+1","Ann"`.
	if (exportType == MAILMERGE)
	  returnString = returnString + "\"+1\",";

	// When a header line was requested but came out empty, no values are written and the result
	// stays empty. Without a header (checkAttribute false), values are always written.
	if(!checkAttribute || returnString.length() > 0) {

           // If attribute arraylist is available, use it to create return string.
           BioAttributeFormatter bioAttributeFormatter = null;
           if (state != null)
             bioAttributeFormatter = state.getBioAttributeFormatter();
           // Form-driven path: columns follow the form's order. attributes, headers and widgets
           // are parallel lists, so index i refers to the same column in all three.
           if (attributes != null) {
	     Object[] attrArray = attributes.toArray();	
	     Object[] formwidgets = widgets.toArray();	
             
	     for(int i = 0; i < attrArray.length; i++){
	       String appendString = "";	
	       Object appendObj = null;

	       boolean attrfound = false;
               BioService bioSvc = null;

  	       try {
	         BioAttributeMetadata attrMeta = null; 
	         appendObj = bio.get((String)attrArray[i]);

		 //Check for attributes from the bio first.
		 for (int j =0; j < bMeta.length; j++) {
		   if (bMeta[j].getName().equalsIgnoreCase((String)attrArray[i])) {
		       attrMeta = bMeta[j]; 
		       attrfound = true;
                       break;
		    }
                  }

                 // If the attribute is still not found, loop back and check for attributes from the parent bio.
                 if (!attrfound) {
                   String superclass = null;
                   Bio tempBio = bio; 
                   do{                   
                     superclass = tempBio.getBioMetadata().getSuperclass();
                     if (superclass != null) {
                       bioSvc = BioServiceUtil.getBioService();         
	               UnitOfWork uow = bioSvc.getUnitOfWork();
		       try {
			  tempBio = uow.createBio(superclass);
		          BioAttributeMetadata[] parentMeta = tempBio.getBioAttributeMetadata(); 
		          for (int j =0; j < parentMeta.length; j++) {
		            if (parentMeta[j].getName().equalsIgnoreCase((String)attrArray[i])) {
		              attrMeta = parentMeta[j];             
		              attrfound = true;
                              break;
		            }
                          }
		       } catch (EpiException e) {
			 _log.debug(e); 
			 superclass = null;
	 	       } finally {
			   // Each ancestor lookup closes its own unit of work and service before the next
			   // level is tried.
			   if (uow != null) uow.close();
		           if (bioSvc != null) bioSvc.cleanup();        
		       }
		     }
                   } while(!attrfound && superclass != null);
		  }

		  if(appendObj != null) {
		    // The widget is taken at the same index as the attribute name, which relies on
		    // getHeaders filling both lists together.
		    RuntimeFormWidgetInterface widget = (RuntimeFormWidgetInterface)formwidgets[i];		
	            Object ad = widget == null ? null: widget.getProperty("attribute domain");
      		    Object checked = widget == null ? null: widget.getProperty("checked");      
      		  // Precedence for the cell text: widget dropdown label, then checkbox Yes/No, then
      		  // the raw value when no metadata was found, then the bio's domain label, then the
      		  // formatter, then the manual date, then toString.
      		  if(ad != null) {
        	    DropdownContentsContext context = widget.getDropdownContext();
       	      	    DropdownContents content = widget.getDropdownContents();
         	    appendString = content.getLabel(context,(java.lang.String)(appendObj.toString()));
                  } else if(checked != null){
                    // Only the text "0" maps to "No". Any other non-null value maps to "Yes".
                    if (appendObj.toString().equalsIgnoreCase("0")){
       		      appendString = "No";
                    } else
       		      appendString = "Yes";
	          } else if(!attrfound) {
                    appendString = appendObj.toString();       
                 } else {
		   if(attrMeta.hasAttributeDomain()) {
		      appendString = (String)bio.getLabel((String)attrArray[i]);
               	   } else if(attrMeta.getType() != 1 && bioAttributeFormatter != null && (exportType != QUOTEEXPORT || attrMeta.getType() == 6)) {
		      // If the bio type has a companion localized-data-type attribute, its value is read
		      // and handed to the formatter.
		      String ldtat = BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName(attrMeta.getBioType(), attrMeta.getName());
                      Object ldt = null;
	   	      if (ldtat != null)
	 	        ldt = bio.get(ldtat);
		   
                     appendString = bioAttributeFormatter.format(
                                                  appendObj, 
                                                  attrMeta.getBioType(), 
                                                  attrMeta.getName(), 
                                                  widget, 
                                                  state, 
                                                  ldt);
                      
                   } else if(attrMeta.getType() == 6) {
	             // Type 6 values are cast to GregorianCalendar. MONTH counts from 0, hence the +1,
	             // and the parts are written month/day/year without zero padding.
	             int date =  ((GregorianCalendar)appendObj).get(java.util.Calendar.DATE);
			     int month = ((GregorianCalendar)appendObj).get(java.util.Calendar.MONTH)+1;
				 int  year = ((GregorianCalendar)appendObj).get(java.util.Calendar.YEAR);
	   			 appendString = String.valueOf(month) + "/" + String.valueOf(date) + "/" + String.valueOf(year);
	   
                   } else { 
                      appendString = appendObj.toString();       
	     	  }
                 }
               }
	     } catch (EpiException e) {
                 _log.error(e);
             } finally {
		  if (bioSvc != null) 
		    bioSvc.cleanup();        
	     }

             // Excel values have CRLF collapsed to LF.
             if (exportType == EXCELEXPORT)
                appendString = replaceAll(appendString, "\r\n", "\n");

	     // Mail merge fields are wrapped in double quotes with inner quotes doubled, in the style
	     // of CSV. Quote and Excel fields are written bare between "##" separators.
	     if (exportType != QUOTEEXPORT && exportType != EXCELEXPORT) {
                // Search for any double quote.  If one is found, add another.
		appendString = searchAndReplaceForQuotes(appendString);

		returnString = returnString + "\"" + appendString + "\"" + tokenDelimiter;
            } else	
              returnString = returnString + appendString + tokenDelimiter;
	    	
	   }
        }
	else {	
	  for(int i = 0; i < bMeta.length; i++) {
	    if(bMeta[i]!= null) {	
	      int type = bMeta[i].getType();
	      String name = bMeta[i].getName(); 
	      // Only attribute types 1 to 9, excluding 5, become columns. This filter must match the
	      // one in Attribute2String, or the value columns stop lining up with the header columns.
	      if(type > 0 && type < 10 && type!= 5) {  
  	        String appendString = "";	
	        Object appendObj = null;
	        try {
		  appendObj = bio.get(name);		 
		  if (appendObj != null) {
		    if(bMeta[i].hasAttributeDomain()) {
	               appendString = (String)bio.getLabel(name); 
	            } else if(type != 1 && bioAttributeFormatter != null && (exportType != QUOTEEXPORT || bMeta[i].getType() == 6)) {
                      String ldtat = BioAttributeFormatter.getLocalizedDataTypeAttributeTypeName(bMeta[i].getBioType(), name);
                      Object ldt = null;
                      if (ldtat != null)
                        ldt = bio.get(ldtat);
			            appendString= bioAttributeFormatter.format(
                                               appendObj, 
				                         bMeta[i].getBioType(), 
				                         name, 
                                                     null,
                                                     state,
                                                     ldt);

	             } else if(bMeta[i].getType() == 6) {
	                  int date =  ((GregorianCalendar)appendObj).get(java.util.Calendar.DATE);
			  int month = ((GregorianCalendar)appendObj).get(java.util.Calendar.MONTH)+1;
		      int  year = ((GregorianCalendar)appendObj).get(java.util.Calendar.YEAR);
	   		  appendString = String.valueOf(month) + "/" + String.valueOf(date) + "/" + String.valueOf(year);
	   
                  } else { 
                         appendString = appendObj.toString();       
	           }
               }
	     } catch (EpiDataReadUninitializedException e){
               _log.debug("LOG_OFXHELPER_NO_ATTR_VALUE", "Attribute {0}''s value is null", 0L, name);
	     } catch (EpiException e){
               _log.error(e);
	     }		

             if (exportType == EXCELEXPORT)
                appendString = replaceAll(appendString, "\r\n", "\n");

	     if (exportType != QUOTEEXPORT && exportType != EXCELEXPORT) {
                // Search for any double quote.  If one is found, add another.
		appendString = searchAndReplaceForQuotes(appendString);

		returnString = returnString + "\"" + appendString + "\"" + tokenDelimiter;
            } else	
              returnString = returnString + appendString + tokenDelimiter;
	    	
	 }	
	}
      }
    }
    // Each column ends with tokenDelimiter, so the last one is swapped for the line delimiter. For
    // example, "1##2##" becomes "1##2^^".
    returnString = returnString.substring(0,returnString.length() - tokenDelimiter.length()) 
                     + lineDelimiter;
    }
    return returnString;
  }

/**
     * Convert a Bio's attributes into a tokenized string suitable for passing to the 
     * World ActiveXControl.
     *
     * @param   headers          list of header text strings.
     * @param   bMeta            the bio attribute metadata array
     * @param   exportType       the export active x control type
     *
     * @returns                  a string containing the serialized BioBean
     */
    private String Attribute2String(ArrayList headers, BioAttributeMetadata[] bMeta, int exportType){

        String lineDelimiter; 
        String tokenDelimiter;
        
        if(exportType == QUOTEEXPORT || exportType == EXCELEXPORT) {
          lineDelimiter =  NONMAILMERGELINEDELIMITER;
          tokenDelimiter =  NONMAILMERGETOKENDELIMITER;			
        }	
        else {
          lineDelimiter =  MAILMERGELINEDELIMITER;
          tokenDelimiter =  MAILMERGETOKENDELIMITER;			
        }

	String returnString = "";
	
	// Placeholder first header column for mail merge. It pairs with the "+1" field that Bio2String
	// writes at the start of each row.
	if (exportType == MAILMERGE)
	    returnString = "_________________,";

	// Form headers are used when available. Otherwise attribute names are taken from the metadata,
	// filtered the same way as the values.
	if(headers != null){
	    Object[] headerArray = headers.toArray();
	    for (int i = 0; i < headerArray.length; i++) {
	        returnString = returnString + (String) headerArray[i]	;
		returnString = returnString + tokenDelimiter;
	    }
	}
	else {
	  for(int i = 0; i < bMeta.length; i++) {
	    if(bMeta[i]!= null) {	
	      int type = bMeta[i].getType();
	      String name = bMeta[i].getName();
	      // Same type filter as the value loop in Bio2String. Changing one without the other
	      // shifts every column after the first mismatch.
	      if(type > 0 && type < 10 && type!= 5) {  
	        returnString = returnString + name;
                // Quote export header entries carry the attribute type after a comma, e.g. an
                // attribute "amount" of type 3 is written as "amount,3".
                if (exportType == QUOTEEXPORT) {
	          returnString = returnString + ","+ type;
                }	
                returnString = returnString + tokenDelimiter;
	      }
	    }
	  }
	}
		
        // Returns "" when there are no headers and no eligible attributes. This only happens
        // outside mail merge, which always has the placeholder column.
        if(returnString.length() > 0) {
	    returnString = returnString.substring(0,returnString.length() - tokenDelimiter.length()) + lineDelimiter;
	}
	
	return returnString;
    }
    


    /**
     * Convert a BioBean to a Bio
     *
     * 
     * @param   biobean          the biobean instance
     *
     * @returns                  the bio object
     */
    private Bio BioBean2Bio(BioBean biobean) throws EpiException {
	return biobean.getUnitOfWork().fetchBio(biobean.getBioRef());
    }


    /**
     * Convert an ArrayList of BioBeans to an ArrayList of Bio's
     *
     * 
     * @param   biobean          the BioBean arraylist
     *
     * @returns                  an ArrayList of bio objects
     */
    private ArrayList BioBeanArray2BioArray(ArrayList biobean) throws EpiException {
        ArrayList BioList = new ArrayList();
	Object[] biobeanArray = biobean.toArray();
	for (int i = 0; i < biobeanArray.length; i ++) {
	  BioBean bb = (BioBean) biobeanArray[i];
	  Bio b = bb.getUnitOfWork().fetchBio(bb.getBioRef());
          BioList.add(b);
        }
	
	return BioList;
    }

    /**
     * Convert a BioCollectionBean to an ArrayList of Bio's
     *
     * @param   uow              the unit of work instance
     * @param   bioColbean       the BioCollectionBean instance
     *
     * @returns                  an ArrayList of bio objects
     */
    private ArrayList BioCollectionBean2BioArray(UnitOfWork uow, BioCollectionBean bioColbean) throws EpiException {
        ArrayList BioList = new ArrayList();

	
	// Each element of arr is a row Object[] whose first entry is the BioRef. Bios are fetched into
	// the caller's unit of work, so they must be used before that unit of work is closed.
	Object[] arr = bioColbean.getAttributes(new String[] {"BioRef"});

        try {
	  for (int i = 0; i < arr.length; i++) {
	    Bio b = uow.fetchBio((BioRef) ((Object[])arr[i])[0]);
            BioList.add(b);		
       	  }
        } catch (Exception e) {
	  // A failed fetch is logged and the bios fetched so far are returned, so the export may
	  // contain fewer rows than selected.
	  _log.error("LOG_OFXHELPER_BIOCOL2BIOARRAY_ERROR", "Error happens in BioCollectionBean2BioArray: {0}", 0L, e.getMessage());
        }
	return BioList;
    }

    /**
     * Convert a BioCollection to an ArrayList of Bio's
     *
     * 
     * @param   bioCol           the biocollection instance
     *
     * @returns                  an ArrayList of bio objects
     */
    private ArrayList BioCollection2BioArray(BioCollection bioCol) throws EpiException {
        ArrayList BioList = new ArrayList();

	for (int i = 0; i < bioCol.size(); i++) {
	  Bio bb = (Bio)bioCol.elementAt(i);
	  BioList.add(bb);
        }
	
	return BioList;
    }
    

   /**
     * Get headers from a form.
     *
     * @param  state              the controller state
     * @param  listForm           the listForm
     * @param  headers            list of header text strings.
     * @param  attributes         list of attribute name strings.
     * @param  widgets            list of form widget metadata.
     *
     * @throws EpiException   if the form metadata cannot be read
     */
    private void getHeaders(EpnyControllerState state,
              RuntimeListForm listForm,
              ArrayList headers,
              ArrayList attributes, 
              ArrayList widgets) throws EpiException {
      
      UserBean userBean = state.getUserBean();
      LocaleInterface locale = userBean.getLocale(); 

      Form form = listForm.getFormMetadata();
      FormDisplay formDisplay = new FormDisplay(form);

      int num = formDisplay.getNumberOfColumns();
      FormRow[] rows = formDisplay.getFormRows();

      // Only the first form row is read, and section i is taken as column i. The column count
      // comes from the form display.
      RuntimeFormWidgetInterface[] formWidgets = new RuntimeFormWidgetInterface[num];
      ArrayList sections = rows[0].getSections();

      for (int i = 0; i < num; i++) {
        FormSection section = (FormSection) sections.get(i);		
        FormWidget fw = (FormWidget) section.getFormWidgetMetadata();
        formWidgets[i] = listForm.getFormWidget(fw.getName());
	// hidden must be an Integer. Only 0 keeps the column.
	Integer hidden = (Integer)formWidgets[i].getProperty("hidden");

	// Only add the column if the hidden property is 0
	if(hidden.intValue() == 0) {
	  String attname = fw.getAttributeName();
	  String header = formWidgets[i].getHeader(locale);
          // Columns without an attribute name are skipped in all three lists at once, keeping them
          // the same length.
          if (attname != null) {
	    attributes.add(attname);
	    headers.add(header);
	    widgets.add(formWidgets[i]);
          }
        }
      }
    }


    private String getIDs(String  whatID, ArrayList bioArray) {
     	String id = null;
	String returnIDString = null;	

        // Only "customer" and "contact" map to an ID attribute. Any other value returns null.
        if (whatID.equalsIgnoreCase("customer"))
          id = "customer_id";
        else if (whatID.equalsIgnoreCase("contact"))
          id = "individual_id";

	if (id != null  &&  bioArray != null && !bioArray.isEmpty()){
	  Object [] bArray = bioArray.toArray();
          Bio bio = (Bio)bArray[0];       	
	  try {
	    // Only the first bio's metadata decides whether the ID attribute exists. The IDs are then
	    // joined with commas, e.g. "A1" and "B2" give "A1,B2".
	    Set allAttr = bio.getBioMetadata().getAllAttributes();
	    if(allAttr != null && allAttr.contains(id)){
	      returnIDString = "";
	      for (int i = 0; i < bArray.length; i++) {
		returnIDString = returnIDString + (String)((Bio)bArray[i]).get(id);
		returnIDString = returnIDString+ "," ;
              }  
	      if (returnIDString.length() > 0)
		returnIDString = returnIDString.substring(0,returnIDString.length()-1); 
	    }
	  } catch (EpiException e){
            // Any read failure discards the whole list, and the property is not set.
            returnIDString = null; 
	  }
	  return returnIDString;
	} else 
	    return null;

    }

    /**
     * Transform an arraylist of bios into another arraylist of bios 
     * 
     * @param   map              the bio attribute mapping
     * @param   bioArray          the bio arraylist 
     *
     * @returns                  the transformed bio arraylist
     */
    private ArrayList bioArrayTransform(String map, ArrayList bioArray){
	  // An empty input returns null, not an empty list. With no map, the input list itself is
	  // returned.
	  if (bioArray == null || bioArray.isEmpty())
	    return null;
	  else if (map == null || map.length() == 0)
	     return bioArray;

          Bio xtransformBio = null;
          ArrayList transformedArray = new ArrayList();
	  Object [] bArray = bioArray.toArray();

          for (int i = 0; i < bArray.length; i++) {
            // A failed transform returns null, so the result can hold null entries.
            xtransformBio = bioTransform(map, (Bio)bArray[i], null);
            transformedArray.add(xtransformBio);
          }

	  return transformedArray;

    }

    /**
     * Transform a bio to a target bio with optional attribute mapping
     * 
     * @param   map              the bio attribute mapping
     * @param   source           the source bio to be transformed
     * @param   target           the transform target bio
     *
     * @returns                  the transformed bio
     */
    private Bio bioTransform(String map, Bio source, Bio target) {
	  // With no map, the source bio itself is returned, not a copy.
	  if  (map == null || map.length()==0){
	    return source;
	  } 
	  else {
	    BioTransformServiceBean xtransformBean = new BioTransformServiceBean();
            Bio resultBio = null;
            try{
	      if (target != null) {
                resultBio = (Bio) xtransformBean.transform(source, target, map);       
              } else {		
                resultBio = (Bio) xtransformBean.transform(source, map);       
              }	
            } catch (EpiException e) {
	      _log.warn("LOG_ERROR_TRANSFORM", "Bio Transformation error", 0L);
            }
	    return resultBio;
	  }

    }

    /**
     * Sort the BioAttributeMetadata array by attribute name.
     * 
     * @param   b                the array of BioAttributeMetadata.
     *
     * @returns b                sorted the array of BioAttributeMetadata.
     */
    private BioAttributeMetadata[] sortBioAttribute(BioAttributeMetadata[] b) {
     // Names are collected in the same order as b, so the parallel sort can reorder the metadata
     // by name. The array returned is the one passed in.
     String[] names = new String[b.length];
     for (int i = 0; i < b.length; i++) {
       names[i] = b[i].getName();
     }
     ISortable sortable = new StringSortParallel(names, b);
     QSort sort = new QSort(sortable);
     sort.sort();

     return b;
    }

    /**
     * Double every double quote in the input string.
     *
     *   @param   inString           the input string
     *   @returns lRetVal            the output string
     */
    private String searchAndReplaceForQuotes(String inString) {

        String lRetVal = null;

        if ( inString == null )
            return null;

        // Strings without a double quote are returned unchanged. For example, `say "hi"` becomes
        // `say ""hi""` below.
        if ( inString.indexOf("\"") == -1 )
            return inString;

        lRetVal = replaceAll(inString, "\"", "\"\"");

        return lRetVal;
    }


    /**
     * Replace every occurrence of a literal string.
     * 
     * @param   str     the input string
     * @param   regex   the matching string
     * @param   replacement     the replacement string
     *
     * @returns output string
     */
    private String replaceAll(String str, String regex, String replacement)
    {
        // Literal matching, not a regular expression. Scanning resumes after each match in the
        // source, so replacement text is never rescanned. regex must be non-empty; with length 0,
        // start would never advance. For example, "a\r\nb" with "\r\n" to "\n" gives "a\nb".
        int regexLen = regex.length();
        int strLen = str.length();
        String returnString = "";
        int start =0;
        int currpos = 0;

        do{
          currpos = str.indexOf (regex, start);

          if (currpos < 0)
	    returnString += str.substring(start, strLen);
         else {
	   returnString += str.substring(start, currpos);
	   returnString += replacement;
	   start = currpos + regexLen;
         }
        } while (currpos >= 0);

        return returnString;
    }
    
     /**
     * Finds and loads the requested class.
     *
     * @param className     the class name
     * @returns         class
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // Turns the checked exception into an Error so the method can be called from the
            // static logger initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
