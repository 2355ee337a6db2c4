// Stand-in for the CRM platform's ActionObjectInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.action;

public interface ActionObjectInterface {
}
