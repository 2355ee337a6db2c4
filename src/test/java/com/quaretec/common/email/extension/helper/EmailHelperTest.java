/*
 * Tests EmailHelper and EmailHelperNew on the model EmailModel.build lays down, with a saved
 * locale_default row present in every test. Many tests create an inbound message, point a new
 * message's calling_bios_data at it by reference string, and let ChangeReplyMessageType fill the
 * outgoing message for a reply, reply-all, forward or redirect. The rest cover tracking tags in
 * subjects and headers, locale and text choice, lookup codes, address parsing, services found
 * through the service manager factory, and session variables kept in an EpnyState. Tests that add
 * texts, locales, constants or services do so inside the test, after the model has been rebuilt.
 */
package com.quaretec.common.email.extension.helper;

import static com.quaretec.common.email.extension.helper.EmailModel.ref;
import static com.quaretec.common.email.extension.helper.EmailModel.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.error.EmailAddressException;
import com.quaretec.shr.email.util.EmailHeaderUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import com.quaretec.shr.util.internationalization.StringDisplay;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Replies, forwards, tracking tags, locales and addresses: EmailHelper and EmailHelperNew. */
class EmailHelperTest {
    /**
     * The agent or fallback locale passed to most helper calls.
     */
    private final LocaleInterface english = new EpnyLocale(Locale.ENGLISH);
    private UnitOfWork uow;
    private UnitOfWorkBean uowb;

    @BeforeEach
    void platform() throws Exception {
        EmailModel.build();
        uow = Platform.uow();
        uowb = uow.getUnitOfWorkBean();
        // The reply-all test expects the inbound message's charset_id to read UTF-8 afterwards,
        // and this row is the only source of that value.
        saved(uow, "locale_default", "locale_id", "en", "charset_id", "UTF-8", "transfer_encoding_lkp", "8bit");
    }

    private Bio inbound(Object... more) throws Exception {
        // The recipient list is separated by semicolons with the inbox address in the middle,
        // while the cc list is separated by commas. Importance is high, and the body has a CRLF
        // blank line between its two lines.
        Bio message = Platform.create(uow, "message", "subject", "Order status", "text_body", "Hello\r\n\r\nWhere is it?",
            "sender_address", "cust@x.com", "recipient_address", "other@x.com; me@inbox.com; third@x.com",
            "recipient_cc_address", "a@x.com,b@x.com", "importance_lkp", "IMP-H", "locale_id", "en");
        // Extra arguments come as name/value pairs that override the defaults, for example
        // ("subject", null) to clear the subject.
        for (int i = 0; i < more.length; i += 2) {
            message.set((String) more[i], more[i + 1]);
        }
        // The save lets the helper find the message from its reference string.
        uow.save();
        return message;
    }

    private BioBean reply(Bio inbound, String type) throws Exception {
        BioBean focus = uowb.getNewBio("message");
        focus.set("calling_bios_data", ref(inbound));
        // The list names the mailbox's own addresses, which reply-all and redirect drop from the
        // recipients.
        EmailHelper.ChangeReplyMessageType(focus, type, null, uowb, new StringDisplay(Locale.ENGLISH), english, List.of("me@inbox.com"), null);
        return focus;
    }

    @Test
    void replyAllQuotesTheOriginalAndKeepsTheOtherRecipientsOfASemicolonList() throws Exception {
        Bio inbound = inbound();
        BioBean focus = reply(inbound, "reply_all");
        assertEquals("RE: Order status", focus.get("subject"));
        assertArrayEquals(new String[] {"other@x.com", "third@x.com"}, focus.get("recipient_address").toString().trim().split(";\\s*"));
        // The comma cc list comes back joined with semicolons.
        assertEquals("a@x.com;b@x.com", focus.get("recipient_cc_address"));
        assertEquals("MT-RA", focus.get("message_type_lkp"));
        // Reply-all resets importance to normal even though the original was high. Forward keeps
        // it (325).
        assertEquals("IMP-N", focus.get("importance_lkp"));
        assertEquals(1, focus.get("outbound_flag"));
        String body = focus.get("text_body").toString();
        // The reply begins with three CRLF pairs, then quote header lines ending in \n. Each
        // original line is prefixed with "> ", and the blank line of the original is dropped.
        assertTrue(body.startsWith("\r\n\r\n\r\n> ---- Original Message ----\n> From : cust@x.com\n"), body);
        assertTrue(body.endsWith("> Hello\n> Where is it?\n"), body);
        assertEquals("UTF-8", inbound.get("charset_id"));
    }

