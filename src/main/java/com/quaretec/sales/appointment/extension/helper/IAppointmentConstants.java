/*
 * Holds the string names of bio types, attributes, lookup values and views that the appointment
 * helpers use. AppointmentUtil implements this interface so it can use these names without a
 * prefix. For example, it reads an appointment's "invitees" collection, then checks each invitee's
 * "related_id" or "accepted_lkp" attribute. Every field of an interface is implicitly public,
 * static and final, so the explicit static on the location name adds nothing.
 */
package com.quaretec.sales.appointment.extension.helper;

/**
 * Contains the hard coded constants used by the appointment helpers.
 */

public interface IAppointmentConstants
{
   // Time zones
   public String TIMEZONE_START = "timezone_start";
   public String TIMEZONE_END   = "timezone_end";

   public String SCREEN_TAB_CONTEXT_NAME = "Occurence";

   /**
    * The bio type name comes first, then the names of its attributes, which are plain attribute
    * names with no type prefix.
    */
   public String E_APPOINTMENT = "e_appointment";
   public String E_APPOINTMENT_ORGANIZER_ID = "organizer_id";
   public String E_APPOINTMENT_ORGANIZER_NAME = "organizer_name";
   public String E_APPOINTMENT_ORGANIZER_ID_STORE = "organizer_id_store";
   public String E_APPOINTMENT_OCCUR_START_DATE = "occur_start_date";
   public String E_APPOINTMENT_OCCUR_END_DATE = "occur_end_date";
   /**
    * This has the same value as E_CAL_OCCUR_E_CAL_SERIES_ID, so either constant gives the same
    * attribute name.
    */
   public String E_APPOINTMENT_E_CAL_SERIES ="e_cal_series_id";
   public String E_APPOINTMENT_TEMP_VALUE = "temp_value";
   public String E_APPOINTMENT_SUBJECT = "subject";
   public String E_APPOINTMENT_ID = "e_appointment_id";
   public static String E_APPOINTMENT_LOCATION = "location";

   // Appointment Invite
   public String E_APPOINTMENT_INVITE = "e_appointment_invite";
   /**
    * getAppointmentOrganizer compares this attribute, ignoring case, with the lookup ID that
    * ApplicationUtil resolves for ORGANIZER_APPOINTMENT_ACCEPTANCE_STATUS.
    */
   public String E_APPOINTMENT_INVITE_ACCEPTED_LKP= "accepted_lkp";
   /**
    * isAttendee matches this value against the given person ID, ignoring case, and returns the
    * first invitee that matches.
    */
   public String E_APPOINTMENT_INVITE_RELATED_ID= "related_id";
   public String E_APPOINTMENT_INVITE_NAME= "name";
   public String E_APPOINTMENT_INVITE_DATE_ENTERED= "date_entered";
   public String E_APPOINTMENT_RESOURCE_FLAG= "resource_flag";
   public String E_APPOINTMENT_INVITE_REQUIRED_FLAG= "required_flag";
   public String E_APPOINTMENT_INVITE_RELATED_TBL_NAME= "related_tbl_name";
   public String E_APPOINTMENT_INVITE_E_CAL_SERIES= "e_cal_series";
   public String E_APPOINTMENT_INVITE_AGENT= "agent";
   public String E_APPOINTMENT_INVITE_AGENT_NAME= "agent_invitee_name";
   public String E_APPOINTMENT_INVITE_REMINDERS= "reminders";

   /**
    * This is a lookup value, not an ID, so it must go through getLookupIDFromValue before it can
    * be compared with accepted_lkp.
    */
   public String ORGANIZER_APPOINTMENT_ACCEPTANCE_STATUS = "organized";
   public String ACCEPTED_APPOINTMENT_ACCEPTANCE_STATUS = "accepted";
   public String RELATED_TABLE_NAME_AGENT= "agent_user";

   // Calendar series
   public String E_CAL_SERIES_INVITEES= "invitees";
   /**
    * The series and the occurrence share the attribute name "date_start".
    */
   public String E_CAL_SERIES_DATE_START= "date_start";
   public String E_CAL_SERIES_DATE_END= "date_end";
   public String E_CAL_SERIES_OCCURENCES= "occurences";
   public String E_CAL_SERIES_REMINDER_DEFAULT_FLAG= "reminder_default_flag";
   public String E_CAL_SERIES_REMINDER_DEFAULT_OFFSET= "reminder_default_offset";
   public String E_CAL_SERIES_REMINDER_DEFAULT_UNIT= "reminder_offset_unit";

   public String E_CAL_RECUR_LOTUS = "e_cal_recur_lotus";
   public String E_CAL_RECUR_LOTUS_REPEAT_OPTION_DAYS = "repeat_option_days";
   public String E_CAL_RECUR_LOTUS_START_DATE = "start_date";
   public String E_CAL_RECUR_LOTUS_END_DATE = "end_date";

   public String E_CAL_RECUR_EXCHANGE = "e_cal_recur_exchange";
   public String E_CAL_RECUR_EXCHANGE_DAY_OF_WEEK = "day_of_week";
   public String E_CAL_RECUR_EXCHANGE_PATTERN_START_DATE = "pattern_start_date";
   public String E_CAL_RECUR_EXCHANGE_PATTERN_END_DATE = "pattern_end_date";

   /**
    * Exchange and Lotus recurrence both use these day names.
    */
   public String E_CAL_RECUR_EXCHANGE_LOTUS_SUNDAY = "sunday";
   public String E_CAL_RECUR_EXCHANGE_LOTUS_MONDAY = "monday";
   public String E_CAL_RECUR_EXCHANGE_LOTUS_TUESDAY = "tuesday";
   public String E_CAL_RECUR_EXCHANGE_LOTUS_WEDNESDAY = "wednesday";
   public String E_CAL_RECUR_EXCHANGE_LOTUS_THURSDAY = "thursday";
   public String E_CAL_RECUR_EXCHANGE_LOTUS_FRIDAY = "friday";
   public String E_CAL_RECUR_EXCHANGE_LOTUS_SATURDAY = "saturday";

   public String GLOBAL_VIEWS_FOLDER_NAME="Global";
   public String DEFAULT_VIEW_NAME="EPNYDEFAULT";
   public String DEFAULT_VIEW_NAME2="EPNYDEFAULT2";
   public String DEFAULT_VIEW_NAME3="EPNYDEFAULT3";
	
   public String CALENDAR_VIEW="calendar_view";
   public String CALENDAR_VIEW_DATE="calendar_view_date";
   public String CALENDAR_VIEW_TYPE_LKP="calendar_view_type_lkp";
   /**
    * getmyappointmentssavedview builds its Query against this bio type, using the text of the
    * included myappointments query.
    */
   public String E_CAL_OCCUR="e_cal_occur";
   public String E_CAL_OCCUR_E_CAL_SERIES_ID="e_cal_series_id";
   public String E_CAL_OCCUR_DATE_START="date_start";
   public String E_CAL_OCCUR_ID="e_cal_occur_id";

   public String E_REMINDER_CAL_OCCUR="e_reminder_cal_occur";
   public String E_REMINDER_CAL_OCCUR_INVITE="invite";
   /**
    * This has the same value as E_CAL_OCCUR_ID, so the reminder link uses the occurrence's own key
    * name.
    */
   public String E_REMINDER_CAL_OCCUR_CAL_OCCUR_ID="e_cal_occur_id";
   public String E_REMINDER_CAL_OCCUR_REMINDER_ID="reminder_id";
   public String E_REMINDER_CAL_OCCUR_INVITE_ID="invite_id";
  

}
