/*
 * Tests CommonUtil's lookup conversions and user-name helpers, CustomerChanged and
 * BioMetadataUtil's display strings, on the agent model plus a routable type with a progress
 * status lookup. workflow_task and request inherit customer_id, progress_status_lkp and due_date
 * from routable. Each test builds bios in one unit of work and saves them before calling the
 * helpers, which read the stored data.
 */
package com.quaretec.common.shared.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** CommonUtil's lookups and user names, CustomerChanged and BioMetadataUtil's value strings. */
class CommonUtilTest {
    private UnitOfWork uow;

    /** The agent model, and routables (tasks and requests) with a progress status lookup. */
    @BeforeEach
    void metadata() {
        Platform.agentModel();
        // Each entry is id, code, label: PS-OPEN/open/Open. The tests show that the code maps to
        // the id, the id maps back to the code, and the label is what appears on display.
        LookupAttributeDomain progress = new LookupAttributeDomain("progress_status_lkp")
            .add("PS-OPEN", "open", "Open").add("PS-DONE", "closed", "Closed");
        BioType routable = add(new BioType("routable", null, "routable_id").add(text("customer_id"),
            new FieldMappedAttributeType("progress_status_lkp", 1, progress), new FieldMappedAttributeType("due_date", 6)));
        add(new BioType("workflow_task", routable, null));
        add(new BioType("request", routable, null).add(text("individual_contact_id")));
        uow = Platform.uow();
    }

    @Test
    void lookupCodesAndIdsConvertThroughTheAttributesDomain() throws Exception {
        // request finds the lookup through its supertype. An unknown code gives null, while an
        // attribute the type lacks throws with the message below.
        assertEquals("PS-OPEN", CommonUtil.getLookupIDFromValue("request", "progress_status_lkp", "open"));
        assertNull(CommonUtil.getLookupIDFromValue("routable", "progress_status_lkp", "someday"));
        assertEquals("Cannot locate lookup value for bio=request attribute=status_lkp value=open", assertThrows(EpiException.class,
            () -> CommonUtil.getLookupIDFromValue("request", "status_lkp", "open")).getMessage());
        assertEquals("closed", CommonUtil.getCodeStringFromLookupID("routable", "progress_status_lkp", "PS-DONE"));
        assertNull(CommonUtil.getCodeStringFromLookupID("routable", "progress_status_lkp", null));
    }

    @Test
    void loginIsTranslatedToTheUserIdAndTheAgentsName() throws Exception {
        Bio jdoe = create(uow, "user_data", "user_name", "jdoe");
        // A login with a double quote checks that the lookup copes with quotes in the value.
        Bio quoted = create(uow, "user_data", "user_name", "o\"hara");
        create(uow, "agent", "agent_name", "Jane Doe", "user_data_id", jdoe.getKey());
        // Two users share this login, and the lookup returns null rather than picking one. An
        // empty login comes back as "" unchanged.
        create(uow, "user_data", "user_name", "shared");
        create(uow, "user_data", "user_name", "shared");
        uow.save();
        assertEquals(jdoe.getKey(), CommonUtil.getUserIDFromLogin(uow, "jdoe"));
        assertEquals(quoted.getKey(), CommonUtil.getUserIDFromLogin(uow, "o\"hara"));
        assertNull(CommonUtil.getUserIDFromLogin(uow, "ghost"));
        assertNull(CommonUtil.getUserIDFromLogin(uow, "shared"));
        assertEquals("", CommonUtil.getUserIDFromLogin(uow, ""));

        Bio audited = create(uow, "request");
        // With an agent the agent's name is returned; without one, the login itself. The
        // 37-character login is cut to its last 32 characters (substring(5)). A blank login gives
        // SERVICE and a null context gives NONE.
        assertEquals("Jane Doe", CommonUtil.getSafeUserName(new EpnyServiceContextImpl("jdoe"), audited));
        assertEquals("o\"hara", CommonUtil.getSafeUserName(new EpnyServiceContextImpl("o\"hara"), audited));
        assertEquals("service-account-of-the-nightly-import".substring(5),
            CommonUtil.getSafeUserName(new EpnyServiceContextImpl("service-account-of-the-nightly-import"), audited));
        assertEquals("SERVICE", CommonUtil.getSafeUserName(new EpnyServiceContextImpl("  "), audited));
        assertEquals("NONE", CommonUtil.getSafeUserName(null, null));
    }

