// Stand-in for the CRM platform's metadata repository (not part of this project): bio types and attribute
// domains that the platform's part adds; many-to-many relationships are read off the types' attributes.
package com.quaretec.shr.metadata;

import com.quaretec.shr.data.bio.BioStore;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.TsyProperties;
import com.quaretec.shr.util.GUID;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Metadata {
    private static Metadata instance = new Metadata();

    private final Map<String, BioType> bioTypes = new HashMap<>();
    private final Map<String, AttributeDomain> domains = new HashMap<>();
    private final Map<String, ManyToManyRelationship> manyToMany = new LinkedHashMap<>();
    /** Locales by id; the platform's base locale "en" is always there. */
    private final Map<String, LocaleInterface> locales = new HashMap<>(Map.of("en", new EpnyLocale(java.util.Locale.ENGLISH)));
    private final Map<String, String> textMessages = new HashMap<>();
    private final Map<String, BioType> bioTypesById = new HashMap<>();
    private final Map<String, TsyProperties> tsyProperties = new HashMap<>();
    private final Map<String, RecordSetType> recordSetTypes = new HashMap<>();
    private final Map<GUID, WorkflowProcess> workflowProcesses = new LinkedHashMap<>();
    /** Named queries (where expressions) that a DBL @INCLUDE[name] expands to. */
    private final Map<String, String> namedQueries = new HashMap<>();
    /** Bio transform maps: name to the target type and, per target attribute, the source attribute. */
    private final Map<String, Object[]> transformMaps = new HashMap<>();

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
                        link.getAttributeType(attr.getKeyAttribute()), link.getAttributeType(attr.getOtherSideAttribute())));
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

    /** The platform's base locale. */
    public LocaleInterface getDefaultLocale() {
        return locales.get("en");
    }

    /** The name of the application the platform started. */
    public String getApplicationName() {
        return com.quaretec.shr.sf.EpnyServiceManagerFactory.getInstance().getAppName();
    }

    public void addLocale(String id, LocaleInterface locale) {
        locales.put(id, locale);
    }

    public LocaleInterface getLocale(String id) {
        return locales.get(id);
    }

    public LocaleInterface getLocaleInterface(String id) {
        return locales.get(id);
    }

    public Object lookupEpnyLocale(String id) {
        return locales.get(id);
    }

    /** A text message of a locale ("en_US", or the language alone for all its countries). */
    public void addTextMessage(String localeId, String key, String text) {
        textMessages.put(localeId + "/" + key, text);
    }

    public String getTextMessage(java.util.Locale locale, String key) {
        String text = textMessages.get(locale + "/" + key);
        return text != null ? text : textMessages.get(locale.getLanguage() + "/" + key);
    }

    public void addWorkflowProcess(WorkflowProcess process) {
        workflowProcesses.put(process.getID(), process);
    }

    public WorkflowProcess getWorkflowProcess(GUID id) {
        return workflowProcesses.get(id);
    }

    public Collection<WorkflowProcess> getWorkflowProcesses() {
        return workflowProcesses.values();
    }

    public void addNamedQuery(String name, String expression) {
        namedQueries.put(name, expression);
    }

    public String getNamedQuery(String name) {
        return namedQueries.get(name);
    }

    public void addTransformMap(String name, String targetType, Map<String, String> sourceByTarget) {
        transformMaps.put(name, new Object[] {targetType, sourceByTarget});
    }

    /** The target type and the source attribute of each target attribute, or null for an unknown map. */
    public Object[] getTransformMap(String name) {
        return transformMaps.get(name);
    }

    /** Adds the type under its id too, for lookupBioType. */
    public void addBioType(String id, BioType bioType) {
        addBioType(bioType);
        bioTypesById.put(id.toUpperCase(), bioType);
    }

    public BioType lookupBioType(String id) {
        return bioTypesById.get(id.toUpperCase());
    }

    public void setTsyProperty(String name, String value) {
        tsyProperties.put(name, new TsyProperties(value));
    }

    /** The system property of that name, or null. */
    public TsyProperties getTsyProperty(String name) {
        return tsyProperties.get(name);
    }

    public void addRecordSetType(RecordSetType recordSetType) {
        recordSetTypes.put(recordSetType.getRecordSetName(), recordSetType);
    }

    public RecordSetType getRecordSetType(String name) {
        return recordSetTypes.get(name);
    }
}
