// Stand-in for the CRM platform's record set type (not part of this project): a table, its key fields and its data source.
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.metadata.objects.generated.np.DataSource;

public class RecordSetType {
    private final String name;
    private final String physicalName;
    private final FieldSet primaryKey;
    private final DataSource dataSource;

    public RecordSetType(String name, String physicalName, FieldSet primaryKey, DataSource dataSource) {
        this.name = name;
        this.physicalName = physicalName;
        this.primaryKey = primaryKey;
        this.dataSource = dataSource;
    }

    public String getRecordSetName() {
        return name;
    }

    public String getRecordSetPhysicalName() {
        return physicalName;
    }

    public FieldSet getPrimaryKeyFieldSet() {
        return primaryKey;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
