package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Utility functions dealing with Bio metadata (BioType and AttributeType).
 */
@SuppressWarnings("PMD.OnlyOneReturn")
public class BioMetadataUtil {
    /**
     * OLDVALUE and NEWVALUE are the two values of the oldValue flag in getAttributeValueString;
     * NEWVALUE is simply false.
     */
    public static final boolean OLDVALUE = true;
    public static final boolean NEWVALUE = !OLDVALUE;

    /**
     * This method returns a list of all Attribute Types that are FieldMappedAttributeType.
     * 
     * @param bioType
     * @return an ArrayList of all DirectMapped Bio Attribute Types in the specified Bio.
     * @throws EpiException
     */
    @SuppressWarnings("unchecked")
    public ArrayList getDirectMappedAttributeTypes(BioType bioType) throws EpiException {
        // Keeps only attributes whose type is a FieldMappedAttributeType and skips every other
        // attribute kind. The result follows the iteration order of getAttributeNames and is empty
        // when none match.
        ArrayList directMappedBioAttributeTypes = new ArrayList();
        Iterator bioAttributeNames = bioType.getAttributeNames().iterator();
        while (bioAttributeNames.hasNext()) {
            String attributeName = bioAttributeNames.next().toString();
            AttributeType attributeType = bioType.getAttributeType(attributeName);
            if (attributeType instanceof FieldMappedAttributeType) {
                FieldMappedAttributeType fieldMappedAttributeType = (FieldMappedAttributeType) attributeType;
                directMappedBioAttributeTypes.add(fieldMappedAttributeType);
            }
        }
        return directMappedBioAttributeTypes;
    }

    /**
     * Method for returning all Bio Attribute Types that correspond to Fields in the FieldSet. The BioType in which to
     * search for the Bio Attribute Types is not neccesarily the same BioType from which the Fields were derived. This
     * method assumes that the FieldSet was derived from a Bio and it also assumes that the Fields in the FieldSet map
     * directly to Bio Attribute Types. FieldSets created from Cds' and QBEs have Indirect Mappings meaning that not all
     * Fields in the FieldSet are mapped to Bio Attripute Types.
     * 
     * @param fieldSet
     * @param bioAttributeTypes
     * @return
     * @throws EpiException
     */
    @SuppressWarnings("unchecked")
    public ArrayList findBioAttTypesForFieldSet(FieldSet fieldSet, ArrayList bioAttributeTypes) throws EpiException {
        // Each field is compared by reference (==, not equals) with getField() of every candidate,
        // so the result follows field order and one field can yield several attribute types. Every
        // element of bioAttributeTypes must be a FieldMappedAttributeType or the cast throws
        // ClassCastException. A null field iterator gives an empty list.
        ArrayList bioAttTypesForFieldSet = new ArrayList();
        Iterator fields = fieldSet.getFields();
        if (fields != null) {
            while (fields.hasNext()) {
                Field field = (Field) fields.next();
                for (int i = 0; i < bioAttributeTypes.size(); i++) {
                    if (((FieldMappedAttributeType) bioAttributeTypes.get(i)).getField() == field) {
                        bioAttTypesForFieldSet.add((FieldMappedAttributeType) bioAttributeTypes.get(i));
                    }
                }
            }
        }
        return bioAttTypesForFieldSet;
    }

