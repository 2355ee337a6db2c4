// Stand-in for the CRM platform's SlotInterface (not part of this project): a slot of a form, holding runtime forms.
package com.quaretec.shr.metadata.interfaces;

public interface SlotInterface {
    String getName();

    String getId();
}
