/*
 * Links two data beans, a parent held in db_firstBio and a child in db_secondBio, through an
 * attribute of the parent that bio metadata shows points to the child's type. A caller first fills
 * the two beans, from the action result, a peer slot's form or the setters, and may swap them with
 * MakeDataBeanParentBio. It then searches for the link attribute with findLinkAttributeName or
 * findDestBioLinkAttribute, and finally calls execute. The search leaves the attribute name, its
 * bio-or-collection kind and its query-mapping flag in fields, and execute reads them. Exceptions
 * are logged and turned into false or null results rather than thrown.
 */
package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Set;

public class LinkBios {

    public LinkBios() {
    }

    // A method to connect two bios in a parent-child relationship. In such a link, one of the BIOs contains
    // a sub-bio (or qbebio reference). This bio is the "parent" bio. 
    public LinkBios(StateInterface state, ActionResult result) {
	// The state and result are needed later: the state by getFocusBioOfPeerSlot and by execute's
	// unit-of-work save, the result by GetFocusBioFromResult.
	si_state = state;
	ar_result = result;
    }

    /**
     * Creates a link between two bios whose link attribute is already known.
     */
    public LinkBios(DataBean firstBio, DataBean secondBio, String AttributeName,
		    boolean isLinkAttributeBio) {
	db_firstBio = firstBio;
	db_secondBio = secondBio;
	st_AttributeName = AttributeName;
	b_LinkAttributeIsBio = isLinkAttributeBio;
	// Marking the attribute as found lets execute link the beans without any metadata search; this
	// constructor leaves si_state unset.
	b_linkAttributeFound = true;
    }

    /**
     * Only meaningful after a successful search; it keeps the value from the last matching
     * attribute that findAttribute visited.
     */
    public boolean linkAttributeIsQueryMapped() {
	return b_LinkAttributeIsQueryMapped;
    }

