package com.quaretec.service.request.extension.helper;

/**
 * Interface which contains all the email template types.
 */

public interface IEmailTemplateTypes
{
    /**
     * Template name for Cancellation Notification.
     */
    String CANCELLATION_NOTIFICATION = "Cancellation Notification";

    /**
     * Template name for Clarification Request.
     */
    String CLARIFICATION_REQUEST = "Clarification Request";

    /**
     * Template name for Reminder for Response.
     */
    String REMINDER_FOR_RESPONSE = "Reminder for Response";

    /**
     * Template name for Request Acknowledgement.
     */
    String REQUEST_ACKNOWLEDGEMENT = "Request Acknowledgement";

    /**
     * Template name for Request Closure.
     */
    String REQUEST_CLOSURE = "Request Closure";

    /**
     * Template name for Update Acknowledgement.
     */
    String UPDATE_ACKNOWLEDGEMENT = "Update Acknowledgement";

    /**
     * Template name for Solution Provided.
     */
    String SOLUTION_PROVIDED = "Solution Provided";

    /**
     * Template name for Waiting For Clarification.
     */
    String WAITING_FOR_CLARIFICATION = "Clarification Request";
}
