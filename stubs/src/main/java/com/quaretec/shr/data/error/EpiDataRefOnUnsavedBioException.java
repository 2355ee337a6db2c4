// Stand-in for the CRM platform's EpiDataRefOnUnsavedBioException (not part of this project): a reference asked of an unsaved bio.
package com.quaretec.shr.data.error;

public class EpiDataRefOnUnsavedBioException extends EpiDataException {
    public EpiDataRefOnUnsavedBioException(String typeName) {
        super("EXP_REF_ON_UNSAVED_BIO", "The {0} bio is not saved yet", new Object[] {typeName});
    }
}