    @Test
    void forwardCopiesAttachmentsAndImportanceAndClearsTheRecipients() throws Exception {
        // The original already starts with "RE: ", and the forward gets "FW: Order status", so an
        // existing prefix is replaced, not stacked.
        Bio inbound = inbound("subject", "RE: Order status");
        Bio file = saved(uow, "content", "file_name", "invoice.pdf");
        // A non-inline attachment is named in the body as " << invoice.pdf >>" and copied as a new
        // message_content that points to the same content key.
        saved(uow, "message_content", "message", inbound, "content", file, "inline_disposition_flag", 0);
        BioBean focus = reply(inbound, "FORWARD");
        assertEquals("FW: Order status", focus.get("subject"));
        assertNull(focus.get("recipient_address"));
        assertEquals("IMP-H", focus.get("importance_lkp"));
        assertEquals("MT-F", focus.get("message_type_lkp"));
        assertTrue(focus.get("text_body").toString().contains(" << invoice.pdf >>"));
        BioCollection copies = (BioCollection) focus.get("message_contents");
        assertEquals(1, copies.size());
        assertSame(file.getKey(), copies.elementAt(0).getBio("content").getKey());
    }

    @Test
    void redirectCopiesTheMessageWithoutTheInbox() throws Exception {
        // Redirect keeps the subject and HTML body as they are and removes the inbox address from
        // the recipients.
        BioBean focus = reply(inbound("html_body", "<html><body>Hi</body></html>"), "REDIRECT");
        assertEquals("Order status", focus.get("subject"));
        assertEquals("<html><body>Hi</body></html>", focus.get("html_body"));
        assertEquals("MT-D", focus.get("message_type_lkp"));
        assertFalse(focus.get("recipient_address").toString().contains("me@inbox.com"));
        RuntimeFormWidget send = new RuntimeFormWidget("send", null);
        // Widgets are matched by name, so "send" gets the property, and the name "missing", which
        // has no widget, is passed over without error.
        EmailHelper.setBooleanPropertyOnFormWidgets(new RuntimeForm("f", focus).addWidget(send), new String[] {"send", "missing"}, "hidden", Boolean.TRUE);
        assertEquals(Boolean.TRUE, send.getProperty("hidden"));
    }

    @Test
    void replyWithoutAnySubjectGetsThePrefixAloneAndAnotherFocusIsLeftAlone() throws Exception {
        // With no original subject, the reply subject is the prefix "RE: " alone.
        BioBean focus = reply(inbound("subject", null), "REPLY");
        assertEquals("RE: ", focus.get("subject"));
        assertEquals("MT-R", focus.get("message_type_lkp"));
        BioBean other = uowb.getNewBio("content");
        // A focus of another type is left as it is, and the call does not throw.
        EmailHelper.ChangeReplyMessageType(other, "REPLY", null, uowb, new StringDisplay(Locale.ENGLISH), english, List.of(), null);
        assertNull(other.get("file_name"));
    }

