package com.quaretec.sales.appointment.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.dbl.DBLQueryString;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.HelperView;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Contains utilities used by the appointment UI
 */
public class AppointmentUtil implements IAppointmentConstants
{
   /**
    * Logger for this class
    */
   private static ILoggerCategory _log = LoggerFactory.getInstance(AppointmentUtil.class);

   /*******************************************************************************
    * <p>
    * Used to identify if a user is an attendee for a given appointment. The person has to be listed
    * in the invitees collection to be found. This method will return the invitee bio of the
    * person
    * </p>
    * 
    * @param appointmentBio
    * @param persondID
    * @return - invite Bio record if the user is an attendee and null otherwise
    *******************************************************************************/
   public static Bio isAttendee(Bio appointmentBio, String persondID)
   {

      // Starts as null so that a missing collection, an error or no match all return null.
      Bio invitee = null;
      try
      {

         BioCollection invitees = appointmentBio.getBioCollection(E_CAL_SERIES_INVITEES);
         if (invitees.size() != -1)
         {
            for (int i = 0; i < invitees.size(); i++)
            {
               invitee = invitees.elementAt(i);
               // The related id is cast to String; a value of another type throws, which the catch
               // below turns into a null result.
               Object inviteeID = invitee.get(E_APPOINTMENT_INVITE_RELATED_ID);

               if (inviteeID != null)
               {
                  // The comparison ignores case, so "ABC" matches "abc", and the first matching
                  // invitee is returned.
                  if (((String)inviteeID).equalsIgnoreCase(persondID))
                  {
                     return invitee;
                  }
               }
               // Reset on every miss so that a loop ending without a match returns null and not
               // the last invitee examined.
               invitee = null;
               inviteeID = null;
            }
         }
      }
      catch (Exception ES)
      {
         // Every failure, including a null appointment bio, yields null, so callers cannot tell an
         // error from "not an attendee".
         invitee = null;
      }
      return invitee;
   }

   /*******************************************************************************
    * <p>
    * Based on the recurrence end type, this method appropriately sets the focus to repeat_end_type.
    * Exchage recurrence has two edit masks that are used based on what end type is selected by the
    * user.
    * </p>
    * 
    * @param recur_end_type
    * @param form
    * @throws EpiException
    *******************************************************************************/
   public static void ChangeExchageRecurrenceFormBasedOnEndType(Integer recur_end_type,
         RuntimeFormInterface form, StateInterface state) throws EpiException
   {
      // A null end type gets the blank form in the slot, the same as any code other than 2 or 3.
      if (recur_end_type == null)
      {
         form.setSpecialFormType(state, "repeat_end_type", 0, "blank");
      }
      else
      {
         switch (recur_end_type.intValue())
         {
         case 2:
            //Use the End By Date mask
            form.setFocus(state, "repeat_end_type", 0, form.getFocus(), "exchange_type_end_type_end_by");
            break;
         case 3:
            //Use the End After Values mask
            form.setFocus(state, "repeat_end_type", 0, form.getFocus(), "exchange_end_type_end_after");
            break;
         default:
            form.setSpecialFormType(state, "repeat_end_type", 0, "blank");
            break;
         }
      }
   }

