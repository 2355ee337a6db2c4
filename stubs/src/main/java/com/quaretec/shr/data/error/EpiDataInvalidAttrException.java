// Stand-in for the CRM platform's EpiDataInvalidAttrException (not part of this project): an attribute the bio type lacks.
package com.quaretec.shr.data.error;

public class EpiDataInvalidAttrException extends EpiDataException {
    public EpiDataInvalidAttrException(String typeName, String attribute) {
        super("EXP_INVALID_ATTRIBUTE", "Bio {0} has no attribute {1}", new Object[] {typeName, attribute});
    }
}
