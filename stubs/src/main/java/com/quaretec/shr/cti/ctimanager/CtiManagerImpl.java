// Stand-in for the CRM platform's CTI manager helpers (not part of this project): a customer context is the
// ';'-separated text attached to a call; a number to dial may hold digits, '*' and '#' only.
package com.quaretec.shr.cti.ctimanager;

public class CtiManagerImpl {
    public static Object[] parseCustomerContext(String context) {
        return context == null ? null : context.split(";", -1);
    }

    public static boolean dialedNumberContainsInvalidCharacters(String number) {
        return number != null && !number.matches("[0-9*#]*");
    }
}
