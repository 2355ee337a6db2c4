/*
 * Tests the appointment helpers against a small in-memory calendar model built before each test.
 * The model has recurring series with a recurrence lookup, invites that point at a series and
 * carry a person id and an acceptance lookup, and occurrences with an owner. Setup also gives each
 * test a unit of work, a state for user jdoe, and a recurrence form bound to the query-by-example
 * series bio `focus`. The recurrence tests change that form through the helpers and read back slot
 * contents, hidden flags and `focus` values. Other tests cover invitee search, lookup-code
 * conversion, a named-query view, the start date taken from a calendar bucket, and preference
 * defaults.
 */
package com.quaretec.sales.appointment.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AppointmentUtilTest {
    private UnitOfWork uow;
    private UserBean user;
    private EpnyState state;
    private QBEBioBean focus;
    private RuntimeForm form;

    @BeforeEach
    void appointments() {
        // Resets the platform before any type is registered, so each test builds the model below
        // from the start.
        Platform.reset();
        BioType series = new BioType("e_cal_series", null, "e_cal_series_id").add(new FieldMappedAttributeType("recur_type", 2,
            new LookupAttributeDomain("recur_type").add("1", "daily", "Daily").add("5", "monthly_day", "Monthly")), text("subject"));
        add(new BioType("e_appointment_invite", null, "e_appointment_invite_id").add(AttributeType.reference("e_cal_series", series, "e_cal_series_id"),
            text("related_id"), new FieldMappedAttributeType("accepted_lkp", 1,
                new LookupAttributeDomain("accepted_lkp").add("ORG", "organized", "Organizer").add("ACC", "accepted", "Accepted"))));
        // Registering the series last lets `getBioType("e_appointment_invite")` find the invite
        // type added just above.
        add(series.add(AttributeType.collection("invitees", Metadata.getInstance().getBioType("e_appointment_invite"), "e_cal_series")));
        add(new BioType("e_cal_occur", null, "e_cal_occur_id").add(text("owner_id"), text("subject")));
        uow = Platform.uow();
        user = new UserBean("jdoe");
        state = new EpnyState(user);
        // The form is bound to this query-by-example bio, so helpers that set recur_type write
        // into `focus`, and the tests read the value from there.
        focus = state.getDefaultUnitOfWork().getQBEBio("e_cal_series");
        form = new RuntimeForm("exchange_recurrence", focus);
        // These are the widgets the recurrence helpers show or hide; `hidden()` reads their flags
        // back.
        for (String name : new String[] {"d_recur_interval", "d_recur_interval_text", "recur_option", "recur_type"}) {
            form.addWidget(new RuntimeFormWidget(name, null));
        }
    }

    /**
     * Gives the name of the first form placed in the named sub-slot, such as "blank" after a
     * helper has cleared it.
     */
    private String slot(String name) {
        return ((RuntimeForm.Slot) form.getSubSlot(name)).getForm(0).getName();
    }

    /**
     * Returns the raw property, so callers compare it against Boolean true or false.
     */
    private Object hidden(String widget) {
        return form.getFormWidgetByName(widget).getProperty("hidden");
    }

    @Test
    void attendeeAndOrganizerAreFoundAmongTheInvitees() throws Exception {
        Bio meeting = create(uow, "e_cal_series", "subject", "Review");
        Bio guest = create(uow, "e_appointment_invite", "e_cal_series", meeting, "related_id", "P2", "accepted_lkp", "ACC");
        Bio host = create(uow, "e_appointment_invite", "e_cal_series", meeting, "related_id", "P1", "accepted_lkp", "ORG");
        // An invite with neither person id nor acceptance value, so the searches must get past
        // null fields without failing.
        create(uow, "e_appointment_invite", "e_cal_series", meeting);
        // Lowercase "p2" finds the invite stored with "P2", so the person id is matched without
        // regard to case.
        assertSame(guest, AppointmentUtil.isAttendee(meeting, "p2"));
        assertNull(AppointmentUtil.isAttendee(meeting, "P9"));
        // The organizer is the invite whose acceptance code is ORG, not the first invite created.
        assertSame(host, AppointmentUtil.getAppointmentOrganizer(meeting));
        // A null series gives null rather than an exception.
        assertNull(AppointmentUtil.isAttendee(null, "P2"));
    }

    @Test
    void recurrenceEditorLoadsTheMaskOfThePeriodAndEndType() throws Exception {
        // Period 3 loads the monthly-date mask, hides the interval widget and shows recur_type;
        // period 1 clears the slot to "blank" and shows the interval again.
        AppointmentUtil.ChangeExchagePatterFormBasedOnPeriod(3, form, state);
        assertEquals("exchange_recurrence_monthly_date", slot("repeat_option_slot"));
        assertEquals(true, hidden("d_recur_interval"));
        assertEquals(false, hidden("recur_type"));
        AppointmentUtil.ChangeExchagePatterFormBasedOnPeriod(1, form, state);
        assertEquals("blank", slot("repeat_option_slot"));
        assertEquals(false, hidden("d_recur_interval"));
        AppointmentUtil.ChangeExchagePatterFormBasedOnPeriod(9, form, state);
        assertEquals("exchange_recurrence_weekly", slot("repeat_option_slot"));
        // Period 9 selects the weekly mask and stores the string "7" in recur_type.
        assertEquals("7", focus.get("recur_type"));

        AppointmentUtil.ChangeExchageRecurrenceFormBasedOnEndType(2, form, state);
        assertEquals("exchange_type_end_type_end_by", slot("repeat_end_type"));
        // A null end type clears the end-type slot to "blank".
        AppointmentUtil.ChangeExchageRecurrenceFormBasedOnEndType(null, form, state);
        assertEquals("blank", slot("repeat_end_type"));

        // Period 4 maps to recur type 5, which is returned and also stored on `focus` as the
        // number 5, unlike the string "7" stored for period 9.
        assertEquals(5, AppointmentUtil.SetRecurTypeFromPeriod(4, form, state));
        assertEquals(5, focus.get("recur_type"));
        assertNull(AppointmentUtil.SetRecurTypeFromPeriod(null, form, state));
    }

    @Test
    void lookupCodeStringOfANumberAndItsErrors() throws Exception {
        // Code 5 is matched against the lookup's numeric codes and turned into its code string,
        // "monthly_day".
        assertEquals("monthly_day", AppointmentUtil.getCodeStringFromCodeInt("e_cal_series", "recur_type", 5));
        // Code 9 is not in the lookup, so an EpiException is expected whose message names the bio,
        // the attribute and the value.
        EpiException unknown = assertThrows(EpiException.class, () -> AppointmentUtil.getCodeStringFromCodeInt("e_cal_series", "recur_type", 9));
        assertEquals("Cannot locate lookup value for bio=e_cal_series attribute=recur_type value=9", unknown.getMessage());
        // subject has no lookup domain, so any code for it also throws.
        assertThrows(EpiException.class, () -> AppointmentUtil.getCodeStringFromCodeInt("e_cal_series", "subject", 1));
    }

    @Test
    void myAppointmentsViewExpandsTheNamedQuery() throws Exception {
        Metadata.getInstance().addNamedQuery("myappointments", "e_cal_occur.owner_id = 'U1'");
        Bio mine = create(uow, "e_cal_occur", "owner_id", "U1");
        create(uow, "e_cal_occur", "owner_id", "U2");
        // Both occurrences are saved because the view's query runs through the state's default
        // unit of work, not through `uow`.
        uow.save();
        QBEBioBean view = AppointmentUtil.getmyappointmentssavedview(new ActionContext(state), new ActionResult(), state);
        assertEquals("e_cal_occur", view.getQuery().getTypeName());
        // Only the U1 occurrence matches the named query, so the expanded view must hold exactly
        // that one bio.
        assertSame(mine, state.getDefaultUnitOfWork().getBioCollectionBean(view.getQuery()).elementAt(0));
        assertEquals(1, state.getDefaultUnitOfWork().getBioCollectionBean(view.getQuery()).size());
    }

    @Test
    void startDateIsThePostedDayAtTheCurrentTimeOrNullWithoutABucket() {
        // With the time zone preference set to GMT, the posted instant and the returned calendar
        // are read in the same zone.
        user.setPreference("time_zone", "GMT");
        GregorianCalendar posted = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        posted.clear();
        // Months start at zero, so this posts 10 March 2026, 09:00:30 GMT; the bucket holds that
        // instant as a millisecond string.
        posted.set(2026, 2, 10, 9, 0, 30);
        RuntimeForm tab = new RuntimeForm("appointment_tab", null).putBucket("calendarTagBucket", String.valueOf(posted.getTimeInMillis()));
        RuntimeForm detail = new RuntimeForm("appointment_detail", focus);
        tab.setSubSlot("detail", detail);
        // The bucket sits on the tab form and the current form is its detail sub-form, so the
        // lookup must reach the containing form.
        state.setCurrentRuntimeForm(detail);
        ActionContext context = new ActionContext(state);
        GregorianCalendar start = AppointmentUtil.getBucketValue(context, LoggerFactory.getInstance("test"),
            AppointmentUtil.getCalendarTagBucket(context, LoggerFactory.getInstance("test")));
        Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        assertEquals(10, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(30, start.get(Calendar.SECOND));
        // The day and the seconds come from the posted value, but the hour is expected to equal
        // the current hour.
        assertEquals(now.get(Calendar.HOUR_OF_DAY), start.get(Calendar.HOUR_OF_DAY));

        state.setCurrentRuntimeForm(tab);
        // With the tab itself as the current form, the test expects null even though the tab holds
        // the bucket.
        assertNull(AppointmentUtil.getCalendarTagBucket(context, LoggerFactory.getInstance("test")));
        assertNull(AppointmentUtil.getBucketValue(context, LoggerFactory.getInstance("test"), null));
    }

    @Test
    void intervalAndReminderComeFromThePreferencesOrTheDefaults() {
        user.setPreference("AppointmentDefaultIntervalMinutes", "45");
        // The preference value 45 overrides the passed default of 20.
        assertEquals(45, AppointmentUtil.getAppointmentDefaultIntervalMinutes(state, 20));
        // With no reminder preference and a null default, 15 minutes is expected; a given default
        // of 10 is returned unchanged.
        assertEquals(15, AppointmentUtil.getAppointmentReminderOffsetMinutes(state, null));
        assertEquals(10, AppointmentUtil.getAppointmentReminderOffsetMinutes(state, 10));
    }
}
