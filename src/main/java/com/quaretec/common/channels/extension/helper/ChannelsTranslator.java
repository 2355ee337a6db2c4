/*
 * Builds, caches and serves the show, hide and label settings for the widgets of a CTI and email
 * agent toolbar in each call-control, agent and email state, plus localized status, error and
 * title texts. Static blocks give every state and text a consecutive integer index and define
 * groups of widget names, each name mapped to a shared shown or hidden property array. On the
 * first request for a locale, buildLocale merges these groups into one map per state, adds
 * localized button arrays and texts, and caches a Vector whose slot positions equal the index
 * constants. getUpdates, getButton and getText are synchronized readers of that cache and differ
 * only in what they cast a slot to. The other static helpers derive caller-ID and interaction-ID
 * values from a work item or interaction record, choose a dispatch tab name and compose a
 * localized error message.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.common.email.extension.helper.EmailHelper;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.push.PushProperty;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Every member is static, and the cache lives in static fields, so all callers in the JVM share
 * one set of per-locale entries and the same shared property arrays.
 */
public class ChannelsTranslator {

    private static ILoggerCategory _log = LoggerFactory.getInstance(ChannelsTranslator.class);

    //SET VISIBILITY
    public static PushProperty[] hideButton = {new PushProperty("hidden", "true")};
    /**
     * Both arrays are stored by reference, never copied, in every entry of the group maps and so
     * in every cached call-control map of every locale; writing into one of their elements would
     * change every state that uses it. Each holds a single property that sets the widget's hidden
     * flag.
     */
    public static PushProperty[] showButton = {new PushProperty("hidden", "false")};

    //caller id label text for outbound calls
   private static final String LABEL_DIALED = "Dialed Number:";


    //CALLCONTROL BUTTONS
    //BUTTON CONSTANTS
    public static final String WDG_NAME_ANSWER                                      = "answer";
    /**
     * Each WDG_NAME_ string is a widget key in the show and hide group maps built in the static
     * block further down. Each call state has its own copy of the caller-ID, interaction-ID,
     * filler and fake widgets, and the suffix names the state whose group lists the widget. The
     * fake_ widgets sit in the same group as that state's real controls, so they are shown and
     * hidden together with them.
     */
    public static final String WDG_NAME_CANCEL_DURING_DIALING                       = "cancel_during_dialing";
    public static final String WDG_NAME_RETRIEVE                                    = "retrieve";
    public static final String WDG_NAME_HOLD                                        = "hold";
    public static final String WDG_NAME_END                                         = "end";
    public static final String WDG_NAME_CONFERENCE                                  = "conference";
    public static final String WDG_NAME_TRANSFER                                    = "transfer";
    public static final String WDG_NAME_BLIND_TRANSFER                              = "blind_transfer";
    public static final String WDG_NAME_SAVE_AND_CLOSE                              = "save_and_close";
    public static final String WDG_NAME_SAVE_AND_QUEUE                              = "save_and_queue";
    public static final String WDG_NAME_CLOSE_NO_SAVE                               = "close_no_save";
    public static final String WDG_NAME_CANCEL_DURING_CONSULTATION_INITIATED        = "cancel_during_consultation_initiated";
    public static final String WDG_NAME_CANCEL_DURING_TRANSFER_INITIATED            = "cancel_during_transfer_initiated";
    public static final String WDG_NAME_CANCEL_DURING_CONFERENCE_INITIATED          = "cancel_during_conference_initiated";
    public static final String WDG_NAME_CONFERENCE_DURING_CONSULTATION_INITIATED    = "conference_during_consultation_initiated";
    public static final String WDG_NAME_CONFERENCE_DURING_CONFERENCE_INITIATED      = "conference_during_conference_initiated";
    public static final String WDG_NAME_TRANSFER_DURING_CONSULTATION_INITIATED      = "transfer_during_consultation_initiated";
    public static final String WDG_NAME_TRANSFER_DURING_TRANSFER_INITIATED          = "transfer_during_transfer_initiated";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_RINGING              = "fake_conference_during_ringing";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_RINGING                = "fake_transfer_during_ringing";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_RINGING          = "fake_blind_transfer_during_ringing";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_DIALING              = "fake_conference_during_dialing";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_DIALING                = "fake_transfer_during_dialing";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_DIALING          = "fake_blind_transfer_during_dialing";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_HELD                 = "fake_conference_during_held";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_HELD                   = "fake_transfer_during_held";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_HELD             = "fake_blind_transfer_during_held";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_DISCONNECTED         = "fake_conference_during_disconnected";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_DISCONNECTED           = "fake_transfer_during_disconnected";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_DISCONNECTED     = "fake_blind_transfer_during_disconnected";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_CLIENT_MONITOR       = "fake_conference_during_client_monitor";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_CLIENT_MONITOR         = "fake_transfer_during_client_monitor";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CLIENT_MONITOR   = "fake_blind_transfer_during_client_monitor";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CONSULTATION_INITIATED = "fake_blind_transfer_during_consultation_initiated";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_TRANSFER_INITIATED       = "fake_conference_during_transfer_initiated";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_TRANSFER_INITIATED   = "fake_blind_transfer_during_transfer_initiated";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_CONFERENCE_INITIATED       = "fake_transfer_during_conference_initiated";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CONFERENCE_INITIATED = "fake_blind_transfer_during_conference_initiated";
    public static final String WDG_NAME_CONSULTATION_PHONE_NUMBER_FILLER                = "consultation_phone_number_filler";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_RINGING         = "fake_phone_number_filler_during_ringing";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_DIALING         = "fake_phone_number_filler_during_dialing";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_HELD            = "fake_phone_number_filler_during_held";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_DISCONNECTED    = "fake_phone_number_filler_during_disconnected";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CLIENT_MONITOR  = "fake_phone_number_filler_during_client_monitor";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CONSULTATION_INITIATED = "fake_phone_number_filler_during_consultation_initiated";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_TRANSFER_INITIATED  = "fake_phone_number_filler_during_transfer_initiated";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CONFERENCE_INITIATED= "fake_phone_number_filler_during_conference_initiated";

    public static final String WDG_NAME_PAGE = "page";

    /**
     * The consultation number field, with its filler, belongs only to the hold/consult group, so
     * it is visible only in the on-call state.
     */
    public static final String WDG_NAME_CONSULTATION_PHONE_NUMBER = "consultation_phone_number";

    //ID LABELS
    public static final String WDG_NAME_INTERACTION_ID_DURING_RINGING                         = "interaction_id_during_ringing";
    /**
     * Each of the ten call-control states has one interaction-ID label and one caller-ID label.
     * The ten caller-ID names are the values of callerIDWidgetMap and the contents of
     * callerIDWidgetVector, and the ten interaction-ID names fill interactionIDWidgetVector, so a
     * single value update writes the same text into every state's label.
     */
    public static final String WDG_NAME_CALLER_ID_DURING_RINGING                              = "caller_id_during_ringing";
    public static final String WDG_NAME_INTERACTION_ID_DURING_DIALING                         = "interaction_id_during_dialing";
    public static final String WDG_NAME_CALLER_ID_DURING_DIALING                              = "caller_id_during_dialing";
    public static final String WDG_NAME_INTERACTION_ID_DURING_HELD                            = "interaction_id_during_held";
    public static final String WDG_NAME_CALLER_ID_DURING_HELD                                 = "caller_id_during_held";
    public static final String WDG_NAME_INTERACTION_ID_DURING_ESTABLISHED                     = "interaction_id_during_established";
    public static final String WDG_NAME_CALLER_ID_DURING_ESTABLISHED                          = "caller_id_during_established";
    public static final String WDG_NAME_INTERACTION_ID_DURING_CONSULTATION_INITIATED          = "interaction_id_during_consultation_initiated";
    public static final String WDG_NAME_CALLER_ID_DURING_CONSULTATION_INITIATED               = "caller_id_during_consultation_initiated";
    public static final String WDG_NAME_INTERACTION_ID_DURING_TRANSFER_INITIATED              = "interaction_id_during_transfer_initiated";
    public static final String WDG_NAME_CALLER_ID_DURING_TRANSFER_INITIATED                   = "caller_id_during_transfer_initiated";
    public static final String WDG_NAME_INTERACTION_ID_DURING_CONFERENCE_INITIATED            = "interaction_id_during_conference_initiated";
    public static final String WDG_NAME_CALLER_ID_DURING_CONFERENCE_INITIATED                 = "caller_id_during_conference_initiated";
    public static final String WDG_NAME_INTERACTION_ID_DURING_DISCONNECTED                    = "interaction_id_during_disconnected";
    public static final String WDG_NAME_CALLER_ID_DURING_DISCONNECTED                         = "caller_id_during_disconnected";
    public static final String WDG_NAME_INTERACTION_ID_DURING_CLIENT_MONITOR                  = "interaction_id_during_client_monitor";
    public static final String WDG_NAME_CALLER_ID_DURING_CLIENT_MONITOR                       = "caller_id_during_client_monitor";
    public static final String WDG_NAME_INTERACTION_ID_DURING_PREVIEW                         = "interaction_id_during_preview";
    public static final String WDG_NAME_CALLER_ID_DURING_PREVIEW                              = "caller_id_during_preview";

    //OUTBOUND BUTTONS
    public static final String WDG_NAME_DIAL = "dial";
    /**
     * The dial button, the dial number field and the preview fakes form the dial group, which is
     * shown only in the CALLPREVIEW_INDEX state.
     */
    public static final String WDG_NAME_DIAL_PHONE_NUMBER = "dial_phone_number";
    public static final String WDG_NAME_FAKE_CONFERENCE_DURING_PREVIEW = "fake_conference_during_preview";
    public static final String WDG_NAME_FAKE_TRANSFER_DURING_PREVIEW = "fake_transfer_during_preview";
    public static final String WDG_NAME_FAKE_BLIND_TRANSFER_DURING_PREVIEW = "fake_blind_transfer_during_preview";
    public static final String WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_PREVIEW = "fake_phone_number_filler_during_preview";

    //BUTTON IDS TO PASS TO PRESENTATION LAYER AS MESSAGES
    public static final String WDG_EVENT_MESSAGE_ANSWER         = "Answer";
    public static final String WDG_EVENT_MESSAGE_END            = "End";
    public static final String WDG_EVENT_MESSAGE_RETRIEVE       = "Retrieve";
    public static final String WDG_EVENT_MESSAGE_HOLD           = "Hold";
    public static final String WDG_EVENT_MESSAGE_INITIATE_CONFERENCE = "InitiateConference";
    public static final String WDG_EVENT_MESSAGE_INITIATE_TRANSFER = "InitiateTransfer";
    public static final String WDG_EVENT_MESSAGE_BLIND_TRANSFER = "BlindTransfer";
    public static final String WDG_EVENT_MESSAGE_CANCEL = "Cancel";
    public static final String WDG_EVENT_MESSAGE_SAVE_AND_CLOSE         = "SaveAndClose";
    public static final String WDG_EVENT_MESSAGE_SAVE_AND_QUEUE         = "SaveAndQueue";
    public static final String WDG_EVENT_MESSAGE_CLOSE_NO_SAVE          = "CloseNoSave";
    public static final String WDG_EVENT_MESSAGE_COMPLETE_CONFERENCE    = "CompleteConference";
    public static final String WDG_EVENT_MESSAGE_COMPLETE_TRANSFER = "CompleteTransfer";

    public static final String WDG_EVENT_MESSAGE_FAKE = "Fake";
    public static final String WDG_EVENT_MESSAGE_SWAP = "Swap";

    //AGENT BUTTONS
    public static final String WDG_EVENT_MESSAGE_LOGIN            = "login";
    public static final String WDG_EVENT_MESSAGE_LOGOUT           = "logout";
    public static final String WDG_EVENT_MESSAGE_CONNECT          = "connect";
    public static final String WDG_EVENT_MESSAGE_DISCONNECT       = "disconnect";
    public static final String WDG_EVENT_MESSAGE_AGENTAVAILABLE   = "agentAvailable";
    public static final String WDG_EVENT_MESSAGE_AGENTUNAVAILABLE = "agentUnavailable";
    public static final String WDG_EVENT_MESSAGE_AGENTNEWINBOUND  = "newInbound";
    public static final String WDG_EVENT_MESSAGE_AGENTNEWOUTBOUND = "newOutbound";
    public static final String WDG_EVENT_MESSAGE_AGENTCALLPICKUP  = "callPickup";
    public static final String WDG_EVENT_MESSAGE_DIAL             = "Dial";

