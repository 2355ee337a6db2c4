/*
 * Checks how outbound messages expand ##name## template shortcuts and %%type.attribute%% field
 * shortcuts. Setup saves a user, an agent tied to it through user_data_id, an individual with an
 * address, and a message_template whose shortcut is "greet". It also sets the current user name to
 * that user, which is how agent shortcuts resolve to "John Smith". The tests resolve a saved
 * message against context references, a form's widgets, an editor variant that leaves text_body
 * alone, text with unbalanced delimiters, and the context chosen for a message with several
 * recipients.
 */
package com.quaretec.common.email.extension.helper;

import static com.quaretec.common.email.extension.helper.EmailModel.ref;
import static com.quaretec.common.email.extension.helper.EmailModel.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaretec.common.Platform;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidget;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** ##template## and %%type.attr%% shortcuts in outbound messages, for one recipient and for several. */
class ResolveShortcutsHelperTest {
    private UnitOfWork uow;
    private UnitOfWorkBean uowb;
    private Bio ann;
    private Bio annAddress;
    private Bio template;

    @BeforeEach
    void data() throws Exception {
        EmailModel.build();
        // Must match user_data.user_name below; %%agent.agent_name%% resolves to "John Smith" only
        // through this user.
        EpnyServiceManagerFactory.getInstance().setUserName("jsmith");
        uow = Platform.uow();
        uowb = uow.getUnitOfWorkBean();
        Bio user = saved(uow, "user_data", "user_name", "jsmith");
        // The agent is tied to the user by the user_data key, not by a reference attribute.
        saved(uow, "agent", "user_data_id", user.getKey(), "agent_name", "John Smith");
        ann = saved(uow, "individual", "full_name", "Ann Lee");
        annAddress = saved(uow, "email_address", "address", "ann@x.com", "individual", ann);
        // ##greet## names this template; its subject, sender and cc feed into messages, and its
        // body holds one individual shortcut and one agent shortcut.
        template = saved(uow, "message_template", "shortcut", "greet", "subject", "Welcome", "sender_address", "sales@crm.com",
            "recipient_cc_address", "boss@crm.com", "text_body", "Dear %%individual.full_name%%, from %%agent.agent_name%%.");
    }

    @Test
    void aReplyGetsTheTemplateBodyAndSenderButKeepsItsSubject() throws Exception {
        Bio message = saved(uow, "message", "subject", "RE: Order", "recipient_cc_address", "cc@x.com",
            "text_body", "##greet## Regards ##unknown##");
        // Ann's reference is the context that fills %%individual.full_name%%.
        ResolveShortcutsHelper.resolveShortCutMessageBio((BioBean) message, new BioRef[] {ann.getBioRef()});
        // ##greet## becomes the expanded template body, and the unknown ##unknown## becomes
        // nothing, which leaves the trailing space after "Regards".
        assertEquals("Dear Ann Lee, from John Smith. Regards ", message.get("text_body"));
        // This message keeps "RE: Order", whereas the fresh message below with the subject "Hello"
        // takes the template's subject "Welcome".
        assertEquals("RE: Order", message.get("subject"));
        assertEquals("sales@crm.com", message.get("sender_address"));
        // The template's cc is appended after the message's own cc, separated by ';'.
        assertEquals("cc@x.com;boss@crm.com", message.get("recipient_cc_address"));
        // Using the template raises its usage_counter, which reads back as the string "1".
        assertEquals("1", template.get("usage_counter"));
        Bio fresh = saved(uow, "message", "subject", "Hello", "text_body", "##greet##");
        // An empty context array is accepted.
        ResolveShortcutsHelper.resolveShortCutMessageBio((BioBean) fresh, new BioRef[0]);
        assertEquals("Welcome", fresh.get("subject"));
    }

    @Test
    void theFormVariantResolvesEveryWidgetIntoItsAttribute() throws Exception {
        BioBean message = uowb.getNewBio("message");
        // With no BioRef array in the form variant, the individual context comes from
        // calling_bios_data.
        message.set("calling_bios_data", ref(ann));
        RuntimeForm form = new RuntimeForm("message_outbound_detail_view", message)
            .addWidget(new RuntimeFormWidget("text_body", "Hi %%individual.full_name%%"))
            .addWidget(new RuntimeFormWidget("subject", "For %%agent.agent_name%%"));
        // Each widget's value is resolved and written to the message attribute named by the
        // widget.
        ResolveShortcutsHelper.resolveShortCutMessageBio(form, uowb);
        assertEquals("Hi Ann Lee", message.get("text_body"));
        assertEquals("For John Smith", message.get("subject"));
    }

