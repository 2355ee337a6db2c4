// Stand-in for the CRM platform's CTI parameter names (not part of this project): no member is used by name.
package com.quaretec.shr.cti.util;

public interface CtiParameters {
}