    //HEADING
    public static final String WDG_CALLHEADING = "CallHeading";
    /**
     * WDG_LOGIN, WDG_DN, WDG_MAKECALL and the other heading names are keys in the agent maps built
     * in buildLocale: the logged-on map shows them and puts the logout button on WDG_LOGIN, and
     * the logged-off map hides them and puts the login button there.
     */
    public static final String WDG_LOGIN = "Login";
    public static final String WDG_LOGOUT = "Logout";
    public static final String WDG_DN = "DN";
    public static final String WDG_AGENTSTATUS = "AgentStatus";
    public static final String WDG_PHONESTATUS = "PhoneStatus";
    public static final String WDG_STATUSTEXT = "StatusText";
    public static final String WDG_AGENTACCEPTING = "AgentAccepting";
    public static final String WDG_LINE = "Line";
    public static final String WDG_OUTBOUNDNUMBER = "OutboundNumber";
    public static final String WDG_MAKECALL = "MakeCall";
    public static final String WDG_CALLPICKUP = "CallPickup";
    public static final String WDG_CALLSTATE = "CallState";
    public static final String WDG_DIVIDER = "Divider";

    //EMAIL
    public static final String WDG_EMAILHEADING = "EmailHeading";
    /**
     * In the email maps WDG_EMAILLOGIN carries the login or logout button array, and the agent
     * status, status, status text and accept widgets are shown or hidden with it.
     */
    public static final String WDG_EMAILLOGIN = "EmailLogin";
    public static final String WDG_EMAILAGENTSTATUS = "EmailAgentStatus";
    public static final String WDG_EMAILSTATUSTEXT = "EmailStatusText";
    public static final String WDG_EMAILSTATUS = "EmailStatus";
    public static final String WDG_EMAILACCEPT = "EmailAccept";
    public static final String WDG_EMAILSTATE = "EmailState";

    //WIDGETS FOR NO PROVIDER MODE
    public static final String WDG_AGENT_ANSWER = "AgentAnswer";
    /**
     * In the NOPROVIDER_INDEX map these two widgets receive the new-inbound and new-outbound
     * button arrays.
     */
    public static final String WDG_AGENT_DIAL = "AgentDial";
    
    /**
     * Shown by the client-monitor connected map and hidden by the disconnected map, together with
     * the agent status and status text widgets.
     */
    public static final String WDG_CALLSTATUSLABEL = "CallStatusLabel";
    
    //IMAGES
    public static final String WDG_IMAGE_AVAILABLE = "images/cti/available.jpg";
    public static final String WDG_IMAGE_NOTAVAILABLE = "images/cti/unavailable.jpg";
    public static final String WDG_IMAGE_BUSY = "images/cti/busy.jpg";
    public static final String WDG_IMAGE_WRAPUP = "images/cti/wrap_up.jpg";
    public static final String WDG_IMAGE_CONNECT = "images/cti/connect.gif";
    public static final String WDG_IMAGE_UNKNOWN = "images/cti/unknown.jpg";
    //properties
    public static final String agentCallPageLoggedOn = "CallLoggedOn";
    public static final String agentCallPageLoggedOff = "CallLoggedOff";
    public static final String agentEmailPageLoggedOn = "EmailLoggedOn";
    public static final String agentEmailPageLoggedOff = "EmailLoggedOff";
    public static final String agentCallPageConnected = "Connected";
    public static final String agentCallPageDisconnected = "Disconnected";
    public static final String agentLOAvailable = "LoggedOnAvailable";
    public static final String agentLOUnavailable = "LoggedOnUnavailable";
    public static final String agentLOBusy = "LoggedOnBusy";
    public static final String agentLOWrapup = "LoggedOnWrapup";
    public static final String agentPageNIOnCall = "noIntegrationOnCall";

     //Internationalization keys
     private static final String CTI_LOGIN_LABEL = "CTI_LOGIN_LABEL";
     /**
      * Each key serves as a translation key for StringDisplay. The _LABEL keys listed in ctiLabels
      * are also the keys of the button map that generateButtons returns, so renaming one changes
      * both the translation looked up and the key that buildLocale must pass to lButtons.get.
      */
     private static final String CTI_LOGOUT_LABEL = "CTI_LOGOUT_LABEL";
     private static final String CTI_AVAILABLE_LABEL = "CTI_AVAILABLE_LABEL";
     private static final String CTI_UNAVAILABLE_LABEL = "CTI_UNAVAILABLE_LABEL";
     private static final String CTI_ANSWER_LABEL = "CTI_ANSWER_LABEL";
     private static final String CTI_RETRIEVE_LABEL = "CTI_RETRIEVE_LABEL";
     private static final String CTI_HOLD_LABEL = "CTI_HOLD_LABEL";
     private static final String CTI_END_CALL_LABEL = "CTI_END_CALL_LABEL";
     private static final String CTI_CANCEL_LABEL = "CTI_CANCEL_LABEL";
     private static final String CTI_MUTE_TRANSFER_LABEL = "CTI_MUTE_TRANSFER_LABEL";
     private static final String CTI_TRANSFER_LABEL = "CTI_TRANSFER_LABEL";
     private static final String CTI_CONFERENCE_LABEL = "CTI_CONFERENCE_LABEL";
     private static final String CTI_COMPLETE_TRANSFER_LABEL = "CTI_COMPLETE_TRANSFER_LABEL";
     private static final String CTI_COMPLETE_CONFERENCE_LABEL = "CTI_COMPLETE_CONFERENCE_LABEL";
     private static final String CTI_SAVE_AND_QUEUE_LABEL = "CTI_SAVE_AND_QUEUE_LABEL";
     private static final String CTI_SAVE_AND_CLOSE_LABEL = "CTI_SAVE_AND_CLOSE_LABEL";

     /**
      * These keys are read only by buildTextLocale, each one filling one text slot of the
      * per-locale Vector.
      */
     private static final String CTI_AVAILABLE_TEXT        = "CTI_AVAILABLE_TEXT";
     private static final String CTI_NOT_AVAILABLE_TEXT    = "CTI_NOT_AVAILABLE_TEXT";
     private static final String CTI_ON_CALL_TEXT          = "CTI_ON_CALL_TEXT";
     private static final String CTI_WRAP_UP_TEXT          = "CTI_WRAP_UP_TEXT";
     private static final String CTI_BADEXTENSION_TEXT     = "CTI_BADEXTENSION_TEXT";
     private static final String CTI_BADSPLIT_TEXT         = "CTI_BADSPLIT_TEXT";
     private static final String CTI_NONUMBER_DIAL_TEXT    = "CTI_NONUMBER_DIAL_TEXT";
     private static final String CTI_NONUMBER_INITTX_TEXT  = "CTI_NONUMBER_INITTX_TEXT";
     private static final String CTI_NONUMBER_MUTETX_TEXT   = "CTI_NONUMBER_MUTETX_TEXT";
     private static final String CTI_NONUMBER_INITCONF_TEXT= "CTI_NONUMBER_INITCONF_TEXT";
     private static final String CTI_BADNUMBER_DIAL_TEXT  = "CTI_BADNUMBER_DIAL_TEXT";
     private static final String CTI_BADNUMBER_INITTX_TEXT = "CTI_BADNUMBER_INITTX_TEXT";
     private static final String CTI_BADNUMBER_MUTETX_TEXT  = "CTI_BADNUMBER_MUTETX_TEXT";
     private static final String CTI_BADNUMBER_INITCONF_TEXT  = "CTI_BADNUMBER_INITCONF_TEXT";

     /**
      * Translation key for the last text slot, CTI_AUTO_ANSWER_CONNECTING_INDEX.
      */
     private static final String CTI_AUTO_ANSWER_CONNECTING = "CTI_AUTO_ANSWER_CONNECTING";
     
     private static final String CTI_AGENT_ID_LABEL = "CTI_AGENT_ID_LABEL";
     private static final String CTI_CONNECT_LABEL = "CTI_CONNECT_LABEL";
     private static final String CTI_DISCONNECT_LABEL = "CTI_DISCONNECT_LABEL";

     /**
      * CTI_LOGGEDOFF_TEXT and CTI_UNKNOWN_TEXT appear in ctiLabels, so generateButtons builds
      * button arrays for them, and also in buildTextLocale, which stores their plain strings in
      * slots 29 and 30.
      */
     private static final String CTI_CALL_STATUS_LABEL   = "CTI_CALL_STATUS_LABEL";
     private static final String CTI_LOGGEDOFF_TEXT      = "CTI_LOGGEDOFF_TEXT";
     private static final String CTI_UNKNOWN_TEXT        = "CTI_UNKNOWN_TEXT";
     private static final String CTI_AGENT_NEW_INBOUND_LABEL    = "CTI_AGENT_NEW_INBOUND_LABEL";
     private static final String CTI_AGENT_NEW_OUTBOUND_LABEL    = "CTI_AGENT_NEW_OUTBOUND_LABEL";

    /**
     * Translation keys for the subform titles that buildTextLocale stores in slots 39 to 47.
     */
    private static final String CHANNELS_SUBFORM_TITLE_EMAIL                 = "CHANNELS_SUBFORM_TITLE_EMAIL";
    private static final String CHANNELS_SUBFORM_TITLE_INTERACTION           = "CHANNELS_SUBFORM_TITLE_INTERACTION";
    private static final String CHANNELS_SUBFORM_TITLE_REQUEST               = "CHANNELS_SUBFORM_TITLE_REQUEST";
    private static final String CHANNELS_SUBFORM_TITLE_TASK                  = "CHANNELS_SUBFORM_TITLE_TASK";
    private static final String CHANNELS_SUBFORM_TITLE_ORDER                 = "CHANNELS_SUBFORM_TITLE_ORDER";
    private static final String CHANNELS_SUBFORM_TITLE_PRODUCT_INSTANCE      = "CHANNELS_SUBFORM_TITLE_PRODUCT_INSTANCE";
    private static final String CHANNELS_SUBFORM_TITLE_ACCOUNT               = "CHANNELS_SUBFORM_TITLE_ACCOUNT";
    private static final String CHANNELS_SUBFORM_TITLE_CALL                  = "CHANNELS_SUBFORM_TITLE_CALL";
    private static final String CHANNELS_SUBFORM_TITLE_TRANSFER              = "CHANNELS_SUBFORM_TITLE_TRANSFER";

     //Button images
     public static final String CTI_LOGIN_IMAGE = "images/cti/login.gif";
     /**
      * Several labels share an image file: answer and retrieve both use retrieve.gif, transfer and
      * complete transfer use transfer_assisted.gif, and conference and complete conference use
      * conference_assisted.gif.
      */
     public static final String CTI_LOGOUT_IMAGE = "images/cti/logout.gif";
     public static final String CTI_GOTOREADY_IMAGE = "images/cti/go_to_ready.gif";
     public static final String CTI_GOTONOTREADY_IMAGE = "images/cti/not_ready.gif";
     public static final String CTI_ANSWER_IMAGE = "images/cti/retrieve.gif";
     public static final String CTI_RETRIEVE_IMAGE = "images/cti/retrieve.gif";
     public static final String CTI_HOLD_IMAGE = "images/cti/hold.gif";
     public static final String CTI_END_CALL_IMAGE = "images/cti/endcall.gif";
     public static final String CTI_CANCEL_IMAGE = "images/cti/cancel.gif";
     public static final String CTI_MUTE_TRANSFER_IMAGE = "images/cti/transfer.gif";
     public static final String CTI_TRANSFER_IMAGE = "images/cti/transfer_assisted.gif";
     public static final String CTI_CONFERENCE_IMAGE = "images/cti/conference_assisted.gif";
     public static final String CTI_COMPLETE_TRANSFER_IMAGE = "images/cti/transfer_assisted.gif";
     public static final String CTI_COMPLETE_CONFERENCE_IMAGE = "images/cti/conference_assisted.gif";
     public static final String CTI_SAVE_AND_QUEUE_IMAGE = "images/cti/save_and_queue.gif";
     public static final String CTI_SAVE_AND_CLOSE_IMAGE = "images/cti/save_and_close.gif";
     public static final String CTI_DIVIDER_IMAGE = "images/cti/divider_line.gif";
     public static final String CTI_AUTO_ANSWER_BLANK = "images/cti/auto_answer_filler.gif";

     public static final String CTI_CONNECT_IMAGE = "images/cti/connect.gif";
     public static final String CTI_DISCONNECT_IMAGE = "images/cti/disconnect.gif";
     
     public static final String CTI_UNKNOWN_IMAGE = "images/cti/unknown.jpg";
     public static final String CTI_LOGGEDOUT_IMAGE = "images/cti/loggedout.gif";
     public static final String CTI_AGENT_NEW_INBOUND_IMAGE = "images/cti/new_incoming.gif";
     public static final String CTI_AGENT_NEW_OUTBOUND_IMAGE = "images/cti/new_outgoing.gif";

     // The list of labels required
     private static Vector ctiLabels;

