// Stand-in for the CRM platform's RuntimeMenuInterface (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.view;

public interface RuntimeMenuInterface {
    void setProperty(String name, Object value);
}