    @Test
    void theEditorVariantResolvesEveryWidgetButTheTextBody() throws Exception {
        BioBean message = uowb.getNewBio("message");
        message.set("calling_bios_data", ref(ann));
        message.set("text_body", "Hi %%individual.full_name%%");
        RuntimeForm form = new RuntimeForm("message_outbound_detail_view", message)
            .addWidget(new RuntimeFormWidget("subject", "For %%agent.agent_name%%"))
            .addWidget(new RuntimeFormWidget("text_body", "Hi %%individual.full_name%%"))
            .addWidget(new RuntimeFormWidget("html_body", "<b>%%individual.full_name%%</b>"));
        // The "html" argument leaves text_body unresolved while subject and html_body are
        // resolved.
        ResolveShortcutsHelper.resolveShortCutMessageBio(form, uowb, "html");
        assertEquals("For John Smith", message.get("subject"));
        assertEquals("Hi %%individual.full_name%%", message.get("text_body"));
        assertEquals("<b>Ann Lee</b>", message.get("html_body"));
    }

    @Test
    void anOddNumberOfDelimitersLeavesTheTextAsWritten() throws Exception {
        BioBean message = uowb.getNewBio("message");
        // An odd number of %% delimiters returns the text unchanged, and null input gives null.
        assertEquals("Hi %%individual.full_name", ResolveShortcutsHelper.processShortCuts("Hi %%individual.full_name", uowb, new HashMap(), "textarea", message));
        assertNull(ResolveShortcutsHelper.processShortCuts(null, uowb, new HashMap(), "textarea", message));
    }

    @Test
    void theFirstRecipientAndTheAgentUserMakeTheContextOfAMessageToSeveral() throws Exception {
        Bio bob = saved(uow, "individual", "full_name", "Bob");
        Bio bobAddress = saved(uow, "email_address", "address", "bob@y.com", "individual", bob);
        // Two addresses mapped by ','-separated entries; calling_bios_data holds an agent_user
        // reference and Bob's individual reference.
        Bio message = saved(uow, "message", "recipient_address", "Ann Lee <ann@x.com>; bob@y.com",
            "recipient_bios_data", "ann@x.com=" + ref(annAddress) + ",bob@y.com=" + ref(bobAddress),
            "calling_bios_data", "0@agent_user@AU1=0@individual@" + bob.getKey());
        assertTrue(ResolveShortcutsHelper.isMultipleRecipients((BioBean) message));
        // The context is the agent_user from calling_bios_data plus the first recipient's
        // individual (Ann, reached through annAddress); Bob from calling_bios_data is not part of
        // it.
        Set<BioRef> context = new HashSet<>(List.of(ResolveShortcutsHelper.ReturnFirstBioRefInContextForMultipleRecipient((BioBean) message)));
        assertEquals(Set.of(new BioRef("agent_user", "AU1"), ann.getBioRef()), context);
        // Of an individual reference and an email_address reference, only the email_address one is
        // kept.
        assertArrayEquals(new BioRef[] {annAddress.getBioRef()},
            ResolveShortcutsHelper.truncateContextForMultipleRecipient(new BioRef[] {ann.getBioRef(), annAddress.getBioRef()}, uowb));
        // Gives "individual@key" for the individual that owns the address record.
        assertEquals("individual@" + ann.getKey(), ResolveShortcutsHelper.buildcallBiosString((BioBean) annAddress));
        // A single address with empty recipient_bios_data counts as one recipient, so no
        // multi-recipient context is built.
        Bio single = saved(uow, "message", "recipient_address", "nobody@z.com", "recipient_bios_data", "");
        assertFalse(ResolveShortcutsHelper.isMultipleRecipients((BioBean) single));
        assertNull(ResolveShortcutsHelper.ReturnFirstBioRefInContextForMultipleRecipient((BioBean) single));
    }
}