     static
     {
         // Every key added here gets a three-property button array from generateButtons, in every
         // locale. A label that buildLocale reads through lButtons.get must be listed here, or the
         // lookup returns null for that widget. The list holds 22 keys: 20 button labels plus the
         // two text keys at the end.
         ctiLabels = new Vector();
         ctiLabels.addElement(CTI_LOGIN_LABEL);
         ctiLabels.addElement(CTI_LOGOUT_LABEL);
         ctiLabels.addElement(CTI_AVAILABLE_LABEL);
         ctiLabels.addElement(CTI_UNAVAILABLE_LABEL);
         ctiLabels.addElement(CTI_ANSWER_LABEL);
         ctiLabels.addElement(CTI_RETRIEVE_LABEL);
         ctiLabels.addElement(CTI_HOLD_LABEL);
         ctiLabels.addElement(CTI_END_CALL_LABEL);
         ctiLabels.addElement(CTI_CANCEL_LABEL);
         ctiLabels.addElement(CTI_MUTE_TRANSFER_LABEL);
         ctiLabels.addElement(CTI_TRANSFER_LABEL);
         ctiLabels.addElement(CTI_CONFERENCE_LABEL);
         ctiLabels.addElement(CTI_COMPLETE_TRANSFER_LABEL);
         ctiLabels.addElement(CTI_COMPLETE_CONFERENCE_LABEL);
         ctiLabels.addElement(CTI_SAVE_AND_QUEUE_LABEL);
         ctiLabels.addElement(CTI_SAVE_AND_CLOSE_LABEL);
         ctiLabels.addElement(CTI_CONNECT_LABEL);
         ctiLabels.addElement(CTI_DISCONNECT_LABEL);
         ctiLabels.addElement(CTI_AGENT_NEW_INBOUND_LABEL);
         ctiLabels.addElement(CTI_AGENT_NEW_OUTBOUND_LABEL);
         ctiLabels.addElement(CTI_LOGGEDOFF_TEXT);
         ctiLabels.addElement(CTI_UNKNOWN_TEXT);         
     }

     // Map of image files for use in each Button
     private static HashMap labelImageMap;

     static
     {
         // Covers 20 of the 22 keys in ctiLabels. CTI_LOGGEDOFF_TEXT and CTI_UNKNOWN_TEXT have no
         // entry here, so generateButtons gives their image property the null that HashMap.get
         // returns for a missing key.
         labelImageMap = new HashMap();
         labelImageMap.put(  CTI_LOGIN_LABEL,               CTI_LOGIN_IMAGE);
         labelImageMap.put(  CTI_LOGOUT_LABEL,              CTI_LOGOUT_IMAGE);
         labelImageMap.put(  CTI_AVAILABLE_LABEL,           CTI_GOTOREADY_IMAGE);
         labelImageMap.put(  CTI_UNAVAILABLE_LABEL,         CTI_GOTONOTREADY_IMAGE);
         labelImageMap.put(  CTI_ANSWER_LABEL,              CTI_ANSWER_IMAGE);
         labelImageMap.put(  CTI_RETRIEVE_LABEL,            CTI_RETRIEVE_IMAGE);
         labelImageMap.put(  CTI_HOLD_LABEL,                CTI_HOLD_IMAGE);
         labelImageMap.put(  CTI_END_CALL_LABEL,            CTI_END_CALL_IMAGE);
         labelImageMap.put(  CTI_CANCEL_LABEL,              CTI_CANCEL_IMAGE);
         labelImageMap.put(  CTI_MUTE_TRANSFER_LABEL,       CTI_MUTE_TRANSFER_IMAGE);
         labelImageMap.put(  CTI_TRANSFER_LABEL,            CTI_TRANSFER_IMAGE);
         labelImageMap.put(  CTI_CONFERENCE_LABEL,          CTI_CONFERENCE_IMAGE);
         labelImageMap.put(  CTI_COMPLETE_TRANSFER_LABEL,   CTI_COMPLETE_TRANSFER_IMAGE);
         labelImageMap.put(  CTI_COMPLETE_CONFERENCE_LABEL, CTI_COMPLETE_CONFERENCE_IMAGE);
         labelImageMap.put(  CTI_SAVE_AND_QUEUE_LABEL,      CTI_SAVE_AND_QUEUE_IMAGE);
         labelImageMap.put(  CTI_SAVE_AND_CLOSE_LABEL,      CTI_SAVE_AND_CLOSE_IMAGE);
         labelImageMap.put(  CTI_CONNECT_LABEL,          CTI_CONNECT_IMAGE);
         labelImageMap.put(  CTI_DISCONNECT_LABEL,       CTI_DISCONNECT_IMAGE);
         labelImageMap.put(  CTI_AGENT_NEW_INBOUND_LABEL,    CTI_AGENT_NEW_INBOUND_IMAGE);
         labelImageMap.put(  CTI_AGENT_NEW_OUTBOUND_LABEL,   CTI_AGENT_NEW_OUTBOUND_IMAGE);
     }

    /**
     * Static initializers run in source order, so each index constant below reads the counter and
     * then increments it: RINGING_INDEX is 0, ONCALL_INDEX is 1, and so on up to
     * CTI_AUTO_ANSWER_CONNECTING_INDEX at 48. buildLocale and buildTextLocale insert into the
     * per-locale Vector at exactly these positions, so adding, removing or reordering a constant
     * shifts every later slot and needs the matching insert moved. The counter must be declared
     * above its first use, since Java rejects the forward reference.
     */
    private static int index_count = 0;

    //callcontrol button modes
    public static final int RINGING_INDEX = index_count++;
    /**
     * Slots 0 to 9 are the call-control states. Each holds a map from widget name to a property
     * array, and only these ten indexes are keys of callerIDWidgetMap, so only they get a
     * caller-ID override in getUpdates.
     */
    public static final int ONCALL_INDEX = index_count++;
    public static final int HELD_INDEX = index_count++;
    public static final int DIALING_INDEX = index_count++;
    public static final int CONSULTATION_INITIATED_INDEX = index_count++;
    public static final int NOCALL_OR_NOCALLCONTROL_INDEX = index_count++;
    public static final int CLIENT_MONITOR_ONCALL_INDEX = index_count++;
    public static final int CALLPREVIEW_INDEX = index_count++;
    public static final int TRANSFER_INITIATED_INDEX = index_count++;
    public static final int CONFERENCE_INITIATED_INDEX = index_count++;

    //agent button modes
    public static final int LOGGEDON_INDEX = index_count++;
    /**
     * Slots 10 to 13 hold the call and email logged-on and logged-off maps, which getUpdates
     * reads.
     */
    public static final int LOGGEDOFF_INDEX = index_count++;

    //email agent button modes
    public static final int EMAIL_LOGGEDON_INDEX = index_count++;
    public static final int EMAIL_LOGGEDOFF_INDEX = index_count++;

    /**
     * AVAILABLE_INDEX (14) and UNAVAILABLE_INDEX (15) hold a bare button array rather than a map
     * and are read through getButton. NOPROVIDER_INDEX (16) holds a map again.
     */
    public static final int AVAILABLE_INDEX = index_count++;
    public static final int UNAVAILABLE_INDEX = index_count++;
    public static final int NOPROVIDER_INDEX = index_count++;

    /**
     * Slots 17 and 18 hold the client-monitor connected and disconnected maps.
     */
    public static final int CLIENT_MONITOR_CONNECTED_INDEX = index_count++;
    public static final int CLIENT_MONITOR_DISCONNECTED_INDEX = index_count++;
    
    /**
     * From BADEXTENSION_INDEX (19) to CTI_AUTO_ANSWER_CONNECTING_INDEX (48) every slot holds a
     * localized String filled by buildTextLocale and read through getText. Passing one of these
     * indexes to getUpdates or getButton fails the cast.
     */
    public static final int BADEXTENSION_INDEX = index_count++;
    public static final int BADSPLIT_INDEX = index_count++;
    public static final int TEXTAVAILABLE_INDEX  = index_count++;
    public static final int TEXTUNAVAILABLE_INDEX   = index_count++;
    public static final int TEXTONCALL_INDEX            = index_count++;
    public static final int TEXTWRAPUP_INDEX            = index_count++;
    public static final int TEXTLOGIN_INDEX             = index_count++;
    public static final int TEXTLOGOUT_INDEX            = index_count++;

    /**
     * Slots 27 and 28 hold the connect and disconnect texts, looked up with the same keys as their
     * buttons.
     */
    public static final int CONNECT_INDEX               = index_count++;
    public static final int DISCONNECT_INDEX            = index_count++;

    /**
     * Slots 29 and 30 hold the logged-off and unknown status texts.
     */
    public static final int CLIENT_MONITOR_LOGGEDOFF_INDEX            = index_count++;
    public static final int CLIENT_MONITOR_UNKNOWN_INDEX            = index_count++;

    /**
     * Slots 31 to 38 hold the messages for a missing number and for a number with disallowed
     * characters, one of each for dial, transfer, mute transfer and conference.
     */
    public static final int NONUMBER_DIAL_INDEX     = index_count++;
    public static final int NONUMBER_INITTX_INDEX     = index_count++;
    public static final int NONUMBER_MUTETX_INDEX  = index_count++;
    public static final int NONUMBER_INITCONF_INDEX = index_count++;
    public static final int BADNUMBER_DIAL_INDEX  = index_count++;
    public static final int BADNUMBER_INITTX_INDEX  = index_count++;
    public static final int BADNUMBER_MUTETX_INDEX   = index_count++;
    public static final int BADNUMBER_INITCONF_INDEX   = index_count++;

    /**
     * Slots 39 to 47 hold the subform titles.
     */
    public static final int CHANNELS_SUBFORM_TITLE_EMAIL_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_INTERACTION_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_REQUEST_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_TASK_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_ORDER_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_PRODUCT_INSTANCE_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_ACCOUNT_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_CALL_INDEX = index_count++;
    public static final int CHANNELS_SUBFORM_TITLE_TRANSFER_INDEX = index_count++;
    /**
     * Last index, so each cached Vector ends up with 49 elements, 0 through 48.
     */
    public static final int CTI_AUTO_ANSWER_CONNECTING_INDEX    = index_count++;
    //define maps for each group of widgets shown or hidden together in the call control modes

    private static HashMap showAnswer             =   null;
    /**
     * Each show map and its hide twin have the same key set, mapped to showButton and hideButton
     * respectively. No widget name appears in two groups, so the order of putAll calls in
     * buildLocale never lets one group overwrite another group's entry.
     */
    private static HashMap hideAnswer             =   null;
    private static HashMap showHoldOrConsult      =   null;
    private static HashMap hideHoldOrConsult      =   null;
    private static HashMap showRetrieve           =   null;
    private static HashMap hideRetrieve           =   null;
    private static HashMap showCancel             =   null;
    private static HashMap hideCancel             =   null;
    private static HashMap showCompleteOrCancel   =   null;
    private static HashMap hideCompleteOrCancel   =   null;
    private static HashMap showCompleteTransferOrCancel     =      null;
    private static HashMap hideCompleteTransferOrCancel     =      null;
    private static HashMap showCompleteConferenceOrCancel =      null;
    private static HashMap hideCompleteConferenceOrCancel =      null;
    private static HashMap showCloseOrQueue       =   null;
    private static HashMap hideCloseOrQueue       =   null;
    private static HashMap showClientMonitor      =   null;
    private static HashMap hideClientMonitor      =   null;
    private static HashMap showDial               =   null;
    private static HashMap hideDial               =   null;

