/*
 * Builds UI updates for agent and call events and forwards work items to a CTI startup service,
 * serving as the base for channel control objects. The first constructor call looks up the CTI
 * service and a push service through the service manager and keeps them in static fields that
 * every subclass instance shares. Work items are then forwarded to the CTI service, and push calls
 * go through wrapper methods that trace, attempt once and rethrow. The static prepare methods turn
 * a work item's type or call state, the agent state, the integration type and the locale into two
 * maps, widget property updates and widget value updates, and store them back on the item as
 * parameters. prepareUIPropsUpdates also fills a two-slot page array with a state key and a page
 * name, which the callers fold into the value updates.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.ctiservice.CtiServiceStartup;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.push.PushDestination;
import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract with a protected constructor, so only subclasses are created, and every construction
 * passes through the service lookup until it has succeeded once.
 */
public abstract class ChannelsControlObject
{
    /**
     * Set to true only by init once both services are found. A successful lookup therefore runs
     * once per loaded class, while a failed one is tried again by the next construction.
     */
    private static boolean _ready = false;
    /**
     * Static, so all subclass instances share one pair of services. Both are null until init
     * succeeds, and init clears them together on any failure.
     */
    protected static PushService  _pushSvc = null;
    protected static CtiServiceStartup    _ctiSvc = null;
    /**
     * Set once in the static block below; init uses it to look up both services by name.
     */
    protected static EpnyServiceManager _epnyServiceManager;
    /**
     * Per-instance options, created lazily by addOption; stays null until a non-null map is added.
     */
    protected HashMap _option = null;


    /**
     * Name passed to getStartupService. The result is cast to CtiServiceStartup, so a service of
     * another type under this name raises a ClassCastException, which ends in the catch block of
     * init.
     */
    private static final String CTI_SVC_NAME      = "CtiServiceStartup";
    /**
     * Looked up as a local service, not as a startup service like the CTI one.
     */
    private static final String PUSH_SVC_NAME      = "PushService";

    /**
     * Number of attempts, not of extra retries. The loops run while i < 1, so exactly one attempt
     * is made, and its failure is rethrown at once because 0 >= 1 - 1.
     */
    protected static final int _pushPropsRetries = 1;
    /**
     * Delay in milliseconds passed to Thread.sleep between attempts; it is also logged as the
     * message parameter.
     */
    protected static final int _pushPropsDelay = 1500;
    /**
     * The cached Class object is filled here on first use. The field declared at the bottom has no
     * initializer, so the value stored during static initialization is not overwritten.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(ChannelsControlObject.channelsControlObjectClass == null ? (channelsControlObjectClass = classForName("com.quaretec.common.channels.extension.helper.ChannelsControlObject")) : ChannelsControlObject.channelsControlObjectClass);

    /**
     * Per-instance tracer keyed by user name. The push wrappers and the forward methods call it
     * before they reach a service.
     */
    protected ChannelsApplicationTraceByUsername _traceByUsername = new ChannelsApplicationTraceByUsername();
    
    static {
      // Runs during class initialization, before any constructor, so init can rely on the service
      // manager being set.
      _epnyServiceManager = EpnyServiceManagerFactory.getInstance();
    }
    
    public static CtiService getCTIService()
    {
      // Returns null until a constructor has run init successfully, and again after a failed
      // lookup.
      return _ctiSvc;
    }

    /**
     * Merges the given entries into this instance's options, replacing values for keys already
     * present. A null argument leaves the options untouched, possibly still null.
     */
    protected void addOption(HashMap opt)
    {
        if (opt != null)
        {
            if (_option == null)
            {
                _option = new HashMap();
            }

            _option.putAll(opt);
        }
    }

    /**
     * These maps serve as sets: every key is stored with a null value and only containsKey is used
     * on them.
     */
    private static final HashMap _NO_VALID_CALL_WITEMS = new HashMap();
    
    /**
     * Email agent event types; the same three keys are also added to UI_UPDATE_WORK_ITEMS.
     */
    private static final HashMap EMAIL_WORK_ITEMS = new HashMap();

    /**
     * Gate for prepareUIUpdatesForPush: an item whose type is not a key here gets no UI updates.
     * epnyCallRinging and epnyCallPreview are absent, so their branches in prepareUIPropsUpdates
     * are reached only through prepareUIUpdatesForQuery.
     */
    private static final HashMap UI_UPDATE_WORK_ITEMS = new HashMap();
    