   /*******************************************************************************
    * <p>
    * Based on the recurrence period, this method appropriately sets the focus to repeat_option_slot.
    * Exchage recurrence has many edit masks that are used based on what period is selected by the
    * user.
    * </p>
    * 
    * @param period
    * @param form
    * @throws EpiException
    *******************************************************************************/
   public static void ChangeExchagePatterFormBasedOnPeriod(Integer period, RuntimeFormInterface form,
         StateInterface state) throws EpiException
   {
      // A null period gets the same weekly layout as the default branch, but unlike the default it
      // does not fill in recur_type.
      if (period == null)
      {
         //set the exchange weekly flag, need to hide other widgets not applicable to exchange
         changeHiddenPropertyValue(form, "d_recur_interval", true);
         changeHiddenPropertyValue(form, "d_recur_interval_text", true);
         changeHiddenPropertyValue(form, "recur_option", true);
         changeHiddenPropertyValue(form, "recur_type", true);
         form.setFocus(state, "repeat_option_slot", 0, form.getFocus(), "exchange_recurrence_weekly");
      }
      else
      {
         switch (period.intValue())
         {
         // Daily is the only period that shows the interval widgets.
         case 1:
            //Exchange DAILY is chosen, need to make these objects visible
            changeHiddenPropertyValue(form, "d_recur_interval", false);
            changeHiddenPropertyValue(form, "d_recur_interval_text", false);
            changeHiddenPropertyValue(form, "recur_option", false);
            changeHiddenPropertyValue(form, "recur_type", false);

            form.setSpecialFormType(state, "repeat_option_slot", 0, "blank");
            break;
         // Weekly shows recur_option and recur_type but blanks the slot, while null and unknown
         // periods load the weekly mask.
         case 2:
            //Exchage WEEKLY is chosen
            changeHiddenPropertyValue(form, "d_recur_interval", true);
            changeHiddenPropertyValue(form, "d_recur_interval_text", true);
            changeHiddenPropertyValue(form, "recur_option", false);
            changeHiddenPropertyValue(form, "recur_type", false);
            form.setSpecialFormType(state, "repeat_option_slot", 0, "blank");
            break;
         // Cases 3 through 6 set the same visibility and differ only in the mask loaded into
         // repeat_option_slot.
         case 3:
            //Exchange MONTHLY Date is chosen, need to make these objects visible
            changeHiddenPropertyValue(form, "d_recur_interval", true);
            changeHiddenPropertyValue(form, "d_recur_interval_text", true);
            changeHiddenPropertyValue(form, "recur_option", false);
            changeHiddenPropertyValue(form, "recur_type", false);

            form.setFocus(state, "repeat_option_slot", 0, form.getFocus(), "exchange_recurrence_monthly_date");
            break;
         case 4:
            //Exchange MONTHLY Day is chosen, need to make these objects visible
            changeHiddenPropertyValue(form, "d_recur_interval", true);
            changeHiddenPropertyValue(form, "d_recur_interval_text", true);
            changeHiddenPropertyValue(form, "recur_option", false);
            changeHiddenPropertyValue(form, "recur_type", false);

            form.setFocus(state, "repeat_option_slot", 0, form.getFocus(), "exchange_recurrence_monthly_day");
            break;
         case 5:
            //Exchange YEARLY Date is chosen, need to make these objects visible
            changeHiddenPropertyValue(form, "d_recur_interval", true);
            changeHiddenPropertyValue(form, "d_recur_interval_text", true);
            changeHiddenPropertyValue(form, "recur_option", false);
            changeHiddenPropertyValue(form, "recur_type", false);

            form.setFocus(state, "repeat_option_slot", 0, form.getFocus(), "exchange_recurrence_yearly_date");
            break;
         case 6:
            //Exchange YEARLY Day is chosen, need to make these objects visible
            changeHiddenPropertyValue(form, "d_recur_interval", true);
            changeHiddenPropertyValue(form, "d_recur_interval_text", true);
            changeHiddenPropertyValue(form, "recur_option", false);
            changeHiddenPropertyValue(form, "recur_type", false);

            form.setFocus(state, "repeat_option_slot", 0, form.getFocus(), "exchange_recurrence_yearly_day");
            break;
         default:
            //set the exchange weekly flag, need to hide other widgets not applicable to exchange
            changeHiddenPropertyValue(form, "d_recur_interval", true);
            changeHiddenPropertyValue(form, "d_recur_interval_text", true);
            changeHiddenPropertyValue(form, "recur_option", true);
            changeHiddenPropertyValue(form, "recur_type", true);
            form.setFocus(state, "repeat_option_slot", 0, form.getFocus(), "exchange_recurrence_weekly");

            //recur type must not be left empty, fall back to the weekly value
            Object recurtype = form.getFocus().getValue("recur_type");
            // Only an empty recur_type is filled; an existing value is kept. Here 7 is stored as
            // the String "7", while SetRecurTypeFromPeriod stores it as an Integer.
            if (recurtype == null)
            {
               form.getFocus().setValue("recur_type", "7");
            }
            break;
         }
      }
   }