    /*
    * 	Execute makes the actual link between the parent and child bios.
    */
    public boolean execute() {
	try {
	    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_1", "In execute method");
	    // Returning true here means "nothing to link" is not treated as a failure, whether no
	    // attribute was found or a peer slot showed the blank form.
	    if (b_linkAttributeFound == false || blankFormFound)
		return true;
	    if (db_firstBio instanceof BioBean) {
		if (db_secondBio instanceof QBEBioBean) {
		    // A single bio attribute takes setLink, and a collection attribute adds the QBE bean
		    // as a collection link; neither branch saves the unit of work.
		    if (b_LinkAttributeIsBio == true) {
			((BioBean) db_firstBio).setLink
			    (st_AttributeName, ((QBEBioBean) db_secondBio));
			ApplicationUtil.debug(_log ,"LOG_LINKBIOS_2", "Doing a BIO link");
			return true;
		    } else {
			((BioBean) db_firstBio).addBioCollectionLink
			    (st_AttributeName, ((QBEBioBean) db_secondBio));
			ApplicationUtil.debug(_log ,"LOG_LINKBIOS_3", "Doing a BIO Collection link");
			return true;
		    }
		} else { // Both parent and child bio are biobeans
		    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_4", "Both Parent and Child Bio are BioBeans");
		    // Only this both-BioBean case saves the default unit of work after changing the
		    // parent, so si_state must be set here.
		    if (b_LinkAttributeIsBio == true) {
			((BioBean) db_firstBio).set(st_AttributeName, (BioBean) db_secondBio);
			si_state.getDefaultUnitOfWork().saveUOW();
			ApplicationUtil.debug(_log ,"LOG_LINKBIOS_5", "calling BioBean.set");
			return true;
		    } else {
			((BioBean) db_firstBio).addToBioCollection
			    (st_AttributeName, (BioBean) db_secondBio);
			si_state.getDefaultUnitOfWork().saveUOW();
			ApplicationUtil.debug(_log ,"LOG_LINKBIOS_6", "calling BioBean.addToBioCollection");
			return true;
		    }
		}
	    } else if (db_firstBio instanceof QBEBioBean) {
		// With a QBE parent, a BioBean child is linked by its bio reference, while a QBE child is
		// linked directly; a collection attribute links nothing but still reports success.
		if (b_LinkAttributeIsBio == true) {
		    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_7", "ONE TO ONE LINK");
		    if (db_secondBio instanceof BioBean) {
			((QBEBioBean) db_firstBio).setRelatedBio
			    (st_AttributeName, ((BioBean) db_secondBio).getBioRef());
			return true;
		    } else if (db_secondBio instanceof DataBean) { // QBEBean
			ApplicationUtil.debug(_log ,"LOG_LINKBIOS_8", "set is being performed");
			((QBEBioBean) db_firstBio).setLink
			    (st_AttributeName, (QBEBioBean) db_secondBio);
		    }
		    return true;
		} else {
		    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_9", "**DOING NOTHING**First BIO is an instanceof com.quaretec.shr.ui.model.data.QBEBioBean");
		    return true;
		}
	    } else if (db_firstBio instanceof BioCollectionBean) {
		// A collection bean as parent is the one case that reports failure without an exception.
		return false;
	    }
	    return true;
	} catch (Exception e) {
	    // 274877906944L is the log level passed for exceptions
	    ApplicationUtil.error(_log,"LINKBIOS_EXECUTE_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return false;
	}
    }

    /*
    *  getFocus Bio asks the ActionResult for the current Bio.
    */
    public boolean GetFocusBioFromResult(boolean SetAsFirstBio) {
	try {
	    // The flag chooses which side of the link the action result's focus bean fills.
	    if (SetAsFirstBio)
		db_firstBio = ar_result.getFocus();
	    else
		db_secondBio = ar_result.getFocus();
	    return true;
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETFOCUSBIOFROMRESULT_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return false;
	}
    }

    /*
    * MakeDataBeanParentBio switches the Bios.
    */
    public void MakeDataBeanParentBio() {
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_10", "MakeDataBeanParentBio");
	DataBean hold = null;
	// The swap happens only when the first bean is a BioBean and the second is a non-null
	// DataBean. For example, a BioBean first and a QBEBioBean second become a QBEBioBean parent
	// and a BioBean child, and two BioBeans simply trade places.
	if (db_firstBio instanceof BioBean && db_secondBio instanceof DataBean) {
	    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_11", "switiching parent and child BIO's");
	    hold = db_secondBio;
	    db_secondBio = db_firstBio;
	    db_firstBio = hold;
	}
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_12", "END**MakeDataBeanParentBio");
    }

    /**
     * getFocusBioOfPeerSlot
     * Gets the Focus Bio of a peer slot
     */

    public boolean getFocusBioOfPeerSlot(String SlotName, boolean SetAsFirst) {
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_13", "Start  getFocusBioOfPeerSlot");
	try {
	    // Walks from the current form up to its parent and then down to the named sibling slot,
	    // taking that slot's runtime form at index 0.
	    RuntimeFormInterface currentForm = si_state.getCurrentRuntimeForm();
	    RuntimeFormInterface parentForm = currentForm.getParentForm(si_state);
	    SlotInterface maindetailSlot = parentForm.getSubSlot(SlotName);
	    RuntimeFormInterface maindetailForm = si_state.
		getRuntimeForm(maindetailSlot, 0);
	    if (maindetailForm.getName().equalsIgnoreCase("blank")) {
		ApplicationUtil.debug(_log ,"LOG_LINKBIOS_14", "Blank Form Found, Linking will be ignored");
		// The flag is never cleared on this instance, so every later execute call returns true
		// without linking.
		blankFormFound = true;
		return false;
	    }
	    if (SetAsFirst)
		db_firstBio = maindetailForm.getFocus();
	    else
		db_secondBio = maindetailForm.getFocus();
	    return true;
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETFOCUSBIOOFPEERSLOT_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return false;
	}
    }

    public void setParentBio(DataBean parentBio) {
	db_firstBio = parentBio;
    }

    public void setChildBio(DataBean childBio) {
	db_secondBio = childBio;
    }

    /**
     * BioBean and QBEBioBean are looked up by the same class name; any other bean, or a failed
     * lookup, gives null.
     */
    private BioType getBiotype(DataBean ip_dataBean) {
	try {
	    String bioClassName = getBioClassName(ip_dataBean);
	    if (ip_dataBean instanceof BioBean) {
		return MetaDataAccess.getInstance().getBioType(bioClassName);
	    } else if (ip_dataBean instanceof QBEBioBean) {
		ApplicationUtil.debug(_log ,"LOG_LINKBIOS_15", "QbeBean's datatype is {0}", bioClassName);
		return MetaDataAccess.getInstance().getBioType(bioClassName);
	    }
	    return null;
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETBIOTYPE_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return null;
	}
    }

    /**
     * The boolean picks the parent when true and the child when false, as in getBio and
     * getAttributeValue.
     */
    public String getBioClassName(boolean isParentBio) {
	try {
	    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_16", "In get bio clas name");
	    if (isParentBio)
		return getBioClassName(db_firstBio);
	    else
		return getBioClassName(db_secondBio);
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETBIOCLASSNAME_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return null;
	}
    }

    /**
     * Reads whatever attribute name the last search or the four-argument constructor stored, so it
     * should follow one of them.
     */
    public Object getAttributeValue(boolean isParentBio) {
	try {
	    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_17", "getLinkAttribute");
	    if (isParentBio) {
		if (db_firstBio instanceof QBEBioBean)
		    return ((QBEBioBean) db_firstBio).get(st_AttributeName);
		else if (db_firstBio instanceof BioBean)
		    return ((BioBean) db_firstBio).get(st_AttributeName);
		else
		    return null;
	    } else {
		if (db_secondBio instanceof QBEBioBean)
		    return ((QBEBioBean) db_secondBio).get(st_AttributeName);
		else if (db_secondBio instanceof BioBean)
		    return ((BioBean) db_secondBio).get(st_AttributeName);
		else
		    return null;
	    }
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETATTRIBUTEVALUE_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return null;
	}
    }

    /**
     * A null result can mean the bean lacks the attribute, the bean is neither QBE nor BioBean,
     * the value is null, or the read failed.
     */
    public Object getAttributeValue(String attributeName, boolean isParentBio) {
	try {
	    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_18", "Get this attribute value {0}"
	       , attributeName);

	    if (isParentBio) {
		if (BioMetadataUtil.hasAttribute(db_firstBio, attributeName)) {
		    if (db_firstBio instanceof QBEBioBean)
			return ((QBEBioBean) db_firstBio).get(attributeName);
		    else if (db_firstBio instanceof BioBean)
			return ((BioBean) db_firstBio).get(attributeName);
		    else
			return null;
		} else
		    return null;
	    } else {
		if (!BioMetadataUtil.hasAttribute(db_secondBio, attributeName))
		    return null;
		else {
		    if (db_secondBio instanceof QBEBioBean)
			return ((QBEBioBean) db_secondBio).get(attributeName);
		    else if (db_secondBio instanceof BioBean)
			return ((BioBean) db_secondBio).get(attributeName);
		    else
			return null;
		}
	    }
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETATTRIBUTEVALUE_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return null;
	}
    }

