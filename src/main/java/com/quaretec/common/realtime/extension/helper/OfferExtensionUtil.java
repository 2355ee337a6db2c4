/*
 * Helpers for a realtime offer flow: getNewOffers fires an event with session data from a
 * RealtimeOfferInfo and saves the offers it returns, getSavedOffers loads stored offers, and
 * setupContext builds the template context used to render them, which merge turns into text with a
 * named template. getRelatedIDFromFocusBio and queryForOneBioAttribute find IDs and attribute
 * values from the focused bio or a query, and getBioFromABioBean turns a UI bean into a bio of a
 * unit of work. The class has no fields, so each method works only on its arguments and the
 * services passed in. Offers are saved with the session ID as first argument, and setupContext
 * exposes that same session ID as interactionId.
 */
package com.quaretec.common.realtime.extension.helper;

import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.error.EpiRPException;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

public class OfferExtensionUtil implements IRealtimeConstants, ICustomerConstants {

    public String getAppName() {
        return Metadata.getInstance().getApplicationName();
    }

    /**
     * get Bio according to the BioBean
     * @param biobean BioBean Object need to be retrived
     * @param uow Current UOW
     * @return Retrieved Bio or NULL
     * @throws EpiDataException
     */
    public Bio getBioFromABioBean(BioBean biobean, UnitOfWork uow) throws EpiDataException {
        Bio result = null;
        // Returns null for a null bean or one whose isBio() is false; otherwise the bean's BioRef
        // is fetched through the given unit of work, so uow must be non-null on that path.
        if (biobean != null && biobean.isBio()) {
            BioRef ref = biobean.getBioRef();
            result = uow.fetchBio(ref);
        }

        return result;
    }

    /**
	 * Returns a new offers if found.
	 *
	 * @return RPOffer[]. Retured offers.
	 * @throws EpiRPException
	 */
    public RPOffer[] getNewOffers(RealtimeOfferInfo realtimeOfferInfo,RPIService rp) throws EpiRPException {

        RPOffer[] result = null;
        Bio[] bioAttribs = null;
        // No bio attributes are sent, since bioAttribs stays null; the request carries only these
        // four named values, with the agent ID sent under the name ChannelId.
        RPAttribute[] nonBioAttribs = { new RPAttribute("SessionId", realtimeOfferInfo.sessionId),
                                        new RPAttribute("CustomerRequest", realtimeOfferInfo.requestData),
                                        new RPAttribute("ChannelType", realtimeOfferInfo.channelType),
                                        new RPAttribute("ChannelId", realtimeOfferInfo.agentId) };

        try {
            // The event, package and instance names all come from the info object, so those three
            // rt fields must be set before calling.
            result = rp.triggerEvent(realtimeOfferInfo.rtNewOfferEventName, realtimeOfferInfo.rtPackageName, realtimeOfferInfo.rtInstanceName, bioAttribs, nonBioAttribs);

            // Dump out the offers for debugging purposes if debug message output is enabled.
            if (realtimeOfferInfo.rtDebugOutputEnabled) {
                // Logging runs only when rtDebugOutputEnabled is true and writes one line for the
                // count, one per offer and two per attribute; e.g. 2 offers with 3 attributes each
                // give 1 + 2 + 12 = 15 lines.
                LoggerFactory.getInstance(getClass()).info("LOG_TRIGGERRENDEROFFER_NUMBER_OF_OFFERS", "There are {0} offers:", 274877906944L, new Object[] { new Integer(result.length) });
                for (int i = 0; i < result.length; i++) {
                    String attributeNames[] = result[i].getAttributeNames();
                    LoggerFactory.getInstance(getClass()).info("LOG_TRIGGERRENDEROFFER_OFFER_NUMBER", "  Offer #{0}", 274877906944L, new Object[] { new Integer(i) });

                    // Print out the names and values of each offer's attributes too
                    for (int y = 0; y < attributeNames.length; y++) {
                        LoggerFactory.getInstance(getClass()).info("LOG_TRIGGERRENDEROFFER_OFFER_ATTRIB_NAME", "    Offer attribute #{0}: {1}", 274877906944L, new Object[] { new Integer(y),
                                attributeNames[y] });
                        LoggerFactory.getInstance(getClass()).info("LOG_TRIGGERRENDEROFFER_OFFER_ATTRIB_VALUE", "    value for Offer attribute {0}: {1}", 274877906944L, new Object[] {
                                attributeNames[y], result[i].getAttributeValue(attributeNames[y]) });
                    }
                }
            }

            //save the new offers for later retrieval
            rp.saveOffers(realtimeOfferInfo.sessionId, realtimeOfferInfo.customerId, realtimeOfferInfo.individualId, result, false);
            // The offers are saved before this return under sessionId, customerId and
            // individualId; if saving throws EpiRPException it propagates and nothing is returned.
            return result;
        } catch (EpiRPException e) {
            throw e;
        }
    }

