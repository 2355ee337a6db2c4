/*
 * Builds the address a browser uses to open a published report on a report server, and prepares
 * per-run access rows that the report can filter on. generateCrystalURL runs a fixed sequence. It
 * reads the session user and unit of work, the report's server id and locale name, and the
 * security bio class. It then looks up locale-suffixed server properties in the metadata and
 * appends to the crystalURL field, in order, the host, the viewer path, a logon token, security
 * prompts, a time-zone offset and a unique dummy parameter. The logon token is read over an HTTP
 * or HTTPS connection that getHTTPConnectionToCrystalServer opens into instance fields and
 * getToken reads. All state lives in instance fields, so calling generateCrystalURL twice on one
 * instance appends onto the first result.
 */
package com.quaretec.common.reports.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.GUIDFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.TsyProperties;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sso.service.implementation.NTLM.NTLMUtils;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.internal.ssl.Provider;
import com.sun.net.ssl.internal.www.protocol.https.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.Security;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Holds the state of one report URL build. Callers construct it with a render context and the
 * selected report bio, call generateCrystalURL, then read getCrystalURL, or
 * getErrorMessageForTextWidget after a UserException.
 */
public class BuildCrystalAccessURL
{
    
  /**This value is the token used to identify the
   * 'Epiphany Log Framework' LOG IDs for this class file.
   */
	private static final ILoggerCategory _log = ApplicationUtil
			.getLogger(BuildCrystalAccessURL.class);

  /**This value is the token used to identify the
   * 'Epiphany Log Framework' LOG categories for this class.
   */
  private static long _cat = 274877906944L;
  
  /** Data type name of a date and time report parameter.<br>
   */
  public static final String PARAMETER_TYPE_DATETIME = "DateTime";

  /** Data type name of a date report parameter.<br>
   */
  public static final String PARAMETER_TYPE_DATE = "Date";

  /** Data type name of a time report parameter.<br>
   */
  public static final String PARAMETER_TYPE_TIME = "Time";

  /**This is the URL for the Crystal report.*/
  private String crystalURL = "http://";
  
  /**This is the connection type HTTP/HTTPS for Crystal Server*/  
  private String connectionType = "http://";  
  
  /**This is the locale name with type String.*/
  private String reportLocaleName = null;
  
  /**This is the selected report bio.*/
  private BioBean reportBio = null;
  
  /**This is the report security prompt for Crystal report.*/
  private String paramSecurity = "@security";
  
  /**This is the report instance prompt for Crystal report.*/
  private String paramInstance = "@report_instance";  
  
  /**This is the report security prompt for Crystal report in Oracle only.*/
  private String paramSecurityOra = "SECURITY";
  
  /**This is the report instance prompt for Crystal report in Oracle only.*/
  private String paramInstanceOra = "REPORT_INSTANCE";

  /** This is the selected report viewer. */
  public final static String REPORT_VIEWER_TYPE_HTML_PAGE = "html_page";
  
  /** This is the selected report viewer. */
  public final static String REPORT_VIEWER_TYPE_HTML_FRAME = "html_frame";  
  
  /** This is the selected report viewer. */
  public final static String REPORT_VIEWER_TYPE_JAVA = "java";
  
  /** This is the selected report viewer for component use. */
  private String reportViewer = REPORT_VIEWER_TYPE_HTML_FRAME;
	
  /**
   * Localized text set just before each UserException this class throws, so a caller can show it
   * in a text widget; it stays null when no such error occurred.
   */
  private String errorMessageForTextWidget = null; 
  
  public String getCrystalURL()
  {
    return crystalURL;
  }

  public void setCrystalURL(String crystalURL)
  {
    this.crystalURL = crystalURL;
  }  

  public String getErrorMessageForTextWidget()
  {
    return errorMessageForTextWidget;
  }  
  
  /**
   * Sent as the init parameter after the viewer path; it must be set before generateCrystalURL to
   * take effect, otherwise REPORT_VIEWER_TYPE_HTML_FRAME is used.
   */
  public void setReportViewer(String reportViewer)
  {
    this.reportViewer = reportViewer;
  }
  
  /**
   * Render context given to the constructor; its state supplies the session user, the unit of work
   * and, through si, the metadata.
   */
  private UIRenderContext context;
  /**
   * Session user's locale, passed when error texts are requested; addReportParameterTimezoneOffset
   * appends nothing while it is null.
   */
  private LocaleInterface locale = null;
  
	/**
	 * Report id on the server, read from the bio's crystal_wcs_id and URI-encoded into the id
	 * parameter.
	 */
	private String sCrystalID;
	/**
	 * Trimmed login name; here it is only logged and used to derive user_domain, whose empty
	 * initial value is passed in as the second argument.
	 */
	private String user_id;
	private String user_domain = "";
	
	/**
	 * Bio class id of the report's security bio; it stays null when no report_security_bio row
	 * exists, which sends the security prompts as off.
	 */
	private GUID sSecurityBIOID = null;
	/**
	 * Default unit of work of the session, used for the locale and security bio queries, so
	 * getLoggedInUserInfo must set it first.
	 */
	private UnitOfWorkBean uowb;
	/**
	 * Session state; generateCrystalURL casts it to EpnyControllerState to get metadata, and date
	 * parameters take their Java locale from it.
	 */
	private StateInterface si;
	
  /**
   * Assigned in generateCrystalURL before getServerCredentials; every property lookup, bio type
   * lookup and record set lookup goes through it.
   */
  private Metadata metadataInstance;
  
  /**
   * Only one of the two is opened, chosen by the SSL flags; each is disconnected in the finally
   * blocks of the connection, token and generate methods.
   */
  private HttpURLConnection httpConn = null;
  private HttpsURLConnection httpsConn = null;

  /**
   * Per-locale server properties, each read under a key made of a fixed prefix, an underscore and
   * reportLocaleName; a null field means the property is not defined for that locale.
   */
  private TsyProperties ceSSLProperty; 
  private TsyProperties WCSSSLProperty; 
  private TsyProperties ceServerNameProperty;
  private TsyProperties ceUserNameProperty;
  private TsyProperties cepasswordProperty;
  private TsyProperties disableSecurityFilters;
  private TsyProperties ceWebServerNameProperty;
  private TsyProperties ceVersion;
  
