// Stand-in for the CRM platform's Base64 (not part of this project): hands on to java.util.Base64.
package com.quaretec.shr.util.algorithm;

public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
