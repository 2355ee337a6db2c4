// Stand-in for the CRM platform's LocaleInterface (not part of this project): passed through by the project's code.
package com.quaretec.shr.metadata.interfaces;

public interface LocaleInterface {
}