  /**
   * Server name with any port suffix cut off, sent as the servername of the logon token request;
   * e.g. host:6400 gives host.
   */
  private String ceServerNameWithoutPort;
  
  /**
   * SSL flags set by getServerCredentials; wherever both are tested, the web connector flag is
   * checked before the server flag.
   */
  private boolean ceUseSSL = false;
  private boolean WCSUseSSL = false;
  	
  /**
   * Both constructors only store the context and bio; nothing is read or connected until
   * generateCrystalURL runs.
   */
  public BuildCrystalAccessURL(UIRenderContext context, BioBean reportBio)
  {
    ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_1000","----- Launch BuildCrystalAccessURL.class -----");    
    this.context = context;
    this.reportBio = reportBio;
  }
  
  /**
   * Same as the other constructor, for a modal render context.
   */
  public BuildCrystalAccessURL(ModalUIRenderContext context, BioBean reportBio)
  {
    ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_2000","----- Launch BuildCrystalAccessURL.class -----");   
    this.context = context;
    this.reportBio = reportBio;
  }  


  
  /**
   * The steps must run in this order because each fills fields the next reads. User info sets si
   * and uowb for the bio queries. The locale name forms every property key. getServerCredentials
   * sets the SSL flags and web server property that getCrystalServerInstance uses to pick scheme
   * and host. The host must be in crystalURL before the viewer path is appended.
   */
  public void generateCrystalURL()
    throws UserException, EpiException
  {
    try
    {
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_3000","Retrieve login user information.");
      getLoggedInUserInfo();
      
			ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_7000","Retrieve selected report id.");
      getReportId();
      
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_1010","Retrieve report locale.");
      getReportLocale();

      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_1410","Retrieve the bio class id for the selected report.");
      getReportSecurityBIOId();

      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_2700","Retrieve Crystal Server authentication information.");
      // Metadata must be assigned here, before getServerCredentials, since all property lookups
      // read it.
      metadataInstance = ((EpnyControllerState) si).getMetadata();
      getServerCredentials();

      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_1610","Retrieve report properties from the metadata.");
      getCrystalServerInstance();
			      
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_3200","Append Crystal Server name to report URL.");
      EpnyServiceManager manager = EpnyServiceManagerFactory.getInstance();
      // The virtual directory is appended directly after the host, giving host, then the
      // directory, then /viewrpt.cwr?id= with the encoded report id.
      String CEVirtualDir = manager.getGlobalConstantString("CrystalEnterpriseVirtualDirectory");
      
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_3400","Append report id to Crystal Report URL.");
      appendToCrystalURL ( CEVirtualDir + "/viewrpt.cwr?id="
          + URIEncoder.encodeURIComponent(sCrystalID)
          + "&init=" + reportViewer );
      
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_3500","Obtain a HTTP or HTTPS connection to Crystal Server.");
      getHTTPConnectionToCrystalServer();  
      
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_4200","Append HTTP or HTTPS connection tokens to Crystal Report URL.");
      // Any failure while reading the token, not only I/O, is logged and then handled the same way
      // as an empty token.
      StringBuffer buffer = null;
      boolean skipToken = false;
      try 
      {
        buffer = getToken();
      }
      catch (Exception e) 
      {
        _log.debug("LOG_BUILDCRYSTALACCESSURL_5543674","Error! Fail to generate APS token. Error Mesage = {0}", _cat, e.toString());
        skipToken = true;
      }
      // A missing or empty token stops the build with a UserException after the widget message is
      // set, so no URL is finished without an apstoken.
      if ( buffer != null && buffer.toString().length() > 0 && !skipToken  )
      {
        appendToCrystalURL ( "&apstoken=" + encodeURLSegment(buffer.toString()) );
      }
      else
      {
        errorMessageForTextWidget = ExtensionBaseclass.getTextMessage("rpt_ce_not_available", null, locale);
        throw new UserException("TXT_CE_NOT_FOUND", "This report cannot be viewed because no logon token could be obtained from the Crystal Server");
      }      
      
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_4300","Append security filters to Crystal Report URL.");
      appendSecurityFiltersToURL();
      
      _log.debug("LOG_BUILDCRYSTALACCESSURL_5010","Crystal Report Destination URL = {0}", _cat, maskPassword(crystalURL));
      
      // Appends the offset only when the user locale is known.
      addReportParameterTimezoneOffset();

      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_4400","Append dummy parameter to Crystal Report URL.");    
      GUIDFactory guidFactory = GUIDFactory.getInstance();
      // A new GUID per call, sent under the name cmpx; the type Integer matches none of the date
      // branches, so it goes through string substitution and makes each generated URL differ.
      appendReportParameterToReportURL( "cmpx" , guidFactory.getGUID(), "Integer" );
    }
    finally
    {
      // Close the connections from the getToken()
      if (httpsConn != null) 
      {
        // These disconnects repeat the ones in the connection and token methods, so the fields are
        // closed whichever step threw.
        httpsConn.disconnect();
        printOutConnectionDebugMessage(true);
      }
      
      if (httpConn != null) 
      {
        httpConn.disconnect();
        printOutConnectionDebugMessage(false);
      }
    }    
  }

  
  /**
   * Appends two pairs of prompts, one with the @-prefixed names and one with the upper-case names,
   * always with the same values. Filters apply only when a security bio class exists and the
   * disable-filter value is 0. The disable-filter property must have been found by
   * getServerCredentials, since its value is read without a null check.
   */
  private void appendSecurityFiltersToURL()
    throws EpiDataException, EpiException
  {
    // Append security filters to Crystal Report URL
    String sDisableSecurityFilters = null;
    sDisableSecurityFilters = disableSecurityFilters.getPropValue();
    _log.debug("LOG_BUILDCRYSTALACCESSURL_4510","Whether to disable security filters (1 for Yes, 0 for No) = {0}", _cat, sDisableSecurityFilters);            
    // Example: value 0 and a security class gives promptex-@security=1 with the instance GUID in
    // quotes; any other value, or no security class, gives =0 and "NULL".
    if ( sSecurityBIOID != null && sDisableSecurityFilters.equalsIgnoreCase("0") )
    {
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_4610","Security filters are enabled.");
      String sInstanceGUID = insertSecurityBioKeys();
      // A null GUID means insertSecurityBioKeys found nothing to restrict or could not key the
      // rows, so the prompts are sent as if filtering were off.
      if ( sInstanceGUID != null )
      {
        appendToCrystalURL("&promptex-" + paramSecurity + "=1" + "&promptex-" + paramInstance + "=\"" + encodeURLSegment(sInstanceGUID) + "\"");
        appendToCrystalURL("&promptex-" + paramSecurityOra + "=1" + "&promptex-" + paramInstanceOra + "=\"" + encodeURLSegment(sInstanceGUID) + "\"");      
      }
      else
      {
        appendToCrystalURL("&promptex-" + paramSecurity + "=0" + "&promptex-" + paramInstance + "=\"NULL\"");
        appendToCrystalURL("&promptex-" + paramSecurityOra + "=0" + "&promptex-" + paramInstanceOra + "=\"NULL\"");
      }
    } 
    else
    {
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_4710","Security filters are disabled.");
      appendToCrystalURL("&promptex-" + paramSecurity + "=0" + "&promptex-" + paramInstance + "=\"NULL\"");
      appendToCrystalURL("&promptex-" + paramSecurityOra + "=0" + "&promptex-" + paramInstanceOra + "=\"NULL\"");
    }
  }
  
  
  /**
   * Only the string 1, in any letter case, means SSL; a missing property or a null value means no
   * SSL. The property is also kept in ceSSLProperty.
   */
  private boolean ceUseSSLConnection()
  {
    boolean useSSLConn = false;
    
    ceSSLProperty = metadataInstance.getTsyProperty("crystal:ceusesslconnection_" + reportLocaleName);
    if (ceSSLProperty != null && ceSSLProperty.getPropValue() != null)
    {
      if ( ceSSLProperty.getPropValue().equalsIgnoreCase("1") )
      {
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_29813","Crysta Server uses SSL connection.");
        useSSLConn = true;
      }
      else
      {
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_29816","Crysta Server does not use SSL connection.");
        useSSLConn = false;
      }
    }
    
    return useSSLConn;
  }
  
  
  /**
   * Same rule as ceUseSSLConnection, applied to the web connector flag for the current locale.
   */
  private boolean WCSUseSSLConnection()
  {
    boolean useSSLConn = false;
    
    WCSSSLProperty = metadataInstance.getTsyProperty("crystal:wcsusesslconnection_" + reportLocaleName);
    if (WCSSSLProperty != null && WCSSSLProperty.getPropValue() != null)
    {
      if ( WCSSSLProperty.getPropValue().equalsIgnoreCase("1") )
      {
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_27813","Crysta Web Connector uses SSL connection.");
        useSSLConn = true;
      }
      else
      {
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_27816","Crysta Web Connector does not use SSL connection.");
        useSSLConn = false;
      }
    }
    
    return useSSLConn;
  }  
  
  
  /**
   * Loads the user name, password, web server name and disable-filter properties for the current
   * reportLocaleName, and sets connectionType. The server SSL flag is re-read only when a user
   * name property exists, and the connector flag only when a web server name exists; otherwise
   * each flag keeps its earlier value. It is called again with the base locale during fallback.
   */
  private void getServerCredentials()
  {
    ceUserNameProperty = metadataInstance.getTsyProperty("crystal:ceusername_" + reportLocaleName);
    if (ceUserNameProperty != null)
    {
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2810","Crystal Server User Name = {0}", _cat, ceUserNameProperty.getPropValue() );
      ceUseSSL = ceUseSSLConnection();
    }

    cepasswordProperty = metadataInstance.getTsyProperty("crystal:cepassword_" + reportLocaleName);
    if (cepasswordProperty != null)
    {
      // Only a fixed mask is logged for the password, never its value.
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2910","Crystal Server User Password = {0}", _cat, "******" );
    }

    ceWebServerNameProperty = metadataInstance.getTsyProperty("crystal:cewebservername_" + reportLocaleName);
    if (ceWebServerNameProperty != null)
    {
      _log.debug("LOG_BUILDCRYSTALACCESSURL_3050","Web Server Name = {0}", _cat,ceWebServerNameProperty.getPropValue());
      WCSUseSSL = WCSUseSSLConnection();
    }
    
    disableSecurityFilters = metadataInstance.getTsyProperty("crystal:disablefilter_" + reportLocaleName);
    if (disableSecurityFilters != null)
    {    
      _log.debug("LOG_BUILDCRYSTALACCESSURL_3150","Whether to enable security filters (1 for Yes, 0 for No) = {0}", _cat,disableSecurityFilters.getPropValue());
    }
    
    if ( WCSUseSSL )
    {
      connectionType = "https://";
    }
    else
    {
      if ( ceUseSSL )
      {
        connectionType = "https://";
      }
      else
      {
        connectionType = "http://";
      }
    }
  }  