    /**
     * A QBE bean reports its data type and a BioBean its type name; these names are the keys
     * findAttribute compares against target bio types.
     */
    public String getBioClassName(DataBean thisBean) {
	try {
	    if (thisBean instanceof QBEBioBean)
		return ((QBEBioBean) thisBean).getDataType();
	    else if (thisBean instanceof BioBean)
		return ((BioBean) thisBean).getTypeName();
	    else
		return null;
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_GETBIOCLASSNAME_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    return null;
	}
    }

    /**
     * Only this one name is tested, and the target type is taken from the child bean because
     * destBioName is passed as null.
     */
    public boolean findLinkAttributeName(String AttributeName) {
	// Call this subprogram if you know the name of the attribute.
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_19", "calling findattributebyname");
	BioType firstBioType;
	Object[] AttributeArray = new Object[1];
	if (db_firstBio != null) {
	    AttributeArray[0] = AttributeName;
	    firstBioType = getBiotype(db_firstBio);
	} else
	    return false;
	return findAttribute(AttributeArray, firstBioType, null);
    }

    /**
     * A parent bean whose type cannot be found makes getBiotype return null, and this call then
     * fails.
     */
    private boolean isParentBioSubClass() {
	BioType parentBioType = getBiotype(db_firstBio);
	return parentBioType.isSubclass();
    }