    @Test
    void theInboundMessageIsFoundThroughTheCallingDataOrTheInteraction() throws Exception {
        Bio inbound = inbound();
        // The first route is a QBE message whose related_bioref names an interaction, and the
        // inbound message is that interaction's message.
        Bio interaction = saved(uow, "interaction", "message", inbound);
        QBEBioBean temp = uowb.getQBEBio("message");
        temp.set("related_bioref", interaction.getBioRef());
        assertEquals(inbound.getKey(), EmailHelper.fetchInboundMessage(temp).getKey());
        BioBean focus = uowb.getNewBio("message");
        // The second route is calling data whose interaction entry carries the inbound message's
        // reference after "=". A following "|"-separated individual entry does not disturb it.
        focus.set("calling_bios_data", "0@interaction@" + interaction.getKey() + "=" + ref(inbound) + "|0@individual@x");
        assertEquals(inbound.getKey(), EmailHelper.fetchInboundMessage(focus).getKey());
        // With neither route available, the result is null.
        assertNull(EmailHelper.fetchInboundMessage(uowb.getQBEBio("message")));
    }

    @Test
    void theRelatedCustomerOfAnOrganizationsInteractionEndsWithItsContactIndividual() throws Exception {
        // The test extends the model so that a customer can point to an organization and an
        // interaction can name an individual contact.
        Metadata md = Metadata.getInstance();
        BioType customer = Platform.add(new BioType("customer", null, "customer_id").add(
            AttributeType.reference("individual_customer", md.getBioType("individual_customer"), "individual_customer_id"),
            AttributeType.reference("organization", md.getBioType("organization"), "organization_id")));
        md.getBioType("interaction").add(AttributeType.reference("customer", customer, "customer_id"), Platform.text("individual_contact_id"));
        Bio org = saved(uow, "organization", "full_name", "Acme");
        Bio contact = saved(uow, "individual", "full_name", "Ann Lee");
        Bio account = saved(uow, "customer", "organization", org);
        Bio interaction = saved(uow, "interaction", "customer", account, "individual_contact_id", contact.getKey());
        // The result is the account, organization and contact references joined by "=", in that
        // order.
        assertEquals(ref(account) + "=" + ref(org) + "=" + ref(contact),
            EmailHelper.findRelatedCustomer(null, interaction.getBioRef(), new EpnyState(new UserBean("agent1"))));
    }

    @Test
    void trackingTagsAreAddedOnceAndReadBack() throws Exception {
        Bio message = saved(uow, "message", "subject", "");
        EmailHelper.insertTrackingNumberIntoMessage((BioBean) message, "42", "request", english);
        assertEquals("<none>  [RQID:42]", message.get("subject"));
        // A second call with a new number and type changes nothing once a tag is present.
        EmailHelper.insertTrackingNumberIntoMessage((BioBean) message, "43", "order", null);
        assertEquals("<none>  [RQID:42]", message.get("subject"));
        // getTrackingNumber returns the tag without brackets, and getReferenceCodeFromSubject
        // returns only the part after the given prefix.
        assertEquals("RQID:42", EmailHelper.getTrackingNumber(message.getString("subject")));
        assertEquals("42", EmailHelper.getReferenceCodeFromSubject(message, "RQID:"));
        assertTrue(EmailHelper.doesThisMessageHavePrefix("RE: hi"));
        // A subject with just a tracking tag does not count as prefixed, while "RE: " does.
        assertFalse(EmailHelper.doesThisMessageHavePrefix("hi [ACCT:1]"));

        // The localized request prefix comes from the German text, and neither helper adds a
        // second tag to a subject already carrying it.
        Metadata.getInstance().addTextMessage("de", "TXT_EMAIL_REQUEST_PREFIX", "ANFR:");
        LocaleInterface german = new EpnyLocale(Locale.GERMANY);
        Bio reply = saved(uow, "message", "subject", "Hallo  [ANFR:42]");
        EmailHelper.insertTrackingNumberIntoMessage((BioBean) reply, "42", "request", german);
        EmailHelperNew.insertTrackingNumberIntoMessage(reply, "42", "request", german);
        assertEquals("Hallo  [ANFR:42]", reply.get("subject"));
    }

