/*
 * Declares constants for the realtime offer feature. These include the names of realtime global
 * settings, fallback values for some of those settings, the package and event names, the field
 * names each event carries, and bio, separator and slot names. Every member is implicitly public,
 * static and final because it sits in an interface. The array constants can still have their
 * elements changed by any code that holds them.
 */
package com.quaretec.common.realtime.extension.helper;

/**
 * General Constants used in the Realtime bundle
 **/
public abstract interface IRealtimeConstants {
    // Realtime Global Setting names
    public static final String RP_SERVICE_NAME =
        "RPIService";
    public static final String RT_OFFERS_GLOBAL_SETTING =
        "areOffersEnabled";
    public static final String RPI_SERVICE_INSTANCE_NAME =
        "RPIServiceInstanceName";
    public static final String RT_PACKAGE_NAME =
        "RTPackageName";
    public static final String RT_NEW_OFFER_EVENT_NAME =
        "RTNewOffersEventName";
    public static final String GLOBAL_SETTING_NAME =
        "GlobalSettingName";
    public static final String RT_CHANNELTYPE =
        "RTChannelType";
    public static final String HTML_TEMPLATE_NAME =
        "HTMLTemplateName";
    public static final String STRING_WRITER_SIZE =
        "InitialStringWriterBufferSizeInBytes";
    public static final String OFFER_WIDGET_NAME =
        "HTMLWidgetName";
    public static final String DEBUG =
        "DebugOutputEnabled";
    public static final String EXTEND_EVENT_NAME =
        "RTOfferExtensionEventName";
    public static final String ACCEPT_EVENT_NAME =
        "RTOfferAcceptanceEventName";
    public static final String SESSION_ID_BIO_TYPE =
        "SessionIdBioType";
    public static final String SESSION_ID_BIO_ATTRIBUTE_NAME =
        "SessionIdBioAttributeName";
    // Realtime global setting values
    public static final String DEFAULT_HTML_WIDGET_NAME =
        "offer_window";
    /**
     * An int rather than a String, unlike the other defaults here, and it pairs with the
     * STRING_WRITER_SIZE setting name.
     */
    public static final int DEFAULT_STRING_WRITER_BUFFER_SIZE =
                                5000;
    public static final String CALL_CENTER_CHANNEL =
        "C";
    // Realtime package and event names
    public static final String RP_EVENT_BIO =
        "rp_event";
    public static final String PACKAGE =
        "service_app";
    /**
     * The order matters, because EVENT_FIELDS lists its field arrays by the same index. Index 0 is
     * SimpleEvent, 1 is OfferExtended and 2 is OfferAccepted, so adding or reordering an event
     * means changing both arrays together.
     */
    public static final String[] EVENTS =
    {
      "SimpleEvent",
      "OfferExtended",
      "OfferAccepted"
    };
    // Realtime Event field names
    public static final String[] SIMPLE_EVENT_FIELDS =
    {
      "SessionId",
      "CustomerRequest",
      "ChannelType",
      "ChannelId"
    };
    /**
     * Matches EXTENDED_FIELDS except for the extra AcceptanceLevel field in third position.
     */
    public static final String[] ACCEPTED_FIELDS =
    {
      "SessionId",
      "OfferName",
      "AcceptanceLevel",
      "ChannelType",
      "ChannelId"
    };
    public static final String[] EXTENDED_FIELDS =
    {
      "SessionId",
      "OfferName",
      "ChannelType",
      "ChannelId"
    };

    /**
     * The rows are references to the three arrays above, not copies, so a change to an element of
     * SIMPLE_EVENT_FIELDS also shows through EVENT_FIELDS[0]. For example, EVENT_FIELDS[2] is
     * ACCEPTED_FIELDS, the five fields paired with EVENTS[2], "OfferAccepted".
     */
    public static final String[][] EVENT_FIELDS =
    {
      SIMPLE_EVENT_FIELDS,
      EXTENDED_FIELDS,
      ACCEPTED_FIELDS
    };

    //
    //  Bio names, separator and slot constants
    //
    final public static String AGENT_BIO_NAME = "agent";
    final public static String INTERACTION_BIO_NAME = "interaction";
    final public static String REQUEST_BIO_NAME = "request";
    final public static String SEPARATOR = "|";
    final public static String OFFERS_SLOT = "offers_slot";
}


// end of IRealtimeConstants
