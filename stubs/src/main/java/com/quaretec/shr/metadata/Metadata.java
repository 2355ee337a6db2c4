// Stand-in for the CRM platform's metadata repository (not part of this project): bio types and attribute
// domains that the platform's part adds; many-to-many relationships are read off the types' attributes.
package com.quaretec.shr.metadata;

import com.quaretec.shr.data.bio.BioStore;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Metadata {
    private static Metadata instance = new Metadata();

    private final Map<String, BioType> bioTypes = new HashMap<>();
    private final Map<String, AttributeDomain> domains = new HashMap<>();
    private final Map<String, ManyToManyRelationship> manyToMany = new LinkedHashMap<>();

    public static Metadata getInstance() {
        return instance;
    }

    public static Metadata getInstance(String applicationName) {
        return instance;
    }

    /** Starts the platform afresh: empty metadata and an empty bio store. */
    public static void reset() {
        instance = new Metadata();
        BioStore.clear();
    }

    public void addBioType(BioType bioType) {
        bioTypes.put(bioType.getName(), bioType);
        for (Object name : bioType.getAttributeNames()) {
            AttributeType attr = bioType.getAttributeType((String) name);
            if (attr.getMappingType() == AttributeType.MANY_TO_MANY) {
                BioType link = attr.getLinkingBioType();
                manyToMany.putIfAbsent(link.getName(), new ManyToManyRelationship(link,
                        link.getAttributeType(attr.getOwnSideAttribute()), link.getAttributeType(attr.getOtherSideAttribute())));
            }
        }
    }

    public BioType getBioType(String name) {
        return bioTypes.get(name);
    }

    public void addAttributeDomain(AttributeDomain domain) {
        domains.put(domain.getName(), domain);
    }

    public AttributeDomain getAttributeDomain(String name) {
        return domains.get(name);
    }

    public TableLookup getTableLookup(Class type) {
        return new TableLookup(type == ManyToManyRelationship.class ? manyToMany.values() : java.util.List.of());
    }
}
