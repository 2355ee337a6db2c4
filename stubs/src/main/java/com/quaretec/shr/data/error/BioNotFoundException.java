// Stand-in for the CRM platform's BioNotFoundException (not part of this project): a bio that the store does not hold.
package com.quaretec.shr.data.error;

public class BioNotFoundException extends EpiDataException {
    public BioNotFoundException(String key) {
        super("EXP_BIO_NOT_FOUND", "There is no saved bio {0}", new Object[] {key});
    }
}
