/*
 * Checks the outbound email helpers against a small saved model that is rebuilt before each test:
 * a mailing list with two individuals on it, each with an email_address record. One test turns
 * recipient data strings into per-type queries and collects addresses from their results. Another
 * resolves a message's typed addresses into email_address references and reports the addresses
 * that match none. The third checks the display and data strings built from names, addresses and
 * references. EmailHelper takes the UnitOfWorkBean and EmailHelperNew takes the UnitOfWork, so
 * setup keeps both views of the same unit of work.
 */
package com.quaretec.common.email.extension.helper;

import static com.quaretec.common.email.extension.helper.EmailModel.ref;
import static com.quaretec.common.email.extension.helper.EmailModel.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A message's recipients: list expansion into queries, address resolution and display strings. */
class EmailRecipientsTest {
    private UnitOfWork uow;
    private UnitOfWorkBean uowb;
    private Bio ann;
    private Bio bob;
    /**
     * annAddress becomes Ann's primary_email_address in setup, while bobAddress stays unlinked
     * from Bob but carries its own display_name.
     */
    private Bio annAddress;
    private Bio bobAddress;

    @BeforeEach
    void people() throws Exception {
        EmailModel.build();
        uow = Platform.uow();
        uowb = uow.getUnitOfWorkBean();
        // Both individuals point at this list record, which is what lets the list reference expand
        // to both of their addresses.
        Bio list = saved(uow, "e_list");
        ann = saved(uow, "individual", "full_name", "Ann Lee", "primary_email_address_string", "ann@x.com", "e_list", list);
        // Bob has only first and last names, so getDisplayName must join them, giving "Bob Day".
        bob = saved(uow, "individual", "first_name", "Bob", "last_name", "Day", "primary_email_address_string", "bob@y.com", "e_list", list);
        annAddress = saved(uow, "email_address", "address", "ann@x.com", "individual", ann);
        bobAddress = saved(uow, "email_address", "address", "bob@y.com", "display_name", "Bobby", "individual", bob);
        // This runs after annAddress exists because it links back to it; emailAddressAndRef(ann)
        // reaches annAddress through this link.
        ann.set("primary_email_address", annAddress);
        // Saved so that later queries and lookups see the primary address link.
        uow.save();
    }

    /**
     * Address strings are compared as sets, because nothing here fixes the order in which a query
     * returns individuals; a repeated address would collapse into one.
     */
    private static Set<String> split(String addresses) {
        return new HashSet<>(Arrays.asList(addresses.split(";")));
    }

    @Test
    void aListMessageExpandsIntoQueriesThatCollectTheAddresses() throws Exception {
        // The organization is reached only through its ref() entry in the data, and its address
        // through primary_email_address_string.
        Bio org = saved(uow, "organization", "full_name", "Acme", "primary_email_address_string", "info@acme.com");
        // Lower-case keys hold letters of "individual.individual_id", which the query rewrite must keep whole.
        String data = "0@agent_user@u1=0@e_list@" + ((BioBean) ann.getBio("e_list")).getKey().toLowerCase() + "|" + ref(org);
        // The data has two '|'-separated parts: an '='-joined group of 0@type@key references (an
        // agent_user and the lower-cased list key), then the organization reference.
        MessageRecipientsInfo info = EmailHelper.processOutboundMessageRecipientsData(data, uowb);
        // The list reference expands to both members, so the individual query yields both primary
        // addresses, ';'-joined.
        assertEquals(split("ann@x.com;bob@y.com"), split(EmailHelper.generateRecipientAddresses(EmailHelper.runQuery("individual", info, uowb))));
        assertEquals("info@acme.com", EmailHelper.generateRecipientAddresses(EmailHelper.runQuery("organization", info, uowb)));
        // A lone lower-cased individual reference still resolves to Ann's address through the
        // UnitOfWork-based variant.
        MessageRecipientsInfo serverInfo = EmailHelperNew.processOutboundMessageRecipientsData(ref(ann).toLowerCase(), uow);
        assertEquals("ann@x.com", EmailHelperNew.generateRecipientAddresses(EmailHelperNew.runQuery("individual", serverInfo, uow)));
        // A null info gives null rather than an empty query.
        assertNull(EmailHelper.runQuery("individual", (MessageRecipientsInfo) null, uowb));
        // The data held no e_list reference, so asking for that type gives null.
        assertNull(EmailHelperNew.runQuery("e_list", serverInfo, uow));
    }

    @Test
    void typedAddressesResolveToEmailAddressBiosAndTheRestIsReported() throws Exception {
        Bio message = saved(uow, "message", "recipient_address", "Ann Lee <ann@x.com>; bob@y.com; nobody@z.com",
            "recipient_cc_address", "bob@y.com", "recipient_bios_data", "ann@x.com=" + ref(annAddress));
        // Bob resolves to bobAddress even though recipient_bios_data does not map him.
        BioRef[] to = EmailHelper.getResolvedRecipients((BioBean) message, "to");
        assertEquals(Set.of(annAddress.getBioRef(), bobAddress.getBioRef()), new HashSet<>(Arrays.asList(to)));
        assertEquals(0, EmailHelper.getResolvedRecipients((BioBean) message, "cc").length);
        assertEquals(0, EmailHelper.getResolvedRecipients((BioBean) message, "reply").length);
        assertEquals(2, EmailHelper.getResolvedRecipients((BioBean) message).length);
        assertEquals(2, EmailHelperNew.getResolvedRecipients(message).length);
        // Only addresses that match no email_address record are reported, in both helper variants.
        assertArrayEquals(new String[] {"nobody@z.com"}, EmailHelper.getUnResolvedRecipients((BioBean) message));
        assertArrayEquals(new String[] {"nobody@z.com"}, EmailHelperNew.getUnResolvedRecipients(message));
        // An unsaved message with no addresses gives an empty array, not null.
        assertEquals(0, EmailHelper.getResolvedRecipients(uowb.getNewBio("message")).length);
    }

    @Test
    void displayStringsJoinNameAddressAndReference() throws Exception {
        // The format is name<address>=ref with no space before '<'; the name is full_name and the
        // address comes through primary_email_address.
        assertEquals("Ann Lee<ann@x.com>=" + ref(annAddress), EmailHelper.emailAddressAndRef(ann));
        // The address record's display_name "Bobby" is used instead of the individual's first and
        // last names.
        assertEquals("Bobby<bob@y.com>=" + ref(bobAddress), EmailHelper.getEmailAddressAndRef(bobAddress, bob));
        assertEquals("Bob Day", EmailHelper.getDisplayName(bob));
        // Unlike emailAddressAndRef, this form puts a space before '<'.
        assertEquals("Ann Lee <ann@x.com>", EmailHelper.addDisplayNameToAddress((BioBean) ann));
        // Appending to null starts the string, and each later reference is joined with '='.
        String data = EmailHelper.appendToDataString(EmailHelper.appendToDataString(null, ann.getBioRef()), bob.getBioRef());
        assertEquals(ref(ann) + "=" + ref(bob), data);
        // Index 1 picks the second '='-separated reference before the '|', which is Bob.
        assertEquals(bob.getBioRef(), EmailHelper.evaluateMessageComputedDataString(ref(ann) + "=" + ref(bob) + "|x", 1, false));
        assertEquals("a;b", EmailHelper.appendToRecipientsString("a", "b", ";"));
    }
}
