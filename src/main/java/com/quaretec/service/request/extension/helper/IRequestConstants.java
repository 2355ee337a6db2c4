/*
 * Attribute names and a global key name shared by the service request code; as interface fields
 * they are implicitly public, static and final, so callers use them directly.
 */
package com.quaretec.service.request.extension.helper;

/**
 * Interface which defines the constants used by the Service Request
 * Application.
 */

public interface IRequestConstants {
   
        public static final String REQUEST_CUSTOMER_ID = "customer_id";
        public static final String REQUEST_TASKS = "tasks";
        public static final String REQUEST_REQUESTS = "requests";
        public static final String REQUEST_CUSTOMER = "customer";
        public static final String REQUEST_INDIVIDUAL = "individual";

        public final static String GLOBAL_KEY_MANAGER_QUEUE_FOR_FRONTLINE_AGENT_REQUEST_TRANSFER =
        		"ManagersQueueForFrontlineAgentRequestTransfer";
   
}
