// Stand-in for the CRM platform's EpiDataReadUninitializedException (not part of this project): only what the project's code catches.
package com.quaretec.shr.data.error;

public class EpiDataReadUninitializedException extends EpiDataException {
    public EpiDataReadUninitializedException(String typeName, String attribute) {
        super("EXP_READ_UNINITIALIZED", "Attribute {1} of bio {0} is not initialized", new Object[] {typeName, attribute});
    }
}