  /**
   * Logs which connection was closed; in the HTTPS case the connector flag decides which server
   * the message names.
   */
  private void printOutConnectionDebugMessage(boolean isSSL)
  {
    if (isSSL)
    {
      if ( WCSUseSSL )
      {
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_87161","Successfully closed HTTPS connections to Crystal Web Connector.");
      }
      else
      {
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_87162","Successfully closed HTTPS connections to Crystal Enterprise Server.");        
      }
    }
    else
    {
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_87163","Successfully closed HTTP connections to Crystal Web Connector or Server.");
    }
  }

  
  
  private String encodeURLSegment (String buffer)
  {
    String encodedURL = "";
    // Null or empty input yields an empty string and is not passed to the encoder.
    if ( buffer == null || buffer.length() < 1 ) 
    {
      encodedURL = "";
    }
    else 
    {
      encodedURL = URIEncoder.encodeURIComponent(buffer);
    }
    return encodedURL;
  }


  /** Hides password values in a URL before it is logged. */
  private String maskPassword (String url)
  {
    if ( url == null )
    {
      return null;
    }
    // Replaces the value after ?password=, &password= or &apspassword= up to the next &; e.g.
    // &userid=u&password=abc&x=1 becomes &userid=u&password=******&x=1.
    return url.replaceAll("((?:&|\\?)(?:aps)?password=)[^&]*", "$1******");
  }
  
  
  /**
   * Keeps the bio_class_id of the first report_security_bio row for this report. With no row,
   * sSecurityBIOID stays null. This needs uowb from getLoggedInUserInfo.
   */
  private void getReportSecurityBIOId()
    throws EpiDataException
  {
    Query SecurityBIOQuery = new Query ( "report_security_bio",
                                         "report_security_bio.report_id = " +
                                         ApplicationUtil.AnsiQuote(reportBio.get("report_id").toString()),
                                         "" );
    
    BioCollectionBean securityBIO = uowb.getBioCollectionBean(SecurityBIOQuery);
    if(securityBIO.size() > 0)
    {
      sSecurityBIOID = new GUID( securityBIO.elementAt(0).getString("bio_class_id") );
      _log.debug("LOG_BUILDCRYSTALACCESSURL_1560","Security bio class id = {0}", _cat, sSecurityBIOID);
    }
  }
  
  
  /**
   * Must run first: it sets si and uowb, which the later queries and the metadata lookup in
   * generateCrystalURL depend on.
   */
  private void getLoggedInUserInfo()
  {
    si = context.getState();
    uowb = si.getDefaultUnitOfWork();

    user_id = context.getState().getUser().getName().toString().trim();
    _log.debug("LOG_BUILDCRYSTALACCESSURL_4830","Login user id = {0}", _cat, user_id );
    user_domain = NTLMUtils.getDomainFromId(user_id, user_domain);
    _log.debug("LOG_BUILDCRYSTALACCESSURL_5320","Login user domain = {0}", _cat, user_domain );
    // The locale may be null; error texts are then requested with a null locale and the time-zone
    // prompt is skipped.
    locale = si.getUser().getLocale();
    if (locale != null)
    {
      _log.debug("LOG_BUILDCRYSTALACCESSURL_6370","Login user locale = {0}", _cat, locale.getName() );
    }    
  }