    @Test
    void customerChangeMovesOnlyTheOpenItemsOfTheOldCustomer() throws Exception {
        Bio openTask = create(uow, "workflow_task", "customer_id", "OLD", "progress_status_lkp", "PS-OPEN");
        Bio doneTask = create(uow, "workflow_task", "customer_id", "OLD", "progress_status_lkp", "PS-DONE");
        Bio otherTask = create(uow, "workflow_task", "customer_id", "OTHER", "progress_status_lkp", "PS-OPEN");
        Bio looseTask = create(uow, "workflow_task", "progress_status_lkp", "PS-OPEN");
        Bio request = create(uow, "request", "customer_id", "OLD", "progress_status_lkp", "PS-OPEN", "individual_contact_id", "IND-OLD");
        Bio noContact = create(uow, "request", "customer_id", "OLD", "progress_status_lkp", "PS-OPEN");
        Bio doneRequest = create(uow, "request", "customer_id", "OLD", "progress_status_lkp", "PS-DONE", "individual_contact_id", "IND-OLD");
        uow.save();

        // Only open tasks of OLD move to NEW. The closed task, the task of another customer and
        // the task with no customer keep their values.
        CustomerChanged.updatetaskcustomer(uow.findByQuery(new Query("workflow_task", null, null)), "NEW", "OLD", "IND-NEW");
        assertEquals("NEW", openTask.get("customer_id"));
        assertEquals("OLD", doneTask.get("customer_id"));
        assertEquals("OTHER", otherTask.get("customer_id"));
        assertNull(looseTask.get("customer_id"));

        // Open requests of OLD also get the new contact when they already have one. A request with
        // no contact stays without one.
        CustomerChanged.updaterequestcustomer(uow.findByQuery(new Query("request", null, null)), "NEW", "OLD", "IND-NEW");
        assertEquals("NEW", request.get("customer_id"));
        assertEquals("IND-NEW", request.get("individual_contact_id"));
        assertEquals("NEW", noContact.get("customer_id"));
        assertNull(noContact.get("individual_contact_id"));
        assertEquals("OLD", doneRequest.get("customer_id"));
        assertEquals("IND-OLD", doneRequest.get("individual_contact_id"));

        // A null new contact leaves the existing contact in place while the customer still
        // changes.
        CustomerChanged.updaterequestcustomer(uow.findByQuery(new Query("request", null, null)), "NEWER", "NEW", null);
        assertEquals("NEWER", request.get("customer_id"));
        assertEquals("IND-NEW", request.get("individual_contact_id"));
    }

    @Test
    void attributeValueStringShowsLookupLabelsAndDates() throws Exception {
        Bio request = create(uow, "request", "progress_status_lkp", "PS-OPEN", "due_date", new GregorianCalendar(2024, Calendar.MARCH, 25));
        uow.save();
        // After the save, setting PS-DONE changes the current value. OLDVALUE then reads the saved
        // value, shown as Open.
        request.set("progress_status_lkp", "PS-DONE");
        BioMetadataUtil util = new BioMetadataUtil();
        assertEquals("Closed", util.getAttributeValueString(request, "progress_status_lkp"));
        assertEquals("Open", util.getAttributeValueString(request, "progress_status_lkp", BioMetadataUtil.OLDVALUE));
        // Dates are written month-day-year with dashes, as in 03-25-2024. An unset attribute gives
        // an empty string.
        assertEquals("03-25-2024", util.getAttributeValueString(request, "due_date"));
        assertEquals("", util.getAttributeValueString(request, "individual_contact_id"));
    }
}
