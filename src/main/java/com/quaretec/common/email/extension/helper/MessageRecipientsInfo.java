/*
 * A plain holder whose public fields callers set and read directly, all starting as null. Its one
 * method derives a single bio type from the descriptor field.
 */
package com.quaretec.common.email.extension.helper;

import java.util.StringTokenizer;

public class MessageRecipientsInfo
  implements IEmailConstants
{
  public String individualCustomersQueryString = null;
  public String individualCustomersAsIndivsQueryString = null;
  public String organizationQueryString = null;
  public String contactsQueryString = null;
  public String allIndivsQueryString = null;

  public String messageRecipientsAreOfFollowingBioTypes = null;

  // Returns the bio type itself, or the last one of a "|"-separated list
  public String getMessageRecipientBioType()
  {
    String messageRecipientBioType = null;
    if (this.messageRecipientsAreOfFollowingBioTypes != null)
    {
      if (this.messageRecipientsAreOfFollowingBioTypes.indexOf("|") == -1)
      {
        messageRecipientBioType = this.messageRecipientsAreOfFollowingBioTypes;
      }
      else
      {
        // StringTokenizer drops empty tokens and the loop overwrites on each pass, so
        // "individual|organization|" yields "organization". A value of just "|" produces no
        // tokens, and the method returns null.
        StringTokenizer t = new StringTokenizer(this.messageRecipientsAreOfFollowingBioTypes, "|");
        while (t.hasMoreTokens())
        {
          String token = t.nextToken();
          messageRecipientBioType = token;
        }
      }
    }
    return messageRecipientBioType;
  }
}
