/*
 * Builds interaction metadata with five lookup attributes and registers English and French text
 * messages keyed TXT_<PART>_<CODE>. Against that metadata it checks the summary sentence
 * InteractionUtilImpl builds from a form's interaction, and its elapsed-time label. The summary
 * starts "Customer *name*", or "Agent *label*" when a routing code is shown through a dropdown. It
 * then appends the direction, channel, reason, status and state fragments, in that order. Parts
 * left unset fall back to the UNKNOWN texts.
 */
package com.quaretec.common.interaction.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quaretec.common.Platform;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The interaction summary line in the default and the user's locale, and the elapsed-time label. */
class InteractionUtilImplTest {
    /**
     * Each code is added under the id "name:code", which is the form interaction() writes into
     * _lkp attributes.
     */
    private static LookupAttributeDomain lookup(String name, String... codes) {
        LookupAttributeDomain domain = new LookupAttributeDomain(name);
        for (String code : codes) {
            domain.add(name + ":" + code, code, code);
        }
        return domain;
    }

    @BeforeEach
    void metadata() {
        // Clears metadata left by earlier tests before this test's types and texts are registered.
        Platform.reset();
        add(new BioType("interaction", null, "interaction_id").add(text("customer_name"), text("routing_reference_code"),
            new FieldMappedAttributeType("interaction_origin_lkp", 1, lookup("interaction_origin_lkp", "inbound", "outbound", "unknown")),
            new FieldMappedAttributeType("related_type_lkp", 1, lookup("related_type_lkp", "email", "telephone")),
            new FieldMappedAttributeType("interaction_reason_lkp", 1, lookup("interaction_reason_lkp", "new_request", "general_inquiry")),
            new FieldMappedAttributeType("progress_status_lkp", 1, lookup("progress_status_lkp", "open", "closed")),
            new FieldMappedAttributeType("interaction_state_lkp", 1,
                lookup("interaction_state_lkp", "open_new", "open_assigned", "closed_completed", "closed_replied"))));
        Metadata metadata = Metadata.getInstance();
        // Entries are key/text pairs; each fragment carries its own leading space or "; ", so the
        // summary can concatenate them. TXT_REASON_UNKNOWN is empty, so an unset reason adds
        // nothing.
        String[] english = {"TXT_DIRECTION_INBOUND", " called", "TXT_DIRECTION_UNKNOWN", " got in touch", "TXT_TYPE_TELEPHONE", " by phone",
            "TXT_TYPE_UNKNOWN", " somehow", "TXT_REASON_NEW_REQUEST", " with a new request", "TXT_REASON_UNKNOWN", "",
            "TXT_STATUS_OPEN", "; open", "TXT_STATUS_CLOSED", "; closed", "TXT_STATE_OPEN_NEW", " and new"};
        // The French texts cover only the codes used by the French-locale test.
        String[] french = {"TXT_DIRECTION_OUTBOUND", " a appelé", "TXT_TYPE_EMAIL", " par courriel", "TXT_REASON_GENERAL_INQUIRY",
            " pour une question", "TXT_STATUS_CLOSED", "; fermée", "TXT_STATE_CLOSED_COMPLETED", "terminée"};
        // Steps by two over key/text pairs; an odd-length array would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < english.length; i += 2) {
            metadata.addTextMessage("en", english[i], english[i + 1]);
        }
        for (int i = 0; i < french.length; i += 2) {
            metadata.addTextMessage("fr", french[i], french[i + 1]);
        }
    }

    private static BioBean interaction(Object... namesAndValues) throws Exception {
        // Cloned so the caller's varargs array keeps its plain codes.
        Object[] lookups = namesAndValues.clone();
        for (int i = 0; i < lookups.length; i += 2) {
            // Only names ending in "_lkp" get their value rewritten, for example "telephone"
            // becomes "related_type_lkp:telephone" to match the ids built by lookup().
            if (((String) lookups[i]).endsWith("_lkp")) {
                lookups[i + 1] = lookups[i] + ":" + lookups[i + 1];
            }
        }
        return (BioBean) Platform.create(Platform.uow(), "interaction", lookups);
    }

    @Test
    void summaryOfAnOpenCallInTheDefaultLocale() throws Exception {
        BioBean call = interaction("customer_name", "Ann Lee", "interaction_origin_lkp", "inbound", "related_type_lkp", "telephone",
            "interaction_reason_lkp", "new_request", "progress_status_lkp", "open", "interaction_state_lkp", "open_new");
        // "Customer *Ann Lee*" + " called" + " by phone" + " with a new request" + "; open" + "
        // and new" + "." gives this line, so the state text comes after the status and before the
        // full stop.
        assertEquals("Customer *Ann Lee* called by phone with a new request; open and new.",
            new InteractionUtilImpl(new RuntimeForm("interaction_detail", call)).GenerateInteractionSummary());

        BioBean anonymous = interaction("interaction_origin_lkp", "inbound", "progress_status_lkp", "open");
        // Without customer_name the summary is empty, even though origin and status are set.
        assertEquals("", new InteractionUtilImpl(new RuntimeForm("interaction_detail", anonymous)).GenerateInteractionSummary());
        BioBean closed = interaction("customer_name", "Ann Lee", "progress_status_lkp", "closed");
        // Unset origin, type and reason use " got in touch", " somehow" and "", and with no state
        // nothing follows "; closed".
        assertEquals("Customer *Ann Lee* got in touch somehow; closed.",
            new InteractionUtilImpl(new RuntimeForm("interaction_detail", closed)).GenerateInteractionSummary());
    }

    @Test
    void summaryOfAnAgentsClosedMailInTheUsersLocale() throws Exception {
        BioBean mail = interaction("routing_reference_code", "Q-BOB", "interaction_origin_lkp", "outbound", "related_type_lkp", "email",
            "interaction_reason_lkp", "general_inquiry", "progress_status_lkp", "closed", "interaction_state_lkp", "closed_completed");
        // The dropdown maps Q-BOB to the label "Bob", which the summary shows after "Agent".
        RuntimeForm form = new RuntimeForm("interaction_detail", mail).addWidget(new RuntimeFormWidget("routing_reference_code", "Q-BOB")
            .setDropdownContents(new DropdownContents(List.of("Q-ANN", "Q-BOB"), List.of("Ann", "Bob"))));
        UserBean user = new UserBean("jdoe");
        // The French locale selects the "fr" texts; here the state text "terminée" follows the
        // full stop after a space.
        user.setLocale(new EpnyLocale(Locale.FRENCH));
        assertEquals("Agent *Bob* a appelé par courriel pour une question; fermée. terminée",
            new InteractionUtilImpl(form, new EpnyState(user)).GenerateInteractionSummary());
    }

    @Test
    void elapsedTimeIsLabelledInDaysHoursAndMinutes() throws Exception {
        InteractionUtilImpl util = new InteractionUtilImpl();
        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.SECOND, 90061);
        // 90061 s = 86400 + 3600 + 60 + 1, shown as singular units with a trailing space, and the
        // leftover second is not shown.
        assertEquals("1 Day 1 Hr 1 Min ", util.CalculateElapsedTime(start, end));
        assertEquals(90061000L, util.GetElapsedTime(start, end));
        // An end time before the start gives an empty label.
        assertEquals("", util.CalculateElapsedTime(end, start));
        // 2 days, 5 minutes and 59 seconds: zero hours are left out, plural units are used, and
        // the 59 seconds are dropped rather than rounded up.
        end.setTimeInMillis(start.getTimeInMillis() + 2 * 86400000L + 5 * 60000L + 59000L);
        assertEquals("2 Days 5 Mins ", util.CalculateElapsedTime(start, end));
    }
}
