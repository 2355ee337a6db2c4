/*
 * Wraps a DataBean that is either a temporary query-by-example bean or a Bio bean, and sends
 * reads, writes and metadata lookups to the matching concrete type. The constructor records which
 * kind the bean is. getBioClassName picks the type name from that kind, and getBiotype resolves
 * the BioType for that name once and caches it. downCast clears the cache after recasting the
 * bean. findLinkAttribute searches for an attribute that points at a given destination type, first
 * in the bean's own type and then in its superclass.
 */
package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.Set;

public class DataBeanAppUtil 
{
    /**
     * Set once by the constructor; every later read and write goes through this bean.
     */
    private DataBean currentBio=null;
	/**
	 * Lazily filled by getBiotype and cleared by downCast, so it always matches the bean's current
	 * type.
	 */
	private BioType bioType = null;
	private static ILoggerCategory _log = ApplicationUtil.getLogger(DataBeanAppUtil.class);
	private boolean   isQBEBioBean = false;
	private boolean   isBioBean = false;	
	private UnitOfWorkBean uowb = null;
	/** The DataBean passed in can be either a QBEBioBean or SHR BioBean 
	 * */
	public DataBeanAppUtil(DataBean currentBio) throws EpiException{
				// The two checks are independent, so a bean that reports both kinds has both flags
				// set; in that case getBioClassName and get take the query-by-example branch.
				this.currentBio =currentBio;
				if(this.checkQBEBioBean()){
					this.isQBEBioBean  = true;	
					this.uowb = currentBio.getUnitOfWorkBean();					 
				}
				if(this.checkBioBean()){
					this.isBioBean = true;
					this.uowb = currentBio.getUnitOfWorkBean();					 
				}	
	}
	public DataBean getDataBean(){
		return this.currentBio;
	}
	
	public boolean IsBioBean() throws EpiException{
		return this.isBioBean;
	}
	private boolean checkBioBean(){		  
		return this.currentBio.isBio();
	}
	
	public boolean IsQBEBioBean() throws EpiException
        {
		return this.isQBEBioBean;
	}
	public boolean checkQBEBioBean(){		  
		return this.currentBio.isTempBio();
	}	
	public BioType getBiotype() throws EpiException
        {
		// The metadata lookup runs only on the first call, or on the first call after downCast.
		if(this.bioType==null){						
			this.bioType = MetaDataAccess.getInstance().getBioType(this.getBioClassName());
		
		}
		return bioType;
	}
	public Set getBioAttributes() throws EpiException
        {
		return this.getBiotype().getAttributeNames();
	}

	public  String getBioClassName() throws EpiException
        {
		if(this.isQBEBioBean){
			return ((QBEBioBean)this.currentBio).getDataType();
		}else if(this.isBioBean){
			return ((BioBean)this.currentBio).getTypeName();
		}
		// Reached when neither flag is set, meaning the bean is neither temporary nor a Bio.
		return null;

	}
	public boolean hasAttribute(String attributeName) throws EpiException
        {
		BioType templateBioType = getBiotype();
		return templateBioType.hasAttribute(attributeName);
	}
	public String  getSuperClassBioName() throws EpiException
        {
		 return  this.getBiotype().getSuperclass().getName();
	}
	public boolean  downCast() throws EpiException
        {
		 // The cast happens only for a Bio bean that is not yet at its lowest level; true tells
		 // the caller that the type changed.
		 if(this.isBioBean && ((BioBean)this.currentBio).isLowestLevel() == false){
			((BioBean)this.currentBio).castToLowestLevel();
			// The cast can change the bean's type name, so the cached BioType is dropped and the
			// next getBiotype call resolves the new one.
			this.bioType =null;
			return true;
		 }
		 return false;
	}	
	public  Object  get(String attributeName) throws EpiException
	{
		// Names the bean's type does not define give null, the same result as an attribute whose
		// value is null.
		if(this.hasAttribute(attributeName)){			
			if(this.isQBEBioBean){
				return ((QBEBioBean)this.currentBio).get(attributeName);
			}else if(this.isBioBean){				
				return ((BioBean)this.currentBio).get(attributeName);
			}
		}
		return null;

	}		
	public UnitOfWorkBean  getUnitOfWorkBean() throws EpiException
        {
		return  this.uowb;
	}
	public boolean isSuperClass() throws EpiException
        {
		 BioType biotype = this.getBiotype(); 
		 return biotype.isSuperclass();
	}
	public boolean isSubclass() throws EpiException
        {
		 BioType biotype = this.getBiotype(); 
		 return biotype.isSubclass();
	}
	//Logic:check Current BioClass and SuperClass if DestBio Name Matches
	public AttributeType findLinkAttribute(String destBioClassName) throws EpiException
	{
		ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_1", "Start: findLinkAttribute Arg1= {0}",destBioClassName);
		Set AttributeSet = this.getBioAttributes();
		Object[] AttributeArray = AttributeSet.toArray(); 
		AttributeType linkAttribute=null;
		linkAttribute = this.findAttribute(AttributeArray, destBioClassName, this.getBiotype());						
		// The superclass is searched only when the own type has no match and is a subclass, which
		// keeps getSuperclass from being called on a root type.
		if(linkAttribute == null && this.isSubclass() ){
			linkAttribute = findLinkAttributeInSuperClass(destBioClassName);
		}			
		ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_2", "End: findLinkAttribute");
		return linkAttribute;

	}
	private AttributeType findLinkAttributeInSuperClass(String destBioClassName) throws EpiException
        {
		//Get the super class from the metadata base on the given bio class
		BioType superBioType = MetaDataAccess.getInstance().getBioType(this.getSuperClassBioName());
		//get the set of atrribute names
		Set AttributeSet = superBioType.getAttributeNames();
		//put them in an array
		Object[] AttributeArray = AttributeSet.toArray(); 
		//try to find a link attribute in the set of attribute
		return this.findAttribute(AttributeArray, destBioClassName, superBioType);
	}