    /**
     * Maps a focus bio and a wanted bio type to an ID string by fixed rules per focus type, with
     * names matched case-insensitively; a null focus or target gives null with no lookup.
     */
    public String getRelatedIDFromFocusBio(String targetBioType, Bio focusBio, StateInterface state) throws EpiDataException {
        String targetBioId = null;
        if (focusBio != null && targetBioType != null) {
            try {
                BioCollection childBC = null;

                // An individual_customer focus asked for itself or for an individual yields its
                // individual_id, e.g. focus individual_customer with target Individual returns
                // individual_id.
                if (focusBio.getActualTypeName().equalsIgnoreCase("individual_customer") &&
                        (targetBioType.equalsIgnoreCase("individual_customer") || targetBioType.equalsIgnoreCase("individual"))) {
                    targetBioId = (String) focusBio.get("individual_id");

                } else if (focusBio.getActualTypeName().equalsIgnoreCase(targetBioType)) {
                    // For any other matching type the attribute name is built from the target
                    // argument as passed, e.g. target interaction reads interaction_id.
                    targetBioId = (String) focusBio.get(targetBioType + "_id");

                } else if (focusBio.getActualTypeName().equalsIgnoreCase("organization") || focusBio.getActualTypeName().equalsIgnoreCase("individual_customer")) {
                    // For an organization or individual_customer focus, an interaction target
                    // takes the first entry of the linked customer's interactions, and gives null
                    // when that collection is empty.
                    if (targetBioType.equalsIgnoreCase("interaction")) {
                        Bio customer = (Bio) focusBio.get("customer");
                        BioCollection interactions = customer.getBioCollection("interactions");
                        if (interactions.size() > 0) {
                            targetBioId = (String) interactions.elementAt(0).get("interaction_id");
                        } else {
                            targetBioId = null;
                        }
                    } else if (targetBioType.equalsIgnoreCase("customer")) {
                        targetBioId = (String) ((Bio) focusBio.get("customer")).get("customer_id");
                    }
                }

                // These blocks sit outside the chain above but handle focus and target pairs it
                // does not; an individual focus asked for customer takes the customer_id of its
                // first organization_indivs entry.
                if (focusBio.getActualTypeName().equalsIgnoreCase("individual")) {
                    if (targetBioType.equalsIgnoreCase("interaction")) {
                        BioCollection interactions = focusBio.getBioCollection("interactions");
                        if (interactions.size() > 0) {
                            targetBioId = (String) interactions.elementAt(0).get("interaction_id");
                        } else {
                            targetBioId = null;
                        }
                    } else if (targetBioType.equalsIgnoreCase("customer")) {
                        BioCollection orgIndivs = focusBio.getBioCollection("organization_indivs");
                        if (orgIndivs.size() > 0) {
                            targetBioId = (String) orgIndivs.elementAt(0).get("customer_id");
                        }
                    }
                }

                // A request focus reads customer_id or individual_contact_id directly, and for
                // interaction takes the first request_interactions entry.
                if (focusBio.getActualTypeName().equalsIgnoreCase("request")) {
                    if (targetBioType.equalsIgnoreCase("interaction")) {
                        BioCollection interactions = focusBio.getBioCollection("request_interactions");
                        if (interactions.size() > 0) {
                            targetBioId = (String) interactions.elementAt(0).get("interaction_id");
                        } else {
                            targetBioId = null;
                        }
                    } else if (targetBioType.equalsIgnoreCase("customer")) {
                        targetBioId = (String) focusBio.get("customer_id");
                    } else if (targetBioType.equalsIgnoreCase("individual_customer") || targetBioType.equalsIgnoreCase("individual")) {
                        targetBioId = (String) focusBio.get("individual_contact_id");
                    }
                }

                // An interaction focus finds its request through the same request_interactions
                // link, using the first entry's request_id.
                if (focusBio.getActualTypeName().equalsIgnoreCase("interaction")) {
                    if (targetBioType.equalsIgnoreCase("request")) {
                        BioCollection interactions = focusBio.getBioCollection("request_interactions");
                        if (interactions.size() > 0) {
                            targetBioId = (String) interactions.elementAt(0).get("request_id");
                        } else {
                            targetBioId = null;
                        }
                    } else if (targetBioType.equalsIgnoreCase("customer")) {
                        targetBioId = (String) focusBio.get("customer_id");
                    } else if (targetBioType.equalsIgnoreCase("individual_customer") || targetBioType.equalsIgnoreCase("individual")) {
                        targetBioId = (String) focusBio.get("individual_contact_id");
                    }
                }

                // When nothing is found, the UserException thrown here is caught below, logged at
                // debug level and not rethrown, so the caller gets null instead of an exception;
                // an EpiDataInvalidAttrException, by contrast, is rethrown.
                if (targetBioId == null) {
                    throw new UserException("EXP_TRIGGERRENDEROFFER_NO_RELATED_ID_FOUND", "No related Id found for BioType {0} for {1} focus Bio.", new Object[] { targetBioType,
                            focusBio.getActualTypeName() });
                }
            } catch (EpiDataInvalidAttrException e) {
                throw e;
            } catch (UserException e) {
                LoggerFactory.getInstance(getClass()).debug("TRIGGERRENDEROFFER_NO_RELATED_ID_FOUND", "{0}: {1}", 274877906944L, new Object[] { "TRIGGERRENDEROFFER_NO_RELATED_ID_FOUND",
                        e.getErrorMessage() });
            }
        }
        return targetBioId;
    }

