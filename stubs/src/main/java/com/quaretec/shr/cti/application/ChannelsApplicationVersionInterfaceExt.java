// Stand-in for the CRM platform's CTI application version type (not part of this project).
package com.quaretec.shr.cti.application;

public interface ChannelsApplicationVersionInterfaceExt {
    double getBaseVersion();

    String getVersion();

    int getPrimaryDigit();

    int getSecondaryDigit();

    int getTertiaryDigit();
}
