// Stand-in for the CRM platform's RuntimeNormalFormInterface (not part of this project): a form that is not a list.
package com.quaretec.shr.ui.view;

public interface RuntimeNormalFormInterface extends RuntimeFormInterface {
}
