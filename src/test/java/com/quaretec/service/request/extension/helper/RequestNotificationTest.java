/*
 * Builds a small in-memory data model of requests, customers, contacts, message templates and
 * interactions, then checks the request notification helpers against it. The setup registers the
 * bio types and registers the e-mail and bio services by name. It then saves one request whose
 * customer joins Jane, her individual-customer record and the Acme organization. Each test works
 * from that request: contact details are collected into an AckContactInfo, templates are chosen by
 * category, locale, status and expiry, and a sent message is read back from the e-mail service's
 * sent list.
 */
package com.quaretec.service.request.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.create;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;
import static com.quaretec.shr.metadata.objects.bio.AttributeType.collection;
import static com.quaretec.shr.metadata.objects.bio.AttributeType.reference;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.util.message.EmailTemplate;
import java.util.Calendar;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Request notifications: the contact details, the template of a category and locale, and the e-mail with its interaction. */
class RequestNotificationTest {
    /**
     * Template status value that the template tests treat as published; the Default template
     * stores it in lower case and is still the one returned for fr.
     */
    private static final String PUBLISHED = "64350B880A03FFFF0024D25D3C5EBBB9";

    /**
     * JUnit's default lifecycle makes a new instance for each test method, so the sent-message
     * list starts empty in every test. This same object is registered as EmailService in setup.
     */
    private final EmailService emailService = new EmailService();
    private UnitOfWork uow;
    private Bio organization;
    private Bio request;

    /** A request of Jane Doe (French, with one usable e-mail address), customer of Acme (German), whose primary contact is Bob. */
    @BeforeEach
    void platform() throws Exception {
        Platform.reset();
        // Created but not registered yet, because email_address and organization need it as a
        // reference target and it needs them back. Its links are added, and it is registered, only
        // once both exist.
        BioType individual = new BioType("individual", null, "individual_id").add(text("first_name"), text("last_name"),
            text("full_name"), text("locale_id"), text("primary_email_address_string"), number("parent_primary_contact_flag"));
        BioType email = add(new BioType("email_address", null, "email_address_id")
            .add(text("primary_email_address_string"), reference("individual", individual, "individual_id")));
        BioType org = add(new BioType("organization", null, "organization_id").add(text("full_name"), text("locale_id"),
            collection("contact_individuals", individual, "organization")));
        add(individual.add(collection("email_addresses", email, "individual"), reference("organization", org, "organization_id")));
        BioType individualCustomer = add(new BioType("individual_customer", null, "individual_customer_id")
            .add(text("first_name"), text("last_name"), text("full_name")));
        BioType customer = add(new BioType("customer", null, "customer_id").add(text("customer_full_name"),
            reference("individual", individual, "individual_id"), reference("organization", org, "organization_id"),
            reference("individual_customer", individualCustomer, "individual_customer_id")));
        add(new BioType("request", null, "request_id").add(reference("customer", customer, "customer_id"),
            reference("individual", individual, "individual_id"), number("need_ack_email_flag"), text("last_update_from")));
        // One lookup domain backs all six interaction lookup attributes below, so the codes
        // asserted on the sent interaction (LK-EMAIL, LK-CLOSED, LK-OUT) must be among these four.
        LookupAttributeDomain lookups = new LookupAttributeDomain("interaction_lkp").add("LK-NORMAL", "normal", "Normal")
            .add("LK-EMAIL", "email", "E-mail").add("LK-CLOSED", "closed", "Closed").add("LK-OUT", "outbound", "Outbound");
        BioType interaction = add(new BioType("interaction", null, "interaction_id").add(new FieldMappedAttributeType("date_entered", 6),
            reference("customer", customer, "customer_id"), reference("individual", individual, "individual_id"), text("priority"),
            number("escalated_flag"), text("description"), text("routing_reference_code")));
        for (String lookup : new String[] {"determined_priority_lkp", "interaction_channel_lkp", "interaction_closure_lkp",
                "related_type_lkp", "progress_status_lkp", "interaction_origin_lkp"}) {
            interaction.add(new FieldMappedAttributeType(lookup, 1, lookups));
        }
        add(new BioType("message", null, "message_id").add(text("subject"), text("text_body"), text("sender_address"),
            text("recipient_address"), number("outbound_flag"), new FieldMappedAttributeType("date_entered", 6),
            reference("interaction", interaction, "interaction_id")));
        // Same two-step as individual: the category refers to itself as parent and child, and to
        // message_template, which refers back to it, so it is registered after the template type.
        BioType category = new BioType("km_category", null, "km_category_id");
        BioType template = add(new BioType("message_template", null, "message_template_id").add(text("km_title"), text("locale_id"),
            text("template_status_lkp"), new FieldMappedAttributeType("date_expiration", 6), text("subject"), text("text_body"),
            text("html_body"), reference("km_category", category, "km_category_id")));
        add(category.add(text("km_name"), reference("parent", category, "parent_id"), collection("km_child_categories", category, "parent"),
            collection("message_templates", template, "km_category")));
        // The support mailbox supplies the sender address that the send test expects on the stored
        // message.
        emailService.addMailboxAccount("support", "support@example.test");
        // Registered by name on the shared service manager; the tests then read sent messages
        // through the emailService field, which holds the same object.
        EpnyServiceManagerFactory.getInstance().registerService("EmailService", emailService);
        EpnyServiceManagerFactory.getInstance().registerService("BioService", new BioService(new EpnyServiceContextImpl("admin")));

        uow = Platform.uow();
        organization = create(uow, "organization", "full_name", "Acme", "locale_id", "de");
        // Ann comes first but has flag 0, while Bob has flag 1. The fallback test expects Bob, so
        // the primary contact flag decides, not creation order.
        create(uow, "individual", "organization", organization, "parent_primary_contact_flag", 0, "primary_email_address_string", "ann@acme.test");
        create(uow, "individual", "organization", organization, "parent_primary_contact_flag", 1, "primary_email_address_string", "bob@acme.test",
            "first_name", "Bob", "last_name", "Lee", "full_name", "Bob Lee");
        Bio jane = create(uow, "individual", "first_name", "Jane", "locale_id", "fr");
        create(uow, "email_address", "individual", jane, "primary_email_address_string", "");
        create(uow, "email_address", "individual", jane, "primary_email_address_string", "jane@example.test");
        // Jane's individual has no last name; the Doe and Jane Doe values in the collected contact
        // details come from this individual-customer record.
        Bio janeCustomer = create(uow, "individual_customer", "first_name", "Jane", "last_name", "Doe", "full_name", "Jane Doe");
        Bio customerBio = create(uow, "customer", "customer_full_name", "Doe, Jane", "individual", jane, "organization", organization,
            "individual_customer", janeCustomer);
        // Flag 1 and SELF_SERVICE are the values the flag test checks on this shared request.
        request = create(uow, "request", "customer", customerBio, "individual", jane, "need_ack_email_flag", 1, "last_update_from", "SELF_SERVICE");
        uow.save();
    }