    /**
	 * Returns previously saved offers from the database if found.
	 *
	 * @param interactionId String, Interaction ID
	 * @param rp RPIService
	 * @return RPOffer
	 * @throws EpiRPException
	 */
    public RPOffer[] getSavedOffers(String interactionId, RPIService rp) throws EpiRPException 
    {
		// Offers are looked up by the given ID alone, while getNewOffers stores them with the
		// session ID as first argument.
		RPOffer[] result = rp.loadOffers(interactionId);
		return result;
	}

    public String getUserName(StateInterface state) {
        return state.getUser().getName();
    }

    /**
     * Performs a query given the query string and returns a String value
     *
     * @param thisBio BioBean
     * @param bioType String
     * @param qryString String
     * @param uowb UnitOfWorkBean
     * @param attribName String
     * @return String
     */
    public String queryForOneBioAttribute(BioBean thisBio, String bioType, String qryString, UnitOfWorkBean uowb, String attribName) {
        // The thisBio argument only serves as a holder: it is replaced when the query returns
        // rows, and its passed value is never read.
        BioCollectionBean qryResult = uowb.getBioCollectionBean(new Query(bioType, qryString, null));
        String attributeVal = null;
        if (qryResult.getSize() > 0) {
            // The loop visits every element and keeps the last one, so with three matches the
            // attribute is read from the bio at index 2; a failed fetch is rethrown unchecked with
            // its index.
            for (int i = 0; i < qryResult.getSize();) {
                try {
                    thisBio = (BioBean) qryResult.elementAt(i);
                } catch (EpiDataException ex) {
                    throw new EpiRuntimeException("EXP_QUERY_FOR_ONE_BIO_ATTRIBUTE_RET_BIO_FROM_COLL", "Error retrieving a bio with index: {0} from bio collection {1}", new Object[] {
                            String.valueOf(i), qryResult.getBioCollectionRef() });
                }
                i++;
            }

            attributeVal = (String) thisBio.get(attribName);
        } else {
            // An empty query result returns null after this debug log.
            LoggerFactory.getInstance(getClass()).debug("LOG_TRIGGERRENDEROFFER_NO_BIO_ATTRIB_FOUND", "Value of attribute {0} not found because of empty query result.",
                    274877906944L, new Object[] { attribName });
        }

        return attributeVal;
    }