    /**
     * Only the direct superclass is searched; its own attribute names are checked against its
     * BioType, not the subclass's.
     */
    private boolean findLinkAttributeInSuperClass(String destBioName) {
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_20", "calling findLinkAttributeInSuperClass");
	BioType firstBioType;
	if (db_firstBio != null) {
	    firstBioType = getBiotype(db_firstBio);
	    if (firstBioType.isSubclass()) {
		// We have a super class, look for the linkAttribute in the SuperClass
		firstBioType = firstBioType.getSuperclass();
		Set AttributeSet = firstBioType.getAttributeNames();
		Object[] AttributeArray = AttributeSet.toArray();
		return findAttribute(AttributeArray, firstBioType, destBioName);
	    }
	}
	return false;
    }

    /**
     * Searches the parent's own attributes first and falls back to its direct superclass only when
     * nothing matched, with the child bean's class as the target.
     */
    public boolean findLinkAttributeName() {
	// Finds the link attribute of the parent bio that points to the child bio's type.
	BioType firstBioType;
	Object[] AttributeArray;
	if (db_firstBio != null) {
	    firstBioType = getBiotype(db_firstBio);
	    Set AttributeSet = firstBioType.getAttributeNames();
	    AttributeArray = AttributeSet.toArray();
	    if (findAttribute(AttributeArray, firstBioType, null) == true)
		return b_linkAttributeFound;
	    else {    // need to find out if bio is a sub class, if so look for att in super class
		// The return value is ignored because findAttribute has already set b_linkAttributeFound,
		// which the method returns.
		if (isParentBioSubClass())
		    findLinkAttributeInSuperClass(null);
	    }
	}
	// b_linkAttributeFound is cleared at the start of each search, so a success from an earlier
	// call does not carry over when this search finds nothing.
	return b_linkAttributeFound;
    }

