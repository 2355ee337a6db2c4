// Stand-in for the CRM platform's RuntimeListFormInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;

public interface RuntimeListFormInterface extends RuntimeFormInterface {
    /** The row the user selected, or null. */
    BioRef getSelectedListItem();
}