    static {
        _NO_VALID_CALL_WITEMS.put("epnyAgentLoggedOff", null);
        _NO_VALID_CALL_WITEMS.put("epnyAgentLoggedOn", null);
        _NO_VALID_CALL_WITEMS.put("epnyCallDisconnected", null);
        _NO_VALID_CALL_WITEMS.put("epnyCallTerminated", null);
        _NO_VALID_CALL_WITEMS.put("epnyAgentModeChanged", null);
        EMAIL_WORK_ITEMS.put("epnyEmailAgentLoggedOn", null);
        EMAIL_WORK_ITEMS.put("epnyEmailAgentLoggedOff", null);
        EMAIL_WORK_ITEMS.put("epnyEmailAgentModeChanged", null);

        UI_UPDATE_WORK_ITEMS.put("epnyCallDialing", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallEstablished", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallHeld", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallRetrieved", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallDisconnected", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallTerminated", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallConsultationInitiated", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallTransferInitiated", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallConferenceInitiated", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallTransferred", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallConferenced", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallConsultationTerminated", null);
        UI_UPDATE_WORK_ITEMS.put("epnyCallCleared", null);
        UI_UPDATE_WORK_ITEMS.put("epnyAgentLoggedOn", null);
        UI_UPDATE_WORK_ITEMS.put("epnyAgentModeChanged", null);
        UI_UPDATE_WORK_ITEMS.put("epnyAgentLoggedOff", null);

        UI_UPDATE_WORK_ITEMS.put("epnyEmailAgentLoggedOn", null);
        UI_UPDATE_WORK_ITEMS.put("epnyEmailAgentLoggedOff", null);
        UI_UPDATE_WORK_ITEMS.put("epnyEmailAgentModeChanged", null);
    }
    
    protected ChannelsControlObject() throws EpiException
    {

        // This check is not synchronized; it only avoids entering the synchronized init, which
        // checks the flag again under the class lock.
        if (!_ready)
        {
            init();
        }
    }

    /**
     * Both services must be found for _ready to become true. Otherwise both fields are reset to
     * null, so one service is never kept without the other. Any Throwable from the lookups is
     * logged and not rethrown, so construction still succeeds with _ctiSvc and _pushSvc left null.
     */
    private static synchronized void init() throws EpiException
    {
        // Threads that passed the constructor's check at the same time find the flag set here, so
        // a finished lookup is not repeated.
        if (_ready)
        {
            return ;
        }

        try
        {
            // Both lookups and their casts sit inside one try, so a failure in either takes the
            // same reset path.
            _ctiSvc = (CtiServiceStartup)_epnyServiceManager.getStartupService(CTI_SVC_NAME);
            _pushSvc = (PushService)_epnyServiceManager.getLocalService(PUSH_SVC_NAME);

            if ((_ctiSvc != null)&&(_pushSvc != null))
            {
                _ready = true;
            }
            else
            {
                // Clearing both fields keeps them consistent with _ready being false, and the next
                // constructor call tries both lookups again.
                _ctiSvc = null;
                _pushSvc = null;
                _ready = false;
            }
        }
        catch (Throwable t)
        {
            // Logged at info level with the Throwable; init then returns normally and the
            // constructor completes.
            _log.info("LOG_CHANNELSCTRLOBJ_SERVICE_LOOKUP_FAILED",
                      "ChannelsControlObject could not look up its services ({0})",
                                                        16777216L, t);
            _ctiSvc = null;
            _pushSvc = null;
            _ready = false;
        }
    }

    /**
     * Pushes property updates for one user and interaction through the shared push service. With
     * one attempt the method either returns true or rethrows the Throwable from that attempt,
     * including a NullPointerException when _pushSvc is null after a failed lookup.
     */
    protected boolean safePushProperties(String userName, String interactionID,
                                            PushDestination dest, HashMap propUpdates)
                                                                        throws Throwable
    {
        Throwable currentExc = null;
        boolean success = false;
        // The loop counts attempts: continue after the delay moves to the next one, and break ends
        // the loop after a success.
        for (int i = 0;  i <  _pushPropsRetries;  i++)
        {
            // Cleared at the start of each attempt, so an error from an earlier attempt is not
            // taken for a failure of this one.
            currentExc = null;
            try
            {
                // The trace sits inside the try before the push. It is written even for attempts
                // that then fail, and an exception from the tracer itself counts as a failed
                // attempt.
                _traceByUsername.info(userName,"LOG_CHANNELSCTRLOBJ_TRACE_WILL_HAVE_PUSH_PUSHPROPS",
                        "ChannelsControlObject will in a safe fashion have push service push properties {0}",
                        16777216L,new Object[]{"username            ",userName,
                                                "interactionID        ",interactionID,
                                                "destination      ",dest,
                                                "propertyUpdates  ",propUpdates});
                
                _pushSvc.pushProperties(userName, interactionID, dest, propUpdates);
                success = true;
            }
            catch (Throwable t)
            {
                currentExc = t;
            }
            // Because success is set only after the push returns, a failure here always leaves
            // success false for this attempt.
            if (currentExc != null )
            {
                // The last attempt rethrows; earlier ones log and retry after a delay
                if  (i >= (_pushPropsRetries - 1))
                {
                    throw currentExc;
                }
                _log.info("LOG_CTI_APPOBJECT_PUSHPROPERTIES_FAILED_WILL_RETRY",
                          "Call to pushProperties() failed."+ " Will retry (delay)({0})",
                                                        16777216L, IntegerConstants.getInteger(_pushPropsDelay));
                try
                {
                    // An InterruptedException only shortens the delay; the loop still goes on to
                    // the next attempt.
                    Thread.currentThread().sleep (_pushPropsDelay);
                }
                catch (InterruptedException interruptedexception)
                {
                }
                continue;
            }
            // Stops at the first successful attempt, so the same update is not pushed twice.
            if (success )
            {
                break;
            }
        }

        return success;
    }

    /**
     * Same attempt, trace and rethrow scheme as safePushProperties, but calls pushValues with
     * widget value updates. The trace labels the map propertyUpdates as well.
     */
    protected boolean safePushValues(String userName, String interactionID,
                                            PushDestination dest, HashMap valUpdates)
                                                                        throws Throwable
    {
        Throwable currentExc = null;
        boolean success = false;
        for (int i = 0;  i < _pushPropsRetries;  i++)
        {
            currentExc = null;
            try
            {
                _traceByUsername.info(userName,"LOG_CHANNELSCTRLOBJ_TRACE_WILL_HAVE_PUSH_PUSHVALUES",
                        "ChannelsControlObject will in a safe fashion have push service push values {0}",
                        16777216L,new Object[]{"username            ",userName,
                                                "interactionID        ",interactionID,
                                                "destination      ",dest,
                                                "propertyUpdates  ",valUpdates});
                // A null _pushSvc makes this call throw, and that Throwable is rethrown like any
                // push failure.
                _pushSvc.pushValues(userName, interactionID, dest, valUpdates);
                success = true;
            }
            catch (Throwable t)
            {
                currentExc = t;
            }
            if (currentExc != null )
            {
                // As in safePushProperties, i is 0 on the only attempt and 0 >= 0 holds, so the
                // first failure goes straight to the caller.
                if  (i >= (_pushPropsRetries - 1))
                {
                    throw currentExc;
                }
                _log.info("LOG_CTI_APPOBJECT_PUSHVALUES_FAILED_WILL_RETRY",
                          "Call to pushValues() failed."+ " Will retry (delay)({0})",
                                                        16777216L, IntegerConstants.getInteger(_pushPropsDelay));

                try
                {
                    Thread.currentThread().sleep (_pushPropsDelay);
                }
                catch (InterruptedException interruptedexception)
                {
                }
                continue;
            }
            if (success )
            {
                break;
            }
        }

        return success;
    }

    /**
     * Same attempt scheme for a click on the named widget. There is no trace call before the push,
     * so only the push itself can fail an attempt.
     */
    protected boolean safePushClick(String userName,
                                                         String interactionID,
                                                         PushDestination dest,
                                                         String widgetName)
                                                                        throws Throwable {


    Throwable currentExc = null;
    boolean success = false;
    for (int i = 0;  i <  _pushPropsRetries;  i++)
    {
        currentExc = null;
        try
        {
            _pushSvc.pushClick(userName, interactionID, dest, widgetName);
            success = true;
        }
        catch (Throwable t)
        {
            currentExc = t;
        }
        if (currentExc != null )
        {
            if  (i >= (_pushPropsRetries - 1))
            {
                throw currentExc;
            }
            _log.info("LOG_CTI_APPOBJECT_PUSHCLICK_FAILED_WILL_RETRY", "Call to pushClick() failed."+
                                                            " Will retry (delay)({0})",
                                             16777216L, IntegerConstants.getInteger(_pushPropsDelay));
            try
            {
                Thread.currentThread().sleep (_pushPropsDelay);
            }
            catch (InterruptedException interruptedexception)
            {
            }
            continue;
        }
        if (success )
        {
            break;
        }
    }

    return success;

    }

    
    
    /**
     * Hands the item to the CTI service and returns the service's result. Both traces are keyed by
     * the item's agent user ID parameter, and the second one logs the item passed in, not the
     * returned one.
     */
    public CtiWorkItem forwardWorkItemSync(CtiWorkItem item)
    {
        _traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"),
                "LOG_CHANNELSCTRLOBJ_TRACE_WILL_HAVE_SVC_PROCESS_SYNC_ITEM",
                "ChannelsControlObject will have service process item sync {0}",16777216L,
                item);

        CtiWorkItem returnItem;
        // Uses the static _ctiSvc, which is null when the service lookup failed.
        returnItem = _ctiSvc.processWorkItemSync(item);

        _traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"),
                "LOG_CHANNELSCTRLOBJ_TRACE_HAD_SVC_PROCESS_SYNC_ITEM",
                "ChannelsControlObject had service process item sync {0}",16777216L,
                item);