    /***************************************************************************
     * This message returns a String representation of the Attribute Value
     * 
     * @param bio The Bio.(Note: this Bio is not necessarily of the same BioType
     *            as the attributeType).
     * @param attributeName The name of the Attribute whose value is requested.
     * @param oldValue Boolean indicating whether to get the Old Value or not.
     * @param hasAttributeDomain Boolean indicating whether the AttributeType
     *            has an AttributeDomain
     * @return The String representation of the Attribute Value
     * @throws com.quaretec.shr.util.exceptions.EpiException
     **************************************************************************/
    @SuppressWarnings("unchecked")
    public String getAttributeValueString(Bio bio, String attributeName, boolean oldValue, boolean hasAttributeDomain)
            throws EpiException {
        Object bioAttributeValue = null;
        String bioAttributeValueStr = null;
        // The value is read only when the attribute is initialized; otherwise it stays null and
        // the method returns an empty string.
        if (BioUtil.isInitialized(bio, attributeName)) {
            // With a domain, the domain label is read in place of the stored value.
            if (hasAttributeDomain) {
                bioAttributeValue = bio.getLabel(attributeName, oldValue);
            } else {
                bioAttributeValue = bio.get(attributeName, oldValue);
            }
        }
        //Convert the Date to a MM-dd-yyyy String
        if (bioAttributeValue != null && bio.getBioAttributeMetadata(attributeName).getType() == 6) {
            Calendar tmpDate = (Calendar) bioAttributeValue;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
            bioAttributeValue = simpleDateFormat.format(tmpDate.getTime());
        }

        if (bioAttributeValue != null) {
            bioAttributeValueStr = bioAttributeValue.toString();
        } else {
            // Uninitialized and null values both give an empty string, never null.
            bioAttributeValueStr = new String();
        }

        return bioAttributeValueStr;
    }

    @SuppressWarnings("unchecked")
    public String getAttributeValueString(Bio bio, String attributeName, boolean oldValue) throws EpiException {
        // Looks up the attribute on the bio's own BioType first. The result only decides whether
        // the label or the raw value is read.
        boolean hasAttributeDomain = false;
        BioType bioType = Metadata.getInstance().getBioType(bio.getTypeName());
        AttributeType attributeType = bioType.getAttributeType(attributeName);

        // walk up the supertype chain
        BioType superclass = bioType;
        // Stops at the first type in the chain that declares the attribute. If none does,
        // attributeType stays null and the raw value is read.
        while (attributeType == null && superclass.isSubclass()) {
            superclass = superclass.getSuperclass();
            attributeType = superclass.getAttributeType(attributeName);
        }

        // Only field-mapped attributes with a domain are read by label; a domain on any other kind
        // of attribute is ignored.
        if (attributeType instanceof FieldMappedAttributeType
                && attributeType.getAttributeDomain() != null) {
            hasAttributeDomain = true;
        }
        return getAttributeValueString(bio, attributeName, oldValue, hasAttributeDomain);
    }

    @SuppressWarnings("unchecked")
    public String getAttributeValueString(Bio bio, String attributeName) throws EpiException {
        // Reads the current value, not the old one.
        return getAttributeValueString(bio, attributeName, NEWVALUE);
    }

    /***************************************************************************
     * This message takes in a Bio and an attribute name and returns true if the attribute is applicable to this bio
     * 
     * @param bio
     * @param attributeName
     * @return boolean
     **************************************************************************/
    @SuppressWarnings("unchecked")
    public boolean hasAttribute(Bio bio, String attributeName) throws EpiException {
        // Only the attribute names in the bio's own metadata are checked, by exact name.
        if (bio.getBioMetadata().getAttributes().contains(attributeName)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean hasAttribute(DataBean dataBean, String attributeName) throws EpiException {
        // For a QBE bean the type is taken from its data type, not a type name.
        BioType dataBeanType = MetaDataAccess.getInstance().getBioType(getActualTypeName(dataBean));
        return dataBeanType.hasAttribute(attributeName);
    }

    public static String getActualTypeName(DataBean targetBio) throws EpiException {
        // BioBean is tested first, so a bean matching both types is reported by its type name. Any
        // other DataBean gives null.
        if (DataBeanIsBioBean(targetBio)) {
            return ((BioBean) targetBio).getTypeName();
        } else if (DataBeanIsQBEBioBean(targetBio)) {
            return ((QBEBioBean) targetBio).getDataType();
        } else {
            return null;
        }

    }
    
    public static boolean DataBeanIsBioBean(DataBean targetBio) {
        return (targetBio instanceof BioBean);
    }
    
    public static boolean DataBeanIsQBEBioBean(DataBean targetBio) {
        return (targetBio instanceof QBEBioBean);
    }

}
