// Stand-in for the CRM platform's testing framework service (not part of this project): which tests are active.
package com.quaretec.shr.tf.service;

public interface TestingFrameworkService {
    boolean isActive(String area, String test, String side);
}