    /**
     * Finds the link attribute of the parent bio that points to a bio of type
     * destBioName, looking in the parent's super class if it is not found.
     */
    public boolean findDestBioLinkAttribute(String destBioName) {
	// Same search as findLinkAttributeName except that the target type is named by the caller
	// instead of read from the child bean.
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_21","Calling findDestBioLinkAttribute ARGS({0})", 
	   destBioName);
	BioType firstBioType;
	Object[] AttributeArray;
	if (db_firstBio != null) {
	    firstBioType = getBiotype(db_firstBio);
	    Set AttributeSet = firstBioType.getAttributeNames();
	    AttributeArray = AttributeSet.toArray();
	    findAttribute(AttributeArray, firstBioType, destBioName);
	    if (b_linkAttributeFound == false && isParentBioSubClass() == true) {
		findLinkAttributeInSuperClass(destBioName);
	    }
	}
	return b_linkAttributeFound;
    }

    /**
     * Resolves only one level up, and returns null when the type has no superclass.
     */
    private String getSuperBioClassName(String bioClassName) {
	BioType bioType = MetaDataAccess.getInstance().getBioType(bioClassName);
	if (bioType.isSubclass()) {
	    String superBioClassName = bioType.getSuperclass().getName();
	    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_22", "Current Bio: {0} Super Class Name {1}"
	               , bioClassName, superBioClassName);
	    return superBioClassName;
	} else
	    return null;
    }

    /**
     * The class name is looked up again in metadata on each call; findAttribute calls both this
     * and getSuperBioClassName for the same name.
     */
    private boolean bioHasSuperClass(String bioClassName) {
	BioType bioType = MetaDataAccess.getInstance().getBioType(bioClassName);
	boolean bioHasSuperClass = bioType.isSubclass();
	ApplicationUtil.debug(_log ,"LOG_LINKBIOS_23", "Current Bio: {0} is a subclass {1}"
	                            , bioClassName, new Boolean(bioHasSuperClass));
	return bioHasSuperClass;
    }

    private boolean findAttribute(Object[] AttributeArray,
				  BioType firstBioType, String destBioName) {
	// Clearing the flag first means a previous success never survives a new search that finds
	// nothing or throws.
	b_linkAttributeFound = false;
	try {
	    if (destBioName == null)
		destBioName = this.getBioClassName(db_secondBio);
	    String superBioClassName;
	    // When the target has no superclass, a sentinel text stands in for the superclass name so
	    // the comparison in the loop still has a non-null value.
	    if (bioHasSuperClass(destBioName))
		superBioClassName = getSuperBioClassName(destBioName);
	    else
		superBioClassName = "THIS BIO CLASS DOES NOT HAVE A SUPER CLASS";
	    AttributeType thisType = null;
	    // the gotten attribute
	    for (int ctr = 0; ctr < AttributeArray.length; ctr++) {
		thisType = firstBioType.getAttributeType((String) AttributeArray[ctr]);
		// attribute types 9 and 10 are the bio-valued attribute types
		if ((thisType.getAttributeType() == 9)
		    || (thisType.getAttributeType() == 10)) {
		    // Now we need to see if the attribute we've found
		    // is the kind that points to the type of the child
		    BioType TargetBio = null;
		    TargetBio = ((AttributeType) (thisType)).getTargetBioType();
		    // see if this attribute is the attribute that points to a bio of the
		    // type of destbioname (which might be a super class of the bio type)
		    if (TargetBio.getName().equals(destBioName) || TargetBio.getName().
			equals(superBioClassName)) {
			ApplicationUtil.debug(_log ,"LOG_LINKBIOS_24", "Found Link Attribute={0}"
			   , AttributeArray[ctr]);
			st_AttributeName = (String) AttributeArray[ctr];
			b_LinkAttributeIsBio = thisType.isBio();
			b_linkAttributeFound = true;
			// mapping type 9 is the query mapping
			if (thisType.getMappingType() != 9) {
			    b_LinkAttributeIsQueryMapped = false;
			    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_26", "attribute is not query mapped");
			    break;
			} else {
			    b_LinkAttributeIsQueryMapped = true;
			    ApplicationUtil.debug(_log ,"LOG_LINKBIOS_25", "atttribute is query mapped");
			}
		    }
		}
	    }
	} catch (Exception e) {
	    ApplicationUtil.error(_log,"LINKBIOS_FINDATTRIBUTE_ERROR","Exception: {0}", 
	         274877906944L, e.getMessage());
	    // Any exception, such as an attribute whose type cannot be resolved, makes the whole
	    // search report not found even if an earlier attribute matched.
	    b_linkAttributeFound = false;
	}
	return b_linkAttributeFound;
    }

    /**
     * Returns the bean currently on that side, which can differ from the one first set if
     * MakeDataBeanParentBio swapped them.
     */
    public DataBean getBio(boolean isParentBio) {
	if (isParentBio)
	    return db_firstBio;
	else
	    return db_secondBio;
    }

    // varibles

    private DataBean db_firstBio = null;
    /**
     * The child side of the link; the parent is db_firstBio.
     */
    private DataBean db_secondBio = null;
    /**
     * Set by a successful search or the four-argument constructor, and used by execute and
     * getAttributeValue(boolean).
     */
    private String st_AttributeName;
    /**
     * True for a single bio attribute and false for a collection attribute, which decides between
     * the set and add calls in execute.
     */
    private boolean b_LinkAttributeIsBio = false;
    private boolean b_LinkAttributeIsQueryMapped = false;
    private boolean b_linkAttributeFound = false;
    /**
     * Set by getFocusBioOfPeerSlot and never reset, so one blank peer form disables linking for
     * the instance.
     */
    private boolean blankFormFound = false;
    private StateInterface si_state;
    private ActionResult ar_result;

    /**
     * Shared by all instances and used by every debug and error call in the class.
     */
    private static ILoggerCategory _log = ApplicationUtil.getLogger(LinkBios.class);

}
