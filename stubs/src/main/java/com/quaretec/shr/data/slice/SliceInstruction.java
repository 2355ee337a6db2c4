// Stand-in for the CRM platform's data slicing (not part of this project): a bio type's read-permission filter
// as SQL over its primary-key record set. The stand-in reads filters written over the type's own attributes,
// whose columns carry the attributes' names.
package com.quaretec.shr.data.slice;

import com.quaretec.shr.data.dp.util.DPQueryStringObject;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;

public class SliceInstruction {
    private static final String ALIAS = "rs1";

    public static DPQueryStringObject getReadPermissionsFilter(BioType bioType, EpnyServiceContextImpl context) {
        IBioQueryExpression filter = bioType.getReadPermissionsFilter();
        String where = filter == null ? "" : " where " + filter.getQueryString().replace(bioType.getName() + ".", ALIAS + ".");
        return new DPQueryStringObject("from " + bioType.getPrimaryKeyRecordSetType().getRecordSetPhysicalName() + " " + ALIAS, where);
    }
}
