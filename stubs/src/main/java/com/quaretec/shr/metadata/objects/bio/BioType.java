// Stand-in for the CRM platform's BioType (not part of this project): a bio type's name, supertype, primary key,
// attributes, alternate keys and the bio extensions its metadata names.
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BioType {
    private final String name;
    private final BioType superclass;
    private final String primaryKey;
    private final Map<String, AttributeType> attributes = new LinkedHashMap<>();
    private final List<FieldMappedAttributeType[]> alternateKeys = new ArrayList<>();
    private final List<String> extensions = new ArrayList<>();
    private boolean hasSubclasses;
    private IBioQueryExpression readPermissionsFilter;
    private RecordSetType primaryKeyRecordSetType;
    private String label;

    /** The primary key, when given, is a string attribute of the type; a subtype without one uses its supertype's. */
    public BioType(String name, BioType superclass, String primaryKey) {
        this.name = name;
        this.superclass = superclass;
        this.primaryKey = primaryKey;
        if (primaryKey != null) {
            add(new FieldMappedAttributeType(primaryKey, 1));
        }
        if (superclass != null) {
            superclass.hasSubclasses = true;
        }
    }

    public BioType add(AttributeType... attributeTypes) {
        for (AttributeType attr : attributeTypes) {
            attributes.put(attr.getName(), attr);
            // A reference's key attribute is an attribute too, holding the same stored value.
            if (attr.isBio() && attr.getKeyAttribute() != null) {
                attributes.putIfAbsent(attr.getKeyAttribute(), new FieldMappedAttributeType(attr.getKeyAttribute(), 1));
            }
        }
        return this;
    }

    public BioType addAlternateKey(String... names) {
        FieldMappedAttributeType[] key = new FieldMappedAttributeType[names.length];
        for (int i = 0; i < names.length; i++) {
            key[i] = (FieldMappedAttributeType) attributes.get(names[i]);
        }
        alternateKeys.add(key);
        return this;
    }

    /** Names a bio extension class that the platform runs when a bio of this type (or a subtype) is saved. */
    public BioType addExtension(String className) {
        extensions.add(className);
        return this;
    }

    public List<String> getExtensions() {
        return extensions;
    }

    public String getName() {
        return name;
    }

    public BioType setLabel(String label) {
        this.label = label;
        return this;
    }

    /** The label users see, the name when none is set. */
    public String getLabel() {
        return label != null ? label : name;
    }

    public String getPrimaryKey() {
        return primaryKey != null || superclass == null ? primaryKey : superclass.getPrimaryKey();
    }

    /** The type's own attribute names. */
    public Set getAttributeNames() {
        return attributes.keySet();
    }

    /** The type's own attribute, or null. */
    public AttributeType getAttributeType(String attributeName) {
        return attributes.get(attributeName);
    }

    /** The attribute of this type or of a supertype, or null. */
    public AttributeType findAttributeType(String attributeName) {
        AttributeType attr = attributes.get(attributeName);
        return attr != null || superclass == null ? attr : superclass.findAttributeType(attributeName);
    }

    public boolean hasAttribute(String attributeName) {
        return findAttributeType(attributeName) != null;
    }

    public boolean isA(String typeName) {
        return name.equals(typeName) || (superclass != null && superclass.isA(typeName));
    }

    public boolean isSubclass() {
        return superclass != null;
    }

    public boolean isSuperclass() {
        return hasSubclasses;
    }

    public BioType getSuperclass() {
        return superclass;
    }

    public AttributeType[] getGlobalSearchAttributes() {
        return attributes.values().stream().filter(a -> a.getGlobalSearchType() != 0).toArray(AttributeType[]::new);
    }

    public FieldMappedAttributeType[][] getAKAttributeTypes() {
        return alternateKeys.toArray(new FieldMappedAttributeType[0][]);
    }

    /** The filter that limits which bios of this type a user may read, or null. */
    public BioType setReadPermissionsFilter(IBioQueryExpression filter) {
        readPermissionsFilter = filter;
        return this;
    }

    public IBioQueryExpression getReadPermissionsFilter() {
        return readPermissionsFilter;
    }

    public BioType setPrimaryKeyRecordSetType(RecordSetType recordSetType) {
        primaryKeyRecordSetType = recordSetType;
        return this;
    }

    public RecordSetType getPrimaryKeyRecordSetType() {
        return primaryKeyRecordSetType;
    }
}
