/*
 * Collects the CTI identity of one agent user: CTI id, password, reference code, extension (DN),
 * queue or split ids and integration type. There are three ways to fill it. The database path
 * resolves the user name to a user_data row, then an agent row, then extension and split rows. The
 * cache path starts from an agent bio held in the user context. The manager path uses
 * AgentControl.queryAgentInfo. The database and cache paths stop early when a lookup finds nothing
 * or the agent has no CTI user name, which leaves the later fields null. getAgentControl and
 * getAgent copy the collected fields into new control objects.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.application.Agent;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.Vector;

public class CtiCurrentAgent {
	
  
  /**
   * Keeps whatever object the agent bio holds. getAgentIdObj returns it as is, while getAgentId
   * converts it with toString.
   */
  private Object agentId;
  private String agentCtiId;
  private String agentCtiPassword;
  private String userName;
  private String dN;
  private String queueId;
  private String agentSessionId;
  /**
   * Set only when the agent has more than one split. With a single split only queueId is filled
   * and this stays null.
   */
  private Vector queueVector;
  private String refCode;
  private boolean agentEmail;
  private boolean agentCTI;  
  private String integrationType;
  /**
   * Defaults to true and changes only once a preference has been read.
   */
  private boolean showCustomerSummary = true;
  private static final String SHOW_ACCOUNT_SUMMARY = "show_account_summary";


  protected ChannelsApplicationTraceByUsername _traceByUsername = new ChannelsApplicationTraceByUsername();
  
  protected static ILoggerCategory _log = LoggerFactory
      .getInstance( CtiCurrentAgent.ctiCurrentAgentClass == null ? ( CtiCurrentAgent.ctiCurrentAgentClass = loadClass( "com.quaretec.common.channels.extension.helper.CtiCurrentAgent" ) ) : CtiCurrentAgent.ctiCurrentAgentClass );
            
  /**
   * With fromDB true the data is read from the database through a unit of work opened here. With
   * false the manager is asked through AgentControl.
   */
  public CtiCurrentAgent(String inUserName, boolean fromDB ) throws EpiException
  {
    initialize(inUserName,fromDB);
  }
  /**
   * When the context has no agent bio, this falls back to initFromDB, which opens its own unit of
   * work instead of using uow.
   */
  public CtiCurrentAgent(EpnyUserContext uCtx, UnitOfWork uow ) throws EpiException 
  {
    userName = uCtx.getUserName();
    Bio agentUserBio = uCtx.getAgentUserBio(uow);
    
    if(agentUserBio == null)
    {
      initFromDB();
    }
    else
    {
      _log.debug("LOG_APP_CTI_CURRENT_AGENT_GET_FROM_CACHE", "CTI Current Agent is retrieving agent information from cache", 16777216L);
      String prefVal = uCtx.getPreference(SHOW_ACCOUNT_SUMMARY);
      // Only the exact string BOOLEAN_true enables the summary; any other value turns it off.
      showCustomerSummary = prefVal.equals("BOOLEAN_true");
      boolean isValid = initFromAgentBio(agentUserBio);
      // An agent without a CTI user name returns here, so the integration type, extension and
      // split stay unset.
      if(!isValid)
        return;
      integrationType = getIntegrationType();
      // Extension and split rows are read only for the standard integration type. Any other type,
      // or a null one, keeps dN and queueId null.
      if("standard".equals(integrationType))
        initExtensionAndSplit(agentId, uow);
    }
  }
  
  
  private void initialize( String inUserName, boolean fromDB ) throws EpiException
  {
    userName = inUserName;

    if(fromDB)
      initFromDB();
    else
      initFromManager();
  }
  
  private void initFromDB() throws EpiException {
      _log.debug("LOG_APP_CTI_CURRENT_AGENT_USERNAME", "CTI Current Agent : User Name {0}", 16777216L, userName);
      // Declared outside the try so the finally block can reach it. If the constructor throws, it
      // has already cleaned up after itself and this stays null.
      CtiUnitOfWork ctiUOW = null;
      try {
      ctiUOW = new CtiUnitOfWork();
      UnitOfWork localUOW = ctiUOW.getUnitOfWork();
      String userDataID = getUserDataID(userName, localUOW);
      _log.debug("LOG_APP_CTI_CURRENT_AGENT_USERDATAID", "CTI Current Agent Retrieve : User Data ID {0}",
          16777216L, userDataID);
      // Null means zero or several user_data rows matched. The finally block still runs after this
      // return.
      if (userDataID == null) {
          return;
      }
  
      // get customer summary preference
      UserDataBio udb = UserDataBio.getUserDataBio(userName);
      String prefVal = udb.getPreference(SHOW_ACCOUNT_SUMMARY);
      showCustomerSummary = prefVal.equals("BOOLEAN_true");
  
      Bio agentBio = getAgent(userName,userDataID, localUOW);
      if (agentBio == null) {
          return;
      }
      boolean isValid = initFromAgentBio(agentBio);
      if(!isValid)
        return;
      integrationType = getIntegrationType();
      if("standard".equals(integrationType))
        initExtensionAndSplit(agentId, localUOW);
      // Logged only when every lookup above succeeded and the method did not return early.
      _log.info("LOG_APP_CTI_CURRENT_AGENT_REPORT", "CTI Current Agent (AgentID, userName, DN, Split, agentCtiId)({0},{1},{2},{3},{4})", 16777216L, new Object [] { agentId, userName, dN, queueId, agentCtiId});
    } finally {
        if (ctiUOW != null) {
            // Closes the unit of work on every exit, including the early returns above.
            ctiUOW.cleanup();
        }
    }
  }

  /**
   * Copies fields from the manager's answer. agentId, queueVector and showCustomerSummary are not
   * set on this path.
   */
  private void initFromManager() throws EpiException
  {
    AgentControl cAgent = new AgentControl( userName);
    cAgent.queryAgentInfo();
    agentSessionId = cAgent._agentSessionId;
    agentCtiId = cAgent._agentCtiId;
    agentCtiPassword = cAgent._agentCtiPassword;
    dN = cAgent._dN;
    queueId = cAgent._queueId;
    refCode = cAgent._refCode;
    integrationType = cAgent._integrationType;
  }
  
  private boolean initFromAgentBio(Bio agentBio) throws EpiException
  {
    agentId =  agentBio.get( "agent_id" );
    _log.debug( "LOG_APP_CTI_CURRENT_AGENT_AGENTID", "CTI Current Agent Retrieve : Agent ID {0}", 16777216L, agentId );
    agentCtiId =  getSafeString(agentBio, "cti_username" );
    _log.debug( "LOG_APP_CTI_CURRENT_AGENT_CTI_USERNAME", "CTI Current Agent Retrieve : CTI Username {0}", 16777216L, agentCtiId );
    agentCtiPassword =  getSafeString(agentBio, "cti_password" );
    refCode= getSafeString(agentBio, "reference_code" );
    
    // True only for a non-empty trimmed CTI user name. For example, "  " trims to an empty string
    // and counts as invalid.
    return (agentCtiId != null && agentCtiId.length() >0) ;
  }
  
  private void initExtensionAndSplit(Object agentID, UnitOfWork uow) throws EpiException
  {
    // agentID has the declared type Object, so this and getSplit below resolve to the
    // query-by-example overloads, not the String ones.
    Bio extensionBio = getExtension(userName, agentID, uow);
    if( extensionBio != null) {
      dN = getSafeString(extensionBio, "extension_number" );
    }
    
    BioCollection splitBio = getSplit(userName, agentID, uow);
    if( splitBio != null ) {
      // The first split's label becomes queueId. With several splits, queueVector lists all of
      // them, including the first: splits A and B give queueId A and the vector [A, B].
      queueId = (String) splitBio.elementAt(0).getLabel("split_lkp", false, 0);
      if(splitBio.size() > 1)
      {
        queueVector = new Vector();
        for (int i=0; i < splitBio.size() ;i++)
        {
          queueVector.addElement( splitBio.elementAt(i).getLabel("split_lkp", false, 0));
        }
      }
    }   
  }
  
  /**
   * Sends a synchronous epnyGetAgentIntegrationType work item to the manager location and reads
   * epnyParam_IntegrationType from the reply. It uses agentCtiId, so callers run it after
   * initFromAgentBio.
   */
  private String getIntegrationType() throws EpiException
  {
    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    CtiService _ejbSvc = (CtiService) mgr.getLocalService( "CtiService" );
    CtiWorkItem uiTypeReq = _ejbSvc.createWorkItem("epnyGetAgentIntegrationType");
    uiTypeReq.setParameter("epnyParam_Agent_User_ID",  userName);
    uiTypeReq.setParameter("epnyParam_Agent_ID", agentCtiId);
    uiTypeReq.getDestination().setLocationType("manager");
    _traceByUsername.info(uiTypeReq.getStringParameter("epnyParam_Agent_User_ID"),
                          "LOG_CTICURRENTAGENT_TRACE_WILL_HAVE_SVC_PROCESS_SYNC_ITEM",
                          "CtiCurrentAgent will have service process item sync {0}",
                          16777216L,
                          uiTypeReq);
    // The reply replaces the request reference, so the second trace and the returned value both
    // read from the processed item.
    uiTypeReq = _ejbSvc.processWorkItemSync(uiTypeReq);
    _traceByUsername.info(uiTypeReq.getStringParameter("epnyParam_Agent_User_ID"),
                          "LOG_CTICURRENTAGENT_TRACE_HAD_SVC_PROCESS_SYNC_ITEM",
                          "CtiCurrentAgent had service process item sync {0}",
                          16777216L,
                          uiTypeReq);
    return (String)uiTypeReq.getParameter("epnyParam_IntegrationType");
  }


  public static String getUserDataID( String userName, UnitOfWork localUOW) throws EpiException
  {
    int size = 0;
    // The user name is escaped with QueryHelper before it goes into the condition text.
    Query UserData =  new Query("user_data", "user_data.user_name = '" + QueryHelper.escape( userName ) + "'", "");
    BioCollection bc_user_data =  localUOW.findByQuery( UserData );
    if ( bc_user_data != null ) {
        size=bc_user_data.size();
    }
    // Zero or several user_data rows log a warning with the count and yield null. Only exactly one
    // row gives a trimmed user_data_id.
    if ( size != 1 ) {
      _log.warn( "LOG_APP_CTI_CURRENT_AGENT_BAD_USER_DATA_ID", "CTI Current Agent : getUserDataID for User Name {0} returned {1} records", 16777216L, userName,  IntegerConstants.getInteger(size));
      return null;
    }

    Bio user_data_Bio = bc_user_data.elementAt( 0 );
    return getSafeString(user_data_Bio, "user_data_id" );

  }

  public static Bio getAgent( String userName, String userDataID, UnitOfWork localUOW) throws EpiException
  {
    int size = 0;
    Query AgentData =  new Query("agent", "agent.user_data_id = '" + QueryHelper.escape( userDataID ) + "'", "");
    BioCollection bc_agent =  localUOW.findByQuery( AgentData );
    if ( bc_agent != null ) {
        size = bc_agent.size();
    }
    // As with user data, the agent row must be unique. Any other count logs the user name, user
    // data id and count, and returns null.
    if ( size != 1 ) {
      _log.warn( "LOG_APP_CTI_CURRENT_AGENT_BAD_AGENT_USER_ID", "CTI Current Agent : getUserDataID returned too many or too few records (User Name,User Data ID,Number Records)({0},{1},{2}) records", 16777216L, userName,userDataID, IntegerConstants.getInteger(size) );
      return null;
    }
    return bc_agent.elementAt( 0 );
  }
  public static Bio getExtension( String userName, String agentID, UnitOfWork localUOW) throws EpiException
  {
    int size = 0;
    Query extensionInfo =  new Query("agent_cti_extension", "agent_cti_extension.agent_id = '" + QueryHelper.escape( agentID ) + "'", "");
    BioCollection bc_agent_extension =  localUOW.findByQuery( extensionInfo );
    if ( bc_agent_extension != null ) {
        size = bc_agent_extension.size();
    }
    // Returns null without logging unless exactly one extension row matches.
    if ( size != 1 ) {
      return null;
    }
    return bc_agent_extension.elementAt( 0 );
  }
  
  public static BioCollection getSplit( String userName, String agentID, UnitOfWork localUOW) throws EpiDataException
  {
    int size = 0;
    Query splitQuery =  new Query("agent_cti_split", "agent_cti_split.agent_id = '" + QueryHelper.escape( agentID ) + "'", "");
    BioCollection bc_agent_split =  localUOW.findByQuery( splitQuery );
    if ( bc_agent_split != null )  {
        size = bc_agent_split.size();
    }
    // One or more splits return the whole collection; none returns null.
    if ( size == 0 ) {
      return null;
    }
    return bc_agent_split;
  }
  
  // get the extension number that is associated with the agent
  public static Bio getExtension( String userName, Object agentID, UnitOfWork localUOW) throws EpiException
  {
    // Builds the query from a helper bio marked for query by example, with only agent_id set, so
    // agentID keeps its own type.
    int size = 0;
    String bioTypeName = "agent_cti_extension";
    HelperBio helperBio = localUOW.createHelperBio( bioTypeName );
    helperBio.useForQBE( );
    helperBio.set( "agent_id", agentID );
    Query extensionInfo = helperBio.getQuery( );
    BioCollection bc_agent_extension =  localUOW.findByQuery( extensionInfo );
    if ( bc_agent_extension != null ) {
        size = bc_agent_extension.size();
    }
    // Like the String overload, this yields a bio only for exactly one extension row.
    if ( size != 1 ) {
      return null;
    }
    return bc_agent_extension.elementAt( 0 );
  }


  // get the split that is associated with the agent
  public static BioCollection getSplit( String userName, Object agentID, UnitOfWork localUOW) throws EpiDataException
  {
    // Same query-by-example approach as the extension lookup above, but any number of rows above
    // zero is returned.
    int size = 0;
    String bioTypeName = "agent_cti_split";
    HelperBio helperBio = localUOW.createHelperBio( bioTypeName );
    helperBio.useForQBE( );
    helperBio.set( "agent_id", agentID );
    Query splitQuery = helperBio.getQuery( ) ;
    BioCollection bc_agent_split =  localUOW.findByQuery( splitQuery );
    if ( bc_agent_split != null )  {
        size = bc_agent_split.size();
    }
    if ( size == 0 ) {
      return null;
    }
    return bc_agent_split;
  }

  public String getAgentId()
  {
    return agentId.toString();
  }
  public Object getAgentIdObj()
  {
    return  agentId;
  }
  public String getAgentCtiId()
  {
    return agentCtiId;
  }
  public String getAgentCtiPassword()
  {
    return agentCtiPassword;
  }
  public String getRefCode()
  {
    return refCode;
  }
  public String getUserName()
  {
    return userName;
  }

  public String getDn()
  {
    return dN;
  }

  public String getQueueId()
  {
    return queueId;
  }
  public String getAgentSessionID()
  {
    return agentSessionId;
  }
  public Vector getQueueVector()
  {
    return queueVector;
  }
  public String getUIType()
  {
    return integrationType;
  }
  public boolean isShowCustomerSummaryEnabled()
  {
    return showCustomerSummary;
  }
  
  public AgentControl getAgentControl() throws EpiException
  {
    // Builds a fresh AgentControl from the current fields on every call. queueVector is shared by
    // reference, so changes to it show in both objects.
    AgentControl cAgent = new AgentControl();
    cAgent._agentSessionId = agentSessionId;
    cAgent._userName = userName;
    cAgent._agentCtiId = agentCtiId;
    cAgent._agentCtiPassword = agentCtiPassword;
    cAgent._dN = dN;
    cAgent._queueId = queueId;
    cAgent._queueVector = queueVector;
    cAgent._refCode = refCode;
    cAgent._integrationType = integrationType;
    return (cAgent);
  }
  public Agent getAgent() throws EpiException
  {
    Agent cAgent = new Agent();
    cAgent._agentSessionId = agentSessionId;
    cAgent._userName = userName;
    cAgent._agentCtiId = agentCtiId;
    cAgent._agentCtiPassword = agentCtiPassword;
    cAgent._dN = dN;
    cAgent._queueId = queueId;
    cAgent._queueVector = queueVector;
    cAgent._refCode = refCode;
    cAgent._integrationType = integrationType;
    return (cAgent);
  }

  public static String getSafeString(Bio bio, String path) throws EpiDataException {
       // Trims surrounding whitespace and passes null through as null. For example, " 1234 "
       // becomes "1234".
       String temp =  bio.getString( path );
       if(temp != null)
        return temp.trim();
        return null;
  }
  
	static Class ctiCurrentAgentClass;
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
