// Stand-in for the CRM platform's e-mail service (not part of this project): mailbox accounts kept in a map,
// shortcut resolution in a message's text attributes (templates are the store's message_template bios), and the
// refs of the messages handed to it for sending (no mail leaves the machine).
package com.quaretec.shr.email.emailservice;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailService {
    private static final Pattern SHORTCUT = Pattern.compile("##(\\w+)##|%%(\\w+)\\.([\\w.]+)%%");
    private final Map<String, HashMap> accounts = new LinkedHashMap<>();
    private final List<BioRef> sent = new ArrayList<>();

    public void addMailboxAccount(String accountID, String emailAddress) {
        HashMap account = new HashMap();
        account.put("emailaddress", emailAddress);
        accounts.put(accountID, account);
    }

    public Vector getAllMessageServerAccountIDs() {
        return new Vector(accounts.keySet());
    }

    /** The account's properties ("emailaddress"), or null for an unknown account. */
    public HashMap getMailboxAccount(String accountID) {
        return accounts.get(accountID);
    }

    /**
     * Replaces, in every text attribute of the message, %%type.attr%% by that attribute of the context bio of
     * that type and, when resolveTemplates is set, ##name## by the text_body of the message_template whose shortcut
     * is name. Unknown shortcuts stay.
     */
    public void resolveShortCut(Bio message, BioRef[] context, boolean resolveTemplates) throws EpiException {
        Map<String, Bio> bios = new HashMap<>();
        for (int i = 0; context != null && i < context.length; i++) {
            Bio bio = message.getUnitOfWork().fetchBio(context[i]);
            bios.put(bio.getTypeName(), bio);
        }
        BioType type = Metadata.getInstance().getBioType(message.getTypeName());
        for (Object name : message.getBioMetadata().getAttributes()) {
            AttributeType attr = type.findAttributeType((String) name);
            Object text = attr.getAttributeType() == 1 ? message.get((String) name) : null;
            if (text instanceof String) {
                message.set((String) name, resolve(message.getUnitOfWork(), (String) text, bios, resolveTemplates));
            }
        }
    }

    private String resolve(UnitOfWork uow, String text, Map<String, Bio> bios, boolean resolveTemplates) throws EpiException {
        Matcher m = SHORTCUT.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object value = null;
            if (m.group(1) != null) {
                BioCollection templates = resolveTemplates ? uow.findByQuery(new Query("message_template",
                        "message_template.shortcut = '" + QueryHelper.escape(m.group(1)) + "'", null)) : null;
                value = templates != null && templates.size() > 0 ? templates.elementAt(0).get("text_body") : null;
            } else {
                Object bio = bios.get(m.group(2));
                for (String part : m.group(3).split("\\.")) {
                    bio = bio instanceof Bio ? ((Bio) bio).get(part) : null;
                }
                value = bio;
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    public void sendMessage(BioRef message) {
        sent.add(message);
    }

    /** The refs of the messages handed over for sending, in order. */
    public List<BioRef> getSentMessages() {
        return sent;
    }
}