    //static initialize
    static
    {

        //Answer
        showAnswer= new HashMap();
        // Ringing group of seven widgets; RINGING_INDEX merges this map and every other state
        // merges its hide twin.
        showAnswer.put(WDG_NAME_INTERACTION_ID_DURING_RINGING, showButton);
        showAnswer.put(WDG_NAME_CALLER_ID_DURING_RINGING, showButton);
        showAnswer.put(WDG_NAME_ANSWER, showButton);
        showAnswer.put(WDG_NAME_FAKE_CONFERENCE_DURING_RINGING, showButton);
        showAnswer.put(WDG_NAME_FAKE_TRANSFER_DURING_RINGING, showButton);
        showAnswer.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_RINGING, showButton);
        showAnswer.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_RINGING, showButton);

        hideAnswer = new HashMap();
        hideAnswer.put(WDG_NAME_INTERACTION_ID_DURING_RINGING, hideButton);
        hideAnswer.put(WDG_NAME_CALLER_ID_DURING_RINGING, hideButton);
        hideAnswer.put(WDG_NAME_ANSWER, hideButton);
        hideAnswer.put(WDG_NAME_FAKE_CONFERENCE_DURING_RINGING, hideButton);
        hideAnswer.put(WDG_NAME_FAKE_TRANSFER_DURING_RINGING, hideButton);
        hideAnswer.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_RINGING, hideButton);
        hideAnswer.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_RINGING, hideButton);

        //Hold/Consult
        showHoldOrConsult= new HashMap();
        // Hold/consult group of nine widgets, including the end button, the transfer and
        // conference starters and the consultation number field; shown only in the on-call state.
        showHoldOrConsult.put(WDG_NAME_INTERACTION_ID_DURING_ESTABLISHED, showButton);
        showHoldOrConsult.put(WDG_NAME_CALLER_ID_DURING_ESTABLISHED, showButton);
        showHoldOrConsult.put(WDG_NAME_HOLD, showButton);
        showHoldOrConsult.put(WDG_NAME_END, showButton);
        showHoldOrConsult.put(WDG_NAME_CONFERENCE, showButton);
        showHoldOrConsult.put(WDG_NAME_TRANSFER, showButton);
        showHoldOrConsult.put(WDG_NAME_BLIND_TRANSFER, showButton);
        showHoldOrConsult.put(WDG_NAME_CONSULTATION_PHONE_NUMBER, showButton);
        showHoldOrConsult.put(WDG_NAME_CONSULTATION_PHONE_NUMBER_FILLER, showButton);

        hideHoldOrConsult = new HashMap();
        hideHoldOrConsult.put(WDG_NAME_INTERACTION_ID_DURING_ESTABLISHED, hideButton);
        hideHoldOrConsult.put(WDG_NAME_CALLER_ID_DURING_ESTABLISHED, hideButton);
        hideHoldOrConsult.put(WDG_NAME_HOLD, hideButton);
        hideHoldOrConsult.put(WDG_NAME_END, hideButton);
        hideHoldOrConsult.put(WDG_NAME_CONFERENCE, hideButton);
        hideHoldOrConsult.put(WDG_NAME_TRANSFER, hideButton);
        hideHoldOrConsult.put(WDG_NAME_BLIND_TRANSFER, hideButton);
        hideHoldOrConsult.put(WDG_NAME_CONSULTATION_PHONE_NUMBER, hideButton);
        hideHoldOrConsult.put(WDG_NAME_CONSULTATION_PHONE_NUMBER_FILLER, hideButton);
        //Retrieve
        showRetrieve= new HashMap();
        // Held group of seven widgets with the retrieve button and the held-state fakes; shown
        // only in the held state.
        showRetrieve.put(WDG_NAME_INTERACTION_ID_DURING_HELD, showButton);
        showRetrieve.put(WDG_NAME_CALLER_ID_DURING_HELD, showButton);
        showRetrieve.put(WDG_NAME_RETRIEVE, showButton);
        showRetrieve.put(WDG_NAME_FAKE_CONFERENCE_DURING_HELD, showButton);
        showRetrieve.put(WDG_NAME_FAKE_TRANSFER_DURING_HELD, showButton);
        showRetrieve.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_HELD, showButton);
        showRetrieve.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_HELD, showButton);

        hideRetrieve = new HashMap();
        hideRetrieve.put(WDG_NAME_INTERACTION_ID_DURING_HELD, hideButton);
        hideRetrieve.put(WDG_NAME_CALLER_ID_DURING_HELD, hideButton);
        hideRetrieve.put(WDG_NAME_RETRIEVE, hideButton);
        hideRetrieve.put(WDG_NAME_FAKE_CONFERENCE_DURING_HELD, hideButton);
        hideRetrieve.put(WDG_NAME_FAKE_TRANSFER_DURING_HELD, hideButton);
        hideRetrieve.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_HELD, hideButton);
        hideRetrieve.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_HELD, hideButton);

        //Cancel
        showCancel= new HashMap();
        // Dialing group of seven widgets around the dialing cancel button; shown only in the
        // dialing state.
        showCancel.put(WDG_NAME_INTERACTION_ID_DURING_DIALING, showButton);
        showCancel.put(WDG_NAME_CALLER_ID_DURING_DIALING, showButton);
        showCancel.put(WDG_NAME_CANCEL_DURING_DIALING, showButton);
        showCancel.put(WDG_NAME_FAKE_CONFERENCE_DURING_DIALING, showButton);
        showCancel.put(WDG_NAME_FAKE_TRANSFER_DURING_DIALING, showButton);
        showCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_DIALING, showButton);
        showCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_DIALING, showButton);

        hideCancel = new HashMap();
        hideCancel.put(WDG_NAME_INTERACTION_ID_DURING_DIALING, hideButton);
        hideCancel.put(WDG_NAME_CALLER_ID_DURING_DIALING, hideButton);
        hideCancel.put(WDG_NAME_CANCEL_DURING_DIALING, hideButton);
        hideCancel.put(WDG_NAME_FAKE_CONFERENCE_DURING_DIALING, hideButton);
        hideCancel.put(WDG_NAME_FAKE_TRANSFER_DURING_DIALING, hideButton);
        hideCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_DIALING, hideButton);
        hideCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_DIALING, hideButton);

        //Complete or Cancel
        showCompleteOrCancel= new HashMap();
        // Consultation-initiated group: cancel, the real conference and transfer completion
        // buttons, and a fake blind transfer with filler.
        showCompleteOrCancel.put(WDG_NAME_INTERACTION_ID_DURING_CONSULTATION_INITIATED,showButton);
        showCompleteOrCancel.put(WDG_NAME_CALLER_ID_DURING_CONSULTATION_INITIATED,showButton);
        showCompleteOrCancel.put(WDG_NAME_CANCEL_DURING_CONSULTATION_INITIATED, showButton);
        showCompleteOrCancel.put(WDG_NAME_CONFERENCE_DURING_CONSULTATION_INITIATED, showButton);
        showCompleteOrCancel.put(WDG_NAME_TRANSFER_DURING_CONSULTATION_INITIATED, showButton);
        showCompleteOrCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CONSULTATION_INITIATED, showButton);
        showCompleteOrCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CONSULTATION_INITIATED, showButton);

        hideCompleteOrCancel = new HashMap();
        hideCompleteOrCancel.put(WDG_NAME_INTERACTION_ID_DURING_CONSULTATION_INITIATED,hideButton);
        hideCompleteOrCancel.put(WDG_NAME_CALLER_ID_DURING_CONSULTATION_INITIATED,hideButton);
        hideCompleteOrCancel.put(WDG_NAME_CANCEL_DURING_CONSULTATION_INITIATED, hideButton);
        hideCompleteOrCancel.put(WDG_NAME_CONFERENCE_DURING_CONSULTATION_INITIATED, hideButton);
        hideCompleteOrCancel.put(WDG_NAME_TRANSFER_DURING_CONSULTATION_INITIATED, hideButton);
        hideCompleteOrCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CONSULTATION_INITIATED, hideButton);
        hideCompleteOrCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CONSULTATION_INITIATED, hideButton);

        //Complete Transfer or Cancel
        showCompleteTransferOrCancel= new HashMap();
        // Transfer-initiated group: cancel and the real transfer completion button, plus fake
        // conference and fake blind transfer widgets.
        showCompleteTransferOrCancel.put(WDG_NAME_INTERACTION_ID_DURING_TRANSFER_INITIATED,showButton);
        showCompleteTransferOrCancel.put(WDG_NAME_CALLER_ID_DURING_TRANSFER_INITIATED,showButton);
        showCompleteTransferOrCancel.put(WDG_NAME_CANCEL_DURING_TRANSFER_INITIATED, showButton);
        showCompleteTransferOrCancel.put(WDG_NAME_FAKE_CONFERENCE_DURING_TRANSFER_INITIATED, showButton);
        showCompleteTransferOrCancel.put(WDG_NAME_TRANSFER_DURING_TRANSFER_INITIATED, showButton);
        showCompleteTransferOrCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_TRANSFER_INITIATED, showButton);
        showCompleteTransferOrCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_TRANSFER_INITIATED, showButton);
        //Complete Transfer or Cancel
        hideCompleteTransferOrCancel = new HashMap();
        hideCompleteTransferOrCancel.put(WDG_NAME_INTERACTION_ID_DURING_TRANSFER_INITIATED,hideButton);
        hideCompleteTransferOrCancel.put(WDG_NAME_CALLER_ID_DURING_TRANSFER_INITIATED,hideButton);
        hideCompleteTransferOrCancel.put(WDG_NAME_CANCEL_DURING_TRANSFER_INITIATED, hideButton);
        hideCompleteTransferOrCancel.put(WDG_NAME_FAKE_CONFERENCE_DURING_TRANSFER_INITIATED, hideButton);
        hideCompleteTransferOrCancel.put(WDG_NAME_TRANSFER_DURING_TRANSFER_INITIATED, hideButton);
        hideCompleteTransferOrCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_TRANSFER_INITIATED, hideButton);
        hideCompleteTransferOrCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_TRANSFER_INITIATED, hideButton);

        //Complete Conference or Cancel
        showCompleteConferenceOrCancel= new HashMap();
        // Conference-initiated group: cancel and the real conference completion button, plus fake
        // transfer and fake blind transfer widgets.
        showCompleteConferenceOrCancel.put(WDG_NAME_INTERACTION_ID_DURING_CONFERENCE_INITIATED,showButton);
        showCompleteConferenceOrCancel.put(WDG_NAME_CALLER_ID_DURING_CONFERENCE_INITIATED,showButton);
        showCompleteConferenceOrCancel.put(WDG_NAME_CANCEL_DURING_CONFERENCE_INITIATED, showButton);
        showCompleteConferenceOrCancel.put(WDG_NAME_CONFERENCE_DURING_CONFERENCE_INITIATED, showButton);
        showCompleteConferenceOrCancel.put(WDG_NAME_FAKE_TRANSFER_DURING_CONFERENCE_INITIATED, showButton);
        showCompleteConferenceOrCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CONFERENCE_INITIATED, showButton);
        showCompleteConferenceOrCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CONFERENCE_INITIATED, showButton);
        //Complete Conference or Cancel
        hideCompleteConferenceOrCancel = new HashMap();
        hideCompleteConferenceOrCancel.put(WDG_NAME_INTERACTION_ID_DURING_CONFERENCE_INITIATED,hideButton);
        hideCompleteConferenceOrCancel.put(WDG_NAME_CALLER_ID_DURING_CONFERENCE_INITIATED,hideButton);
        hideCompleteConferenceOrCancel.put(WDG_NAME_CANCEL_DURING_CONFERENCE_INITIATED, hideButton);
        hideCompleteConferenceOrCancel.put(WDG_NAME_CONFERENCE_DURING_CONFERENCE_INITIATED, hideButton);
        hideCompleteConferenceOrCancel.put(WDG_NAME_FAKE_TRANSFER_DURING_CONFERENCE_INITIATED, hideButton);
        hideCompleteConferenceOrCancel.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CONFERENCE_INITIATED, hideButton);
        hideCompleteConferenceOrCancel.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CONFERENCE_INITIATED, hideButton);
        //Close/Queue
        showCloseOrQueue= new HashMap();
        // Disconnected group of six widgets with the save and queue, save and close, and close
        // without saving buttons; shown by the NOCALL_OR_NOCALLCONTROL_INDEX map.
        showCloseOrQueue.put(WDG_NAME_INTERACTION_ID_DURING_DISCONNECTED, showButton);
        showCloseOrQueue.put(WDG_NAME_CALLER_ID_DURING_DISCONNECTED, showButton);
        showCloseOrQueue.put(WDG_NAME_SAVE_AND_QUEUE, showButton);
        showCloseOrQueue.put(WDG_NAME_SAVE_AND_CLOSE, showButton);
        showCloseOrQueue.put(WDG_NAME_CLOSE_NO_SAVE, showButton);
        showCloseOrQueue.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_DISCONNECTED, showButton);

        hideCloseOrQueue= new HashMap();
        hideCloseOrQueue.put(WDG_NAME_INTERACTION_ID_DURING_DISCONNECTED, hideButton);
        hideCloseOrQueue.put(WDG_NAME_CALLER_ID_DURING_DISCONNECTED, hideButton);
        hideCloseOrQueue.put(WDG_NAME_SAVE_AND_QUEUE, hideButton);
        hideCloseOrQueue.put(WDG_NAME_SAVE_AND_CLOSE, hideButton);
        hideCloseOrQueue.put(WDG_NAME_CLOSE_NO_SAVE, hideButton);
        hideCloseOrQueue.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_DISCONNECTED, hideButton);

        //ClientMonitorOnCall
        showClientMonitor= new HashMap();
        // Client-monitor group of six widgets: the two ID labels, three fakes and a filler, with
        // no real call controls.
        showClientMonitor.put(WDG_NAME_INTERACTION_ID_DURING_CLIENT_MONITOR, showButton);
        showClientMonitor.put(WDG_NAME_CALLER_ID_DURING_CLIENT_MONITOR, showButton);
        showClientMonitor.put(WDG_NAME_FAKE_CONFERENCE_DURING_CLIENT_MONITOR, showButton);
        showClientMonitor.put(WDG_NAME_FAKE_TRANSFER_DURING_CLIENT_MONITOR, showButton);
        showClientMonitor.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CLIENT_MONITOR, showButton);
        showClientMonitor.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CLIENT_MONITOR, showButton);

        hideClientMonitor= new HashMap();
        hideClientMonitor.put(WDG_NAME_INTERACTION_ID_DURING_CLIENT_MONITOR, hideButton);
        hideClientMonitor.put(WDG_NAME_CALLER_ID_DURING_CLIENT_MONITOR, hideButton);
        hideClientMonitor.put(WDG_NAME_FAKE_CONFERENCE_DURING_CLIENT_MONITOR, hideButton);
        hideClientMonitor.put(WDG_NAME_FAKE_TRANSFER_DURING_CLIENT_MONITOR, hideButton);
        hideClientMonitor.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_CLIENT_MONITOR, hideButton);
        hideClientMonitor.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_CLIENT_MONITOR, hideButton);

        //Dial
        showDial= new HashMap();
        // Preview group of eight widgets around the dial button and number field; shown by the
        // CALLPREVIEW_INDEX map.
        showDial.put(WDG_NAME_INTERACTION_ID_DURING_PREVIEW, showButton);
        showDial.put(WDG_NAME_CALLER_ID_DURING_PREVIEW, showButton);
        showDial.put(WDG_NAME_DIAL, showButton);
        showDial.put(WDG_NAME_DIAL_PHONE_NUMBER, showButton);
        showDial.put(WDG_NAME_FAKE_CONFERENCE_DURING_PREVIEW, showButton);
        showDial.put(WDG_NAME_FAKE_TRANSFER_DURING_PREVIEW, showButton);
        showDial.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_PREVIEW, showButton);
        showDial.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_PREVIEW, showButton);

        hideDial= new HashMap();
        hideDial.put(WDG_NAME_INTERACTION_ID_DURING_PREVIEW, hideButton);
        hideDial.put(WDG_NAME_CALLER_ID_DURING_PREVIEW, hideButton);
        hideDial.put(WDG_NAME_DIAL, hideButton);
        hideDial.put(WDG_NAME_DIAL_PHONE_NUMBER, hideButton);
        hideDial.put(WDG_NAME_FAKE_CONFERENCE_DURING_PREVIEW, hideButton);
        hideDial.put(WDG_NAME_FAKE_TRANSFER_DURING_PREVIEW, hideButton);
        hideDial.put(WDG_NAME_FAKE_BLIND_TRANSFER_DURING_PREVIEW, hideButton);
        hideDial.put(WDG_NAME_FAKE_PHONE_NUMBER_FILLER_DURING_PREVIEW, hideButton);
    }

    //caller id widgets by call control button modes maps
    private static HashMap callerIDWidgetMap = new HashMap();

    //interaction Id and CallerID Vectors
    private static Vector interactionIDWidgetVector = null;
    private static Vector callerIDWidgetVector = null;

    //static initialize callerIDWidgetMap
    static
    {
        //call control button modes
        callerIDWidgetMap.put(IntegerConstants.getInteger(RINGING_INDEX), WDG_NAME_CALLER_ID_DURING_RINGING);
        // Maps each of the ten call-control indexes to the caller-ID label of that state, and
        // NOCALL_OR_NOCALLCONTROL_INDEX to the disconnected label. getUpdates uses key membership
        // here to decide whether a caller-ID override applies, and both lookups build the key with
        // the same IntegerConstants call. A new call state needs an entry here or its caller-ID
        // label never gets the dialed-number label.
        callerIDWidgetMap.put(IntegerConstants.getInteger(ONCALL_INDEX), WDG_NAME_CALLER_ID_DURING_ESTABLISHED);
        callerIDWidgetMap.put(IntegerConstants.getInteger(HELD_INDEX), WDG_NAME_CALLER_ID_DURING_HELD);
        callerIDWidgetMap.put(IntegerConstants.getInteger(DIALING_INDEX), WDG_NAME_CALLER_ID_DURING_DIALING);
        callerIDWidgetMap.put(IntegerConstants.getInteger(CONSULTATION_INITIATED_INDEX), WDG_NAME_CALLER_ID_DURING_CONSULTATION_INITIATED);
        callerIDWidgetMap.put(IntegerConstants.getInteger(NOCALL_OR_NOCALLCONTROL_INDEX), WDG_NAME_CALLER_ID_DURING_DISCONNECTED);
        callerIDWidgetMap.put(IntegerConstants.getInteger(CLIENT_MONITOR_ONCALL_INDEX), WDG_NAME_CALLER_ID_DURING_CLIENT_MONITOR);
        callerIDWidgetMap.put(IntegerConstants.getInteger(CALLPREVIEW_INDEX), WDG_NAME_CALLER_ID_DURING_PREVIEW);
        callerIDWidgetMap.put(IntegerConstants.getInteger(TRANSFER_INITIATED_INDEX), WDG_NAME_CALLER_ID_DURING_TRANSFER_INITIATED);
        callerIDWidgetMap.put(IntegerConstants.getInteger(CONFERENCE_INITIATED_INDEX), WDG_NAME_CALLER_ID_DURING_CONFERENCE_INITIATED);

        //interaction id widgets
        interactionIDWidgetVector = new Vector();
        // The same ten states' interaction-ID labels. Value updates write one value into all of
        // them, so a later state change needs no new value update for the interaction ID.
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_PREVIEW);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_RINGING);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_ESTABLISHED);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_HELD);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_DIALING);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_CONSULTATION_INITIATED);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_DISCONNECTED);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_CLIENT_MONITOR);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_TRANSFER_INITIATED);
        interactionIDWidgetVector.addElement(WDG_NAME_INTERACTION_ID_DURING_CONFERENCE_INITIATED);

        //caller id widgets
        callerIDWidgetVector = new Vector();
        // Caller-ID labels in the same state order as the interaction-ID list;
        // getPhoneNumberValueUpdates writes one number into all ten.
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_PREVIEW);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_RINGING);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_ESTABLISHED);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_HELD);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_DIALING);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_CONSULTATION_INITIATED);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_DISCONNECTED);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_CLIENT_MONITOR);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_TRANSFER_INITIATED);
        callerIDWidgetVector.addElement(WDG_NAME_CALLER_ID_DURING_CONFERENCE_INITIATED);

    }
    //per-locale vectors of button updates and texts, indexed by the *_INDEX constants

    private static HashMap localeButtonMap = new HashMap();


    /** Get Values method to get the interaction id value widget updates for use to initialize CTI widgets 
     * from the reference code of an interaction bio
     */
    public static HashMap getInteractionIDValueUpdates(Bio inInteractionBio) throws EpiException {
        // Reads the record's reference_code and, when it is non-null, maps each of the ten
        // interaction-ID widget names to that same string. A null code gives a null result rather
        // than an empty map, so callers must check for null before merging. The record itself must
        // be non-null. Example: a code of INT-42 yields a ten-entry map whose every value is
        // INT-42.
        HashMap interactionIDValueUpdates = null;

        //retrieve the interaction reference code
        String interactionIDValue = inInteractionBio.getString("reference_code");

        //load newly built hashmap with the value for each interaction id widget
        if (interactionIDValue != null)
        {
            interactionIDValueUpdates = new HashMap();

            for (int i = 0; i < interactionIDWidgetVector.size(); i++)
            {
                interactionIDValueUpdates.put(interactionIDWidgetVector.get(i), interactionIDValue);
            }
        }

        //return interactionIDValueUpdates hashmap 
        return interactionIDValueUpdates;
    }

    /** Get Values method to get the interaction id value widget updates for use to initialize CTI widgets
     * from the interaction bio found for the call handle id of the CtiWorkItem
     */
    public static HashMap getInteractionIDValueUpdates(CtiWorkItem inItem) throws EpiException
    {
        // Resolves the work item's call-handle GUID to an interaction record and delegates to the
        // Bio overload for the map. Returns null when the item is null, lacks the call-handle
        // parameter, the service or unit of work is unavailable, or the query finds no record. A
        // failure during the lookup is wrapped in an EpiException and thrown, while a failure
        // during cleanup is only logged.
        HashMap interactionIDValueUpdates = null;

        if (inItem != null && inItem.containsParameter("epnyParam_Call_Handle_ID"))
        {
            // The parameter must hold a GUID; its string form becomes the value in the query
            // filter and the argument of the cleanup log entry.
            String interactionID = ((GUID) inItem.getParameter("epnyParam_Call_Handle_ID")).toString();
            BioService bioService = null;
            UnitOfWork unitOfWork = null;
            try
            {
                // A service is obtained per call, looked up by the application.name system
                // property, and nothing is kept between calls, which is why the finally block
                // releases both the unit of work and the service.
                bioService = BioServiceUtil.getBioService(
                        System.getProperty("application.name"),
                        0);
                if (bioService != null)
                {
                    unitOfWork = bioService.getUnitOfWork();
                    if (unitOfWork != null)
                    {
                        // Selects interaction records whose interaction_id equals the GUID string;
                        // the third argument is an empty string.
                        Query interactionBioQuery = new Query("interaction", "interaction.interaction_id = '" + interactionID + "'", "");
                        BioCollection interactionBios = unitOfWork.findByQuery(interactionBioQuery);
                        if (interactionBios != null)
                        {
                            int size = interactionBios.size();
                            if (size > 0)
                            {
                                // Only the first match is used; any further records with the same
                                // id are ignored.
                                Bio interactionBio = (Bio) interactionBios.elementAt(0);
                                interactionIDValueUpdates = getInteractionIDValueUpdates(interactionBio);
                            }
                        }
                    }
                }
            }
            catch (Throwable boo)
            {
                // Catching Throwable also wraps runtime errors and the EpiException raised by the
                // delegated call, so callers see a single exception type; the finally block still
                // runs before it reaches the caller.
                throw new EpiException("EXP_BHVRUPDATEHOLDCOUNT_INTERACTIONBIO",
                                       "Exception while BhvrUpdateHoldCount was getting interaction bio.",
                                       16777216L, boo);
            }
            finally
            {
                try
                {
                    // Closes the unit of work before cleaning up the service that produced it and
                    // nulls each reference after release. A cleanup failure is logged with the
                    // interaction id and swallowed, so it never replaces the result or the
                    // exception from the try block.
                    if (unitOfWork != null)
                    {
                        unitOfWork.close();
                        unitOfWork = null;
                    }
                    if (bioService != null)
                    {
                        bioService.cleanup();
                        bioService = null;
                    }
                }
                catch (Throwable boo)
                {
                    _log.info(new EpiException("EXP_CHANNELS_TRANSLATOR_GET_INTERACTID_VALUPDATES",
                                               "Exception while cleaning up after getting interactionID value updates " +
                                               "(interactionID)({0})", 16777216L, boo, new Object[]{interactionID}));
                }
            }
        }
        return interactionIDValueUpdates;
    }


    /** Get Values method to get the phone number value widget updates for use to initialize CTI widgets 
     *  from the CtiWorkItem parameter
     */
    public static HashMap getPhoneNumberValueUpdates(String inMiddlewareIntegrationType,
                                               CtiWorkItem inItem)
    {
        // Picks one phone number from the work item and maps each of the ten caller-ID widget
        // names to it. Returns null for a null or noIntegration type, a null item, or when no
        // candidate number is present. Calls flagged by a true epnyParam_Call_IsOutbound, which
        // must then be a Boolean, prefer DNIS over the dialed number; all other calls, including
        // those without the flag, prefer ANI over the calling number. Example: outbound, DNIS
        // null, dialed number 5551234 gives ten entries of 5551234.
        HashMap callerIDValueUpdates = null;

        //no value updates without integration or without a CTI workItem
        if (inMiddlewareIntegrationType != null &&
            !inMiddlewareIntegrationType.equals("noIntegration") &&
            inItem != null)
        {
            //put new full feature widget values derived from the CTI workItem into local temp variable
            String phoneNumber = null;

            //retrieve appropriate dialed numbers
            if (inItem.containsParameter("epnyParam_Call_IsOutbound") &&
                ((Boolean) inItem.getParameter("epnyParam_Call_IsOutbound")).booleanValue())
            {
                //retrieve outbound DNIS/Dialed numbers
                String dialed = null;
                // Both candidates are read up front so that both can be logged, even though only
                // one is used.
                String dnis = inItem.getStringParameter("epnyParam_Call_DNIS");
                String dialedNumber = inItem.getStringParameter("epnyParam_Call_DialedNumber");

                // DNIS wins whenever it is non-null; the dialed number is used only when DNIS is
                // null.
                if (dnis != null)
                {
                    phoneNumber = dnis;
                }
                else if (dialedNumber != null)
                {
                    phoneNumber = dialedNumber;
                }

                //debug outbound numbers
                _log.info("LOG_APP_CTI_CALLCONTROL_PRERENDER_OUTBOUND_NUMBERS",
                          "Phone numbers used to prerender statistics for CTI call " +
                          "(DNIS,dialedNumber) ({0},{1})", 16777216L, dnis, dialedNumber);
            }
            else
            {
                //retrieve inbound ANI/calling numbers
                String caller = null;
                // Inbound path: ANI wins whenever it is non-null, and the calling number is the
                // fallback.
                String ani = inItem.getStringParameter("epnyParam_Call_ANI");
                String callingNumber = inItem.getStringParameter("epnyParam_CallingNumber");

                if (ani != null)
                {
                    phoneNumber = ani;
                }
                else if (callingNumber != null)
                {
                    phoneNumber = callingNumber;
                }

                //debug inbound numbers
                _log.info("LOG_APP_CTI_CALLCONTROL_PRERENDER_INBOUND_NUMBERS",
                          "Phone numbers used while prerendering statistics for CTI call " +
                          "(ANI,callingNumber) ({0},{1})", 16777216L, ani, callingNumber);
            }
            
            //load newly built hashmap with caller id updates for caller id widgets
            if (phoneNumber != null)
            {
                // The map is built only when a number was found, so an absent number yields null
                // rather than an empty map.
                callerIDValueUpdates = new HashMap();

                for (int i = 0; i < callerIDWidgetVector.size(); i++)
                {
                    callerIDValueUpdates.put(callerIDWidgetVector.get(i), phoneNumber);
                }
            }
        }

        //return callerIDValueUpdates hashmap 
        return callerIDValueUpdates;
    }

     /** Get Property method to get the caller ID panel hashmap of widget updates
      */
     private static HashMap getPhoneNumberPropertyUpdates(int inIndex,
                                                      String inMiddlewareIntegrationType,
                                                      CtiWorkItem inItem)
     {
         // Builds at most one entry: the caller-ID label of the state at inIndex mapped to a
         // property array. With a null or noIntegration type the label is hidden. With integration
         // and an outbound item it is shown with LABEL_DIALED as its label. With integration and
         // an inbound or unflagged item nothing is added and null is returned, leaving the state
         // map's own visibility in force. inIndex must be a key of callerIDWidgetMap, which
         // getUpdates checks before calling.
         HashMap callerIDPropertyUpdates = new HashMap();
         //if no integration then full feature widget properties should be set to hidden
         if (inMiddlewareIntegrationType != null &&
             !inMiddlewareIntegrationType.equals("noIntegration"))
         {
             //set new full feature widget hash table with properties derived from the CTI workItem
             if (inItem != null &&
                 inItem.containsParameter("epnyParam_Call_IsOutbound") &&
                 ((Boolean) inItem.getParameter("epnyParam_Call_IsOutbound")).booleanValue())
             {
                 //set new full feature widget properties derived from the CTI workItem:
                 //1) set array of PushProperty objects
                 PushProperty[] callerIDLabelProperties = null;

                 //2) retrieve outbound DNIS/Dialed numbers
                 String dialed = null;
                 // Both numbers are read here only to pick the branch and to log them; the numbers
                 // themselves reach the widgets through getPhoneNumberValueUpdates.
                 String dnis = inItem.getStringParameter("epnyParam_Call_DNIS");
                 String dialedNumber = inItem.getStringParameter("epnyParam_Call_DialedNumber");

                 // Both branches build the same two properties, visible and labelled LABEL_DIALED,
                 // so an outbound call always gets that label whether or not a number is present.
                 if (dnis != null)
                 {
                     dialed = dnis;
                 }
                 else if (dialedNumber != null)
                 {
                     dialed = dialedNumber;
                 }

                 //3) set array
                 if (dialed != null)
                 {
                     //caller id label
                     callerIDLabelProperties = new PushProperty[2];
                     callerIDLabelProperties[0] = new PushProperty("hidden", "false");
                     callerIDLabelProperties[1] = new PushProperty("label", LABEL_DIALED);
                 }
                 else
                 {
                     //caller id label
                     callerIDLabelProperties = new PushProperty[2];
                     callerIDLabelProperties[0] = new PushProperty("hidden", "false");
                     callerIDLabelProperties[1] = new PushProperty("label", LABEL_DIALED);
                 }

                 //debug outbound numbers
                 _log.info("LOG_APP_CTI_CALLCONTROL_PRERENDER_NUMBERS",
                           "Phone numbers used to prerender statistics for CTI call " +
                           "(DNIS,dialedNumber) ({0},{1})", 16777216L, dnis, dialedNumber);

                 //load newly built hashmap with data from new full feature widget properties and button_mode
                 callerIDPropertyUpdates.put(callerIDWidgetMap.get(IntegerConstants.getInteger(inIndex)), callerIDLabelProperties);
             }
         }
         else
         {
             //debug no integration
             _log.info("LOG_APP_CTI_CALLCONTROL_NOINTEGRATION",
                       "No integration during prerender statistics for CTI call", 16777216L);

             //load newly built hashmap with data from new full feature widget properties and button_mode
             callerIDPropertyUpdates.put(callerIDWidgetMap.get(IntegerConstants.getInteger(inIndex)), hideButton);
         }

         //return the caller id property updates, or null when there are none
         if (callerIDPropertyUpdates.isEmpty())
         {
             // Null, not an empty map, signals no override; getUpdates tests for null before
             // merging.
             return null;
         }
         else
         {
             return callerIDPropertyUpdates;
         }
     }

    //External static methods

    public static synchronized HashMap getUpdates(Locale inLocale, int inIndex, String inMiddlewareIntegrationType, CtiWorkItem inItem) throws EpiException
    {
        // Returns a fresh map on each call: the cached state map for inIndex copied in, then, for
        // call-control indexes 0 to 9, the caller-ID override merged last so that it replaces that
        // label's entry. Example: ONCALL_INDEX with an outbound item under an integration yields
        // all 71 call-control widgets, with caller_id_during_established changed from showButton
        // to the dialed-number label. inIndex must name a map slot (0 to 13, or 16 to 18); any
        // other slot fails the HashMap cast.
        HashMap lRetVal = new HashMap();

        if (inLocale == null)
        {
            // A null locale is logged with the index and replaced by English, so it shares the
            // English cache entry.
            _log.error("EXP_CTI_GET_UPDATES_LOCALE_NULL", "The Locale variable is null in getUpdates()."
                       + " Will default to ENGLISH (buttonIndex) ({0})", 16777216L, new Integer(inIndex).toString());
            inLocale = Locale.ENGLISH;
        }

        // The cache is filled lazily on first use of a locale. All three readers are synchronized
        // on the class and buildLocale is called only from them, so two threads cannot build the
        // same locale at once or see a partly filled entry.
        if (!localeButtonMap.containsKey(inLocale))
        {
             buildLocale(inLocale);
        }

        //add button updates to hash map
        lRetVal.putAll((HashMap)((Vector) localeButtonMap.get(inLocale)).elementAt(inIndex));

        //add caller id updates to hash map
        if (callerIDWidgetMap.containsKey(IntegerConstants.getInteger(inIndex)))
        {
            HashMap phoneNumberPropertyUpdates = getPhoneNumberPropertyUpdates(inIndex, inMiddlewareIntegrationType, inItem);
            if (phoneNumberPropertyUpdates != null)
            {
                // The copy keeps the cached map, shared by every caller of this locale, untouched
                // by this merge and by whatever the caller does with the result; the property
                // arrays inside are still the shared instances.
                lRetVal.putAll(phoneNumberPropertyUpdates);
            }
        }

        //return updates hash map
        return lRetVal;
    }

    /**
     * Returns the cached button array itself, not a copy. Meant for AVAILABLE_INDEX and
     * UNAVAILABLE_INDEX, the only slots holding an array; any other slot fails the cast, and an
     * index of 49 or more makes elementAt throw. A null locale falls back to English as in
     * getUpdates.
     */
    public static synchronized PushProperty[] getButton(Locale inLocale, int inIndex) throws EpiException
    {
        PushProperty[] lRetVal = null;

        if (inLocale == null)
        {
            _log.error("EXP_CTI_GET_BUTTON_LOCALE_NULL", "The Locale variable is null in getButton()."
                       + " Will default to ENGLISH", 16777216L);
            inLocale = Locale.ENGLISH;
        }

        if (!localeButtonMap.containsKey(inLocale))
        {
             buildLocale(inLocale);
        }

        lRetVal = (PushProperty[]) ((Vector) localeButtonMap.get(inLocale)).elementAt(inIndex);
        return lRetVal;
    }

    /**
     * Returns the localized string cached for slots 19 to 48; a map or array slot fails the String
     * cast. A null locale falls back to English and an unbuilt locale is built first.
     */
    public static synchronized String getText(Locale inLocale, int inIndex) throws EpiException
    {
        String lRetVal = null;

        if (inLocale == null)
        {
            _log.error("EXP_CTI_GET_TEXT_LOCALE_NULL", "The Locale variable is null in getText()."
                       + " Will default to ENGLISH", 16777216L);
            inLocale = Locale.ENGLISH;
        }

        if (!localeButtonMap.containsKey(inLocale))
        {
             buildLocale(inLocale);
        }

        lRetVal = (String) ((Vector) localeButtonMap.get(inLocale)).elementAt(inIndex);
        return lRetVal;
    }

    /**
     * Fills slots 0 to 18 in index order, hands the same Vector to buildTextLocale for slots 19 to
     * 48, and stores it under the locale only after both succeed. Vector.add(index, element)
     * inserts at that position and throws when the index exceeds the current size, so each add
     * must run exactly when the Vector's size equals its index; the blocks below follow the
     * declaration order of the index constants for that reason.
     */
    private static void buildLocale(Locale inLocale) throws EpiException
    {
        Vector lButtonVector = null;
        Vector lVector = new Vector();
        // Receives the localized button arrays keyed by label; the agent, email, availability and
        // monitor entries below look them up by label key.
        HashMap lButtons = null;

        try
        {
            // Returns without building when given null or an already cached locale, so the cache
            // entry for a locale is written at most once.
            if (inLocale == null)
            {
                _log.error("EXP_CTI_NULL_LOCALE_VARIABLE", "The input parameter Locale is null", 16777216L);
                return;
            }

            if (localeButtonMap.containsKey(inLocale))
            {
                _log.info("LOG_CTI_MAP_CONTAIN_LOCALE_ALREADY", "The Locale is already in the map", 16777216L);
                return;
            }

            //**************************Build buttons for each locale ***************************************//
            lButtons = generateButtons(inLocale);

            //Build the set of Vectors
            //RINGING
            HashMap ringing= new HashMap();
            // Every call-control state merges all ten groups, the shown group for this state and
            // the hide twin of each other group, so each of these maps sets all 71 call-control
            // widgets and a state change never leaves a widget of the previous state visible.
            ringing.putAll(hideDial);
            ringing.putAll(showAnswer);
            ringing.putAll(hideHoldOrConsult);
            ringing.putAll(hideRetrieve);
            ringing.putAll(hideCancel);
            ringing.putAll(hideCompleteOrCancel);
            ringing.putAll(hideCloseOrQueue);
            ringing.putAll(hideClientMonitor);
            ringing.putAll(hideCompleteTransferOrCancel);
            ringing.putAll(hideCompleteConferenceOrCancel);
            // Inserted at index 0 while the Vector is empty; each later block lands at the next
            // index the same way.
            lVector.add(RINGING_INDEX, ringing);

            //ONCALL
            HashMap onCall= new HashMap();
            // On call: only the hold/consult group is shown.
            onCall.putAll(hideDial);
            onCall.putAll(hideAnswer);
            onCall.putAll(showHoldOrConsult);
            onCall.putAll(hideRetrieve);
            onCall.putAll(hideCancel);
            onCall.putAll(hideCompleteOrCancel);
            onCall.putAll(hideCloseOrQueue);
            onCall.putAll(hideClientMonitor);
            onCall.putAll(hideCompleteTransferOrCancel);
            onCall.putAll(hideCompleteConferenceOrCancel);
            lVector.add(ONCALL_INDEX, onCall);


            //HELD
            HashMap held= new HashMap();
            // Held: only the retrieve group is shown.
            held.putAll(hideDial);
            held.putAll(hideAnswer);
            held.putAll(hideHoldOrConsult);
            held.putAll(showRetrieve);
            held.putAll(hideCancel);
            held.putAll(hideCompleteOrCancel);
            held.putAll(hideCloseOrQueue);
            held.putAll(hideClientMonitor);
            held.putAll(hideCompleteTransferOrCancel);
            held.putAll(hideCompleteConferenceOrCancel);
            lVector.add(HELD_INDEX, held);


            //DIALING
            HashMap dialing= new HashMap();
            // Dialing: only the dialing cancel group is shown.
            dialing.putAll(hideDial);
            dialing.putAll(hideAnswer);
            dialing.putAll(hideHoldOrConsult);
            dialing.putAll(hideRetrieve);
            dialing.putAll(showCancel);
            dialing.putAll(hideCompleteOrCancel);
            dialing.putAll(hideCloseOrQueue);
            dialing.putAll(hideClientMonitor);
            dialing.putAll(hideCompleteTransferOrCancel);
            dialing.putAll(hideCompleteConferenceOrCancel);
            lVector.add(DIALING_INDEX, dialing);


           //CONSULTATION_INITIATED
           HashMap consultationInitiated= new HashMap();
           // Consultation initiated: only the complete-or-cancel group is shown.
           consultationInitiated.putAll(hideDial);
           consultationInitiated.putAll(hideAnswer);
           consultationInitiated.putAll(hideHoldOrConsult);
           consultationInitiated.putAll(hideRetrieve);
           consultationInitiated.putAll(hideCancel);
           consultationInitiated.putAll(showCompleteOrCancel);
           consultationInitiated.putAll(hideCloseOrQueue);
           consultationInitiated.putAll(hideClientMonitor);
           consultationInitiated.putAll(hideCompleteTransferOrCancel);
           consultationInitiated.putAll(hideCompleteConferenceOrCancel);
           lVector.add(CONSULTATION_INITIATED_INDEX, consultationInitiated);


           //NO_CALL_OR_CALLCONTROL
           HashMap noCallOrNoCallControl= new HashMap();
           // No call or no call control: only the disconnected save/close group is shown.
           noCallOrNoCallControl.putAll(hideDial);
           noCallOrNoCallControl.putAll(hideAnswer);
           noCallOrNoCallControl.putAll(hideHoldOrConsult);
           noCallOrNoCallControl.putAll(hideRetrieve);
           noCallOrNoCallControl.putAll(hideCancel);
           noCallOrNoCallControl.putAll(hideCompleteOrCancel);
           noCallOrNoCallControl.putAll(showCloseOrQueue);
           noCallOrNoCallControl.putAll(hideClientMonitor);
           noCallOrNoCallControl.putAll(hideCompleteTransferOrCancel);
           noCallOrNoCallControl.putAll(hideCompleteConferenceOrCancel);
           lVector.add(NOCALL_OR_NOCALLCONTROL_INDEX, noCallOrNoCallControl);

           //Client Monitor On Call
           HashMap clientMonitorOnCall = new HashMap();
           // Client monitor on call: only the monitor labels and fakes are shown.
           clientMonitorOnCall.putAll(hideDial);
           clientMonitorOnCall.putAll(hideAnswer);
           clientMonitorOnCall.putAll(hideHoldOrConsult);
           clientMonitorOnCall.putAll(hideRetrieve);
           clientMonitorOnCall.putAll(hideCancel);
           clientMonitorOnCall.putAll(hideCompleteOrCancel);
           clientMonitorOnCall.putAll(hideCloseOrQueue);
           clientMonitorOnCall.putAll(showClientMonitor);
           clientMonitorOnCall.putAll(hideCompleteTransferOrCancel);
           clientMonitorOnCall.putAll(hideCompleteConferenceOrCancel);
           lVector.add(CLIENT_MONITOR_ONCALL_INDEX, clientMonitorOnCall);

           //CallPreview
           HashMap callPreview = new HashMap();
           // Call preview: only the dial group is shown; it is the one state map whose first merge
           // is a show map.
           callPreview.putAll(showDial);
           callPreview.putAll(hideAnswer);
           callPreview.putAll(hideHoldOrConsult);
           callPreview.putAll(hideRetrieve);
           callPreview.putAll(hideCancel);
           callPreview.putAll(hideCompleteOrCancel);
           callPreview.putAll(hideCloseOrQueue);
           callPreview.putAll(hideClientMonitor);
           callPreview.putAll(hideCompleteTransferOrCancel);
           callPreview.putAll(hideCompleteConferenceOrCancel);
           lVector.add(CALLPREVIEW_INDEX, callPreview);

           //TRANSFER_INITIATED
           HashMap transferInitiated= new HashMap();
           // Transfer initiated: only the complete-transfer-or-cancel group is shown.
           transferInitiated.putAll(hideDial);
           transferInitiated.putAll(hideAnswer);
           transferInitiated.putAll(hideHoldOrConsult);
           transferInitiated.putAll(hideRetrieve);
           transferInitiated.putAll(hideCancel);
           transferInitiated.putAll(hideCompleteOrCancel);
           transferInitiated.putAll(hideCloseOrQueue);
           transferInitiated.putAll(hideClientMonitor);
           transferInitiated.putAll(showCompleteTransferOrCancel);
           transferInitiated.putAll(hideCompleteConferenceOrCancel);
           lVector.add(TRANSFER_INITIATED_INDEX, transferInitiated);

            //CONFERENCE_INITIATED
           HashMap conferenceInitiated= new HashMap();
           // Conference initiated: only the complete-conference-or-cancel group is shown.
           conferenceInitiated.putAll(hideDial);
           conferenceInitiated.putAll(hideAnswer);
           conferenceInitiated.putAll(hideHoldOrConsult);
           conferenceInitiated.putAll(hideRetrieve);
           conferenceInitiated.putAll(hideCancel);
           conferenceInitiated.putAll(hideCompleteOrCancel);
           conferenceInitiated.putAll(hideCloseOrQueue);
           conferenceInitiated.putAll(hideClientMonitor);
           conferenceInitiated.putAll(hideCompleteTransferOrCancel);
           conferenceInitiated.putAll(showCompleteConferenceOrCancel);
           lVector.add(CONFERENCE_INITIATED_INDEX, conferenceInitiated);


            //LOGGED ON
            HashMap loggedOn= new HashMap();
            // WDG_LOGIN gets the localized logout button array while logged on and the login array
            // in the logged-off map, so one widget switches between the two actions; the other
            // heading widgets are shown here and hidden in the logged-off map.
            loggedOn.put(ChannelsTranslator.WDG_LOGIN, lButtons.get(ChannelsTranslator.CTI_LOGOUT_LABEL));
            loggedOn.put(ChannelsTranslator.WDG_DN, showButton);
            loggedOn.put(ChannelsTranslator.WDG_MAKECALL, showButton);
            loggedOn.put(ChannelsTranslator.WDG_CALLPICKUP, showButton);
            loggedOn.put(ChannelsTranslator.WDG_OUTBOUNDNUMBER, showButton);
            loggedOn.put(ChannelsTranslator.WDG_AGENTSTATUS, showButton);
            loggedOn.put(ChannelsTranslator.WDG_AGENTACCEPTING, showButton);
            loggedOn.put(ChannelsTranslator.WDG_STATUSTEXT, showButton);
            loggedOn.put(ChannelsTranslator.WDG_LINE, showButton);
            loggedOn.put(ChannelsTranslator.WDG_PHONESTATUS, showButton);
            lVector.add(LOGGEDON_INDEX, loggedOn);

            //LOGGED OFF
            HashMap loggedOff= new HashMap();
            loggedOff.put(ChannelsTranslator.WDG_LOGIN, lButtons.get(ChannelsTranslator.CTI_LOGIN_LABEL));
            loggedOff.put(ChannelsTranslator.WDG_DN, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_MAKECALL, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_CALLPICKUP, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_OUTBOUNDNUMBER, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_AGENTSTATUS, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_AGENTACCEPTING, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_STATUSTEXT, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_LINE, hideButton);
            loggedOff.put(ChannelsTranslator.WDG_PHONESTATUS, hideButton);
            lVector.add(LOGGEDOFF_INDEX, loggedOff);

            //EMAIL LOGGED ON
            HashMap emailLoggedOn= new HashMap();
            // The email maps put the same login and logout arrays on WDG_EMAILLOGIN as the call
            // maps put on WDG_LOGIN.
            emailLoggedOn.put(ChannelsTranslator.WDG_EMAILLOGIN, lButtons.get(ChannelsTranslator.CTI_LOGOUT_LABEL));
            emailLoggedOn.put(ChannelsTranslator.WDG_EMAILAGENTSTATUS, showButton);
            emailLoggedOn.put(ChannelsTranslator.WDG_EMAILSTATUS, showButton);
            emailLoggedOn.put(ChannelsTranslator.WDG_EMAILSTATUSTEXT, showButton);
            emailLoggedOn.put(ChannelsTranslator.WDG_EMAILACCEPT, showButton);
            lVector.add(EMAIL_LOGGEDON_INDEX, emailLoggedOn);

            //EMAIL LOGGED OFF
            HashMap emailLoggedOff= new HashMap();
            emailLoggedOff.put(ChannelsTranslator.WDG_EMAILLOGIN, lButtons.get(ChannelsTranslator.CTI_LOGIN_LABEL));
            emailLoggedOff.put(ChannelsTranslator.WDG_EMAILAGENTSTATUS, hideButton);
            emailLoggedOff.put(ChannelsTranslator.WDG_EMAILSTATUS, hideButton);
            emailLoggedOff.put(ChannelsTranslator.WDG_EMAILSTATUSTEXT, hideButton);
            emailLoggedOff.put(ChannelsTranslator.WDG_EMAILACCEPT, hideButton);
            lVector.add(EMAIL_LOGGEDOFF_INDEX, emailLoggedOff);

            //AVAILABLE
            lVector.add(AVAILABLE_INDEX, lButtons.get(ChannelsTranslator.CTI_AVAILABLE_LABEL));

            //NOT AVAILABLE
            lVector.add(UNAVAILABLE_INDEX, lButtons.get(ChannelsTranslator.CTI_UNAVAILABLE_LABEL));

            //NO CTI PROVIDER
            HashMap noProvider= new HashMap();
            // Puts the new-inbound and new-outbound button arrays on the agent answer and dial
            // widgets and hides the heading controls; unlike the logged-off map it sets no entry
            // for WDG_DN or WDG_LOGIN.
            noProvider.put(ChannelsTranslator.WDG_AGENT_ANSWER, lButtons.get(CTI_AGENT_NEW_INBOUND_LABEL));
            noProvider.put(ChannelsTranslator.WDG_AGENT_DIAL, lButtons.get(CTI_AGENT_NEW_OUTBOUND_LABEL));

            noProvider.put(ChannelsTranslator.WDG_MAKECALL, hideButton);
            noProvider.put(ChannelsTranslator.WDG_CALLPICKUP, hideButton);
            noProvider.put(ChannelsTranslator.WDG_OUTBOUNDNUMBER, hideButton);
            noProvider.put(ChannelsTranslator.WDG_AGENTSTATUS, hideButton);
            noProvider.put(ChannelsTranslator.WDG_AGENTACCEPTING, hideButton);
            noProvider.put(ChannelsTranslator.WDG_STATUSTEXT, hideButton);
            noProvider.put(ChannelsTranslator.WDG_LINE, hideButton);
            noProvider.put(ChannelsTranslator.WDG_PHONESTATUS, hideButton);
            lVector.add(NOPROVIDER_INDEX, noProvider);

            //Monitor On Call Connected
            HashMap monitorConnected= new HashMap();
            // While a client monitor is connected WDG_LOGIN carries the disconnect button, and the
            // disconnected map below puts the connect button there and hides the status widgets.
            monitorConnected.put(ChannelsTranslator.WDG_LOGIN, lButtons.get(ChannelsTranslator.CTI_DISCONNECT_LABEL));
            monitorConnected.put(ChannelsTranslator.WDG_CALLSTATUSLABEL, showButton);
            monitorConnected.put(ChannelsTranslator.WDG_AGENTSTATUS, showButton);
            monitorConnected.put(ChannelsTranslator.WDG_STATUSTEXT, showButton);
            lVector.add(CLIENT_MONITOR_CONNECTED_INDEX, monitorConnected);

            //Monitor On Call Disconnected
            HashMap monitorDisconnected= new HashMap();
            monitorDisconnected.put(ChannelsTranslator.WDG_LOGIN, lButtons.get(ChannelsTranslator.CTI_CONNECT_LABEL));
            monitorDisconnected.put(ChannelsTranslator.WDG_CALLSTATUSLABEL, hideButton);
            monitorDisconnected.put(ChannelsTranslator.WDG_AGENTSTATUS, hideButton);
            monitorDisconnected.put(ChannelsTranslator.WDG_STATUSTEXT, hideButton);
            lVector.add(CLIENT_MONITOR_DISCONNECTED_INDEX, monitorDisconnected);

            //add locale strings to locale buttons vector
            buildTextLocale(lVector, inLocale);

            //load the Vector into the map
            localeButtonMap.put(inLocale, lVector);
        }
        catch (Throwable thr)
        {
            // The vector is stored only after every entry is added, so a failure leaves nothing
            // cached for the locale. The failure is logged and rethrown, and the next lookup for
            // that locale calls buildLocale again.
            _log.error(new EpiException("EXP_CTI_BUILD_LOCALE", "Exception in building button labels", thr));
            throw new EpiException("EXP_CTI_BUILD_LOCALE", "Exception in building button labels", thr);
        }
    }

    /**
     * Adds slots 19 to 48 as localized strings, in index order, onto a Vector that buildLocale has
     * filled up to slot 18; called on a shorter Vector, the first add at index 19 would throw.
     * Each getText call passes a translation key and an English text.
     */
    private static void buildTextLocale(Vector inVector, Locale inLocale)
    {
        // A StringDisplay of its own for this locale, separate from the one generateButtons
        // creates.
        StringDisplay sd = new StringDisplay(inLocale);

        //Text Constants
        inVector.add(BADEXTENSION_INDEX, sd.getText(CTI_BADEXTENSION_TEXT, "Configuration error - invalid extension"));
        inVector.add(BADSPLIT_INDEX, sd.getText(CTI_BADSPLIT_TEXT, "Configuration error - invalid split"));
        inVector.add(TEXTAVAILABLE_INDEX, sd.getText(CTI_AVAILABLE_TEXT, "Available"));
        inVector.add(TEXTUNAVAILABLE_INDEX, sd.getText(CTI_NOT_AVAILABLE_TEXT, "Unavailable"));
        inVector.add(TEXTONCALL_INDEX, sd.getText(CTI_ON_CALL_TEXT, "Busy"));
        inVector.add(TEXTWRAPUP_INDEX, sd.getText(CTI_WRAP_UP_TEXT, "Wrap up"));
        // The login and logout texts use the same keys as the login and logout buttons, so button
        // labels and status texts are translated together.
        inVector.add(TEXTLOGIN_INDEX, sd.getText(CTI_LOGIN_LABEL, "Login"));
        inVector.add(TEXTLOGOUT_INDEX, sd.getText(CTI_LOGOUT_LABEL, "Logout"));

        inVector.add(CONNECT_INDEX, sd.getText(CTI_CONNECT_LABEL, "Connect"));
        inVector.add(DISCONNECT_INDEX, sd.getText(CTI_DISCONNECT_LABEL, "DisConnect"));

        // These two keys are also in ctiLabels, so they exist both as button arrays and as plain
        // texts.
        inVector.add(CLIENT_MONITOR_LOGGEDOFF_INDEX, sd.getText(CTI_LOGGEDOFF_TEXT, "Logged off"));
        inVector.add(CLIENT_MONITOR_UNKNOWN_INDEX, sd.getText(CTI_UNKNOWN_TEXT, "Unknown"));
        // Slots 31 to 34: messages for a missing number, one per action.
        inVector.add(NONUMBER_DIAL_INDEX, sd.getText(CTI_NONUMBER_DIAL_TEXT, "Please specify a number to dial for outbound call."));
        inVector.add(NONUMBER_INITTX_INDEX, sd.getText(CTI_NONUMBER_INITTX_TEXT, "Please specify a number to dial for transfer."));
        inVector.add(NONUMBER_MUTETX_INDEX, sd.getText(CTI_NONUMBER_MUTETX_TEXT, "Please specify a number to dial for mute transfer."));
        inVector.add(NONUMBER_INITCONF_INDEX, sd.getText(CTI_NONUMBER_INITCONF_TEXT, "Please specify a number to dial for conference."));
        // Slots 35 to 38: messages for a number with disallowed characters, one per action.
        inVector.add(BADNUMBER_DIAL_INDEX, sd.getText(CTI_BADNUMBER_DIAL_TEXT, "Outbound number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));
        inVector.add(BADNUMBER_INITTX_INDEX, sd.getText(CTI_BADNUMBER_INITTX_TEXT, "Transfer number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));
        inVector.add(BADNUMBER_MUTETX_INDEX, sd.getText(CTI_BADNUMBER_MUTETX_TEXT, "Mute transfer number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));
        inVector.add(BADNUMBER_INITCONF_INDEX, sd.getText(CTI_BADNUMBER_INITCONF_TEXT, "Conference number contains invalid characters. Only the following characters are allowed: any digits (0 through 9), star (*) and pound (#)."));

        // Slots 39 to 47: subform titles.
        inVector.add(CHANNELS_SUBFORM_TITLE_EMAIL_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_EMAIL, "Email Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_INTERACTION_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_INTERACTION, "Interaction Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_REQUEST_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_REQUEST, "Request Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_TASK_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_TASK, "Task Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_ORDER_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_ORDER, "Order Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_PRODUCT_INSTANCE_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_PRODUCT_INSTANCE, "Product Instance Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_ACCOUNT_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_ACCOUNT, "Account Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_CALL_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_CALL, "Call Information"));
        inVector.add(CHANNELS_SUBFORM_TITLE_TRANSFER_INDEX, sd.getText(CHANNELS_SUBFORM_TITLE_TRANSFER, "Transfer Information"));
        // Slot 48, the last one; after this add the Vector holds 49 elements.
        inVector.add(CTI_AUTO_ANSWER_CONNECTING_INDEX, sd.getText(CTI_AUTO_ANSWER_CONNECTING, "Waiting for auto-answer notification ..."));
    }

    /*
    * Generates the Buttons for each locale.
    **/


    private static HashMap generateButtons(Locale inLocale)
    {
        // Builds one three-property array per key in ctiLabels and maps it under that key:
        // visible, the image path from labelImageMap, and the translated label. The arrays are new
        // for each locale, so locales never share button arrays, while all state maps of one
        // locale reference the same ones. With 22 keys the map has 22 entries.
        HashMap lRetVal  =   new HashMap();

        //generate the localed string display
        StringDisplay sd = new StringDisplay(inLocale);

        // Log it
        _log.info("LOG_CTI_GENERATING_BUTTON_PROPERTIES",
                 "Generating Button Properties (Locale) ({0})", 16777216L, inLocale.toString());


        PushProperty[] lButton = null;
        String lLabel = null;

        for(int i = 0; i < ctiLabels.size(); i++)
        {
            lLabel = (String)ctiLabels.get(i);
            lButton = new PushProperty[3];
            // The hidden-false property means that placing a button array in a state map also
            // makes the widget visible.
            lButton[0] = new PushProperty("hidden", "false");
            lButton[1] =  new PushProperty("image", (String)labelImageMap.get(lLabel));
            // Each key is passed with the same English text, Button.
            lButton[2] =  new PushProperty("label", sd.getText(lLabel, "Button"));
            lRetVal.put(lLabel, lButton);
        }

       return lRetVal;

    }

    /**
     *  Returns the name of the dispatch tab in the email interaction wizard for the active email item that is
     *  being dispatched, by determining which type of active item, if any, is being dispatched.
     * @param inFocusBioBean BioBean of the actively dispatched item, or null when no active item is dispatched.
     * @param inLocale SHR LocaleInterface that contains the Java locale and the SHR locale.
     * @return String for tab title
     */
    public static String getActiveDispatchTabName(BioBean inFocusBioBean, LocaleInterface inLocale)
    {
        // Starts from the email helper's interaction tab name and replaces it only when the
        // focused record's actual type name is request or workflow_task. A null bean, or one whose
        // type name is null, keeps the default. Any exception is logged and the value held at that
        // moment is returned: null if the helper call itself failed, otherwise the default or the
        // chosen name.
        String tabName = null;
        
        try 
        {
            //retrieve default tab name for dispatch to interaction tab
            tabName = EmailHelper.getEmailInteractionTab(inLocale);
            
            if (inFocusBioBean != null &&
                inFocusBioBean.getActualTypeName() != null)
            {
                //get Locale and StringDisplay instances
                java.util.Locale locale = inLocale.getJavaLocale();
                // The Java locale is taken from the application locale only on this path, after
                // the default tab name has already been set.
                StringDisplay stringDisplay = new StringDisplay(locale);

                //determine active dispatch # what tab should be set
                String focusTypeName = inFocusBioBean.getActualTypeName();
                // Type names are compared exactly and case-sensitively; any other type keeps the
                // default tab name.
                if (focusTypeName.equals("request"))
                {
                    //dispatched request
                    tabName = stringDisplay.getText("TXT_ACTIVEDISPATCH_REQUEST_TAB_NAME", "Request");
                    _log.debug("LOG_CHANNELS_TRANSLATOR_DISPATCHED_REQUEST_TAB_NAME",
                               "Will set tab name for actively dispatched request (tabName) ({0})",
                               16777216L, tabName);
                }
                else if (focusTypeName.equals("workflow_task"))
                {
                    //dispatched task
                    tabName = stringDisplay.getText("TXT_ACTIVEDISPATCH_TASK_TAB_NAME", "Task");
                    _log.debug("LOG_CHANNELS_TRANSLATOR_DISPATCHED_TASK_TAB_NAME",
                               "Will set tab name for actively dispatched task (tabName) ({0})",
                               16777216L, tabName);
                }
            }
        } catch (Exception exception)
        {
            //handle all exceptions and log that a problem occured
            _log.error(new EpiException("EXP_CHANNELS_GET_ACTIVEDISPATCH_TAB_NAME",
                                        "Exception occurred trying to get tab name for actively dispatched item.",
                                        exception));
        }
        
        //return default or custom tab name as appropriate
        return tabName;
    }

    /**
     * Returns the error text for a work item from its error code, description and description
     * arguments, translated with the agent's locale when one is set. A code starting with TXT_ is
     * a translation key: with a locale the text comes from that key, the description and any
     * arguments; without one the raw description is returned. Any other non-null code gives a
     * generic cannot-translate message, and a null code returns the description unchanged. The
     * item must be non-null.
     */
    public static String createErrorMessage(CtiWorkItem item)
    {
        String retV = null;

        StringDisplay sd = null;
        // The locale parameter, when present, must be a Locale; without it the StringDisplay stays
        // null and only the untranslated paths below can run.
        Locale loc = (Locale)item.getParameter("epnyParam_Agent_Locale");
        if (loc == null)
        { //locale unknown, will generate message in English
            _log.warn("LOG_CTI_APPUTIL_NOLOCALEFORERRORMESSAGE",
                      "Locale is unknown for agent. Will generate English error message " +
                      "(agent)({0})", 16777216L, item.getParameter("epnyParam_AEF_AgentUserID"));
        }
        else
        {
            sd = new StringDisplay(loc);
        }

        String desc = (String)item.getParameter("epnyParam_Error_Description");
        String code = (String)item.getParameter("epnyParam_Error_Code");
        // The code and description must be Strings and the arguments an Object array; any of them
        // may be absent.
        Object[] descArgs = (Object[])item.getParameter("epnyParam_Error_Description_Arguments");

        if (code != null)
        {
            // The prefix check is case-sensitive. Example: code E123 with a French locale returns
            // the French text for TXT_NONTRANSLATABLE_MESSAGE, while the same code without a
            // locale returns the fixed English message.
            if (!code.startsWith("TXT_"))
            {//no txt code, if stringDisplay, will provide generic message, otherwise actual message
                if (sd != null)
                {
                    _log.debug("LOG_CTI_APPUTIL_NO_ARGUMENTS_FOR_ERRORMESSAGE_WITHOUT_TXTCODE",
                               "Will generate error message from non-txt code no arguments " +
                               "(itemType,itemPartyNumber)({0},{1})", 16777216L, item.getType(),
                               item.getParameter("epnyParam_Party_Number"));
                    retV = sd.getText("TXT_NONTRANSLATABLE_MESSAGE", "Cannot translate error message. Check the logs");
                }
                else
                {
                    _log.debug("LOG_CTI_APPUTIL_NO_STRINGDISPLAY_WITH_LOCALE_FOR_ERRORMESSAGE_WITHOUT_TXTCODE",
                               "Will generate error message from non-txt code without locale-based string display " +
                               "(itemType,itemPartyNumber)({0},{1})", 16777216L, item.getType(),
                               item.getParameter("epnyParam_Party_Number"));
                    retV = "Cannot translate error message. Check the logs";
                }
            }
            else
            {
                if (sd != null)
                {
                    // Example: code TXT_NO_LINE, the description, and arguments present returns
                    // the text for that key with the arguments applied; without arguments the
                    // two-argument getText is used instead.
                    if (descArgs != null)
                    {
                        _log.debug("LOG_CTI_APPUTIL_ARGUMENTS_FOR_ERRORMESSAGE_WITH_TXTCODE",
                                   "Will generate error message from txt code using arguments " +
                                   "(itemType,itemPartyNumber,itemErrorDescriptionArguments)({0},{1},{2})",
                                   16777216L, item.getType(), item.getParameter("epnyParam_Party_Number"), descArgs);
                        retV = sd.getText(code, desc, descArgs);
                    }
                    else
                    {
                        _log.debug("LOG_CTI_APPUTIL_NO_ARGUMENTS_FOR_ERRORMESSAGE_WITH_TXTCODE",
                                   "Will generate error message from txt code no arguments " +
                                   "(itemType,itemPartyNumber)({0},{1})", 16777216L, item.getType(),
                                   item.getParameter("epnyParam_Party_Number"));
                        retV = sd.getText(code, desc);
                    }
                }
                else
                {
                    _log.debug("LOG_CTI_APPUTIL_NO_STRINGDISPLAY_WITH_LOCALE_FOR_ERRORMESSAGE_WITH_TXTCODE",
                               "Will generate error message from txt code without locale-based string display " +
                               "(itemType,itemPartyNumber)({0},{1})", 16777216L, item.getType(),
                               item.getParameter("epnyParam_Party_Number"));
                    // Without a locale even a translatable code returns the raw description, and
                    // any arguments are not applied.
                    retV = desc;
                }
            }
        }
        else
        {
            _log.debug("LOG_CTI_APPUTIL_ERRORMESSAGE_WITHOUT_CODE",
                       "Will generate error message without code " +
                       "(itemType,itemPartyNumber)({0},{1})", 16777216L, item.getType(),
                       item.getParameter("epnyParam_Party_Number"));
            // With no code the description is returned as is, which is null when the item carries
            // none.
            retV = desc;
        }

        return retV;
    }

}
