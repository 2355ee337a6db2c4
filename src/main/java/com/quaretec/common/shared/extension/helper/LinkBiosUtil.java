/*
 * Joins the focus bios of an action result and a peer slot. Some are joined directly through a
 * link attribute; for many-to-many relationships the link goes through an intermediate rel bio
 * that also gets default values. linkResultToSlotBios is the entry point: it checks both focuses,
 * finds the link attribute and hands off to createManyToMayLink or createLink. createManyToMayLink
 * calls createLink once or twice, then setDefaultValuesInRelBio, then saves the rel bio.
 * Many-to-many link classes come from three static parallel lists, built from application metadata
 * on first use and shared by every caller. SetIndividualId fills a contact id from other slots,
 * while LinkProductID and CalculateOrderTotal copy product ids and line totals during linking.
 */
package com.quaretec.common.shared.extension.helper;

import com.quaretec.common.customer.extension.helper.ICustomerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class LinkBiosUtil implements ISharedConstants, ICustomerConstants {

    /**
     * Shared logger; every diagnostic here goes through ApplicationUtil.debug with a message key
     * and a fallback text.
     */
    private static ILoggerCategory _log = ApplicationUtil.getLogger(LinkBiosUtil.class);
    /**
     * The three lists are parallel: entry i of leftBios, rightBios and m2mBios holds the left
     * class, right class and linking class of one many-to-many relationship. They stay null until
     * the constructor runs, and getlinkBioClass treats null as the cue to build them.
     */
    private static ArrayList leftBios;
    private static ArrayList rightBios;
    private static ArrayList m2mBios;
    /**
     * Rows of {link bio class, relationship type, attribute name}, searched ignoring case by
     * getLinkAttributeName.
     */
    private static String[][] linkBioattributes =
        {{"request_rel", "parent", "parent_request"}, {"request_rel", "child", "child_request"}};


    private static Metadata getMetadata() {
        // Metadata is held per application, so the current application name from the service
        // manager selects the instance.
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        String app_name = mgr.getAppName();
        Metadata md = Metadata.getInstance(app_name);
        return md;
    }

    private static void getM2MRelationship() {
        String left_bio = null;
        String right_bio = null;
        String m2m_bio = null;
        ManyToManyRelationship r = null;

        Metadata md = getMetadata();

        // Walks every many-to-many relationship in metadata and appends to the lists, so the lists
        // must be freshly created before this runs, as the constructor does; otherwise entries
        // would repeat.
        Iterator i = md.getTableLookup(ManyToManyRelationship.class).getValuesIterator();

        while (i.hasNext()) {
            try {
                // All three names are read before any list is touched, so a relationship whose
                // lookup throws adds nothing and the three lists keep the same length.
                r = (ManyToManyRelationship) i.next();
                m2m_bio = r.getLinkingBioType().getName();

                left_bio = r.getLeftSideAttributeType().getTargetBioType().getName();
                right_bio = r.getRightSideAttributeType().getTargetBioType().getName();

                leftBios.add(left_bio);
                rightBios.add(right_bio);
                m2mBios.add(m2m_bio);

            } catch (Exception e) {
                // A failing relationship is logged and skipped, and the loop goes on with the next
                // one.
                ApplicationUtil.debug(_log, "ERROR_LINKING_BIOS",
                                      "There was an error linking Bio's with Many To Many relationships");
            }
        }
    }


    /**
     * The lookup lists are static and filled by the constructor, which runs here the first time
     * they are needed. The order of the two
     * class names does not matter, because each relationship matches either way round. The first
     * match wins, and null is returned when no many-to-many relationship joins the two classes.
     */
    public static synchronized String getlinkBioClass(String firstBioClass,
                                                      String secondBioClass) {
        // The constructor builds the lists under the same LinkBiosUtil.class lock that this
        // synchronized method holds.
        if (leftBios == null)
            new LinkBiosUtil();
        for (int ctr = 0; ctr < leftBios.size(); ctr++) {
            // Example: with left "order", right "product_instance" and link "order_line" at one
            // index, the call ("product_instance", "order") fails the first clause, matches the
            // swapped clause and returns "order_line".
            if ((firstBioClass.equals(leftBios.get(ctr).toString()) &&
                 secondBioClass.equals(rightBios.get(ctr).toString())) ||
                (secondBioClass.equals(leftBios.get(ctr).toString()) &&
                 firstBioClass.equals(rightBios.get(ctr).toString())))
                return m2mBios.get(ctr).toString();
        }
        return null;
    }

    /**
     * Example: ("REQUEST_REL", "Parent") matches row 0 ignoring case and returns "parent_request";
     * an unknown class or type falls through to null. A null argument throws NullPointerException,
     * since compareToIgnoreCase is called on it.
     */
    public static String getLinkAttributeName(String linkBioClassName,
                                              String relationshipType) {
        int ctr = 0;
        ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_1",
                              "getLinkAttributeName::: Rel attribute name requested for {0} {1}",
                              linkBioClassName, relationshipType);
        for (ctr = 0; ctr < linkBioattributes.length; ctr++) {
            if (linkBioClassName.compareToIgnoreCase(linkBioattributes[ctr][0]) ==
                0 &&
                relationshipType.compareToIgnoreCase(linkBioattributes[ctr][1]) ==
                0)
                return linkBioattributes[ctr][2];
        }
        return null;
    }

    /**
     * Each instantiation rebuilds all three lists from metadata and replaces their earlier
     * contents. It locks the monitor used by the static synchronized getlinkBioClass, so a lookup
     * does not run while the lists are half built.
     */
    public LinkBiosUtil() {
        synchronized (LinkBiosUtil.class) {
            leftBios = new ArrayList();
            rightBios = new ArrayList();
            m2mBios = new ArrayList();
            getM2MRelationship();
        }
    }


    /**
     * This method performs the actual linking of two bios.
     * @param context Context
     * @param result ActionResult
     * @return boolean
     */

    public static boolean linkResultToSlotBios(ActionContext context,
                                               ActionResult result,
                                               String SlotName,
                                               boolean verifyIfResultFocusBioBean,
                                               boolean verifyIfSlotFocusBioBean) throws EpiException {
        DataBeanAppUtil tempHelper = null;
        // The slot focus comes from the named peer slot of the current state, and the result focus
        // from the action result. The method returns false without linking when either focus is
        // missing or fails a requested BioBean check, and throws when no link attribute joins
        // them.
        StateUtil stateHelper = new StateUtil(context.getState());
        DataBean slotFocus =
            stateHelper.getFocusBioOfPeerSlot(SlotName, true);
        DataBean resultFocus = result.getFocus();

        if (slotFocus == null || resultFocus == null) {
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_2",
                                  "Atleast one BIO in the link request is Empty.");
            return false;
        } else if ((verifyIfResultFocusBioBean &&
                    !(resultFocus instanceof BioBean))) {
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_3",
                                  "Result's Focus must be an instance of BioBean");
            return false;
        } else if ((verifyIfSlotFocusBioBean &&
                    !(slotFocus instanceof BioBean))) {
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_4",
                                  "Slot's Focus must be an instance of BioBean");
            return false;
        }

        DataBeanAppUtil slotFocusHelper = new DataBeanAppUtil(slotFocus);
        DataBeanAppUtil resultFocusHelper = new DataBeanAppUtil(resultFocus);
        // The slot focus is asked for an attribute pointing at the result focus class.
        // throwAttributeNotFoundException never returns, so below this point linkAttribute is
        // non-null.
        AttributeType linkAttribute =
            slotFocusHelper.findLinkAttribute(resultFocusHelper.getBioClassName());
        if (linkAttribute == null)
            throwAttributeNotFoundException(slotFocusHelper.getBioClassName(),
                                            resultFocusHelper.getBioClassName());
        // mapping type 9 is a many-to-many relationship
        if (linkAttribute.getMappingType() == 9) {
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_5",
                                  "Found Many to Many relationship");
            // When the two focuses are not both BioBeans, createManyToMayLink reads the rel bio
            // from its first argument. The QBE focus is therefore passed first: the result focus
            // when it is the QBE one, otherwise the slot focus.
            if (resultFocusHelper.IsQBEBioBean() && slotFocusHelper.IsBioBean())
                createManyToMayLink(resultFocusHelper, slotFocusHelper,
                                    stateHelper);
            else if (slotFocusHelper.IsQBEBioBean() &&
                     resultFocusHelper.IsBioBean())
                createManyToMayLink(slotFocusHelper, resultFocusHelper,
                                    stateHelper);
            else
                createManyToMayLink(slotFocusHelper, resultFocusHelper,
                                    stateHelper);
        } else {
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_51",
                                  "Found 1:n or n:1 or 1:1 relationship");
            // For direct relationships the slot focus owns the attribute being set, and the result
            // focus is the value linked into it.
            createLink(slotFocusHelper.getDataBean(),
                       resultFocusHelper.getDataBean(), linkAttribute,
                       context.getState());
        }

        return true;

    }


    public static void createManyToMayLink(DataBeanAppUtil firstFocus,
                                           DataBeanAppUtil secondFocus,
                                           StateUtil stateHelper) throws EpiException {
        // Two BioBeans get a fresh rel bio; any other mix uses the rel bio already reachable from
        // firstFocus.
        boolean twoBioBeans =
            firstFocus.IsBioBean() && secondFocus.IsBioBean() ? true : false;


        UnitOfWorkBean uowb =
            stateHelper.getState().getDefaultUnitOfWork();
        // rel_bio_name comes from the static lists, so it is null when no many-to-many
        // relationship joins the two classes; then there is nothing to link through.
        String rel_bio_name =
            getlinkBioClass(firstFocus.getBioClassName(), secondFocus.getBioClassName());
        if (rel_bio_name == null)
            throwAttributeNotFoundException(firstFocus.getBioClassName(),
                                            secondFocus.getBioClassName());
        AttributeType linkAttribute = null;
        // linkAttribute is firstFocus's attribute pointing at the rel bio class. The pair branch
        // links through it, and the other branch reads the rel bio from it.
        linkAttribute =
                firstFocus.findLinkAttribute(rel_bio_name);
        if (linkAttribute == null)
            throwAttributeNotFoundException(firstFocus.getBioClassName(),
                                            rel_bio_name);

        QBEBioBean relBio;
        DataBeanAppUtil relBioHelper;
        if (twoBioBeans) {
            // A new query-by-example rel bio is taken from the default unit of work, and both
            // focuses are linked to it in turn, each through its own attribute to the rel bio
            // class.
            relBio = uowb.getQBEBio(rel_bio_name);
            relBioHelper = new DataBeanAppUtil(relBio);

            createLink(firstFocus.getDataBean(),
                       relBioHelper.getDataBean(), linkAttribute,
                       stateHelper.getState());
            linkAttribute = null;
            linkAttribute =
                    secondFocus.findLinkAttribute(rel_bio_name);
            // The second focus's attribute is looked up only after the first link has been set, so
            // a missing attribute throws with the first link already applied in memory.
            if (linkAttribute == null)
                throwAttributeNotFoundException(secondFocus.getBioClassName(),
                                                rel_bio_name);
            createLink(secondFocus.getDataBean(),
                       relBioHelper.getDataBean(), linkAttribute,
                       stateHelper.getState());

        } else {
            // firstFocus must already hold a QBE rel bio under this attribute; any other kind of
            // bean stored there raises ClassCastException.
            relBio = (QBEBioBean) firstFocus.get(linkAttribute.getName());
            relBioHelper = new DataBeanAppUtil(relBio);
            String attrName =
                getLinkAttributeName(rel_bio_name, "parent");
            linkAttribute = null;
            if (attrName == null)
                linkAttribute =
                        relBioHelper.findLinkAttribute(secondFocus.getBioClassName());
            else {
                String myclassname = secondFocus.getBioClassName();
                linkAttribute =
                        relBioHelper.findLinkAttribute(attrName, myclassname);
            }
            if (linkAttribute == null)
                throwAttributeNotFoundException(relBioHelper.getBioClassName(),
                                                secondFocus.getBioClassName());
            createLink(relBioHelper.getDataBean(),
                       secondFocus.getDataBean(), linkAttribute,
                       stateHelper.getState());
        }

        // Defaults are filled after the links are set and before the save, so the saved rel bio
        // carries them. A false result only changes the log message.
        if (setDefaultValuesInRelBio(relBioHelper.getDataBean(),
                                     firstFocus.getDataBean(),
                                     secondFocus.getDataBean()))
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_6",
                                  "Rel attribute value set");
        else
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_7",
                                  "rel attribute value NOT set");
        // The rel bio is saved only after its links and default values are in place.
        relBio.save(true);
            relBio.setNotEmpty();
    }


    /**
     * Links two bios together using the given link attribute.
     * @param db_firstBio DataBean
     * @param db_secondBio DataBean
     * @param linkAttribute AttributeType
     * @return boolean
     */
    private static boolean createLink(DataBean db_firstBio,
                                      DataBean db_secondBio,
                                      AttributeType linkAttribute,
                                      StateInterface state) throws EpiException {
        //==========================================================
        // Check the parameters
        //==========================================================
        ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_8",
                              "In LikBiosUtil.createLink");

        // Both sides must be single beans. A collection on either side raises EpiException before
        // anything is changed.
        if (db_firstBio instanceof BioCollectionBean)
            throw new EpiException("EXP_LINK_BAD_TARGET",
                                   "Target of a link request should not an instance of BioCollectionBean.",
                                   274877906944L);
        if (db_secondBio instanceof BioCollectionBean)
            throw new EpiException("EXP_LINK_BAD_SOURCE",
                                   "Source of a link request should not be an instance of BioCollectionBean.",

                                   274877906944L);

        //==========================================================
        // Link bios together
        //==========================================================
        if (db_firstBio instanceof BioBean) {
            if (db_secondBio instanceof QBEBioBean) {
                // isBio separates a single-valued link attribute from a collection one: a single
                // link is set, while a collection link has the QBE bean added to it.
                if (linkAttribute.isBio()) {
                    ((BioBean) db_firstBio).setLink(linkAttribute.getName(),
                                                    (QBEBioBean) db_secondBio);
                    ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_9",
                                          "Calling BioBean.setLink");
                } else {
                    ((BioBean) db_firstBio).addBioCollectionLink(linkAttribute.getName(),
                                                                 (QBEBioBean) db_secondBio);
                    ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_10",
                                          "Calling BioBean.addBioCollectionLink");
                }
                // After a QBE bean is linked into a BioBean, a product_instance to request pair
                // also copies product_id onto the request.
                LinkProductID(db_firstBio, db_secondBio);
            } else {
                // Any second bean that is not a QBEBioBean is cast to BioBean here. Unlike the QBE
                // branches, the default unit of work is saved right after each change.
                ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_11",
                                      "Both Parent and Child Bio are BioBeans");

                if (linkAttribute.isBio()) {
                    ((BioBean) db_firstBio).set(linkAttribute.getName(),
                                                (BioBean) db_secondBio);
                      state.getDefaultUnitOfWork().saveUOW();
                    ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_12",
                                          "Calling BioBean.set and saving unit of work");
                } else {

                    ((BioBean) db_firstBio).addToBioCollection(linkAttribute.getName(),
                                                               (BioBean) db_secondBio);
                      state.getDefaultUnitOfWork().saveUOW();
                    ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_13",
                                          "Calling BioBean.addToBioCollection and saving unit of work");
                }
            }


        } else if (db_firstBio instanceof QBEBioBean) {
            // A QBE first bean can only take a single-valued link, and a collection attribute
            // raises EpiException. A BioBean is passed by its bio reference, while a QBE bean is
            // passed directly.
            if (db_secondBio instanceof BioBean) {
                if (!linkAttribute.isBio())
                    throw new EpiException("EXP_LINK_NO_SUPPORT_1",
                                           "This method does support linking BioBioBean into QBEBioBean using a link attribute of type BioCollection.",
                                           274877906944L);

                ((QBEBioBean) db_firstBio).setRelatedBio(linkAttribute.getName(),
                                                         ((BioBean) db_secondBio).getBioRef());
                ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_14",
                                      "Calling QBEBioBean.setRelatedBio");

            } else if (db_secondBio instanceof QBEBioBean) {
                if (!linkAttribute.isBio())
                    throw new EpiException("EXP_LINK_NO_SUPPORT_2",
                                           "This method does support linking QBEBioBean into QBEBioBean using a link attribute of type BioCollection.",
                                           274877906944L);
                ((QBEBioBean) db_firstBio).setLink(linkAttribute.getName(),
                                                   (QBEBioBean) db_secondBio);
                ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_151",
                                      "Calling QBEBioBean.setLink");

            }
        }
        // This is reached on every path that does not throw, including when db_firstBio is neither
        // a BioBean nor a QBEBioBean and nothing is linked, so the result is true whenever no
        // exception is raised.
        return true;
    }


    private static void throwAttributeNotFoundException(String srcBioClass,
                                                        String targetBioClass) throws EpiException {
        // Always throws. The two class names fill the {0} and {1} placeholders of the message, and
        // callers rely on this method not returning.
        Object[] arrayArgs = new Object[2];
        arrayArgs[0] = srcBioClass;
        arrayArgs[1] = targetBioClass;

        throw new EpiException("EXP_LINK_ATTRIBUTE_NOT_FOUND",
                               "Unable to find an attribute to link Bios,Source Bio Class name= {0} and destination bio class name= {1}",
                               274877906944L, arrayArgs);
    }


    /**
     * Sets the default values of Many-To-Many Rel Bios.
     * @param relBio the rel bio to fill
     * @param parentBio the parent bio of the link
     * @param childBio the child bio of the link
     * @return true if any default value was set
     */
    private static boolean setDefaultValuesInRelBio(DataBean relBio,
                                                    DataBean parentBio,
                                                    DataBean childBio) throws EpiException {
        // Actual type names choose the case, so a link set up with either bio as parent is
        // handled. For order_line, the product_instance side, which must be a BioBean, supplies
        // product_id; the status gets the lookup id for "unknown", and date_book gets the current
        // time.
        boolean bfound = false;
        String parentBioClassName =
            BioMetadataUtil.getActualTypeName(parentBio);
        String childBioClassName = BioMetadataUtil.getActualTypeName(childBio);
        String relBioClassName = BioMetadataUtil.getActualTypeName(relBio);
        Calendar currentDate = Calendar.getInstance();

        ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_15",
                              "ParentBioClassName={0} childBioClassName={1} relBioClassName={2}",
                              new Object[] {parentBioClassName, childBioClassName,
                                            relBioClassName});
        if (relBioClassName.equalsIgnoreCase("order_line")) {
            if (parentBioClassName.equalsIgnoreCase("product_instance") &&
                childBioClassName.equalsIgnoreCase("order") &&
                parentBio instanceof BioBean) {
                ((QBEBioBean) relBio).set("product_id",
                                          ((BioBean) parentBio).get("product_id"));
                ((QBEBioBean) relBio).set("order_line_status_lkp",
                                          ApplicationUtil.getLookupIDFromValue(relBioClassName,
                                                                               "order_line_status_lkp",
                                                                               "unknown"));
                ((QBEBioBean) relBio).set("date_book",
                                          currentDate);
                bfound = true;
            }
            if (parentBioClassName.equalsIgnoreCase("order") &&
                childBioClassName.equalsIgnoreCase("product_instance") &&
                childBio instanceof BioBean) {
                ((QBEBioBean) relBio).set("product_id",
                                          ((BioBean) childBio).get("product_id"));
                ((QBEBioBean) relBio).set("order_line_status_lkp",
                                          ApplicationUtil.getLookupIDFromValue(relBioClassName,
                                                                               "order_line_status_lkp",
                                                                               "unknown"));
                ((QBEBioBean) relBio).set("date_book",
                                          currentDate);
                // Only the order-parent case computes line totals, taking price and qty_original
                // from the product instance.
                CalculateOrderTotal((BioBean) childBio, (QBEBioBean) relBio);
                bfound = true;

            }

        }
        // For prod_instance_interaction both ids are copied. In the interaction-parent case
        // interaction_id is read through getValue, because only the child is checked to be a
        // BioBean.
        if (relBioClassName.equalsIgnoreCase("prod_instance_interaction")) {
            if (parentBioClassName.equalsIgnoreCase("product_instance") &&
                childBioClassName.equalsIgnoreCase("interaction") &&
                parentBio instanceof BioBean) {
                ((QBEBioBean) relBio).set("product_instance_id",
                                          ((BioBean) parentBio).get("product_instance_id"));
                ((QBEBioBean) relBio).set("interaction_id",
                                          ((BioBean) childBio).get("interaction_id"));
                bfound = true;

            }
            if (parentBioClassName.equalsIgnoreCase("interaction") &&
                childBioClassName.equalsIgnoreCase("product_instance") &&
                childBio instanceof BioBean) {
                ((QBEBioBean) relBio).set("product_instance_id",
                                          ((BioBean) childBio).get("product_instance_id"));
                ((QBEBioBean) relBio).set("interaction_id",
                                          parentBio.getValue("interaction_id"));
                bfound = true;

            }

        }

        // True when any case matched; it does not show whether the set calls changed any value.
        return bfound;

    }


    /**
     * This method sets the individual contact id attribute of the bio being linked.
     * It gets its information from either the customer summary or the interaction control slot.
     *
     * If interaction control slot is already populated with an individual id, it uses that.
     * Otherwise it looks at the customer summary. If its an individual customer, then the ids come from there.
     * For an organization, the first contact individual contains the individual id.
    */

    public static boolean SetIndividualId(StateInterface state,
                                          DataBean focusBio) throws EpiException {
        boolean bFound = false;

        Object attributeValue = null;

        // Only interaction, request and order focuses are handled. For any other type
        // attributeValue stays null, and the method returns false without changing focusBio.
        String focusTypeName = BioMetadataUtil.getActualTypeName(focusBio);

        if (focusTypeName.equalsIgnoreCase("interaction") ||
            focusTypeName.equalsIgnoreCase("request") ||
            focusTypeName.equalsIgnoreCase("order")) {

            StateUtil stateHelper = new StateUtil(state);

            // Interaction slot focus bio
            DataBean interactionSlotBio = null;

            interactionSlotBio =
                    stateHelper.getFocusBioOfPeerSlot("shared_two_bio_template_Interaction_Control_slot",
                                                      true);

            // A missing interaction control slot focus, or one with no individual_contact_id,
            // falls through to the customer summary.
            if (interactionSlotBio != null)
                attributeValue =
                        interactionSlotBio.getValue("individual_contact_id");

            if (attributeValue == null) {

                // Customer summary slot focus bio
                RuntimeFormInterface customerSummaryForm = null;
                DataBean customerSlotBio = null;
                // The customer summary form is fetched for the current form's named sub-slot at
                // index 0. A null form leaves attributeValue null.
                customerSummaryForm =
                        state.getRuntimeForm(state.getCurrentRuntimeForm().getSubSlot("shared_two_bio_template_Customer_Summary_slot"),
                                             0);

                if (customerSummaryForm != null) {
                    customerSlotBio = customerSummaryForm.getFocus();
                    if (customerSlotBio != null &&
                        customerSlotBio instanceof BioBean) {
                        // The bean is cast to its lowest level before its data type is read, so
                        // the two subclass checks below see the type of the cast bean.
                        if (!((BioBean) customerSlotBio).isLowestLevel())
                            ((BioBean) customerSlotBio).castToLowestLevel();

                        String sourceSubClassType =
                            customerSlotBio.getDataType();

                        if (sourceSubClassType.equalsIgnoreCase("individual_customer"))
                            attributeValue =
                                    ((BioBean) customerSlotBio).get("individual_id");

                        if (sourceSubClassType.equalsIgnoreCase("organization")) {
                            BioCollectionBean org_indivs =
                                (BioCollectionBean) ((BioBean) customerSlotBio).get("contact_individuals");
                            // An organization with no contact individuals leaves attributeValue
                            // null; otherwise the first element supplies individual_id.
                            if (org_indivs.getSize() > 0) {
                                BioBean firstIndiv =
                                    (BioBean) org_indivs.elementAt(0);
                                attributeValue =
                                        firstIndiv.get("individual_id");
                            }
                        }
                    }
                }
            }
        }

        // The value is written only if focusBio has an individual_contact_id attribute, so a found
        // id can still lead to a false result.
        if ((attributeValue != null) &&
            BioMetadataUtil.hasAttribute(focusBio, "individual_contact_id")) {
            ApplicationUtil.debug(_log, "LOG_LINKBIOSUTIL_16",
                                  "Setting individual_contact_id = {0}",
                                  attributeValue);
            focusBio.setValue("individual_contact_id",
                              attributeValue);
            bFound = true;
        }

        return bFound;
    }


    protected static void LinkProductID(DataBean db_firstBio,
                                        DataBean db_secondBio) {
        // Only a product_instance first bean paired with a request second bean, compared ignoring
        // case, triggers the copy; every other pair is left unchanged.
        if (db_firstBio.getDataType().compareToIgnoreCase("product_instance") ==
            0 &&
            db_secondBio.getDataType().compareToIgnoreCase("request") ==
            0)
            db_secondBio.setValue("product_id",
                                  db_firstBio.getValue("product_id"));

    }


    /**
     * Fills item_price, line_subtotal and line_total on the order line, plus quantity when
     * qty_original is present, from the product instance's price and qty_original. Values are read
     * through toString and parsed as Float, so a non-numeric value throws NumberFormatException.
     */
    protected static void CalculateOrderTotal(BioBean bio, QBEBioBean qbe) {


        double line_subtotal = 0.0;
        double line_total = 0.0;
        double line_discount = 0.0;
        double price = 0.0;

        Float quantity = null;
        Float discount = null;
        Float fprice = null;


        // price
        if (bio.get("price") != null) {
            fprice =
                    new Float((bio.get("price")).toString());
            price = fprice.doubleValue();
        }

        // quantity
        if (bio.get("qty_original") != null) {
            qbe.set("quantity",
                    bio.get("qty_original"));
            quantity =
                    new Float((bio.get("qty_original")).toString());
            // Example: price 12.5 and qty_original 4 give line_subtotal and line_total of 50.0. A
            // negative quantity leaves both at 0.0. A missing price counts as 0.0, so the totals
            // are 0.0 while quantity is still copied.
            if (quantity.doubleValue() >= 0) {
                // line subtotal
                line_subtotal = price * quantity.doubleValue();
                line_total = line_subtotal;
            }
        }

            // A negative price with a non-negative quantity gives a negative product, which is
            // clamped here; for example, price -5 and quantity 2 give -10.0, stored as 0.0.
            if (line_subtotal < 0.0)
                line_subtotal = 0.0;
            if (line_total < 0.0)
                line_total = 0.0;
            // item_price is written even when price was missing, as 0.0.
            qbe.set("item_price", new Double(price));
            qbe.set("line_subtotal",
                    new Double(line_subtotal));
            qbe.set("line_total", new Double(line_total));

         }
}
