// Stand-in for the CRM platform's Bio (not part of this project): a row of the in-memory store with its
// type, current and saved values, references kept through key attributes, and collections that are read
// off the store (one-to-many by back key, many-to-many through linking bios with a role).
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.util.GUID;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Bio implements Cloneable {
    private final BioType type;
    private String viewName;
    private Map<String, Object> values = new HashMap<>();
    private Map<String, Object> saved = new HashMap<>();
    /** The bio itself; a view made by cast() shares the values and keeps its state here. */
    private Bio base = this;
    private boolean isSaved;
    private boolean deleted;
    private UnitOfWork uow;

    protected Bio(BioType type, UnitOfWork uow) {
        this.type = type;
        this.viewName = type.getName();
        this.uow = uow;
    }

    public String getTypeName() {
        return viewName;
    }

    public String getActualTypeName() {
        return type.getName();
    }

    protected void setViewName(String typeName) {
        viewName = typeName;
    }

    public Bio cast(String typeName) throws EpiDataException {
        if (!type.isA(typeName)) {
            throw new EpiDataException("EXP_BAD_CAST", "Bio {0} is not a {1}", new Object[] {type.getName(), typeName});
        }
        try {
            Bio view = (Bio) clone();
            view.viewName = typeName;
            return view;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public UnitOfWork getUnitOfWork() {
        return base.uow;
    }

    void attach(UnitOfWork unitOfWork) {
        if (base.isSaved) {
            base.uow = unitOfWork;
        }
    }

    boolean isSaved() {
        return base.isSaved;
    }

    /** The bio that views and the store share. */
    Bio getBase() {
        return base;
    }

    public String getKey() {
        String pk = type.getPrimaryKey();
        return pk == null ? null : (String) values.get(pk);
    }

    protected AttributeType attribute(String name) throws EpiDataException {
        AttributeType attr = type.findAttributeType(name);
        if (attr == null) {
            throw new EpiDataInvalidAttrException(type.getName(), name);
        }
        return attr;
    }

    private static String storedName(AttributeType attr) {
        return attr.isBio() && attr.getKeyAttribute() != null ? attr.getKeyAttribute() : attr.getName();
    }

    public Object get(String name) throws EpiDataException {
        return read(name, values);
    }

    /** With old true, the value as last saved. */
    public Object get(String name, boolean old) throws EpiDataException {
        return read(name, old ? saved : values);
    }

    private Object read(String name, Map<String, Object> from) throws EpiDataException {
        AttributeType attr = attribute(name);
        if (attr.isBioCollection()) {
            return collection(attr);
        }
        Object value = from.get(storedName(attr));
        return attr.isBio() ? resolve(value) : value;
    }

    Bio resolve(Object key) {
        Bio bio = key == null ? null : BioStore.get(key.toString());
        if (bio != null) {
            bio.attach(getUnitOfWork());
        }
        return bio;
    }

    /** The stored value of a plain attribute, or the key a reference holds; what queries compare. */
    Object stored(String name) throws EpiDataException {
        AttributeType attr = attribute(name);
        if (attr.isBioCollection()) {
            throw new EpiDataException("EXP_QUERY_COLLECTION", "Collection {0} cannot be compared", new Object[] {name});
        }
        return values.get(storedName(attr));
    }

    public String getString(String name) throws EpiDataException {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Bio getBio(String name) throws EpiDataException {
        return (Bio) get(name);
    }

    public BioCollection getBioCollection(String name) throws EpiDataException {
        return (BioCollection) get(name);
    }

    public boolean isInitialized(String name) throws EpiDataException {
        return values.containsKey(storedName(attribute(name)));
    }

    public void set(String name, Object value) throws EpiDataException {
        AttributeType attr = attribute(name);
        if (attr.isBioCollection()) {
            throw new EpiDataException("EXP_SET_COLLECTION", "Collection {0} cannot be set", new Object[] {name});
        }
        String oldKey = getKey();
        values.put(storedName(attr), attr.isBio() ? keyOf(value) : convert(attr.getAttributeType(), value));
        if (name.equals(type.getPrimaryKey()) && !Objects.equals(oldKey, getKey())) {
            // A new key: the store finds the bio under it from now on.
            BioStore.remove(this);
            BioStore.add(base);
        }
        getUnitOfWork().register(base);
    }

    static String keyOf(Object value) {
        if (value instanceof Bio) {
            return ((Bio) value).getKey();
        }
        if (value instanceof BioRef) {
            return ((BioRef) value).getKeyString();
        }
        return value == null ? null : value.toString();
    }

    /** Keeps a value in the attribute's declared type: 1 string (a bio's key for a bio), 2 integer, 3 float, 4 decimal, 6 date. */
    static Object convert(int attributeType, Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            value = ((Boolean) value) ? 1 : 0;
        }
        switch (attributeType) {
            case 2:
                return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(value.toString().trim());
            case 3:
                return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(value.toString().trim());
            case 4:
                return new BigDecimal(value.toString().trim());
            case 6:
                if (value instanceof Date) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime((Date) value);
                    return calendar;
                }
                return value;
            default:
                return value instanceof GUID || value instanceof Number ? value.toString() : value instanceof Bio ? ((Bio) value).getKey() : value;
        }
    }

    /** labelType 0 gives the lookup code, any other the display label; "" when unset. */
    public Object getLabel(String name, boolean old, int labelType) throws EpiDataException {
        Object id = get(name, old);
        AttributeDomain domain = attribute(name).getAttributeDomain();
        if (id == null || !(domain instanceof LookupAttributeDomain)) {
            return id == null ? "" : id;
        }
        LookupAttributeDomain lookup = (LookupAttributeDomain) domain;
        String text = labelType == 0 ? lookup.getCodeString(id.toString()) : lookup.getLabel(id.toString());
        return text == null ? "" : text;
    }

    public Object getLabel(String name, boolean old) throws EpiDataException {
        return getLabel(name, old, 1);
    }

    /** The display label of the attribute's value. */
    public Object getLabel(String name) throws EpiDataException {
        return getLabel(name, false, 1);
    }

    /** Sets a lookup attribute by its code. */
    public void setLabel(String name, String code, boolean old, int labelType) throws EpiDataException {
        set(name, ((LookupAttributeDomain) attribute(name).getAttributeDomain()).getLookupID(code));
    }

    public boolean hasBeenUpdated(String name) throws EpiDataException {
        String stored = storedName(attribute(name));
        return base.isSaved ? !Objects.equals(values.get(stored), saved.get(stored)) : values.containsKey(stored);
    }

    public boolean isDeleted() {
        return base.deleted;
    }

    public void delete() throws EpiDataException {
        base.deleted = true;
        getUnitOfWork().register(base);
    }

    void commit() {
        if (base.deleted) {
            BioStore.remove(this);
        } else {
            base.isSaved = true;
            saved.clear();
            saved.putAll(values);
        }
    }

    public BioRef getBioRef() throws EpiDataException {
        if (!base.isSaved) {
            throw new EpiDataRefOnUnsavedBioException(type.getName());
        }
        return new BioRef(type.getName(), getKey());
    }

    public BioMetadata getBioMetadata() throws EpiDataException {
        return metadata();
    }

    BioMetadata metadata() {
        return new BioMetadata(type);
    }

    public BioAttributeMetadata getBioAttributeMetadata(String name) throws EpiDataException {
        return new BioAttributeMetadata(type, attribute(name));
    }

    /** The metadata of every attribute of the type and its supertypes. */
    public BioAttributeMetadata[] getBioAttributeMetadata() throws EpiDataException {
        List<BioAttributeMetadata> all = new ArrayList<>();
        for (Object name : metadata().getAttributes()) {
            all.add(new BioAttributeMetadata(type, type.findAttributeType((String) name)));
        }
        return all.toArray(new BioAttributeMetadata[0]);
    }

    public void addToBioCollection(String name, Bio other) throws EpiDataException {
        addToBioCollection(name, other, null);
    }

    public void addToBioCollection(String name, Bio other, String role) throws EpiDataException {
        AttributeType attr = attribute(name);
        if (attr.getMappingType() != AttributeType.MANY_TO_MANY) {
            other.set(attr.getKeyAttribute(), this);
            return;
        }
        Bio link = getUnitOfWork().createBio(attr.getLinkingBioType().getName());
        link.set(attr.getKeyAttribute(), this);
        link.set(attr.getOtherSideAttribute(), other);
        if (role != null) {
            link.setLabel(attr.getRoleAttribute(), role, false, 0);
        }
    }

    public void removeFromBioCollection(String name, Bio other, String role) throws EpiDataException {
        AttributeType attr = attribute(name);
        if (attr.getMappingType() != AttributeType.MANY_TO_MANY) {
            other.set(attr.getKeyAttribute(), null);
            return;
        }
        Bio link = getRelationship(name, other, role);
        if (link != null) {
            link.delete();
        }
    }

    /** The linking bio that joins this bio to the other one in the given role, or null. */
    public Bio getRelationship(String name, Bio other, String role) throws EpiDataException {
        AttributeType attr = attribute(name);
        for (Bio link : visible(attr.getLinkingBioType().getName())) {
            if (Objects.equals(link.values.get(storedName(link.attribute(attr.getKeyAttribute()))), getKey())
                    && Objects.equals(link.values.get(storedName(link.attribute(attr.getOtherSideAttribute()))), other.getKey())
                    && (role == null || role.equals(link.getLabel(attr.getRoleAttribute(), false, 0)))) {
                return link;
            }
        }
        return null;
    }

    private BioCollectionBean collection(AttributeType attr) throws EpiDataException {
        List<Bio> bios = new ArrayList<>();
        List<String> roles = new ArrayList<>();
        boolean manyToMany = attr.getMappingType() == AttributeType.MANY_TO_MANY;
        String rowType = manyToMany ? attr.getLinkingBioType().getName() : attr.getTargetBioType().getName();
        for (Bio row : visible(rowType)) {
            if (Objects.equals(row.values.get(storedName(row.attribute(attr.getKeyAttribute()))), getKey())) {
                bios.add(manyToMany ? row.getBio(attr.getOtherSideAttribute()) : row);
                roles.add(manyToMany && attr.getRoleAttribute() != null ? (String) row.getLabel(attr.getRoleAttribute(), false, 0) : null);
            }
        }
        return new BioCollectionBean(attr.getTargetBioType().getName(), bios, roles);
    }

    /** Rows of a type that this bio's unit of work sees: saved ones and its own new ones, none deleted. */
    private List<Bio> visible(String typeName) {
        List<Bio> rows = new ArrayList<>();
        for (Bio row : BioStore.rows(typeName)) {
            if ((row.isSaved() || row.getUnitOfWork() == getUnitOfWork()) && !row.isDeleted()) {
                row.attach(getUnitOfWork());
                rows.add(row);
            }
        }
        return rows;
    }

    public String toString() {
        return String.valueOf(getKey());
    }
}