        return returnItem;
    }
                     
    /**
     * Counterpart of forwardWorkItemSync that returns nothing. It traces once, before the
     * hand-off, since there is no result to log afterwards.
     */
    public void forwardWorkItem(CtiWorkItem item)
    {
        _traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"),
                "LOG_CHANNELSCTRLOBJ_TRACE_WILL_HAVE_SVC_PROCESS_ITEM",
                "ChannelsControlObject will have service process item {0}",16777216L,
                item);

        _ctiSvc.processWorkItem(item);
    }

    /**
     * Fills the push-side UI updates for an event work item. The item's type picks the branch, and
     * the results are stored on the item as epnyParam_UIPropsUpdates and
     * epnyParam_UIValuesUpdates, each only when non-empty.
     */
    public static void prepareUIUpdatesForPush(CtiWorkItem workItem) throws EpiException
    {

        // For example, an item of type epnyCallRinging is logged here and left unchanged.
        if (!UI_UPDATE_WORK_ITEMS.containsKey(workItem.getType()))
        {
            _log.info("LOG_CTI_MANAGEUI_STATE_NOT_SUPPORTEDTYPE",
                      "Found that this work item type is not a supported for trying to prepare UI updates ({0}) (itemType)",
                                                        16777216L, workItem.getType());
            return;
        }
        String wiType = workItem.getType();
        String lastWIType = null;
        String agentCurUIState = null;
        String uiType = null;
        Locale locale = null;
        // Two-slot out-parameter: prepareUIPropsUpdates may set page[0] to a state key such as
        // CallState and page[1] to a page name such as CallLoggedOn.
        Object[] page = { null, null };


        EMAIL_WORK_ITEMS.containsKey(wiType);

        // A missing parameter counts as an open tab, so items without it pass; only an explicit
        // false stops here. A value of another type under this key throws ClassCastException.
        Boolean itemCallTabOpen = (Boolean) workItem.getParameter("epnyParam_CallTabOpen");
        if (itemCallTabOpen != null && !itemCallTabOpen)
        {
            _log.info("LOG_CTI_MANAGEUI_STATE_CALL_TAB_CLOSED",
                      "Found that the call tab is closed for this call-related item. Will not prepare UI updates ({0},{1},{2}) (itemType,itemAgentUserID,itemCallID)",
                                                        16777216L, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Call_ID"));
            return;
        }
        _log.debug("LOG_CTI_MANAGEUI_STATE_CALL_TAB_OPEN_OR_NOT_CALL_ITEM",
                   "Either the tab is still open for the call related to this work item, or the item is not call-related. It is safe to prepare UI updates ({0},{1},{2}) (itemType,itemAgentUserID,itemCallID)",
                                                        16777216L, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Call_ID"));


        // The previous call state lets an established call pick the consultation, transfer or
        // conference property set instead of the plain on-call one.
        lastWIType = workItem.getStringParameter("epnyParam_Call_State_Previous");


        
        uiType = (String)workItem.getParameter("epnyParam_IntegrationType");
        locale = (Locale)workItem.getParameter("epnyParam_Agent_Locale");
        agentCurUIState = (String)workItem.getParameter("epnyASMParam_AgentState");

        _log.info("LOG_CTI_MANAGEUI_STATE_INTEGRATION_TYPE",
                "CTI Using integrationType {0}",
                16777216L, uiType);

        // The default is applied after the log line, so the log shows null when the item carries
        // no integration type.
        if (uiType == null)
        {
            uiType = "standard";
        }
        
        // May return null when no branch matches the type, hence the null check below.
        Map updates  = prepareUIPropsUpdates(wiType, lastWIType,
                                             agentCurUIState, locale,
                                             page, workItem.getStringParameter("epnyParam_Call_PushState"),
                                             uiType,workItem   );
        
        // Only a non-empty map is stored, so an item for which no property set applies keeps its
        // parameter as it was.
        if ( updates != null && !updates.isEmpty())
        {
            workItem.setParameter("epnyParam_UIPropsUpdates",updates);
        }

        updates  = prepareUIValuesUpdates(wiType, lastWIType, agentCurUIState,
                                          locale, uiType,workItem);
        // Both slots must be set. epnyAgentLoggedOff with noIntegration sets only page[0], so no
        // page entry is added then. The pair goes into the map just returned, which
        // prepareUIValuesUpdates never leaves null.
        if ((page[0] != null)&&(page[1] != null))
        {
            updates.put(page[0], page[1]);            
        }
        
        if ( updates != null && !updates.isEmpty())
        {
            workItem.setParameter("epnyParam_UIValuesUpdates",updates);
        }
 
    }


    /**
     * Chooses the widget property set for a work item type or call state by passing a
     * ChannelsTranslator index, together with the locale, integration type and item, to
     * getUpdates. The logon, logoff, email and mode-change branches also write page. Returns null
     * for unhandled types, and for epnyAgentLoggedOff with an integration type other than standard
     * or clientSideMonitor.
     */
    public static Map prepareUIPropsUpdates(String wiType,
                                             String lastWIType,
                                             String agentCurUIState,
                                             Locale locale,
                                             Object[] page,
                                             String pushState,
                                             String uiType, CtiWorkItem item) throws EpiException
    {
        HashMap updates = null;

        // The chain accepts plain state names such as connected, on hold and active alongside the
        // epny event names. prepareUIUpdatesForQuery feeds it the call state parameter instead of
        // the item type.
        if (wiType.equals("epnyCallDialing"))
        {
            updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.DIALING_INDEX,uiType, item);
        }
        else
            if (wiType.equals("epnyCallRinging"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.RINGING_INDEX,uiType, item);
            }
            
            else
            if (wiType.equals("epnyCallPreview"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CALLPREVIEW_INDEX,uiType, item);
            }
            else if (wiType.equals("epnyCallEstablished") || wiType.equals("connected"))
            {
                // The previous state is checked before the integration type. An established call
                // after epnyCallTransferInitiated gets TRANSFER_INITIATED_INDEX whatever uiType
                // is. With no matching previous state and uiType standard, the result is
                // ONCALL_INDEX.
                if ("epnyCallConsultationInitiated".equals(lastWIType))
                {
                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CONSULTATION_INITIATED_INDEX,uiType, item);
                }
                else
                    if ("epnyCallTransferInitiated".equals(lastWIType))
                    {
                        updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.TRANSFER_INITIATED_INDEX,uiType, item);
                    }
                    else
                        if ("epnyCallConferenceInitiated".equals(lastWIType))
                        {
                            updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CONFERENCE_INITIATED_INDEX,uiType, item);
                        }
                        else
                            if ("noIntegration".equals(uiType))
                            {
                                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.NOCALL_OR_NOCALLCONTROL_INDEX,uiType,item);
                            }
                            else if ("clientSideMonitor".equals(uiType))
                            {
                                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CLIENT_MONITOR_ONCALL_INDEX,uiType, item);
                            }
                            else
                                {
                                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.ONCALL_INDEX,uiType, item);
                                }
        }
            else if (wiType.equals("on hold")||wiType.equals("epnyCallHeld"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.HELD_INDEX,uiType, item);
            }
            else if (wiType.equals("epnyCallConsultationTerminated"))
            {
                // With push state PrimaryCallDropped the no-call set is used; any other value,
                // including null, gives the held set.
                if ("PrimaryCallDropped".equals( pushState))
                {
                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.NOCALL_OR_NOCALLCONTROL_INDEX,uiType, item);
                }
                else
                {
                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.HELD_INDEX,uiType, item);
                }
            }
            else if (wiType.equals("active")|| wiType.equals("epnyCallRetrieved"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.ONCALL_INDEX,uiType, item);
            }
            else if (wiType.equals("epnyCallDisconnected")||wiType.equals("epnyCallTerminated")||wiType.equals("epnyCallTransferred"))
            {
                // A disconnect, termination or transfer does not always lead to the no-call set.
                // Push state ConsultCallDialing gives the dialing set, ConsultCallEstablished
                // gives the on-call set, and any other value or null gives the no-call set.
                if ("ConsultCallDialing".equals( pushState))
                {
                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.DIALING_INDEX,uiType, item);
                }
                else 
                    if ("ConsultCallEstablished".equals( pushState))
                    {
                        updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.ONCALL_INDEX,uiType, item);
                    }
                    else
                    {
                        updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.NOCALL_OR_NOCALLCONTROL_INDEX,uiType, item);
                    }
            }
            else if (wiType.equals("epnyCallTransferInitiated"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.TRANSFER_INITIATED_INDEX,uiType, item);
            }
            else if (wiType.equals("epnyCallCleared"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.NOCALL_OR_NOCALLCONTROL_INDEX,uiType,item);
            }
             else if (wiType.equals("epnyCallConferenceInitiated"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CONFERENCE_INITIATED_INDEX,uiType, item);
            }
                 else if (wiType.equals("epnyCallConsultationInitiated"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CONSULTATION_INITIATED_INDEX,uiType, item);
            }
                 else if (wiType.equals("epnyCallConferenced"))
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.ONCALL_INDEX,uiType, item);
            }
                 else if (wiType.equals("epnyAgentLoggedOn")) 
                 {
                     // page[0] is set before the integration type is checked, so every logon
                     // branch reports CallState. noIntegration and any other type that is neither
                     // standard nor clientSideMonitor share the NOPROVIDER set and the Connected
                     // page.
                     page[0] = "CallState";
                     if ("standard".equals(uiType))
                     {
                         updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.LOGGEDON_INDEX,uiType, item);
                         page[1] = "CallLoggedOn";
                     }
                     else if ("clientSideMonitor".equals(uiType))
                     {
                         updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CLIENT_MONITOR_CONNECTED_INDEX,uiType,item);
                         page[1] = "Connected";
                     }
                     else //NoIntegration
                     {
                         updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.NOPROVIDER_INDEX,uiType,item);
                         page[1] = "Connected";
                     }


                 } 
            else if (wiType.equals("epnyAgentLoggedOff")) 
            {
                // Only standard and clientSideMonitor are handled. For any other integration type,
                // updates and page[1] stay null while page[0] is CallState.
                page[0] = "CallState";
                if ("standard".equals(uiType))
                {
                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.LOGGEDOFF_INDEX,uiType, item);
                    page[1] = "CallLoggedOff";
                }
                else if ("clientSideMonitor".equals(uiType))
                {
                    updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.CLIENT_MONITOR_DISCONNECTED_INDEX,uiType,item);
                    page[1] = "Disconnected";
                }
                
                
            }

                 else if (wiType.equals("epnyEmailAgentLoggedOn")) 
                 {
                     updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.EMAIL_LOGGEDON_INDEX,uiType,item);
                     page[0] = "EmailState";
                     page[1] = "EmailLoggedOn";
                 } 

            else if (wiType.equals("epnyEmailAgentLoggedOff")) 
            {
                updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.EMAIL_LOGGEDOFF_INDEX,uiType,item);
                page[0] = "EmailState";
                page[1] = "EmailLoggedOff";
            } 
        else if ((wiType.equals("epnyAgentModeChanged") && !"clientSideMonitor".equals(uiType))
                  || (wiType.equals("epnyEmailAgentModeChanged")))
        {
            // Call mode changes under clientSideMonitor do not enter this branch and return null.
            // Email mode changes enter it for every integration type.
            _log.info("LOG_CTI_MANAGEUI_STATE_NEW_AGENT_MODE",
                      "CTI update UI properties for agent mode ({0})",16777216L,agentCurUIState);

            boolean callModeChange = wiType.equals("epnyAgentModeChanged");
            boolean emailModeChange = wiType.equals("epnyEmailAgentModeChanged");
            String widgetName = null;

            // From here the method returns a non-null map, possibly empty. prepareUIUpdatesForPush
            // does not store an empty one.
            updates = new HashMap();
            if (callModeChange)
            {
                widgetName = "AgentAccepting";
                page[0] = "CallState";
            }
            else
            {
                widgetName = "EmailAccept";
                page[0] = "EmailState";
            }

            
            // For noIntegration, a call mode change only sets the page name and returns an empty
            // map. Any type other than noIntegration and standard leaves the map empty and page[1]
            // null.
            if (("noIntegration".equals(uiType))
                  && !emailModeChange)
            {
                page[1] = "noIntegrationOnCall";
            }
            else if (("standard".equals(uiType))||emailModeChange)
            {
                // The three ready states are handled alike. A ready agent gets the UNAVAILABLE
                // button and a not-ready agent the AVAILABLE one. An agent state matching none of
                // these branches, such as invalid or null, leaves the map empty and page[1] null.
                if ("ready auto in".equals(agentCurUIState)
                    || "ready manual in".equals(agentCurUIState)
                    || "ready".equals(agentCurUIState))
                {
                    updates.put(widgetName,ChannelsTranslator.getButton(locale,ChannelsTranslator.UNAVAILABLE_INDEX));
                    page[1] = "LoggedOnAvailable";
                }
                else if ("not ready".equals(agentCurUIState))
                {
                    updates.put(widgetName,ChannelsTranslator.getButton(locale,ChannelsTranslator.AVAILABLE_INDEX));
                    page[1] = "LoggedOnUnavailable";
                }
                else if ("on call".equals(agentCurUIState))
                {
                    // During a call the call-mode button is hidden, while the email button still
                    // shows AVAILABLE.
                    if (callModeChange)
                    {
                        updates.put(widgetName,ChannelsTranslator.hideButton);
                    }
                    else//emailModeChange
                    {
                        updates.put(widgetName,ChannelsTranslator.getButton(locale,ChannelsTranslator.AVAILABLE_INDEX));
                    }

                    page[1] = "LoggedOnBusy";
                }
                else if ("after call work".equals(agentCurUIState))
                {
                    updates.put(widgetName,ChannelsTranslator.getButton(locale,ChannelsTranslator.AVAILABLE_INDEX));
                    page[1] = "LoggedOnWrapup";
                }
                
            }
        }

        // page[1] is logged even when no branch set it, and then shows as null.
        _log.info("LOG_CTI_MANAGEUI_STATE_UPDATE_PROPERTIES",
                "CTI update UI properties for workItemType {0} - setting page to {1}"
                  ,16777216L,wiType,page[1]);

        return updates;
    }


       /**
        * Builds the widget value map and never returns null, unlike prepareUIPropsUpdates, so
        * callers can add to the result directly. Mode changes give a status image and localized
        * text, call types give interaction ID and phone number values, and any other type yields
        * an empty map.
        */
       public static Map prepareUIValuesUpdates(String wiType,
                                             String lastWIType,
                                             String agentCurUIState,                            
                                             Locale inLocale,
                                             String uiType,CtiWorkItem item) throws EpiException
       {
           HashMap updates = new HashMap();      

           // noIntegration is not accepted here, so a call mode change under it writes no status
           // image or text, although prepareUIPropsUpdates still sets its page name.
           if ( (wiType.equals("epnyAgentModeChanged")
                 && ("standard".equals(uiType)
                         || "clientSideMonitor".equals(uiType)) )
                   || (wiType.equals("epnyEmailAgentModeChanged") ))
           {
               String agentStatus = null;
               String agentText = null;
               // Call and email status use separate key pairs, so one mode change never overwrites
               // the other channel's widgets.
               if (wiType.equals("epnyAgentModeChanged"))
               {
                   agentStatus = "AgentStatus";
                   agentText = "StatusText";
               }
               else
               {
                   agentStatus = "EmailAgentStatus";
                   agentText = "EmailStatusText";
               }

               
               // Each recognized agent state writes both the image path and the text; an unmatched
               // state, including null, writes neither. The invalid state takes its text from the
               // client-monitor unknown index.
               if ("not ready".equals(agentCurUIState))
               {
                   updates.put(agentStatus,"images/cti/unavailable.jpg");
                   updates.put(agentText,ChannelsTranslator.getText(inLocale,ChannelsTranslator.TEXTUNAVAILABLE_INDEX));
               }
               else if ("ready auto in".equals(agentCurUIState)
                   || "ready manual in".equals(agentCurUIState)
                   || "ready".equals(agentCurUIState))
               {
                   updates.put(agentStatus,"images/cti/available.jpg");
                   updates.put(agentText,ChannelsTranslator.getText(inLocale,ChannelsTranslator.TEXTAVAILABLE_INDEX));
               }
               else if ("on call".equals(agentCurUIState))
               {
                   updates.put(agentStatus,"images/cti/busy.jpg");
                   updates.put(agentText,ChannelsTranslator.getText(inLocale,ChannelsTranslator.TEXTONCALL_INDEX));
               }
               else if ("after call work".equals(agentCurUIState))
               {
                   updates.put(agentStatus,"images/cti/wrap_up.jpg");
                   updates.put(agentText,ChannelsTranslator.getText(inLocale,ChannelsTranslator.TEXTWRAPUP_INDEX));
               }
               else if ("invalid".equals(agentCurUIState))
               {
                   updates.put(agentStatus,"images/cti/unknown.jpg");
                   updates.put(agentText,ChannelsTranslator.getText(inLocale,ChannelsTranslator.CLIENT_MONITOR_UNKNOWN_INDEX));
               }

               _log.info("LOG_CTI_MANAGEUI_STATE_UPDATE_VALUES",
                       "CTI update UI values for workItemType {0}"
                         ,16777216L,wiType);
       
           }
           else if (wiType.equals("epnyCallDialing")
                   || wiType.equals("epnyCallRinging")
                   || wiType.equals("epnyCallEstablished")
                   || wiType.equals("connected")
                   || wiType.equals("on hold")
                   || wiType.equals("epnyCallHeld")
                   || wiType.equals("epnyCallConsultationTerminated")
                   || wiType.equals("active")
                   || wiType.equals("epnyCallRetrieved")
                   || wiType.equals("epnyCallDisconnected")
                   || wiType.equals("epnyCallTerminated")
                   || wiType.equals("epnyCallTransferred")
                   || wiType.equals("epnyCallTransferInitiated")
                   || wiType.equals("epnyCallConferenceInitiated")
                   || wiType.equals("epnyCallConsultationInitiated")
                   || wiType.equals("epnyCallConferenced")
                   || wiType.equals("epnyCallCleared"))
       
           {
               // Either helper result may be null and is then skipped. When both hold the same
               // key, the phone number value is kept because it is added second.
               HashMap interactionIDLabelValue = ChannelsTranslator.getInteractionIDValueUpdates(item);
               if (interactionIDLabelValue != null)
               {
                   updates.putAll(interactionIDLabelValue);
               }
               HashMap phoneNumberPropertyUpdates = ChannelsTranslator.getPhoneNumberValueUpdates(uiType,item);
               if (phoneNumberPropertyUpdates != null)
               {
                   updates.putAll(phoneNumberPropertyUpdates);
               }

           }
           

           return updates;
       }

    /**
     * Rebuilds the full UI state for a widget query, not for an event. The branch comes from the
     * epnyParam_Call_State parameter instead of the item type, and neither the type gate nor the
     * call-tab check is applied.
     */
    public static void prepareUIUpdatesForQuery(CtiWorkItem workItem) throws EpiException
    {
        String wiType = null;
        String lastWIType = null;
        String agentCurUIState = null;
        Map updates  = null;
        Object[] page = { null, null };

        String uiType = null;
        Locale locale = null;

        wiType = workItem.getStringParameter("epnyParam_Call_State");
        lastWIType = workItem.getStringParameter("epnyParam_Call_State_Previous");

        _log.info("LOG_CTI_MANAGEUI_STATE_QUERY_WIDGETS",
                "CTI processQueryWidgetState for workItemType {0}(lastWorkItemType {1}))"
                  ,16777216L,wiType,lastWIType);

        agentCurUIState = (String)workItem.getParameter("epnyASMParam_AgentState");
        uiType = (String)workItem.getParameter("epnyParam_IntegrationType");

        locale = (Locale)workItem.getParameter("epnyParam_Agent_Locale");
        if (uiType == null)
        {
            uiType = "standard";
        }

        // With no call state at all, the no-call set is used and page stays empty, so no page
        // entry is added below.
        if (wiType != null)
        {
            updates = prepareUIPropsUpdates( wiType,
                                         lastWIType,
                                         agentCurUIState,
                                         locale,page,
                                             workItem.getStringParameter("epnyParam_Call_PushState"),
                                             uiType,workItem  );
        }
        else
        {
            updates = ChannelsTranslator.getUpdates(locale,ChannelsTranslator.NOCALL_OR_NOCALLCONTROL_INDEX,uiType,workItem);
        }

        if ( updates != null && !updates.isEmpty())
        {
            workItem.setParameter("epnyParam_UIPropsUpdates",updates);
        }

        // Interaction ID and phone number values are gathered for every query, whatever the call
        // state, while the push path gathers them only for call types.
        Map valueUpdates = new HashMap();
        HashMap interactionIDLabelValue = ChannelsTranslator.getInteractionIDValueUpdates(workItem);
        if (interactionIDLabelValue != null)
        {
            valueUpdates.putAll(interactionIDLabelValue);
        }
        HashMap phoneNumberPropertyUpdates = ChannelsTranslator.getPhoneNumberValueUpdates(uiType,workItem);
        if (phoneNumberPropertyUpdates != null)
        {
            valueUpdates.putAll(phoneNumberPropertyUpdates);
        }
        // Only page[0] is tested here. A branch that set the key but left page[1] null, such as
        // epnyAgentLoggedOff with noIntegration, adds the key with a null value.
        if (page[0] != null)
        {
            valueUpdates.put(page[0], page[1]);
        }

        // An empty map is not stored, so the item's parameter is left as it was.
        if ( !valueUpdates.isEmpty())
        {
            workItem.setParameter("epnyParam_UIValuesUpdates",valueUpdates);
        }

     }
    
    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError
    static final Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Only the message of the ClassNotFoundException is carried over; it is not attached
            // as the cause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Holds the Class object used to create the logger, filled through classForName when _log is
     * initialized.
     */
    static Class channelsControlObjectClass;
    
}