    /**
     * With an individual on the customer, the names, contact locale and e-mail come from Jane,
     * while the organization name and locale come from Acme in both cases.
     */
    @Test
    void contactDetailsComeFromTheIndividualElseThePrimaryContact() throws Exception {
        AckContactInfo info = new AckContactInfo();
        EmailTemplateHelper.collectCustomerInfo(request, info);
        // The organization type in this model has no e-mail attribute, and sOrgEmail stays null in
        // both cases.
        assertEquals("AckContactInfo:, sOrgName=[Acme], sOrgLocale=[de], sContaceLocale=[fr], sContactEmail=[jane@example.test],"
            + " sOrgEmail=[null], sFirstName=[Jane], sLastName=[Doe], sFullName=[Jane Doe]", info.toString());

        // A new customer with only the organization makes the helper fall back to the primary
        // contact Bob; sContaceLocale becomes null since Bob has no locale_id.
        request.set("customer", create(uow, "customer", "organization", organization));
        uow.save();
        info = new AckContactInfo();
        EmailTemplateHelper.collectCustomerInfo(request, info);
        assertEquals("AckContactInfo:, sOrgName=[Acme], sOrgLocale=[de], sContaceLocale=[null], sContactEmail=[bob@acme.test],"
            + " sOrgEmail=[null], sFirstName=[Bob], sLastName=[Lee], sFullName=[Bob Lee]", info.toString());
    }

    /**
     * Expiry is the current time plus expiresInDays, so -1 gives a template that expired a day ago
     * and 30 gives one still valid.
     */
    private void template(Bio category, String title, String locale, String status, int expiresInDays, String subject) throws Exception {
        Calendar expiration = Calendar.getInstance();
        expiration.add(Calendar.DATE, expiresInDays);
        create(uow, "message_template", "km_category", category, "km_title", title, "locale_id", locale,
            "template_status_lkp", status, "date_expiration", expiration, "subject", subject);
    }