   /*********************************************************************
    * <p>
    * Returns the corresponding lookup code string for an integer lookup value.
    * </p>
    * 
    * @param bioType
    * @param attribute
    * @param value
    * @return
    * @throws EpiException
    *********************************************************************/
   public static String getCodeStringFromCodeInt(String bioType, String attribute, Integer value) throws EpiException
   {
      LookupAttributeDomain lad = null;
      String strGuid = null;

      // The no-domain exception thrown inside this block is caught below, so callers always
      // receive EXP_APPOINTMENTUTIL_12.
      try
      {
         BioType biotype = Metadata.getInstance().getBioType(bioType);
         AttributeType attrType = biotype.getAttributeType(attribute);

         // If the attribute's domain is not a lookup domain, the cast throws and is reported as
         // EXP_APPOINTMENTUTIL_12.
         lad = (LookupAttributeDomain)attrType.getAttributeDomain();

         if (lad == null)
            throw new EpiException("EXP_APPOINTMENTUTIL_10",
                  "No attribute lookup domain for BIO={0} ATTRIBUTE={1}", new Object[] { bioType, attribute });

         // The integer is first mapped to its lookup id, and that id is then mapped to its code
         // string.
         strGuid = lad.getCodeString(lad.getLookupID(value));
         return strGuid;

      }
      catch (Exception ERR)
      {
         throw new EpiException("EXP_APPOINTMENTUTIL_12",
               "Cannot locate lookup value for bio={0} attribute={1} value={2}", new Object[] { bioType, attribute,
                     value });
      }

   }

   /*******************************************************************************
    * <p>
    * This utility is used by the appointment UI to identify the organizer of an appointment.
    * </p>
    * 
    * @param appointmentBio
    * @return Bio -returns the organizer.
    *******************************************************************************/
   public static Bio getAppointmentOrganizer(Bio appointmentBio)
   {

      // The organizer is the first invitee whose accepted_lkp equals the lookup id resolved for
      // the status "organized".
      Bio invitee = null;
      try
      {

         String organizer = ApplicationUtil.getLookupIDFromValue(E_APPOINTMENT_INVITE,
               E_APPOINTMENT_INVITE_ACCEPTED_LKP, AppointmentUtil.ORGANIZER_APPOINTMENT_ACCEPTANCE_STATUS);
         // If the "organized" status cannot be resolved, no invitee is scanned and null is
         // returned.
         if (organizer != null)
         {
            BioCollection invitees = appointmentBio.getBioCollection(E_CAL_SERIES_INVITEES);
            if (invitees.size() != -1)
            {
               for (int i = 0; i < invitees.size(); i++)
               {
                  invitee = invitees.elementAt(i);
                  Object status = invitee.get(E_APPOINTMENT_INVITE_ACCEPTED_LKP);

                  if (status != null)
                  {
                     // The status is cast to String and compared without regard to case.
                     if (((String)status).equalsIgnoreCase(organizer))
                     {
                        return invitee;
                     }
                  }
                  // Reset on every miss so that no match returns null and not the last invitee
                  // examined.
                  invitee = null;
                  status = null;
               }
            }
         }
      }
      catch (Exception ES)
      {
         // Any failure returns null, just as when no organizer is found.
         invitee = null;
      }
      return invitee;
   }

   /*******************************************************************************
    * <p>
    * This utility is used to improve readibility. All calls to edit masks must have the hidden
    * attribute tuned on or off and this piece puts them together in one meaningful method.
    * </p>
    * 
    * @param form
    * @param widgetname
    * @param propertyValue
    *******************************************************************************/
   private static void changeHiddenPropertyValue(RuntimeFormInterface form, String widgetname, boolean propertyValue)
   {
      // A value of true hides the widget and false shows it; the property is set even if it
      // already holds that value.
      RuntimeFormWidgetInterface widget;
      widget = form.getFormWidgetByName(widgetname);
      widget.setBooleanProperty("hidden", propertyValue);
   }