    @Test
    void theServerVariantAlsoWritesTrackingHeadersAndSkipsAMessageWithoutSubject() throws Exception {
        // Setting this constant makes the server variant also write a keepcaseownership header
        // alongside the interaction id header.
        EpnyServiceManagerFactory.getInstance().setGlobalConstant("keepCaseOwnerShip", "true");
        Bio message = saved(uow, "message", "subject", "Hello");
        EmailHelperNew.insertTrackingNumberIntoMessage(message, "7", "interaction", null);
        assertEquals("Hello  [INTR:7]", message.get("subject"));
        assertEquals(Map.of("x-epny-interaction-id", "7", "x-epny-keepcaseownership", "true"), EmailHeaderUtil.getHeaders(message));
        // A message with no subject gets neither a tag nor any header.
        Bio empty = saved(uow, "message");
        EmailHelperNew.insertTrackingNumberIntoMessage(empty, "7", "order", null);
        assertNull(empty.get("subject"));
        assertTrue(EmailHeaderUtil.getHeaders(empty).isEmpty());
    }

    @Test
    void labelsAndPrefixesFollowTheLocaleTextsWithEnglishDefaults() {
        // Texts set for "de" win, while texts missing for a locale fall back to English:
        // "Interaction " and "ORDR:".
        Metadata.getInstance().addTextMessage("de", "TXT_EMAIL_INTERACTION_TAB_NAME", "Interaktion ");
        Metadata.getInstance().addTextMessage("de", "TXT_EMAIL_REQUEST_PREFIX", "ANFR:");
        LocaleInterface german = new EpnyLocale(Locale.GERMANY);
        assertEquals("Interaktion ", EmailHelper.getEmailInteractionTab(german));
        assertEquals("Interaction ", EmailHelper.getEmailInteractionTab(english));
        assertEquals("ANFR:", EmailHelperNew.getEmailRequestPrefix(german));
        assertEquals("ORDR:", EmailHelper.getEmailOrderPrefix(german));
    }

    @Test
    void theOutboundLocaleIsTheRecipientsElseTheAgentsElseTheSystems() throws Exception {
        // The German locale is registered so the customer's locale_id "de" can be resolved.
        LocaleInterface german = new EpnyLocale(Locale.GERMAN);
        Metadata.getInstance().addLocale("de", german);
        Bio customer = saved(uow, "individual", "locale_id", "de");
        Bio message = saved(uow, "message", "calling_bios_data", ref(customer));
        LocaleInterface agent = new EpnyLocale(Locale.FRENCH);
        // Both variants pick the locale of the customer named in calling_bios_data over the French
        // agent locale.
        assertSame(german, EmailHelper.getLocaleForOutboundMessage((BioBean) message, agent, null, uowb));
        assertSame(german, EmailHelperNew.getLocaleForOutboundMessage(message, agent, null, uow));
        Bio plain = saved(uow, "message");
        // Without a customer, the agent locale wins over the third argument. With no agent locale
        // (438), the third argument is used.
        assertSame(agent, EmailHelperNew.getLocaleForOutboundMessage(plain, agent, english, uow));
        assertSame(english, EmailHelper.getLocaleForOutboundMessage((BioBean) plain, null, english, uowb));
    }

    @Test
    void importanceAndMessageTypesComeFromTheLookups() throws Exception {
        BioBean message = uowb.getNewBio("message");
        // Importance is set from the lookup name, so "high" becomes IMP-H. An unknown name such as
        // "urgent" leaves the current value unchanged.
        EmailHelper.setMessageImportance(message, "high");
        assertEquals("IMP-H", message.get("importance_lkp"));
        EmailHelper.setMessageImportance(message, "urgent");
        assertEquals("IMP-H", message.get("importance_lkp"));
        // A null lookup id sets normal importance, IMP-N.
        EmailHelper.setMessageImportanceWithLookUpID(message, null);
        assertEquals("IMP-N", message.get("importance_lkp"));
        assertEquals("MT-D", EmailHelper.redirectGUID());
        assertEquals("MT-F", EmailHelper.forwardGUID());
        // MT-M, the MASTER type, marks a message as a campaign message.
        message.set("message_type_lkp", "MT-M");
        assertTrue(EmailHelper.isThisACampaignMessage(message));
    }