    /**
	 * setup the context for the velocity merge
	 * @param state Current State
	 * @param widget RunTimeWidget
	 * @param offers Offers for merge
	 * @param offerInfo Realtime info need to merged
	 * @param userDefinedTexts String[2]. First element is key, seconod element is text.
	 * @return the populated template context
	 * @throws EpiException
	 */
	public TemplateContext setupContext(
		StateInterface state,
		RuntimeFormWidgetInterface widget,
		RPOffer[] offers,
		RealtimeOfferInfo offerInfo,
		ArrayList userDefinedTexts)
		throws EpiException {
		TemplateContext templContext = new TemplateContext();

		// A null offers array still yields an empty offers entry, but offerCount, attributeCount,
		// width and colspan are then left out.
		Vector realtimeOffers = new Vector();
		if (offers != null) {
			for (int x = 0; x < offers.length; x++) {
				realtimeOffers.addElement(offers[x]);
			}
		}

		// Put the Offerable objects inside an array into the TemplateContext
		templContext.put("offers", realtimeOffers.toArray());

		// Note: there can be more number of attributes than number of offers
		if (offers != null) {
			templContext.put("offerCount", String.valueOf(offers.length));
		}
		if ((offers != null) && (offers.length > 0)) {
			// attributeCount is taken from the first offer only.
			templContext.put("attributeCount", String.valueOf(offers[0].getAttributeSize()));
		}
		if ((offers != null) && (offers.length > 0)) {
			// width is an integer percent per offer column plus one, e.g. 3 offers give 100/3 + 1
			// = 34; colspan allows two columns per offer, so 6.
			Integer width = new Integer(((100 / (offers.length)) + 1));
			templContext.put("width", width);
			Integer colspan = new Integer(offers.length * 2);
			templContext.put("colspan", colspan);
		}
		if (widget.getForm().getSlotId() != null) {
			templContext.put("slotId", widget.getForm().getSlotId());
		}
		if (String.valueOf(widget.getForm().getFormNumber()) != null) {
			templContext.put("formNumber", String.valueOf(widget.getForm().getFormNumber()));
		}

		Object focusbio = state.getFocus();
		GUID custId = null;
		BioBean custBio = null;
		// The customer is looked up only when a customer ID is known and the focus is a BioBean;
		// the ID is formatted through GUID into a quoted query literal, and the first match, if
		// any, is kept.
		if (offerInfo.customerId != null && focusbio instanceof BioBean) {
			custId = new GUID(offerInfo.customerId);
			UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
			if (custId != null) {
				Query qry = new Query("customer", "customer.customer_id = " + "'" + custId.getStringForInsert() + "'", "");

				BioCollectionBean customer_coll = uowb.getBioCollectionBean(qry);
				if (customer_coll.getSize() > 0) {
					custBio = customer_coll.get("0");
				}
			}
		} else {
			LoggerFactory.getInstance(getClass()).debug("LOG_TRIGGERRENDEROFFER_NO_CUSTOMER_ID_FOUND", "No related customer ID was found.", 274877906944L);
		}

		if (custBio != null) {
			// customerId comes from the fetched customer bio, so it is absent when the query found
			// nothing.
			templContext.put("customerId", custBio.get("customer_id"));
		}
		// interactionId is always set to the session ID, whatever offerInfo.interactionId holds.
		templContext.put("interactionId", offerInfo.sessionId);
		if (widget.getWidgetName() != null) {
			templContext.put("formWidgetName", widget.getName());
		}

		// The encoder instance is exposed so the template can escape values itself.
		templContext.put("HTMLEncoder", HTMLEncoder.getInstance());

		// Each element must be a String[] with at least two entries; null elements are skipped,
		// and these pairs are put after all built-in keys.
		if (userDefinedTexts != null) {
			ListIterator textList = userDefinedTexts.listIterator();
			while (textList.hasNext()) {
				String[] stringPair = (String[]) textList.next();
				if (stringPair != null) {
					templContext.put(stringPair[0], stringPair[1]);
				}
			}
		}
		return templContext;
	}

    /**
     * merge the template and context, return the merge result
     *
     * @param template Velocity(Template) on the velocity Path
     * @param templContext TemplateContext Velocity template context
     */
    private static StringWriter merge(String template, TemplateContext templContext) throws EpiException {
        // The capacity of 5000 only presizes the writer; it grows as the merged output needs.
        StringWriter writer = new StringWriter(5000);
        Template.merge(template, "svc", templContext, writer);
        return writer;
    }

}
