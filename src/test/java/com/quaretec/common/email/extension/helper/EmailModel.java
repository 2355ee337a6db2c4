/*
 * Lays down the e-mail metadata the helper tests run against, together with two small creation
 * helpers. build first resets the platform and then registers each type. message is created first
 * but registered only after it gains a message_contents collection over message_content, which
 * itself refers back to message. individual and organization are created before email_address so
 * it can refer to them, and they get their shared name, locale and primary-address attributes in
 * one loop. saved creates and persists a bio, and ref gives the bio reference string that
 * calling_bios_data holds and that findRelatedCustomer results are compared against.
 */
package com.quaretec.common.email.extension.helper;

import static com.quaretec.common.Platform.add;
import static com.quaretec.common.Platform.number;
import static com.quaretec.common.Platform.text;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;

/** The e-mail part of the platform's metadata: messages with their contents, addresses, people, templates, agents. */
final class EmailModel {
    /**
     * Only static members are used, so there are no instances.
     */
    private EmailModel() {
    }

    /**
     * Every test calls this first, because the reset discards whatever an earlier test registered.
     */
    static void build() {
        Platform.reset();
        BioType content = add(new BioType("content", null, "content_id").add(text("file_name")));
        BioType message = new BioType("message", null, "message_id");
        // There are three plain address strings, the matching *_bios_data reference strings, and
        // the calling_bios_data the reply helpers read. The lookups map IMP-L, IMP-N and IMP-H to
        // low, normal and high, and the MT-* codes to REPLY, REPLY_ALL, FORWARD, REDIRECT and
        // MASTER.
        message.add(text("subject"), text("text_body"), text("html_body"), text("sender_address"), text("recipient_address"),
            text("recipient_cc_address"), text("recipient_bcc_address"), text("recipient_bios_data"), text("recipient_cc_bios_data"),
            text("recipient_bcc_bios_data"), text("calling_bios_data"), text("charset_id"), text("transfer_encoding_lkp"),
            text("locale_id"), new FieldMappedAttributeType("date_sent", 6), number("outbound_flag"),
            new FieldMappedAttributeType("importance_lkp", 1, new LookupAttributeDomain("importance_lkp")
                .add("IMP-L", "low", "Low").add("IMP-N", "normal", "Normal").add("IMP-H", "high", "High")),
            new FieldMappedAttributeType("message_type_lkp", 1, new LookupAttributeDomain("message_type_lkp")
                .add("MT-R", "REPLY", "Reply").add("MT-RA", "REPLY_ALL", "Reply all").add("MT-F", "FORWARD", "Forward")
                .add("MT-D", "REDIRECT", "Redirect").add("MT-M", "MASTER", "Master")));
        // Each row ties one message to one content, with inline_disposition_flag separating inline
        // parts from attachments.
        BioType messageContent = add(new BioType("message_content", null, "message_content_id").add(
            AttributeType.reference("message", message, "message_id"), AttributeType.reference("content", content, "content_id"),
            number("inline_disposition_flag"), number("obsolete_flag")));
        // The collection joins on the "message" reference of message_content, and adding it
        // completes message before registration.
        add(message.add(AttributeType.collection("message_contents", messageContent, "message")));
        add(new BioType("interaction", null, "interaction_id").add(AttributeType.reference("message", message, "message_id")));
        // Supplies the charset and transfer encoding defaults the tests save as one row.
        add(new BioType("locale_default", null, "locale_default_id").add(text("locale_id"), text("charset_id"), text("transfer_encoding_lkp")));
        // These three types are created empty so that email_address and the loop below can
        // reference them before their attributes exist.
        BioType eList = new BioType("e_list", null, "e_list_id");
        BioType individual = new BioType("individual", null, "individual_id");
        BioType organization = new BioType("organization", null, "organization_id");
        BioType email = new BioType("email_address", null, "email_address_id").add(text("address"), text("display_name"),
            AttributeType.reference("individual", individual, "individual_id"),
            AttributeType.reference("organization", organization, "organization_id"));
        for (BioType person : new BioType[] {individual, organization}) {
            add(person.add(text("full_name"), text("first_name"), text("last_name"), text("locale_id"), text("primary_email_address_string"),
                AttributeType.reference("primary_email_address", email, "primary_email_address_id")));
        }
        add(email);
        // individual is added a second time here, now with its e_list reference.
        add(individual.add(AttributeType.reference("e_list", eList, "e_list_id")));
        // The e_list collection joins on the "e_list" reference of individual.
        add(eList.add(AttributeType.collection("individuals", individual, "e_list")));
        // The subtype takes individual as its parent and has no key of its own.
        add(new BioType("individual_customer", individual, null));
        add(new BioType("message_template", null, "message_template_id").add(text("shortcut"), text("subject"), text("text_body"),
            text("html_body"), text("usage_counter"), text("sender_address"), text("recipient_address"), text("recipient_cc_address"),
            text("recipient_bcc_address"), text("importance_lkp"), text("locale_id")));
        add(new BioType("user_data", null, "user_data_id").add(text("user_name")));
        add(new BioType("agent", null, "agent_id").add(text("user_data_id"), text("agent_name")));
        add(new BioType("agent_user", null, "agent_user_id"));
    }

    /** A new bio with the values, saved. */
    static Bio saved(UnitOfWork uow, String type, Object... namesAndValues) throws Exception {
        // Saving right away lets tests hand the bio straight to helpers that find it again by
        // reference or query.
        Bio bio = Platform.create(uow, type, namesAndValues);
        uow.save();
        return bio;
    }

    static String ref(Bio bio) throws Exception {
        return bio.getBioRef().getBioRefString();
    }
}