  /**
   * A missing crystal_wcs_id means the report was not published; the widget message is set before
   * throwing so callers can show it.
   */
  private void getReportId()
    throws UserException
  {
    Object CrystalID = reportBio.get("crystal_wcs_id");
    if (CrystalID == null)
    {
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_8020","ERROR! Report id cannot be null.");      
      errorMessageForTextWidget = ExtensionBaseclass.getTextMessage("rpt_report_not_published", null, locale);
      throw new UserException("EXP_REPORT_NOT_PUBLISHED", "This report cannot be viewed because it has not been published to the Crystal Server from Studio");
    }
    sCrystalID = CrystalID.toString().toString();

    _log.debug("LOG_BUILDCRYSTALACCESSURL_9020","Selected report id = {0}", _cat, sCrystalID);
  }

  
  private void getCrystalServerInstance()
    throws UserException
  {
    ceServerNameProperty = metadataInstance.getTsyProperty("crystal:ceservername_" + reportLocaleName);
    ceVersion = metadataInstance.getTsyProperty("crystal:ceversion_" + reportLocaleName);

    if (ceServerNameProperty != null)
    {
      _log.debug("LOG_BUILDCRYSTALACCESSURL_1820","Crystal Server name = {0}", _cat, ceServerNameProperty.getPropValue());
      if (ceWebServerNameProperty != null && ceWebServerNameProperty.getPropValue() != null )
      {
        _log.debug("LOG_BUILDCRYSTALACCESSURL_1930","Web Server name = {0}", _cat, ceWebServerNameProperty.getPropValue());
        if ( WCSUseSSL )
        {
          // Append 's' to 'http://' for using SSL connection of Web Connector
          ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_19334","Prepare SSL connection string for Web Connector.");
          crystalURL = "https://" + crystalURL.substring(7);
        }
        crystalURL = crystalURL + ceWebServerNameProperty.getPropValue();
      }
      else
      {
        if ( ceUseSSL )
        {
          // Append 's' to 'http://' for using SSL connection of Crystal Server
          ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_19338","Prepare SSL connection string for Crystal Server.");
          crystalURL = "https://" + crystalURL.substring(7);
        }
        crystalURL = crystalURL + ceServerNameProperty.getPropValue();      
      }
      
      String _ceFullServerName = ceServerNameProperty.getPropValue();
      // Split at the first colon: host:6400 keeps host, and a name with no colon is kept whole.
      int _portIndex = _ceFullServerName.indexOf(":");
      if (_portIndex == -1)
      {
        ceServerNameWithoutPort = _ceFullServerName;
      }
      else
      {
        ceServerNameWithoutPort = _ceFullServerName.substring(0,_portIndex);
      }
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2054","CE Server name without port number = {0}", _cat, ceServerNameWithoutPort);
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2060","Intermediary Crystal Report URL = {0}", _cat,crystalURL);
    }
    
    if (ceServerNameProperty == null)
    {
      // No Crystal Server configured for the report locale; fall back to the base locale.
      int index = (reportLocaleName == null) ? -1 : reportLocaleName.indexOf("_");
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2170","Crystal Server name is null. Pick index = {0}", _cat, Integer.toString(index));
      if (index == -1)
      {
        errorMessageForTextWidget = ExtensionBaseclass.getTextMessage("rpt_ce_not_available", null, locale);
        throw new UserException("TXT_CE_NOT_FOUND", "This report cannot be viewed because no Crystal Server for this report has been configured in studio");            
      }

      reportLocaleName = reportLocaleName.substring(0,index);
      
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2240","Base locale = {0}", _cat, reportLocaleName);

      ceServerNameProperty = metadataInstance.getTsyProperty("crystal:ceservername_" + reportLocaleName);
      // Reloads the credentials and SSL flags for the base locale, which can change the scheme and
      // host chosen below.
      getServerCredentials();

      // The base locale has no server either, so the build stops with the same message as above.
      if (ceServerNameProperty == null)
      {
        errorMessageForTextWidget = ExtensionBaseclass.getTextMessage("rpt_ce_not_available", null, locale);
        throw new UserException("TXT_CE_NOT_FOUND", "This report cannot be viewed because no Crystal Server for this report has been configured in studio");            
      }

      _log.debug("LOG_BUILDCRYSTALACCESSURL_2320","Crystal Server name = {0}", _cat,ceServerNameProperty.getPropValue());
      
      // Same scheme, host and port handling as the first branch, now using the base-locale
      // properties.
      if (ceWebServerNameProperty != null && ceWebServerNameProperty.getPropValue() != null )
      {
        _log.debug("LOG_BUILDCRYSTALACCESSURL_2490","Web Server name = {0}", _cat, ceWebServerNameProperty.getPropValue());
        if ( WCSUseSSL )
        {
          // Append 's' to 'http://' for using SSL connection of Web Connector
          ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_19234","Prepare SSL connection string Web Connector.");
          crystalURL = "https://" + crystalURL.substring(7);
        }
        crystalURL = crystalURL + ceWebServerNameProperty.getPropValue();
      }
      else
      {
        if ( ceUseSSL )
        {
          // Append 's' to 'http://' for using SSL connection of Crystal Server
          ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_19238","Prepare SSL connection string for Crystal Server.");          
          crystalURL = "https://" + crystalURL.substring(7);
        }
        crystalURL = crystalURL + ceServerNameProperty.getPropValue();
      }

      String ceFullServerName = ceServerNameProperty.getPropValue();
      int portIndex = ceFullServerName.indexOf(":");
      if (portIndex == -1)
      {
        ceServerNameWithoutPort = ceFullServerName;
      }
      else
      {
        ceServerNameWithoutPort = ceFullServerName.substring(0,portIndex);
      }
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2056","CE Server name without port number = {0}", _cat, ceServerNameWithoutPort);
      _log.debug("LOG_BUILDCRYSTALACCESSURL_2590","Intermediary Crystal Report URL = {0}", _cat,crystalURL);
    }
  }