   /*******************************************************************************
    * <p>
    * Builds a view of calendar occurrences from the myappointments query.
    * </p>
    *******************************************************************************/
   public static QBEBioBean getmyappointmentssavedview(ActionContext context, ActionResult result,
         StateInterface state) throws EpiException
   {
      QBEBioBean saved_view = null;

      DBLQueryString objQueryString = new DBLQueryString("@INCLUDE[myappointments]");

      String strQueryString = null;
      if (objQueryString != null)
      {
         // The query text is expanded from the include reference using the action context and
         // result at call time.
         strQueryString = (String)objQueryString.toString(context, result);
         saved_view = HelperView.createView(state, new Query(E_CAL_OCCUR, strQueryString, ""), null, null, null, false,
               null);
      }
      return saved_view;
   }

   /*******************************************************************************
    * <p>
    * This utility is used to set the recurrence type of an appointment depending on the selected
    * period type.
    * </p>
    * 
    * @param option_type
    *******************************************************************************/
   public static Integer SetRecurTypeFromPeriod(Integer option_type, RuntimeFormInterface form, StateInterface state)
         throws EpiException
   {

      // Option 2 gives 7, 3 gives 3, 4 gives 5, and any other non-null option gives 1. A null
      // option writes null and returns null.
      DataBean focus = form.getFocus();
      RuntimeFormWidgetInterface recur_type_widget = form.getFormWidgetByName("recur_type");
      Integer recur_type_value = null;
      if (option_type != null)
      {
         switch (option_type.intValue())
         {
         case 2:
            recur_type_value = new Integer(7);
            // The value is written through the attribute bound to the recur_type widget, not
            // through the widget name.
            focus.setValue(recur_type_widget.getAttribute(), recur_type_value);
            break;
         case 3:
            recur_type_value = new Integer(3);
            focus.setValue(recur_type_widget.getAttribute(), recur_type_value);
            break;
         case 4:
            recur_type_value = new Integer(5);
            focus.setValue(recur_type_widget.getAttribute(), recur_type_value);
            break;
         default:
            recur_type_value = new Integer(1);
            focus.setValue(recur_type_widget.getAttribute(), recur_type_value);
            break;
         }
      }
      else
      {
         focus.setValue(recur_type_widget.getAttribute(), recur_type_value);
      }
      return recur_type_value;
   }

   /*******************************************************************************
    * <p>
    * This utility is used to get the Calendar <b> CalendarTagBucket </b> from the parent
    * Appointment tab. This Bucket would hold the date selected by the user VIA Calendar
    * </p>
    * 
    * @param context
    * @param _log
    *******************************************************************************/
   public static Bucket getCalendarTagBucket(ActionContext context, ILoggerCategory _log)
   {
      StateInterface state = (StateInterface)context.getState();
      String CALENDAR_TAG_BUCKET = "calendarTagBucket";
      Bucket calBucket = null;
      try
      {
         RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
         // Without a current form the result stays null.
         if (currentform != null)
         {
            RuntimeFormInterface parentform = currentform.getParentForm(state);
            // If the parent is missing or is not a RuntimeForm, the exception is logged at info
            // level and null is returned.
            calBucket = ((RuntimeForm)parentform).getBucket(CALENDAR_TAG_BUCKET);
         }
      }
      catch (Exception E)
      {
         _log.info("EXP_APPOINTMENT_UTIL_GETCALENDARTAGBUCKET",
               "Calendar bucket not found, current date will be used as the default.", 0L);
      }
      return calBucket;
   }

