// Stand-in for the CRM platform's e-mail utilities (not part of this project): lookup ids from the metadata's
// lookup domains, and a unit of work of a bio service.
package com.quaretec.shr.email.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;

public class EmailUtil {
    /** The id of the lookup row with that code in the domain of the attribute (found up the superclasses). */
    public static String getLookupIDFromValue(String bioType, String attribute, String code) throws EmailException {
        BioType type = Metadata.getInstance().getBioType(bioType);
        AttributeType attr = type == null ? null : type.findAttributeType(attribute);
        String id = attr != null && attr.getAttributeDomain() instanceof LookupAttributeDomain
                ? ((LookupAttributeDomain) attr.getAttributeDomain()).getLookupID(code) : null;
        if (id == null) {
            throw new EmailException("EXP_LOOKUP_NOT_FOUND", "No lookup {0} for " + bioType + "." + attribute, code);
        }
        return id;
    }

    public static UnitOfWork getUnitOfWork(BioService bioService) throws EmailException {
        return bioService.getUnitOfWork();
    }
}