    /**
     * For de, the German template matches the locale and is published and unexpired. For fr, the
     * French template has expired and the French draft is not published, so the lower-case-status
     * Default is returned.
     */
    @Test
    void templateOfTheLocaleWinsElseThePublishedDefault() throws Exception {
        Bio system = create(uow, "km_category", "km_name", "Email Notifications - System");
        Bio ack = create(uow, "km_category", "km_name", IEmailTemplateTypes.REQUEST_ACKNOWLEDGEMENT, "parent", system);
        template(ack, "French", "fr", PUBLISHED, -1, "expired");
        template(ack, "Default", "en", PUBLISHED.toLowerCase(), 30, "default");
        template(ack, "French draft", "fr", "DRAFT", 30, "draft");
        template(ack, "German", "de", PUBLISHED, 30, "german");
        uow.save();
        assertEquals("german", EmailTemplateHelper.loadMessageTemplate(uow, IEmailTemplateTypes.REQUEST_ACKNOWLEDGEMENT, "de")._subject);
        assertEquals("default", EmailTemplateHelper.loadMessageTemplate(uow, IEmailTemplateTypes.REQUEST_ACKNOWLEDGEMENT, "fr")._subject);
        // An unknown category yields null rather than an exception.
        assertNull(EmailTemplateHelper.loadMessageTemplate(uow, "No such category", "de"));
    }

    @Test
    void notificationIsSentWithAClosedOutboundInteraction() throws Exception {
        AckContactInfo info = new AckContactInfo();
        info.setContactEmail("jane@example.test");
        EmailTemplate template = new EmailTemplate();
        template._subject = "Hello %%individual.first_name%%";
        template._html_body = "<b>Received</b>";
        template._text_body = "Received";
        // The request is passed as a reference with the bio argument null, and the return code 0
        // goes with a stored message.
        assertEquals(0, SendEmailHelper.sendEmail(null, request.getBioRef(), info, template, true));

        Bio message = Platform.uow().fetchBio(emailService.getSentMessages().get(0));
        // The %%individual.first_name%% placeholder is filled from the request's individual, Jane.
        assertEquals("Hello Jane", message.get("subject"));
        // With an HTML body present, the stored text_body holds the HTML, not the plain text.
        assertEquals("<b>Received</b>", message.get("text_body"));
        assertEquals("support@example.test", message.get("sender_address"));
        assertEquals("jane@example.test", message.get("recipient_address"));
        Bio interaction = message.getBio("interaction");
        // The interaction reuses the resolved subject as its description. It also takes the
        // request's customer and the lookup codes for an e-mail channel, closed progress and
        // outbound origin.
        assertEquals("Hello Jane", interaction.get("description"));
        assertEquals(request.getBio("customer").getKey(), interaction.getBio("customer").getKey());
        assertEquals("LK-EMAIL", interaction.get("interaction_channel_lkp"));
        assertEquals("LK-CLOSED", interaction.get("progress_status_lkp"));
        assertEquals("LK-OUT", interaction.get("interaction_origin_lkp"));
        assertEquals("Item Is Closed", interaction.get("routing_reference_code"));
    }

    @Test
    void blankTemplatesSendNothingAndAnEmptyParagraphFallsBackToText() throws Exception {
        AckContactInfo info = new AckContactInfo();
        EmailTemplate template = new EmailTemplate();
        // A null template returns 2 and sends nothing.
        assertEquals(2, SendEmailHelper.sendEmail(request, null, info, null, false));
        // An HTML body holding only a paragraph with &nbsp; counts as blank. With no text body,
        // the call returns 0 yet sends nothing.
        template._html_body = " <p>&nbsp;</p> ";
        assertEquals(0, SendEmailHelper.sendEmail(request, null, info, template, false));
        assertTrue(emailService.getSentMessages().isEmpty());
        // Once a text body exists, the blank HTML is dropped and the plain text is what gets
        // stored.
        template._text_body = "plain";
        SendEmailHelper.sendEmail(request, null, info, template, false);
        assertEquals("plain", Platform.uow().fetchBio(emailService.getSentMessages().get(0)).get("text_body"));
    }

    @Test
    void requestFlagsAndHexKeys() throws Exception {
        assertTrue(RequestBioUtil.isBioAttrFlagMarked(request, "need_ack_email_flag"));
        assertTrue(RequestBioUtil.isLastUpdateFromSelfService(request));
        // Three characters at two hex digits each give six digits: AB is padded to length 3 with
        // '0' before encoding, and decoding with the same pad character strips the padding again.
        assertEquals("414230", RequestBioUtil.encodeStr2Hex("AB", true, 3, '0'));
        assertEquals("AB", RequestBioUtil.decodeHex2Str("414230", '0'));
    }
}