   /*******************************************************************************
    * <p>
    * This utility is used to get the date set by the Calendar, this is normally set into the Calendar
    * bucket.
    * </p>
    * 
    * @param context
    * @param _log
    * @param calBucket
    *******************************************************************************/
   public static GregorianCalendar getBucketValue(ActionContext context, ILoggerCategory _log, Bucket calBucket)
   {
      GregorianCalendar start_date = null;
      try
      {
         EpnyState ES = (EpnyState)context.getState();
         UserBean userBean = ES.getUserBean();
         String tz = ApplicationUtil.getUserTimeZone(userBean);
         // The bucket holds epoch milliseconds as text, so "0" is the start of 1970 UTC. A null
         // bucket or non-numeric text lands in the catch, and null is returned.
         Date postedDate = new Date(new Long(calBucket.getValue().toString()).longValue());
         // Both calendars use the user's time zone, so the day and the current time are taken from
         // the user's clock and not the server's.
         start_date = new GregorianCalendar(TimeZone.getTimeZone(tz));
         start_date.setTime(postedDate);
         GregorianCalendar currentDate = new GregorianCalendar(TimeZone.getTimeZone(tz));
         // Keeps the posted day but replaces hour, minute and AM/PM with the current ones. Seconds
         // and milliseconds stay those of the posted value. For example, a posted 9:00:30 AM read
         // at 2:45 PM becomes 2:45:30 PM on the posted day.
         start_date.set(Calendar.HOUR, currentDate.get(Calendar.HOUR));
         start_date.set(Calendar.MINUTE, currentDate.get(Calendar.MINUTE));
         start_date.set(Calendar.AM_PM, currentDate.get(Calendar.AM_PM));
      }
      catch (Exception E)
      {
         _log.info("EXP_APPOINTMENT_UTIL_GETBUCKETVALUE", "Invalid or null date stored in the calendar bucket.", 0L);
      }
      return start_date;
   }

   /*******************************************************************************
    * <p>
    * This utility is used to identify the AppointmentDefaultIntervalMinutes preference. The user
    * prefernce can be set by the administrator for each user. The value idetified here determines the
    * default appointment interval in minutes.
    * </p>
    * 
    * @param state
    * @param DefaultValue
    * @return
    *******************************************************************************/
   public static Integer getAppointmentDefaultIntervalMinutes(StateInterface state, Integer DefaultValue)
   {
      Integer retValue = null;

      // The caller's default wins over 30; only a null default falls back to 30.
      if (DefaultValue == null) //fall back to 30 minutes when no default is passed
         DefaultValue = new Integer(30);
      try
      {

         Object IntervalDefault = state.getUser().getPreference("AppointmentDefaultIntervalMinutes");
         // The preference is stored as text, so "45" gives 45. A non-numeric value throws
         // NumberFormatException, which is not caught here and reaches the caller.
         retValue = (IntervalDefault == null) ? DefaultValue : new Integer(Integer.parseInt((String)IntervalDefault));

      }
      catch (EpiException E)
      {
         ApplicationUtil.debug(_log, "EXP_APPOINTMENT_UTIL_GETPREFVALUES",
               "Unable to locate the preference AppointmentDefaultIntervalMinutes, Using a default value of 30.");
         retValue = DefaultValue;
      }
      return retValue;
   }

   /*******************************************************************************
    * <p>
    * This utility is used to obtain the AppointmentReminderOffsetMinutes user preference. The user
    * prefernce can be set by the administrator for each user. The value idetified here determine the
    * offset. If the user only chooses the Reminder offset unit e.g. 2 Weeks, 3 days etc, the
    * AppointmentReminderOffsetMinutes preference determines the additional offset in minutes.
    * </p>
    * 
    * @param state
    * @param DefaultValue
    * @return
    *******************************************************************************/
   public static Integer getAppointmentReminderOffsetMinutes(StateInterface state, Integer DefaultValue)
   {
      Integer retValue = null;

      // The caller's default wins over 15; only a null default falls back to 15.
      if (DefaultValue == null) //fall back to 15 minutes when no default is passed
         DefaultValue = new Integer(15);
      try
      {

         Object IntervalDefault = state.getUser().getPreference("AppointmentReminderOffsetMinutes");
         // The preference is stored as text, so "20" gives 20. A non-numeric value throws
         // NumberFormatException, which is not caught here.
         retValue = (IntervalDefault == null) ? DefaultValue : new Integer(Integer.parseInt((String)IntervalDefault));

      }
      catch (EpiException E)
      {
         ApplicationUtil.debug(_log, "EXP_APPOINTMENT_UTIL_GETPREFVALUES_2",
               "Unable to locate the preference AppointmentReminderOffsetMinutes, Using a default value of 15.");
         retValue = DefaultValue;
      }
      return retValue;
   }
}