  /**
   * Reads the whole response of the request opened by getHTTPConnectionToCrystalServer and joins
   * its lines with no separator. An IOException becomes an EpiException, which generateCrystalURL
   * treats as no token.
   */
  private StringBuffer getToken()
  throws EpiException
{
  StringBuffer buffer = null;
  try 
  {
    buffer = new StringBuffer();
    
    InputStream is = null;
    // The connection is picked by the same test order used when it was opened: connector SSL
    // first, then server SSL, else plain HTTP.
    if (ceWebServerNameProperty != null && WCSUseSSL ) 
    {
      is = httpsConn.getInputStream();
    }        
    else if (ceServerNameProperty != null && ceUseSSL) 
    {
      is = httpsConn.getInputStream();
    }
    else 
    {
      is = httpConn.getInputStream();
    }
    
    // The reader uses the platform default charset because none is given.
    InputStreamReader isr = new InputStreamReader(is);
    BufferedReader br = new BufferedReader(isr);

    String line = null;
    while ((line = br.readLine()) != null) 
    {
      buffer.append(line);
    }
  } 
  catch (IOException ex) 
  {
    throw new EpiException("EXP_BUILDCRYSTALACCESSURL_90212",
      "Failed to obtain an input stream from HTTP or HTTPS connection.", ex);
  }
  finally
  {
    // Close the connections
    if (httpsConn != null) 
    {
      // Disconnected here as well, so the connection is closed after each read attempt, successful
      // or not.
      httpsConn.disconnect();
      printOutConnectionDebugMessage(true);
    }
    
    if (httpConn != null) 
    {
      httpConn.disconnect();
      printOutConnectionDebugMessage(false);
    }
  }  
  _log.debug("LOG_BUILDCRYSTALACCESSURL_9050","CSP returns the following buffer = {0}", _cat,buffer.toString());
  return buffer; 
}

  
  private void getHTTPConnectionToCrystalServer()
    throws EpiException
  {  
    String logonTokenCSPUrl = null;
    // The request goes to the web connector host when one is set, otherwise to the server host,
    // while servername always names the server without its port.
    if (ceWebServerNameProperty != null && ceWebServerNameProperty.getPropValue() != null ) 
    {
      logonTokenCSPUrl = connectionType + ceWebServerNameProperty.getPropValue() + "/crystal/getlogontoken.csp?";
    }
    else 
    {
      logonTokenCSPUrl = connectionType + ceServerNameProperty.getPropValue() + "/crystal/getlogontoken.csp?";
    }
    
    if (ceServerNameProperty != null && ceServerNameProperty.getPropValue() != null) 
    {
      logonTokenCSPUrl = logonTokenCSPUrl + "servername=" + URIEncoder.encodeURIComponent(ceServerNameWithoutPort);
      _log.debug("LOG_BUILDCRYSTALACCESSURL_9060","Logon Token CSP URL (1) = {0}", _cat, logonTokenCSPUrl);
    }
    
    // The user id goes through encodeURLSegment, so an empty name is sent as an empty userid
    // value.
    if (ceUserNameProperty != null && ceUserNameProperty.getPropValue() != null)
    {
      logonTokenCSPUrl = logonTokenCSPUrl + "&userid=" + encodeURLSegment(ceUserNameProperty.getPropValue());
      _log.debug("LOG_BUILDCRYSTALACCESSURL_9720","Logon Token CSP URL (2) = {0}", _cat, logonTokenCSPUrl);
    }
    
    // A password property with a null value still sends an empty password parameter; with no
    // property at all, none is sent.
    if (cepasswordProperty != null)
    {
      if (cepasswordProperty.getPropValue() != null)
      {
        logonTokenCSPUrl = logonTokenCSPUrl + "&password=" + URIEncoder.encodeURIComponent(cepasswordProperty.getPropValue());
        _log.debug("LOG_BUILDCRYSTALACCESSURL_9730","Logon Token CSP URL (3) = {0}", _cat, maskPassword(logonTokenCSPUrl));
      }
      else
      {
        logonTokenCSPUrl = logonTokenCSPUrl + "&password=";
        _log.debug("LOG_BUILDCRYSTALACCESSURL_9740","Logon Token CSP URL (4) = {0}", _cat, logonTokenCSPUrl);        
      }
    }
    
    _log.debug("LOG_BUILDCRYSTALACCESSURL_9750","Final CSP URL = {0}", _cat, maskPassword(logonTokenCSPUrl));
    
    try 
    {
      // Registers the handler package and security provider before building the URL. https
      // addresses get an explicit Handler instance, matching the HttpsURLConnection type the casts
      // below expect.
      System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
      Security.addProvider(new Provider() );
      URL url = logonTokenCSPUrl.startsWith("https://") ? new URL( null, logonTokenCSPUrl, new Handler() ) : new URL( logonTokenCSPUrl );
      if (url != null)
      {
        _log.debug("LOG_BUILDCRYSTALACCESSURL_374025","Crystal Connection URL = {0}", _cat, maskPassword(url.toString()));
      }
      
      // Same choice order as getToken: connector SSL first, then server SSL, else plain HTTP.
      if (ceWebServerNameProperty != null && WCSUseSSL )
      {
        URLConnection urlTmp = url.openConnection();
        httpsConn = (HttpsURLConnection) urlTmp;
        httpsConn.setDoOutput(true);
        httpsConn.setUseCaches(false);
        ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_97169","Successfully created a HTTPS connection to Crystal Web Connector.");
      }
      else 
      {
        if ( ceServerNameProperty != null && ceUseSSL )
        {
          httpsConn = (HttpsURLConnection) url.openConnection();
          httpsConn.setDoOutput(true);
          httpsConn.setUseCaches(false);
          ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_97165","Successfully created a HTTPS connection to Crystal Server.");
          
        }
        else
        {
          httpConn = (HttpURLConnection) url.openConnection();
          httpConn.setDoOutput(true);
          httpConn.setUseCaches(false);
          ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_97161","Successfully created a HTTP connection to Crystal Server.");
        }
      }
    }
    catch (IOException ioex) 
    {
      throw new EpiException("EXP_BUILDCRYSTALACCESSURL_134563", 
        "Failed to create a HTTP or HTTPS connection to Crystal Server or Crystal Web Connector.", ioex);
    }    
    finally
    {
      // Close the connections
      if (httpConn != null) 
      {
        // Disconnects whichever connection was opened, on success and on failure.
        httpConn.disconnect();
        printOutConnectionDebugMessage(false);
      }
      
      if (httpsConn != null) 
      {
        httpsConn.disconnect();
        printOutConnectionDebugMessage(true);
      }
    }
  }


 
  /**
   * Looks up the locale bio by the report's locale_id and stores its name in lower case, e.g.
   * EN_US becomes en_us. With no match reportLocaleName stays null, and string concatenation then
   * makes property keys end in _null.
   */
  private void getReportLocale()
    throws EpiException
  {
    String reportLocaleID = reportBio.get("locale_id").toString();
    _log.debug("LOG_BUILDCRYSTALACCESSURL_9770","Report locale id = {0}", _cat,reportLocaleID);
    
    Query reportLocale = new Query ( "locale" , "locale.locale_id = " + ApplicationUtil.AnsiQuote(reportLocaleID) , "");
    _log.debug("LOG_BUILDCRYSTALACCESSURL_9780","Locale query expression : locale.locale_id = {0}", _cat,ApplicationUtil.AnsiQuote(reportLocaleID));
    
    BioCollectionBean report_locale = uowb.getBioCollectionBean(reportLocale);
    if(report_locale != null) {
    if(report_locale.size() > 0){
       reportLocaleName = report_locale.elementAt(0).get("locale_name").toString().toLowerCase();
      }
    }
    _log.debug("LOG_BUILDCRYSTALACCESSURL_9790","Report locale name = {0}", _cat, reportLocaleName);
  }
  
  
  private void appendToCrystalURL(String urlsegment)
  {
    // Every URL change made through this method is logged with passwords masked.
    crystalURL += urlsegment;
    _log.debug("LOG_BUILDCRYSTALACCESSURL_9830","Updated Crystal URL = {0}", _cat, maskPassword(crystalURL));
  }
  
  
  /**
   * The offset is the preferred zone's raw offset plus its current daylight offset, in minutes.
   * E.g. -18000000 ms plus 3600000 ms gives -14400000 ms, and dividing by 60000 gives -240.
   * Integer division truncates toward zero.
   */
  public void addReportParameterTimezoneOffset()
    throws EpiException
  {
    if ( locale != null )
    {
      UserDataBio udb = UserDataBio.getUserDataBio();
      String pref = udb.getPreference("time_zone");
      // TimeZone.getTimeZone returns GMT for an unrecognised id, which gives an offset of 0.
      TimeZone tz = TimeZone.getTimeZone(pref);
      
      GregorianCalendar dt = new GregorianCalendar(tz);
      int offset = dt.get(Calendar.ZONE_OFFSET) + dt.get(Calendar.DST_OFFSET);
      offset = offset / 60000;
      
      appendReportParameterToReportURL("@timezoneoffset", new Integer(offset), "Integer");
    }
  }
  
