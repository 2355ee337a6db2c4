/*
 * Builds an outbound email message record from a template and a request, links it to the request's
 * context records, and can attach a new closed interaction record. It then saves the unit of work
 * and hands the message to the email service. Both sendEmail overloads end in the five-argument
 * one, which does the work. All records are created in the unit of work taken from the local
 * BioService, and the save comes before sendMessage, which is given only the message reference.
 * Debug output goes through outln and depends on the static bPrintEnable flag.
 */
package com.quaretec.service.request.extension.helper;

import com.quaretec.common.interaction.extension.bio.IInteractionConstants;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.message.EmailTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public final class SendEmailHelper
    implements IInteractionConstants, IRequestConstants
{

    private SendEmailHelper()
    {
    }

    /**
     * Delegates to the overload below with the same template, contact and flag; the context
     * argument is not passed on, so services come from the factory's service manager.
     */
    public static int sendEmail(EpnyServiceContext context, Bio poRequestBio, BioRef poRequestBioRef, AckContactInfo poContactInfo,
            EmailTemplate poEmailTemplate, boolean createInteraction)
        throws EpiException
    {
        int iR = sendEmail(poRequestBio, poRequestBioRef, poContactInfo, poEmailTemplate, createInteraction);
        return iR;
    }

    /**
     * Returns 2 only when the template is null, and 0 on every other return path, including a
     * missing email service or two empty bodies. A 0 therefore does not by itself mean a message
     * was sent. poContactInfo is read without a null check. The request is taken from
     * poRequestBioRef when that is non-null, otherwise from poRequestBio.
     */
    public static int sendEmail(Bio poRequestBio, BioRef poRequestBioRef, AckContactInfo poContactInfo, EmailTemplate poEmailTemplate, boolean createInteraction)
        throws EpiException
    {
        if(poEmailTemplate == null)
            return 2;
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        if(bPrintEnable)
            outln("SendEmailHelper::sendEmail");
        EmailService emailService = (EmailService)mgr.getLocalService("EmailService");
        if(emailService == null)
            return 0;
        BioService bioService = (BioService)mgr.getLocalService("BioService");
        UnitOfWork oUoW = bioService.getUnitOfWork();
        String sendToAddress = poContactInfo.getContactEmail();
        // The sender account is the first configured message-server account ID, and "account1" is
        // used only when that list is empty; its mailbox settings supply the sender address under
        // "emailaddress".
        Vector accounts = emailService.getAllMessageServerAccountIDs();
        String account = "account1";
        if(accounts.size() > 0)
            account = (String)accounts.elementAt(0);
        HashMap mailAccount = emailService.getMailboxAccount(account);
        String emailAddr = (String)mailAccount.get("emailaddress");
        Calendar dtCurrentDate = Calendar.getInstance();
        String sBody = null;
        // The HTML body wins unless isHtmlTemplateEmpty rejects it; then the text body is used,
        // and if that is empty too nothing is created or sent. Either choice is stored in the
        // text_body field.
        boolean bHtmlTemplateEmpty = isHtmlTemplateEmpty(poEmailTemplate._html_body);
        if(!bHtmlTemplateEmpty)
            sBody = poEmailTemplate._html_body;
        else
        {
            if(RequestBioUtil.isEmptyString(poEmailTemplate._text_body))
                return 0;
            sBody = poEmailTemplate._text_body;
        }
        String subject = poEmailTemplate._subject;
        Bio newOutboundMessage = null;
        // The message gets a fresh GUID, the current time and the outbound flag; it is held in the
        // unit of work and not stored until the save below.
        newOutboundMessage = oUoW.createBio("message");
        newOutboundMessage.set("message_id", new GUID());
        newOutboundMessage.set("subject", subject);
        newOutboundMessage.set("text_body", sBody);
        newOutboundMessage.set("sender_address", emailAddr);
        newOutboundMessage.set("recipient_address", sendToAddress);
        newOutboundMessage.set("outbound_flag", new Boolean(true));
        newOutboundMessage.set("date_entered", dtCurrentDate);
        ArrayList oRefList = new ArrayList();
        BioRef oRequestRef = null;
        Bio oRequestBio = null;
        // With a reference, the request is fetched through this unit of work; without one, the
        // caller's Bio is used as it is.
        if(poRequestBioRef != null)
        {
            oRequestRef = poRequestBioRef;
            oRequestBio = oUoW.fetchBio(oRequestRef);
        } else
        {
            oRequestRef = poRequestBio.getBioRef();
            oRequestBio = poRequestBio;
        }
        // The context array holds the request first, then the customer's individual only when both
        // the customer and its individual exist; a request with a customer but no individual gives
        // a one-element array.
        oRefList.add(oRequestRef);
        Bio oCustomerBio = oRequestBio.getBio("customer");
        if(oCustomerBio != null)
        {
            Bio oIndividualBio = oCustomerBio.getBio("individual");
            if(oIndividualBio != null)
            {
                BioRef oIndividualBioRef = oIndividualBio.getBioRef();
                oRefList.add(oIndividualBioRef);
            }
        }
        BioRef contextBioRefs[] = new BioRef[oRefList.size()];
        oRefList.toArray(contextBioRefs);
        emailService.resolveShortCut(newOutboundMessage, contextBioRefs, true);
        // The interaction is created in the same unit of work, so the single save below stores it
        // together with the message.
        if(createInteraction)
        {
            createInteractionFromMessage(oRequestBio, oUoW, newOutboundMessage);
        }
        outln("\n\n >>>>>>>>>>>>>>>>>>>>>>emailService, 3>>>>>>>>>>>>>>>>>>>");
        // Save comes first because sendMessage is given only the message's reference, not the Bio
        // in memory.
        oUoW.save();
        emailService.sendMessage(newOutboundMessage.getBioRef());
        return 0;
    }

    /**
     * Counts as empty: null, whitespace only, or the trimmed text equal to the empty paragraph in
     * any letter case. For example "  <p>&nbsp;</p> " is empty, while "<p> </p>" is not.
     */
    private static boolean isHtmlTemplateEmpty(String psHtmlContent)
    {
        if(psHtmlContent == null)
            return true;
        String sTrimed = psHtmlContent.trim();
        if(sTrimed.length() == 0)
            return true;
        // an editor-generated empty paragraph counts as empty
        if(sTrimed.equalsIgnoreCase("<P>&nbsp;</P>"))
            return true;
        return false;
    }

    /**
     * Creates an interaction in the given unit of work, copies the request's customer and
     * individual when they are set, and links it to the message through the message's interaction
     * field. With a null request, customer and individual stay unset.
     */
    private static void createInteractionFromMessage(Bio poRequestBio, UnitOfWork uow, Bio newOutboundMessage)
        throws EpiException
    {
        outln("\n\n>>>>>>>>>>>>>>>>>>>>>Before createInteractionFromMessage");
        Calendar currentDate = Calendar.getInstance();
        GUID guidInteractionID = new GUID();
        Bio emailIntracBio = uow.createBio("interaction");
        emailIntracBio.set("interaction_id", guidInteractionID);
        emailIntracBio.set("date_entered", currentDate);
        Bio brFirstLinkedCustomer = null;
        Bio brFirstLinkedCustomerContact = null;
        if(poRequestBio != null)
        {
            Object oCustObj = poRequestBio.get("customer");
            brFirstLinkedCustomer = (Bio)oCustObj;
            if(brFirstLinkedCustomer != null)
                emailIntracBio.set("customer", brFirstLinkedCustomer);
            Object oContactObj = poRequestBio.get("individual");
            brFirstLinkedCustomerContact = (Bio)oContactObj;
            if(brFirstLinkedCustomerContact != null)
                emailIntracBio.set("individual", brFirstLinkedCustomerContact);
        }
        // Each lookup ID is resolved from its display value on every call, marking the interaction
        // as an outbound email with normal priority and a closed progress status.
        String strDeterminedPri = EmailUtil.getLookupIDFromValue("interaction", "determined_priority_lkp", "normal");
        String strEmailChannel = EmailUtil.getLookupIDFromValue("interaction", "interaction_channel_lkp", "email");
        String strClosure = EmailUtil.getLookupIDFromValue("interaction", "interaction_closure_lkp", "normal");
        String strRelatedType = EmailUtil.getLookupIDFromValue("interaction", "related_type_lkp", "email");
        String strPrgrsStatus = EmailUtil.getLookupIDFromValue("interaction", "progress_status_lkp", "closed");
        String strOrigin = EmailUtil.getLookupIDFromValue("interaction", "interaction_origin_lkp", "outbound");
        // priority and escalated_flag are set as literal strings, not through lookups.
        emailIntracBio.set("priority", "1");
        emailIntracBio.set("determined_priority_lkp", strDeterminedPri);
        emailIntracBio.set("escalated_flag", "0");
        emailIntracBio.set("interaction_channel_lkp", strEmailChannel);
        emailIntracBio.set("interaction_closure_lkp", strClosure);
        emailIntracBio.set("interaction_origin_lkp", strOrigin);
        emailIntracBio.set("related_type_lkp", strRelatedType);
        emailIntracBio.set("progress_status_lkp", strPrgrsStatus);
        emailIntracBio.set("description", newOutboundMessage.get("subject"));
        emailIntracBio.set("routing_reference_code", "Item Is Closed");
        newOutboundMessage.set("interaction", emailIntracBio);
        outln("\n\n >>>>>>>>>>>>>>>>>>after createInteractionFromMessage, 10");
    }

    private static void outln(String s)
    {
        if(bPrintEnable)
            System.out.println(s);
    }

    /**
     * Gates every outln call; while false, nothing is printed.
     */
    private static boolean bPrintEnable = false;

}