    @Test
    void addressesAreParsedValidatedAndFormattedByJavaMail() throws Exception {
        assertEquals(2, EmailHelper.parseAddressList("a@x.com; Bob <b@y.org>").length);
        assertEquals("Bob <b@y.org>", EmailHelper.parseAddressString("Bob <b@y.org>"));
        assertEquals("mail.example.com", EmailHelper.parseDomain("Bob <bob@mail.example.com>"));
        // createAddressString joins the parsed addresses with "," and no space.
        assertEquals("a@x.com,Bob <b@y.org>", EmailHelper.createAddressString(EmailHelper.parseAddressList("a@x.com,Bob <b@y.org>")));
        assertTrue(EmailHelper.isValidEmailAddress("ann.lee@example.com"));
        // A domain without a dot and a doubled "@" are both rejected, and parseAddress throws
        // EmailAddressException on broken input.
        assertFalse(EmailHelper.isValidEmailAddress("ann@example"));
        assertFalse(EmailHelper.isValidEmailAddress("ann@@x.com"));
        assertThrows(EmailAddressException.class, () -> EmailHelper.parseAddress("<<ann"));
        // The remaining addresses are rejoined with ", ".
        assertEquals("a@x.com, c@x.com", EmailHelper.removeMessageAddressFromString("a@x.com,b@x.com,c@x.com", "b@x.com", ","));
        assertEquals("presales@x.com", EmailHelper.removeMessageAddressFromString("presales@x.com,sales@x.com", "sales@x.com", ","));
        assertTrue(EmailHelper.isValidEmailAddress("ann@example.info"));
        // A reference that is not in the list leaves the string unchanged.
        assertEquals("individual@1|individual@2", EmailHelper.removeRecipientFromRecipientBios("individual@1|individual@2", "individual@3"));
    }

    @Test
    void servicesAreReachedThroughTheServiceManager() throws Exception {
        EmailService email = new EmailService();
        // The mailbox name "support" is mapped to its address through the registered EmailService,
        // and a null name gives null.
        email.addMailboxAccount("support", "support@crm.example.com");
        EpnyServiceManagerFactory.getInstance().registerService("EmailService", email);
        assertEquals("support@crm.example.com", EmailHelper.retrieveSenderAddress("support"));
        assertNull(EmailHelper.retrieveSenderAddress(null));
        // The property is set only around getUnitOfWork and cleared at once, so later tests do not
        // see it.
        System.setProperty("application.name", "Service");
        UnitOfWork own = EmailHelper.getUnitOfWork();
        System.clearProperty("application.name");
        own.createBio("content");
        // After closeUnitOfWork, a bio created in that unit of work is not stored by a later save,
        // so the query at 485 finds 0 rows.
        EmailHelper.closeUnitOfWork(own);
        own.save();
        assertEquals(0, own.findByQuery(new com.quaretec.shr.data.bio.Query("content", "", null)).size());
    }

    @Test
    void interactionScopedVariablesLiveInTheUsersSession() {
        EpnyState state = new EpnyState(new UserBean("agent1"));
        // Session variable names are built from the interaction id. The reads at 494 and 495 use
        // the literal names "I1:log_interaction_flag" and "I1:send_one_to_all_flag".
        String name = EmailHelper.getInteractionFlagSessionVar("I1");
        EmailHelper.setInteractionScopedSessionVar(name, "1", state);
        // A null value reads back as null.
        EmailHelper.setInteractionScopedSessionVar(EmailHelper.getSendSharedSessionVar("I1"), null, state);
        assertEquals("1", EmailHelper.getInteractionScopedSessionVar("I1:log_interaction_flag", state));
        assertNull(EmailHelper.getInteractionScopedSessionVar("I1:send_one_to_all_flag", state));
    }
}