	public AttributeType findLinkAttribute(String attribName, String destBioClassName) throws EpiException
	{
		// A one-element array restricts the search to this single name on the bean's own type,
		// with no fall back to the superclass.
		Object[] AttributeArray = new Object[1];
		AttributeArray[0] = attribName;
		return this.findAttribute(AttributeArray, destBioClassName, this.getBiotype());
	}
	//Logic: check Dest Class name match dest Bio name arg 2
	private AttributeType findAttribute(Object[] AttributeArray , String destBioName, BioType sourceBioType) throws EpiException
        {
		ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_3",
				 "Start:findAttribute: Args: Arg1: AttributeArrayCount={0} Destination Bio Name={1} Source Bio Type={2} . ",
				 new Object[]{Integer.toString(AttributeArray.length) , destBioName, sourceBioType.getName()});
		//get Type instance of target bio
		BioType destBioType = MetaDataAccess.getInstance().getBioType(destBioName);
		//initialize var for superclass name
		String superClassName ="NO SUPER CLASS";
		//use isSubclass to avoid a null superclass
		if( destBioType.isSubclass()){
			// A link also counts when it targets the destination's superclass; for example, an
			// attribute that points to the destination's parent type matches. Without a
			// superclass, the sentinel name is used for the comparison instead.
			superClassName =  destBioType.getSuperclass().getName();
		}
		ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_4","super class name {0} .", superClassName);			
		//set up thisType so that we can return it at end; null when no match
		AttributeType thisType=null;
		//loop through array
		for(int ctr=0;ctr<AttributeArray.length;ctr++){
			thisType = sourceBioType.getAttributeType((String)AttributeArray[ctr]);
			// Names that are not defined on the source type are skipped.
			if (thisType == null)
				continue;
			ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_5","Attribute Type {0} .", thisType.getName());
			// Only attributes that hold a Bio or a Bio collection can be links.
			if(thisType.isBio() || thisType.isBioCollection()) {
				ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_6","Attribute is a bio or a bio collection value= .",                                                                                           
						 IntegerConstants.getInteger(thisType.getAttributeType()));
				//if bio or bio collection, get type
			    BioType TargetBioType = thisType.getTargetBioType();
			    if (TargetBioType != null) {
					//check if name of getType eq destBioName
					String attribDestBioName = TargetBioType.getName();
					if (attribDestBioName.equalsIgnoreCase(destBioName) || attribDestBioName.equalsIgnoreCase(superClassName)) {
						ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_7","Found Link Attribute= {0}", 
								AttributeArray[ctr]);
						// Breaking out keeps thisType set, so the first match in array order wins;
						// for a set of names, that order is the set's iteration order.
						break;
					}
			    }
			}
			// Reset so that a non-matching entry at the end of the array is not returned as a
			// match.
			thisType=null;
		}
		ApplicationUtil.debug(DataBeanAppUtil._log,"LOG_DATABEANAPPUTIL_8","End::findAttribute(Object[] AttributeArray , String destBioName, BioType sourceBioType)");
		return thisType;
	}
	public void set(String attributeName,Object value) throws EpiException
        {
		if(this.hasAttribute(attributeName)){			
			if(this.isQBEBioBean){
				((QBEBioBean)this.currentBio).set(attributeName,value);
			}
			// Values for attributes the type does not define are ignored without error, and a bean
			// flagged as both kinds receives the value twice.
			if(this.isBioBean){
				((BioBean)this.currentBio).set(attributeName,value);  
			}
		}
	}
}