  /** Appends report parameter to report url. <br>
   * 
   * @param paramName This is report parameter..
   * @param paramValue This is the value of report parameter.
   * @param paramDataType This is the data type of report parameter.
   */  
  public void appendReportParameterToReportURL(Object paramName, Object paramValue, String paramDataType)
    throws EpiException
  {  
    try
    {
      ApplicationUtil.debug(_log,"LOG_BUILDCRYSTALACCESSURL_9840","Append parameter values to Crystal Report URL.");
      // A null name or value appends nothing; only the log line runs.
      if (paramValue != null && paramName != null )
      {
        // Types are compared case-insensitively. Date values must parse in the session locale's
        // MEDIUM style, or the ParseException becomes an EpiException.
        if (paramDataType.equalsIgnoreCase(PARAMETER_TYPE_DATE))
        {
          DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, si.getLocale().getJavaLocale());
          Date dateParamValue = df.parse(paramValue.toString());
          Calendar paramCalendar = Calendar.getInstance();
          paramCalendar.setTime(dateParamValue);
          String year = Integer.toString(paramCalendar.get(Calendar.YEAR));
          String day = Integer.toString(paramCalendar.get(Calendar.DAY_OF_MONTH));
          // Calendar.MONTH is zero-based, so January, stored as 0, is sent as 1.
          String month = Integer.toString(paramCalendar.get(Calendar.MONTH)+1);
      
          // Produces promptex-name="Date(Y,M,D)" with no zero padding on any field.
          crystalURL = crystalURL + "&promptex-" + URIEncoder.encodeURIComponent(paramName.toString()) + "=" +  "\"" + "Date(" + year +","+ month +"," + day +")" + "\"";
        }
        else if (paramDataType.equalsIgnoreCase(PARAMETER_TYPE_DATETIME))
        {
          DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, si.getLocale().getJavaLocale());
          Date datetimeParamValue = df.parse(paramValue.toString());
          
          Calendar paramCalendar = Calendar.getInstance();
          paramCalendar.setTime(datetimeParamValue);
          String year = Integer.toString(paramCalendar.get(Calendar.YEAR));
          String day = Integer.toString(paramCalendar.get(Calendar.DAY_OF_MONTH));
          String month = Integer.toString(paramCalendar.get(Calendar.MONTH)+1);
          String hour = Integer.toString(paramCalendar.get(Calendar.HOUR_OF_DAY));
          String minute = Integer.toString(paramCalendar.get(Calendar.MINUTE));
          String second = Integer.toString(paramCalendar.get(Calendar.SECOND));
            
          // The date part is appended as it is, while the time part and closing quote are
          // URI-encoded in the next line, so those commas and the quote appear percent-encoded.
          crystalURL = crystalURL + "&promptex-" + URIEncoder.encodeURIComponent(paramName.toString()) + "=" +  "\"" + "DateTime(" + year +","+ month +"," + day;
          crystalURL = crystalURL + URIEncoder.encodeURIComponent(","+ hour +"," + minute +"," + second + ")" + "\"");
        }
        else if (paramDataType.equalsIgnoreCase(PARAMETER_TYPE_TIME))
        {
          DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, si.getLocale().getJavaLocale());
          Date timeParamValue = df.parse(paramValue.toString());
          
          Calendar paramCalendar = Calendar.getInstance();
          paramCalendar.setTime(timeParamValue);
          // HOUR_OF_DAY gives an hour from 0 to 23, so no AM/PM marker is needed.
          String hour = Integer.toString(paramCalendar.get(Calendar.HOUR_OF_DAY));
          String minute = Integer.toString(paramCalendar.get(Calendar.MINUTE));
          String second = Integer.toString(paramCalendar.get(Calendar.SECOND));
        
          crystalURL = crystalURL + "&promptex-" + URIEncoder.encodeURIComponent(paramName.toString()) + "=" +  "\"" + "Time(" + hour +","+ minute +"," + second +")" + "\"";
        }
        else
        {
          // Do string substitution.
          if (paramName.toString().equalsIgnoreCase("@timezoneoffset"))
          {
            crystalURL = crystalURL + "&promptex-" + paramName.toString() + "=\"" + paramValue + "\"";
          }
          else
          {
            crystalURL = crystalURL + "&promptex-" + URIEncoder.encodeURIComponent(paramName.toString()) + "=\"" + URIEncoder.encodeURIComponent(paramValue.toString()) + "\"";
          }
        }
      }
      _log.debug("LOG_BUILDCRYSTALACCESSURL_9850","Intermediary Crystal Report URL = {0}", _cat, maskPassword(crystalURL));
    }
    catch (ParseException ex)
    {
      throw new EpiException("EXP_BUILDCRYSTALACCESSURL_986523", "Failed to parse datetime values.", ex);
    }
  }


  /**
   * Works out which primary keys of the security bio the current user may read and writes them to
   * e_report_security under a new instance GUID. It returns that GUID, or null when the filter
   * restricts nothing or the key cannot be used.
   */
  private String insertSecurityBioKeys()
    throws EpiDataException, EpiException
  {
  	BioType indirectBioType = null; 
    String sTableName = null;
  	EpnyServiceContextImpl svcContextImpl =	new EpnyServiceContextImpl(EpnyServiceManagerServer.getInstance());
  	BioType bioType	= metadataInstance.lookupBioType(sSecurityBIOID.getStringForInsert());
  	IBioQueryExpression bioqs = bioType.getReadPermissionsFilter();
  	String qs = bioqs.getQueryString();

  	// When the read filter text names another bio type between @BIOTYPE and ACLEntries, that type
  	// supplies the key. E.g. in @BIOTYPE.x.ACLEntries the indexes are 0 and 11, and substring(9,
  	// 10) is x. A gap of exactly 9 means nothing sits between the two markers.
  	int nbiotype = qs.indexOf("@BIOTYPE");
  	int nACLentries = qs.indexOf("ACLEntries");
  	
  	if ( nbiotype != -1 && nACLentries != -1 )
  	{
    	if ( nACLentries - nbiotype != 9 )
    	{
      	String sRealBioClassName = qs.substring(nbiotype + 9, nACLentries -1);
      	indirectBioType = metadataInstance.getBioType( sRealBioClassName );
    	}
  	}
  	
    // Both the from and the where clause come from the read-permissions filter built for this bio
    // type and the service context.
    DPQueryStringObject qsObject = SliceInstruction.getReadPermissionsFilter(bioType,	svcContextImpl);
    String sWhere = qsObject.whereString();
    String sFrom = qsObject.fromString();
    
    // Only a where clause longer than seven characters leads to the counts and the insert;
    // otherwise null is returned.
    if ( sWhere.length() > 7 )
    {
      SQLDPConnection sourceDPConn = null;
      Connection sourceConn = null;
      Statement s1 = null;
      Statement s2 = null;
      Statement s3 = null;
      Statement s4 = null;
      ResultSet rstWithoutFilter = null;
      ResultSet rstWithFilter = null;
      
      try
      {
      	sourceDPConn = getConn(bioType.getPrimaryKeyRecordSetType().getRecordSetName());
        sourceConn = sourceDPConn.getConnection();
        SQLFactory sqlFactory = SQLFactory.getInstance(sourceConn.getMetaData());

        /* if ACL didn't filter out anything, does a quick return */
        s1 = sourceConn.createStatement();
        // Rows are counted without and with the where clause; equal counts mean the filter hides
        // nothing, so no rows are written and null is returned.
        rstWithoutFilter =	s1.executeQuery (
        "select count(*) " + sFrom );

        long nRowsWithoutFilter	= 0;
        if (rstWithoutFilter.next())
        {
          nRowsWithoutFilter = rstWithoutFilter.getLong(1);
        }

        s2 = sourceConn.createStatement();
        rstWithFilter =	s2.executeQuery (
        "select count(*) " + sFrom + sWhere );

        long nRowsWithFilter = 0;
        if (rstWithFilter.next())
        {
          nRowsWithFilter = rstWithFilter.getLong(1);
        }

        if	(nRowsWithoutFilter == nRowsWithFilter)
        {
          return null;
        }

        // The key field comes from the indirect type when one was found, otherwise from the
        // security bio type itself.
        FieldSet PrimaryKeyFieldSet	= (	indirectBioType == null
                                          ?	bioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet()
                                          :	indirectBioType.getPrimaryKeyRecordSetType().getPrimaryKeyFieldSet());

        int nPKFieldsCount = PrimaryKeyFieldSet.getNumFields();
        // Only a single key field is handled; more than one returns null, which sends the prompts
        // as off.
        if (nPKFieldsCount > 1)
        {
      	// allow only one primary key field currently
          return null;
        }
        String sPKFieldName = PrimaryKeyFieldSet.getFieldAt( 0 ).getName();
        
        // The from clause is split on spaces to find the token after the indirect type's physical
        // table name, with or without a leading parenthesis, and that token is used as its alias.
        // E.g. from (orders o join ... yields o, so the key becomes o.order_id.
        if (indirectBioType != null ) 
        {
        	 sTableName = indirectBioType.getPrimaryKeyRecordSetType().getRecordSetPhysicalName();
           
        	 String sFromTemp = sFrom;
           StringTokenizer st = new StringTokenizer( sFromTemp," " );
           while (st.hasMoreTokens())
           {
             String sToken = st.nextToken();
             if ( sToken.compareToIgnoreCase("(" + sTableName) == 0
             	  || sToken.compareToIgnoreCase(sTableName) == 0 )
             {	             	
               sTableName = st.nextToken();
               break;
             }
           }
        }
      	GUID reportinstanceguid	= new GUID();
      	String sInstanceGUID = reportinstanceguid.toString();

        String sqlInsert = "";
        String sGroupBy = "";
        
      	if (sTableName != null)
      	{
          // The group by on the qualified key makes each permitted key value appear once in the
          // inserted rows.
          sPKFieldName = sTableName + "." + sPKFieldName;
          sGroupBy = " group by "+ sPKFieldName;
        }

        // The three branches differ only in the function that generates each row's id, chosen by
        // the database product name from the connection metadata.
        if (sqlFactory.getDbProductName().equalsIgnoreCase("Oracle"))
      	{
      	sqlInsert = "insert into e_report_security(e_report_security_id, report_instance_id, reportbio_key_value) " +
                      "select SYS_GUID(), '" + sInstanceGUID + "'," +
                      sPKFieldName + " " + sFrom + " " +
                      sWhere + sGroupBy;	
      	}
        
        if (sqlFactory.getDbProductName().equalsIgnoreCase("DB2"))
      	{
      	sqlInsert = "insert into e_report_security(e_report_security_id, report_instance_id, reportbio_key_value) " +
                      "select GENERATE_UNIQUE(), '" + sInstanceGUID + "'," +
                      sPKFieldName +  " " + sFrom + " " + sWhere + sGroupBy;	
      	}
        
      	if (sqlFactory.getDbProductName().equalsIgnoreCase("Microsoft SQL Server"))
      	{
      	  sqlInsert = "insert into e_report_security (e_report_security_id, report_instance_id, reportbio_key_value) " +
                        "select convert(binary(16), NEWID()), '" + sInstanceGUID + "'," +
                        sPKFieldName + " " + sFrom + " " +
                        sWhere + sGroupBy;	
      	}
      	
        s3 = sourceConn.createStatement();
        s3.executeUpdate(sqlInsert);
        // The commit makes the inserted rows permanent before the GUID is returned and placed in
        // the URL.
        sourceConn.commit();
        return sInstanceGUID;
      }
      catch ( SQLException ex )
      {
        throw new EpiException("EXP_BUILDCRYSTALACCESSURL_436527", "Failed to prepare ACL data set.", ex);
      }
      finally
      {
        // The source connection is closed together with the first result set and statement, and
        // the data provider connection is then closed as well.
        SQLFactory.safeClose(rstWithoutFilter, s1, sourceConn);
        SQLFactory.safeClose(rstWithFilter, s2, null);
        SQLFactory.safeClose(s3);
        SQLFactory.safeClose(s4);
            
        if ( sourceDPConn != null )
        {
          sourceDPConn.close();
        }
      }
    }
    else
    {
      return null;
    }
  }
      
  /**
   * Resolves the record set's data source and takes a connection from its factory; the cast
   * requires that source to supply an SQL data provider connection.
   */
  private SQLDPConnection	getConn( String rstName )
    throws DPException
  {
    RecordSetType rst = metadataInstance.getRecordSetType( rstName );
    DataSource dataSource	= rst.getDataSource();
    DPConnection dpConn =	dataSource.getConnectionFactory().getConnection();
    return	(SQLDPConnection)dpConn;
  }  
    
}
