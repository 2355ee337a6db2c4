package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.ctimanager.CtiManagerImpl;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class ChannelsHelper {
	
	// Bio type and attribute names used by the phone number lookups:
    private static final String BIO_TELEPHONE = "telephone";
    private static final String ATTR_FULL_TELEPHONE_NUMBER = "full_telephone_number";
    private static final String ATTR_TELEPHONE_NUMBER = "telephone_number";
    private static final String BIO_INDIVIDUAL_CUSTOMER = "individual_customer";
    private static final String BIO_INDIVIDUAL = "individual";
    private static final String BIO_ORGANIZATION = "organization";
    private static final String BIO_ORGANIZATION_INDIVIDUAL = "organization_indiv";
    private static final String ATTR_INDIVIDUAL_ID = "individual_id";
    private static final String ATTR_ORGANIZATION_ID = "organization_id";

	
	/**
     * This convenience method will accept an interaction ID and return a corresponding interaction bio-bean.
     *
     * @param inUnitOfWorkBean The UnitOfWorkBean to be used to perform the query
     * @param inInteractionID The interaction ID (string representation of a GUID) for the interaction.
     * @return This method will return a valid interaction bio-bean if one is found using the interaction ID.  Otherwise it will return null.
     */
    public static BioBean getInteractionBioBeanFromID(UnitOfWorkBean inUnitOfWorkBean, String inInteractionID)
    {
        try
        {
            if ((inUnitOfWorkBean == null) || (inInteractionID == null ))
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_NULL_INPUTS", "Can't get interaction bio-bean from ID. Received one or more null inputs.", 16777216L);
                return null;
            }

            // The GUID check keeps malformed IDs from ever reaching the interaction query.
            if (!isGUID(inInteractionID))
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_NOT_GUID", "Failed to get interaction bio-bean from ID. Interaction ID is not string representation of a GUID (interactionID) ({0})", 16777216L, inInteractionID);
                return null;
            }

            QBEBioBean interactionQBEBean = inUnitOfWorkBean.getQBEBio("interaction");

            if (interactionQBEBean == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_NO_QBE", "Failed to get interaction bio-bean from ID. Couldn't obtain interaction-type qbe bio-bean (interactionID) ({0})", 16777216L, inInteractionID);
                return null;
            }

            interactionQBEBean.set("interaction_id", inInteractionID);

            Query interactionQuery = interactionQBEBean.getQuery();

            if (interactionQuery == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_NO_QUERY", "Failed to get interaction bio-bean from ID. Couldn't obtain query object from interaction qbe bio-bean (interactionID) ({0})", 16777216L, inInteractionID);
                return null;
            }

            BioCollectionBean interactionBioCollectionBean = inUnitOfWorkBean.getBioCollectionBean(interactionQuery);

            if (interactionBioCollectionBean == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_NO_COLLECTION", "Failed to get interaction bio-bean from ID. Couldn't obtain interaction bio-collection bean (interactionID) ({0})", 16777216L, inInteractionID);
                return null;
            }

            // If more than one interaction matches the ID, the first element is returned and the
            // rest are ignored.
            if (interactionBioCollectionBean.size() > 0)
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_SIZE", "Interaction bio-collection bean has size greater than 0. Will return element 0 as interaction bio-bean (interactionID) ({0})", 16777216L, inInteractionID);
                return (BioBean) interactionBioCollectionBean.elementAt(0);
            }
            else
            {
                _log.debug("LOG_CHANNELS_HELPER_INTERACTION_FROM_ID_NO_SIZE", "Failed to get interaction bio-bean from ID. Interaction bio-collection bean has size less than or equal to 0 (interactionID) ({0})", 16777216L, inInteractionID);
                return null;
            }
        }
        catch (Exception exception)
        {
            _log.error(new EpiException("EXP_CHANNELS_HELPER_INTERACTION_FROM_ID_EXCEPTION", "Exception occurred trying to get interaction bio-bean from ID.", exception));

            return null;
        }
    }
    
    /**
     * This convenience method will accept an interaction bio-bean and determine if it is a telephone interaction bio-bean.
     * It checks whether the interaction channel lookup ID is set to the lookup ID which corresponds to the "telephone" value.
     *
     * @param inBioBean The interaction bio-bean to test
     * @return This method will return true if this is a telephone interaction, otherwise it will return false.
     */
    public static boolean isCtiInteractionBioBean(BioBean inBioBean) throws EpiException
    {
        return isChannelInteractionBioBean(inBioBean, BIO_TELEPHONE);
    }
    
    /**
     * This convenience method will accept an interaction bio-bean and determine if it is an email interaction bio-bean.
     * It checks whether the interaction channel lookup ID is set to the lookup ID which corresponds to the "email" value
     * and whether the message attribute points to a message bio.
     *
     * @param inBioBean The interaction bio-bean to test
     * @return This method will return true if this is an email interaction, otherwise it will return false.
     */
    public static boolean isEmailInteractionBioBean(BioBean inBioBean) throws EpiException
    {
        boolean retVal = false;

        // Compare the interaction channel to the lookup value for "email".
        if(isChannelInteractionBioBean(inBioBean, "email"))
        {
            // Now, let's check that the message attribute points to a message bio.

            // Try to get the message
            DataBean linkedDataBean = (DataBean) inBioBean.getValue("message");

            // Safe to call getValue on inBioBean here because isChannelInteractionBioBean already
            // returned false for a null bean. The channel check must therefore stay first.
            if((linkedDataBean != null) && (linkedDataBean.isBio()))
            {
                // Try to get the message type name
                BioType linkedBioType = ((BioBean) linkedDataBean).getBioType();
                
                // The channel match alone is not enough: the message attribute must also point to
                // a bio whose type name is exactly "message".
                if((linkedBioType != null) && (linkedBioType.getName().equals("message")))
                {
                    retVal = true;
                }
            }
        }

        return retVal;
    }
    
    /**
     * This convenience method will accept an interaction bio-bean and determine if it is an interaction bio-bean of the specified channel.
     * It checks whether the interaction channel lookup ID is set to the lookup ID which corresponds to the specified channel.
     *
     * @param inBioBean The interaction bio-bean to test
     * @param inChannel The channel to compare against ("telephone" or "email")
     *
     * @return This method will return true if this is an interaction of the specified channel, otherwise it will return false.
     */
    private static boolean isChannelInteractionBioBean(BioBean inBioBean, String inChannel)
    {
        try
        {
            // Every failure path below returns false, so false means "not this channel" or "could
            // not tell".
            if (inBioBean == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_CHANNEL_INTERACTION_NULL_INPUTS", "Can't determine if this is an interaction bio-bean of the specified channel. Received null input for bio-bean (specifiedChannel) ({0})", 16777216L, inChannel);
                return false;
            }

            // Ensure this is an interaction by comparing the type name.
            if (!inBioBean.getTypeName().equals("interaction"))
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_CHANNEL_INTERACTION_NOT_INTERACTION", "This is not even an interaction bio-bean. Found that type name does not correspond to type name for interaction bio-bean (bioBeanTypeName,specifiedChannel) ({0},{1})", 16777216L, inBioBean.getTypeName(), inChannel);
                return false;
            }

            // Get the channel lookup ID for the specified interaction channel
            String channelLookup = null;

            // BIO_TELEPHONE serves here as the channel value "telephone" and elsewhere as the
            // telephone bio type name, so changing that constant changes both. Any channel other
            // than "telephone" or "email" leaves channelLookup null and yields false. A null
            // inChannel throws here, and the catch below turns it into false.
            if(inChannel.equals(BIO_TELEPHONE))
            {
                channelLookup = EmailUtil.getLookupIDFromValue("interaction", "interaction_channel_lkp", BIO_TELEPHONE);
            }
            else if(inChannel.equals("email"))
            {
                channelLookup = EmailUtil.getLookupIDFromValue("interaction", "interaction_channel_lkp", "email");
            }

            if (channelLookup == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_CHANNEL_INTERACTION_BAD_CHANNEL_REFERENCE", "Failed to determine if bio-bean is interaction bio-bean of the specified channel. Could not lookup channel reference based on specified channel (specifiedChannel) ({0})", 16777216L, inChannel);
                return false;
            }

            // Get the interaction channel attribute from the bio bean
            String interactionChannelAttribute = (String) inBioBean.get("interaction_channel_lkp");

            if (interactionChannelAttribute == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_CHANNEL_INTERACTION_BAD_CHANNEL_ATTRIBUTE", "Failed to determine if bio-bean is interaction bio-bean of the specified channel. Could not get channel attribute from interaction bio-bean (specifiedChannel,channelLookup) ({0},{1}).", 16777216L, inChannel, channelLookup);
                return false;
            }

            // Compares lookup IDs, not display values, so the match does not depend on how the
            // channel is labelled.
            if (interactionChannelAttribute.equals(channelLookup))
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_CHANNEL_INTERACTION", "Bio-bean is interaction bio-bean of specified channel (specifiedChannel,channelLookup,interactionChannelAttribute) ({0},{1},{2})", 16777216L, inChannel, channelLookup, interactionChannelAttribute);
                return true;
            }
            else
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_NOT_CHANNEL_INTERACTION", "Bio-bean is not interaction bio-bean of specified channel (specifiedChannel,channelLookup,interactionChannelAttribute) ({0},{1},{2})", 16777216L, inChannel, channelLookup, interactionChannelAttribute);
                return false;
            }
        }
        catch (Exception exception)
        {
            _log.error(new EpiException("EXP_CHANNELS_IS_CHANNEL_INTERACTION", "Exception occurred trying to determine if this is an interaction bio-bean of the specified channel.", exception));
            return false;
        }
    }
    /** This convenience method will accept an interaction bio-bean and determine if it has been marked closed.
     *
     * @param inInteractionBioBean - The interaction bio-bean to test
     *
     * @return This method will return true if this interaction has been marked closed, otherwise it will return false.
     */
    public static boolean isInteractionClosed (BioBean inInteractionBioBean)
    {
        try
        {
            // As in the channel check, false covers both "not closed" and "status could not be
            // determined".
            if (inInteractionBioBean == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED", "Can't determine if this interaction bio-bean has been marked closed. Received null input for bio-bean", 16777216L);
                return false;
            }

            // Ensure this is an interaction by comparing the type name.
            if (!inInteractionBioBean.getTypeName().equals("interaction"))
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_NOT_INTERACTION", "This is not even an interaction bio-bean. Found that type name does not correspond to type name for interaction bio-bean (bioBeanTypeName) ({0})", 16777216L, inInteractionBioBean.getTypeName());
                return false;
            }

            // Get the bio type
            BioType interactionBioType = inInteractionBioBean.getBioType();

            if (interactionBioType == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_BAD_BIOTYPE", "Can't determine if this interaction bio-bean has been marked closed. Found null for bio type object (bioBeanTypeName) ({0})", 16777216L, inInteractionBioBean.getTypeName());
                return false;
            }

            // Check for presence of lookup attribute
            if (!interactionBioType.hasAttribute("progress_status_lkp"))
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_NO_ATTRIBUTE", "Can't determine if this interaction bio-bean has been marked closed. Bio type does not have status attribute (bioBeanTypeName,statusAttributeName) ({0},{1})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp");
                return false;
            }

            // Get the lookup attribute type
            AttributeType interactionStatusAttributeType = interactionBioType.getAttributeType("progress_status_lkp");

            if (interactionStatusAttributeType == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_BAD_ATTRIBUTE_TYPE", "Can't determine if this interaction bio-bean has been marked closed. Found null for status attribute type object (bioBeanTypeName,statusAttributeName) ({0},{1})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp");
                return false;
            }

            // Get the lookup attribute domain
            LookupAttributeDomain interactionstatusAttributeDomain = (LookupAttributeDomain) interactionStatusAttributeType.getAttributeDomain();

            if (interactionstatusAttributeDomain == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_BAD_ATTRIBUTE_DOMAIN", "Can't determine if this interaction bio-bean has been marked closed. Found null for status attribute domain object (bioBeanTypeName,statusAttributeName) ({0},{1})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp");
                return false;
            }

            // Get the lookup attribute value for this interaction bio-bean
            String interactionStatusLookupID = (String) inInteractionBioBean.getValue("progress_status_lkp");

            if (interactionStatusLookupID == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_BAD_STATUS_LOOKUPID", "Can't determine if this interaction bio-bean has been marked closed. Found null for status lookup ID (bioBeanTypeName,statusAttributeName) ({0},{1})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp");
                return false;
            }

            // Get the lookup source code string using the lookup attribute value for this interaction bio-bean
            String interactionStatusCodeString = interactionstatusAttributeDomain.getCodeString(interactionStatusLookupID);

            if (interactionStatusCodeString == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_INTERACTION_CLOSED_BAD_STATUS_CODESTRING", "Can't determine if this interaction bio-bean has been marked closed. Found null for status code string from lookup ID (bioBeanTypeName,statusAttributeName,statusLookupID) ({0},{1},{2})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp", interactionStatusLookupID);
                return false;
            }

            // Check if the lookup source code to see if it is closed
            if (interactionStatusCodeString.equals("closed"))
            {
                _log.info("LOG_CTI_CHANNELS_HELPER_INTERACTION_IS_CLOSED", "Found that interaction bio-bean is closed (bioBeanTypeName,statusAttributeName,statusLookupID,statusCodeString) ({0},{1},{2},{3})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp", interactionStatusLookupID, interactionStatusCodeString);
                return true;
            }

            _log.info("LOG_CTI_CHANNELS_HELPER_INTERACTION_IS_NOT_CLOSED", "Found that interaction bio-bean is not closed (bioBeanTypeName,statusAttributeName,statusLookupID,statusCodeString) ({0},{1},{2},{3})", 16777216L, inInteractionBioBean.getTypeName(), "progress_status_lkp", interactionStatusLookupID, interactionStatusCodeString);
            return false;
        }
        catch (Exception exception)
        {
            _log.error(new EpiException("EXP_CHANNELS_IS_INTERACTION_CLOSED", "Exception occurred trying to determine if this interaction bio-bean is closed.", exception));
            return false;
        }
    }
    
    /**
     * This method checks whether the specified agent has any group queues associated with active dispatch action rules
     *
     * @param inUserName The user name of the agent to check
     *
     * @return Returns true if the agent is a member of a group queue associated with an active dispatch mode queue config. rule
     */
    public static boolean anyGroupQueuesWithActiveDispatching(String inUserName) throws EpiException
    {
        // Stays false when the agent, the user data ID, the queues or any dispatch rule is
        // missing.
        boolean activeDispatching = false;

        // cleanup in the finally block releases the unit of work on every path, including when a
        // lookup or cast throws. Exceptions are not caught here and reach the caller.
        CtiUnitOfWork safeUOW = new CtiUnitOfWork();

        try
        {
	        UnitOfWork localUOW = safeUOW.getUnitOfWork ();
	
	        String userDataID = CtiCurrentAgent.getUserDataID(inUserName, localUOW);
	
	        if (userDataID != null)
	        {
	            Bio agent = CtiCurrentAgent.getAgent(inUserName, userDataID, localUOW);
	
	            if (agent != null)
	            {
	                BioCollection groupQueues = agent.getBioCollection("group_queues");
	
	                if (groupQueues != null)
	                {
	                    _log.debug("LOG_CHANNELS_HELPER_QUEUES", "Agent has group queues bio collection (userName) ({0})", 16777216L, inUserName);
	
	                    // The activeDispatching test in the condition stops the outer loop once
	                    // any queue qualifies. The inner break only leaves the rule loop.
	                    for (int i=0; (i < groupQueues.size()) && (activeDispatching == false); i++)
	                    {
	                        Bio groupQueue = groupQueues.elementAt(i);
	
	                        Object tempGroupQueueID = groupQueue.get("group_queue_id");
	                        Object tempGroupQueueName = groupQueue.get("group_queue_name");
	
	                        // Queues missing either an ID or a name are skipped rather than
	                        // treated as active.
	                        if ((tempGroupQueueID != null) && (tempGroupQueueName != null))
	                        {
	                            String groupQueueID = (String) tempGroupQueueID;
	                            String groupQueueName = (String) tempGroupQueueName;
	
	                            _log.debug("LOG_CHANNELS_HELPER_QUEUE_ID", "Agent has group queue (userName,groupQueueID,groupQueueName) ({0},{1},{2})", 16777216L, inUserName, groupQueueID, groupQueueName);
	
	                            // Quotes in the ID are doubled so it stays inside the string literal
	                            StringBuffer queryWhere = new StringBuffer();
	                            // Doubling each single quote keeps the queue ID inside the quoted
	                            // literal, so an ID such as a'b becomes 'a''b' in the where
	                            // clause.
	                            queryWhere.append("group_queue_config_rule").append(".group_queue_id").append(" = '").append(replace(groupQueueID, "'", "''")).append("'");
	
	                            Query queueConfigRuleQuery = new Query("group_queue_config_rule", queryWhere.toString(), "");
	
	                            BioCollection queueConfigRules = localUOW.findByQuery(queueConfigRuleQuery);
	
	                            if (queueConfigRules != null)
	                            {
	                                _log.debug("LOG_CHANNELS_HELPER_QUEUE_CONFIG_RULES", "Found queue config rule bio collection for queue id (userName,groupQueueID,groupQueueName) ({0},{1},{2})", 16777216L, inUserName, groupQueueID, groupQueueName);
	
	                                for (int j=0; j < queueConfigRules.size(); j++)
	                                {
	                                    Bio queueConfigRule = queueConfigRules.elementAt(j);
	
	                                    Object tempQueueDispatchMode = queueConfigRule.get("dispatch_mode");
	
	                                    if (tempQueueDispatchMode != null)
	                                    {
	                                        // dispatch_mode is expected to hold an Integer. Any
	                                        // other type throws ClassCastException out of this
	                                        // method after cleanup.
	                                        Integer queueDispatchMode = (Integer) tempQueueDispatchMode;
	
	                                        _log.debug("LOG_CHANNELS_HELPER_QUEUE_DISPATCH_MODE", "Found queue config rule with dispatch mode attribute (userName,groupQueueID,groupQueueName,dispatchMode) ({0},{1},{2},{3})", 16777216L, inUserName, groupQueueID, groupQueueName, queueDispatchMode.toString());
	
	                                        // Dispatch mode 0 means active dispatching
	                                        if(queueDispatchMode.intValue() == 0)
	                                        {
	                                            activeDispatching = true;
	
	                                            _log.debug("LOG_CHANNELS_HELPER_DISPATCH_MODE_ACTIVE", "Discovered dispatch mode is active for group queue (userName,groupQueueID,groupQueueName,dispatchMode) ({0},{1},{2},{3})", 16777216L, inUserName, groupQueueID, groupQueueName, queueDispatchMode.toString());
	                                            break;
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
        }
        finally
        {
            safeUOW.cleanup ();  
        }

        // True only if at least one rule on one of the agent's queues has dispatch mode 0.
        return activeDispatching;
    }
    
    /**
     * This convenience method will accept a string and attempt to determine whether or not it is the string
     * representation of a GUID.  For this to be true, the string must not be null, the length must be equal
     * to 32, and all characters in the string must be valid characters for a GUID (0-9, A-F, a-f).
     *
     * @param inString The string to be tested
     * @return This method will return true if it is a valid string representation of a GUID, otherwise false.
     */
    private static boolean isGUID(String inString)
    {
        try
        {
            if (inString == null)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_GUID_NULL_INPUTS", "Can't determine if specified string is string representation of a GUID. Received null input.", 16777216L);
                return false;
            }

            // Only the bare 32-character hex form is accepted, so a hyphenated 36-character GUID
            // string is rejected.
            if (inString.length() != 32)
            {
                _log.debug("LOG_CHANNELS_HELPER_IS_GUID_NOT_32_CHARACTERS", "This string is not the string representation of a GUID.  The specified string is not 32 characters long (string) ({0})", 16777216L, inString);
                return false;
            }

            boolean containsValidGUIDCharactersOnly = true;

            char[] characters = inString.toCharArray();

            for(int i=0; i<characters.length; i++)
            {
               if (Character.isDigit(characters[i]) == false)
               {
                   char currentCharacter = characters[i];

                   if ((currentCharacter != 'a') && (currentCharacter != 'A') &&
                       (currentCharacter != 'b') && (currentCharacter != 'B') &&
                       (currentCharacter != 'c') && (currentCharacter != 'C') &&
                       (currentCharacter != 'd') && (currentCharacter != 'D') &&
                       (currentCharacter != 'e') && (currentCharacter != 'E') &&
                       (currentCharacter != 'f') && (currentCharacter != 'F'))
                   {
                       _log.debug("LOG_CHANNELS_HELPER_IS_GUID_INVALID_CHARACTER", "This string is not the string representation of a GUID.  The specified string contains a character which is not a valid GUID character.  Valid GUID characters are 0-9, A-F, a-f (invalidCharacter,string) ({0},{1})", 16777216L, String.valueOf(currentCharacter), inString);
                       containsValidGUIDCharactersOnly = false;
                       break;
                   }
               }
            }

            return(containsValidGUIDCharactersOnly);
        }
        catch (Exception exception)
        {
            // Any failure reads as "not a GUID" and is not logged.
            return false;
        }
    }
    
    /**
     * Gets the single agent statistics
     *
     * @param _ejbSvc CTI session bean.
     * @param agentID Agent id.
     * @param checkFirst True to check agent login status before stats are retrieved.
     * @return Work item with single agent stats parameter.
     */    
    public static CtiWorkItem SingleAgentStats(CtiService _ejbSvc, String agentID, boolean checkFirst)
    {
        //Return work item
        CtiWorkItem tReq;
        // When checkFirst is false the login check is skipped and the stats request is always sent
        // to the manager.
        boolean isChecked = !checkFirst;

        //Check that the agent is logged in to a server
        if (!isChecked)
        {
            tReq = _ejbSvc.createWorkItem("epnyFindLoginServer");
            tReq.setParameter("epnyParam_Agent_User_ID", agentID);
            tReq.getDestination().setLocationType("service");

            tReq = _ejbSvc.processWorkItemSync (tReq);
            
            // A null destination server after the lookup means the agent is not logged in to any
            // server.
            isChecked = (tReq.getDestination().getServer() != null);
        }
        
        tReq = _ejbSvc.createWorkItem("epnySingleAgentStats");

        if (isChecked)
        {
            tReq.setParameter("epnyParam_Agent_User_ID", agentID);
            tReq.getDestination().setLocationType("manager");
            // The processed work item replaces the request, so callers read the stats from the
            // returned object.
            tReq = _ejbSvc.processWorkItemSync (tReq);
        }
        else
        {
            //Send null when not logged in
            tReq.setParameter("epnyASMParam_SingleAgentStats", null);
        }

        return tReq;
    }//SingleAgentStats()
    
    /**
     * Finds a single "customer bio" for the given phone. A "customer bio" can be an individual_customer, an individual
     * or an organization.
     * If multiple customers are found for the given phone the method will return null.
     *
     * @param uow the UnitOfWork object
     * @param phoneNumber the phone number to search for
     * @return null if no or more than one customers were found or the customer (type can be individual_customer|organization| individual).
     * @throws EpiException
     */
    public static Bio findCustomerByPhone(UnitOfWork uow, String phoneNumber)
    throws EpiException
    {
        // Null when no phone matches, when several customers match, or when the single match has
        // no usable record.
        return (Bio)doFindAllCustomersByPhone(uow, phoneNumber, true);
    }
    /**
     * Returns a two-element list of individuals and organizations, or null when no phone matches.
     */
    public static List findAllCustomersByPhone(UnitOfWork uow, String phoneNumber)
    throws EpiException
    {
        return (List)doFindAllCustomersByPhone(uow, phoneNumber, false);
    }
    /**
     * Returns a Bio or null when returnOneOnly is true, and otherwise a two-element List or null.
     * The public wrappers cast to match, so both must keep this split. With no matching phones the
     * result is null in either mode.
     */
    private static Object doFindAllCustomersByPhone(UnitOfWork uow, String phoneNumber, boolean returnOneOnly)
    throws EpiException
    {
        Object retV = null;

        BioCollection phones = findPhonesByNumber(uow, phoneNumber);
        if (phones != null && phones.size()>0)
        {
            Bio  cBio = null;
            String id = null;
            List allIndivIds = new ArrayList();
            List allOrganizationIds = new ArrayList();

            for (int i=0;i<phones.size();i++)
            {
                cBio = (Bio)phones.elementAt(i);

                id = (String)cBio.getString(ATTR_INDIVIDUAL_ID);
                if (id!=null)
                {
                    allIndivIds.add(id);
                }

                id = (String)cBio.getString(ATTR_ORGANIZATION_ID);
                // The individual and organization checks are independent, so one row may add to
                // both lists.
                if (id!=null)
                {
                    allOrganizationIds.add(id);
                }
            }

            if (returnOneOnly)
            {
                // Counts phone rows, not distinct IDs. Two telephone rows for the same individual
                // give a size of 2 and no match, and a row carrying both an individual and an
                // organization ID fills both lists, so neither branch runs and the result is null.
                if (allIndivIds.size()==1 && allOrganizationIds.size()<1)
                {
                    String individualId = null;
                    HelperBio customerBio = null;
                    Query queryCustomer = null;

                    // Only one phone row has an individual ID here, so the loop acts on that row
                    // alone. A named individual_customer wins; otherwise it falls through to the
                    // plain individual record. If neither has a name, retV stays null.
                    for (int i=0;i<phones.size();i++)
                    {
                        cBio = (Bio)phones.elementAt(i);

                        individualId = (String)cBio.getString(ATTR_INDIVIDUAL_ID);

                        if (individualId!=null)
                        {
                            BioCollection customerCollection = null;
                            customerBio = (HelperBio)uow.createHelperBio(BIO_INDIVIDUAL_CUSTOMER);
                            customerBio.set(ATTR_INDIVIDUAL_ID, individualId);
                            queryCustomer = customerBio.getQuery();
                            if (queryCustomer!=null)
                            {
                                customerCollection = uow.findByQuery(queryCustomer);

                                if (customerCollection!=null && customerCollection.size()>0)
                                {
                                    Bio customer = (Bio)customerCollection.elementAt(0);

                                    String customerName = (String)customer.get("customer_full_name");
                                    
                                    _log.debug("LOG_CTI_APP_UTIL_CUSTOMER", "A helper bio of type individual_customer was obtained for this individualID (individualID,customerName) ({0},{1})", 16777216L, individualId, customerName);

                                    // A customer without a full name is not accepted. The break
                                    // leaves the phone loop only when a named customer is found.
                                    if(customerName != null)
                                    {
                                        retV = customer;
                                        break;
                                    }
                                }
                            }

                            BioCollection contactCollection = null;
                            HelperBio contactBio = (HelperBio)uow.createHelperBio(BIO_INDIVIDUAL);
                            contactBio.set(ATTR_INDIVIDUAL_ID, individualId);
                            Query queryContact = contactBio.getQuery();
                            if (queryContact!=null)
                            {
                                contactCollection = uow.findByQuery(queryContact);

                                if (contactCollection!=null && contactCollection.size()>0)
                                {
                                    Bio contact = (Bio)contactCollection.elementAt(0);

                                    String contactName = (String)contact.get("full_name");
                                    
                                    _log.debug("LOG_CTI_APP_UTIL_CONTACT", "A helper bio of type individual was obtained for individualID (individualID,contactName) ({0},{1})", 16777216L, individualId, contactName);

                                    if (contactName!=null)
                                    {
                                        retV = contact;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                else if (allOrganizationIds.size()==1 && allIndivIds.size()<1)
                {
                    String organizID = null;
                    HelperBio organizationBio = null;
                    Query queryOrganizationBio = null;

                    for (int i=0;i<phones.size();i++)
                    {
                        cBio = (Bio)phones.elementAt(i);

                        organizID = (String)cBio.getString(ATTR_ORGANIZATION_ID);
                        if (organizID!=null)
                        {
                            organizationBio = (HelperBio)uow.createHelperBio(BIO_ORGANIZATION);
                            organizationBio.set(ATTR_ORGANIZATION_ID, organizID);
                            queryOrganizationBio = organizationBio.getQuery();
                            if (queryOrganizationBio!=null)
                            {
                                BioCollection organizationCollection = uow.findByQuery(queryOrganizationBio);
                                if (organizationCollection!=null && organizationCollection.size()>0)
                                {
                                    retV = organizationCollection.elementAt(0);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                HelperBio individualBio = null;
                Query queryIndividual = null;
                BioCollection allIndividuals = null;

                if (allIndivIds.size()>0)
                {
                    individualBio = (HelperBio)uow.createHelperBio(BIO_INDIVIDUAL);
                    individualBio.useForQBE();
                    // Matches any of the collected IDs in one query. Repeated IDs from several
                    // phone rows do not add rows to the result.
                    individualBio.setForOr(ATTR_INDIVIDUAL_ID, allIndivIds);

                    queryIndividual = individualBio.getQuery();
                    if (queryIndividual!=null)
                    {
                        allIndividuals = uow.findByQuery(queryIndividual);
                    }
                }

                HelperBio customerBio = null;
                Query queryCustomer = null;
                BioCollection allOrganizations = null;

                if (allOrganizationIds.size()>0)
                {
                    customerBio = (HelperBio)uow.createHelperBio(BIO_ORGANIZATION);
                    customerBio.useForQBE();
                    customerBio.setForOr(ATTR_ORGANIZATION_ID, allOrganizationIds);

                    queryCustomer = customerBio.getQuery();
                    if (queryCustomer!=null)
                    {
                        allOrganizations = uow.findByQuery(queryCustomer);
                    }
                }

                // Index 0 always holds the individuals and index 1 the organizations. Either entry
                // is null when there were no IDs of that kind or no query could be built, so
                // callers must check both.
                ArrayList toReturn = new ArrayList();

                toReturn.add(allIndividuals);
                toReturn.add(allOrganizations);

                retV = toReturn;
            }
        }
        return retV;
    }

    /**
     * Searches by full number first and falls back to the regular number only when the first
     * search finds nothing.
     */
    public static BioCollection findPhonesByNumber(UnitOfWork uow, String phoneNumber)
    throws EpiException
    {
        BioCollection retV = null;

        // Tries the full number first. The telephone_number search runs only when that finds
        // nothing, so a full-number hit hides any regular-number matches.
        HelperBio fullTelephoneNumberBio = (HelperBio)uow.createHelperBio(BIO_TELEPHONE);
        fullTelephoneNumberBio.set(ATTR_FULL_TELEPHONE_NUMBER, phoneNumber);
        Query fullTelephoneNumberQuery = fullTelephoneNumberBio.getQuery();

        retV = uow.findByQuery(fullTelephoneNumberQuery);

        if (retV==null || retV.size()==0)
        {
            
            _log.debug("LOG_CTI_APP_UTIL_BIONOTFOUND_BY_FULLNUMBER", "Telephone bio not found where full number matches phone number provided.  Will search based on regular number (phoneNumberProvided) ({0})", 16777216L, phoneNumber);

            HelperBio telephoneNumberBio = (HelperBio)uow.createHelperBio(BIO_TELEPHONE);
            telephoneNumberBio.set(ATTR_TELEPHONE_NUMBER, phoneNumber);
            Query telephoneNumberQuery = telephoneNumberBio.getQuery();

            retV = uow.findByQuery(telephoneNumberQuery);

            if (retV==null || retV.size()==0)
            {
                
                _log.debug("LOG_CTI_APP_UTIL_BIONOTFOUND_BY_REGULARNUMBER", "Telephone bio not found where regular number matches phone number provided (phoneNumberProvided) ({0})", 16777216L, phoneNumber);

            }
            else
            {
                
                _log.debug("LOG_CTI_APP_UTIL_BIOFOUND_BY_REGULARNUMBER", "Telephone bio found where regular number matches phone number provided (phoneNumberProvided) ({0})", 16777216L, phoneNumber);

            }
        }
        else
        {
            
            _log.debug("LOG_CTI_APP_UTIL_BIOFOUND_BY_FULLNUMBER", "Telephone bio found where full number matches phone number provided (phoneNumberProvided) ({0})", 16777216L, phoneNumber);

        }
        // May be null or empty when neither search matched, and callers test for both.
        return retV;
    }

    public static Object[] parseCustomerContext(String custContext)
    {
        // Delegates unchanged; any parsing rules belong to CtiManagerImpl.
        return CtiManagerImpl.parseCustomerContext(custContext);
    }

    public static boolean dialedNumberContainsInvalidCharacters(String inDialedNumber)
    {
        // Delegates unchanged; any rules on valid characters belong to CtiManagerImpl.
        return CtiManagerImpl.dialedNumberContainsInvalidCharacters(inDialedNumber);
    }

    /**
     * Replaces every non-overlapping occurrence, scanning left to right, so replace("aaa", "aa",
     * "b") gives "ba" and replace("O'Neil", "'", "''") gives "O''Neil". The pattern must be
     * non-empty: an empty pattern matches at the same index each time and the loop never advances.
     * A null string or pattern throws NullPointerException.
     */
    public static String replace(String string, String pattern, String replacement) {
        int tempBeginIndex = 0;
        int tempEndIndex = 0;
        
        StringBuffer result = new StringBuffer();
        
        while ( (tempEndIndex = string.indexOf(pattern, tempBeginIndex)) >= 0)
        {
            result.append(string.substring(tempBeginIndex, tempEndIndex));
            result.append(replacement);
            tempBeginIndex = tempEndIndex + pattern.length();
        }

        result.append(string.substring(tempBeginIndex));

        return result.toString();
    }    
    
    
    // Class variables
    protected static ILoggerCategory _log = LoggerFactory.getInstance( ChannelsHelper.channelsHelperClass == null ? channelsHelperClass = loadClass("com.quaretec.common.channels.extension.helper.ChannelsHelper") : ChannelsHelper.channelsHelperClass);
    
     
    /**
     * Has no initializer, so it is null until the _log initializer above stores the loaded class.
     */
    static Class channelsHelperClass;
     
    static Class loadClass(String className) { 
	    try { 
	    	 return Class.forName(className); 
	    } 
	    catch (ClassNotFoundException e) {
	    	// Wraps the checked ClassNotFoundException in an Error so loadClass can be called from
	    	// a static field initializer.
	    	throw new NoClassDefFoundError(e.getMessage()); 
	    } 
     } 
    
}
