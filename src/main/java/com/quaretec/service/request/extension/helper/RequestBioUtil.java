/*
 * Static helpers that read attributes from a Bio, logging read errors and returning null instead
 * of throwing, turn Integer flag values into booleans or ints, and render a Bio's attribute
 * metadata as text. Both the flag check and the metadata dump read values through getBioAttr, so
 * they share its null-on-failure behaviour. Also holds a padded hex encoder with a matching
 * decoder and a helper that releases a UnitOfWork and a BioService.
 */
package com.quaretec.service.request.extension.helper;

import com.quaretec.common.shared.extension.helper.ApplicationUtil;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Arrays;

/**
 * Final with a private constructor, so it is never instantiated or subclassed and holds only
 * static members.
 */
public final class RequestBioUtil
{

  private static final ILoggerCategory LOG = ApplicationUtil.getLogger(RequestBioUtil.class);

  private RequestBioUtil()
  {
  };

  /**
   * Returns null both when the Bio is null and when the read throws, so callers cannot tell a
   * failed read from an attribute whose value is null.
   */
  public static Object getBioAttr(Bio poBio, String psAttrName)
  {
    if (poBio == null)
    {
      return null;
    }
    Object oResult = null;
    try
    {
      oResult = poBio.get(psAttrName);
    }
    catch (EpiDataException e)
    {
      LOG.error("RequestBioUtil failed to read attribute",
          new StringBuffer().append("Error reading attribute '").append(psAttrName).append("': ").append(e).toString(),
          2199023255552L);
    }
    return oResult;
  }

  /**
   * Reads the value the same way as getBioAttr but yields a String only when the value is a String
   * or null; any other type is logged with its class name and turned into null.
   */
  public static String getBioAttrStr(Bio poBio, String psAttrName)
  {
    if (poBio == null)
    {
      return null;
    }
    Object oResult = null;
    try
    {
      oResult = poBio.get(psAttrName);
    }
    catch (EpiDataException e)
    {
      LOG.error("RequestBioUtil failed to read attribute",
          new StringBuffer().append("Error reading attribute '").append(psAttrName).append("': ").append(e).toString(),
          2199023255552L);
    }
    if (!(oResult == null || oResult instanceof String))
    {
      LOG.error("RequestBioUtil expected String", 
          new StringBuffer().append("Exepting String but get:").append(oResult.getClass().getName()).toString(),
          2199023255552L);
      return null;
    }
    return (String) oResult;
  }

  /**
   * True only when the value is an Integer equal to 1; a missing or unreadable attribute, a Long 1
   * or an Integer 2 all give false.
   */
  public static boolean isBioAttrFlagMarked(Bio poRequestBio, String psFlagAttrName)
  {
    Object oNeedAckEmailObj = getBioAttr(poRequestBio, psFlagAttrName);
    boolean bNeedAckEmail = resolveIntegerObj2boolean(oNeedAckEmailObj);
    return bNeedAckEmail;
  }

  /**
   * Unlike the other readers this does not guard against a null Bio and lets EpiException from
   * getString propagate; the match ignores case, so "Self_Service" also counts.
   */
  public static boolean isLastUpdateFromSelfService(Bio poRequestBio) throws EpiException
  {
    boolean bLastUpdateFromSelfService = false;

    String sLastUpdateFrom = poRequestBio.getString("last_update_from");
    if (!isEmptyString(sLastUpdateFrom) && "self_service".equalsIgnoreCase(sLastUpdateFrom))
    {
      bLastUpdateFromSelfService = true;
    }
    return bLastUpdateFromSelfService;
  }

  public static boolean resolveIntegerObj2boolean(Object poObj)
  {
    boolean bValue = false;
    // instanceof is already false for null, so the null test only makes the intent explicit.
    if (poObj != null && poObj instanceof Integer)
    {
      Integer oIntObj = (Integer) poObj;
      if (oIntObj.intValue() == 1)
      {
        bValue = true;
      }
    }
    return bValue;
  }

  /**
   * Any value that is not an Integer yields the default: Integer 7 gives 7, while the String "7"
   * gives piDefault.
   */
  public static int resolveIntegerObj2int(Object poObj, int piDefault)
  {
    int iValue = piDefault;
    if (poObj != null && poObj instanceof Integer)
    {
      Integer oIntObj = (Integer) poObj;
      iValue = oIntObj.intValue();
    }
    return iValue;
  }

  /**
   * Produces one CRLF-terminated line per attribute with name, bio type, label, value, value class
   * and target bio type in brackets; if the metadata cannot be read, only the error text is
   * returned.
   */
  public static String dumpBIOAttributes(Bio poBio)
  {
    if (poBio == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    BioAttributeMetadata[] oMetaArr = null;
    try
    {
      oMetaArr = poBio.getBioAttributeMetadata();
    }
    catch (EpiDataException e)
    {
      sb.append(new StringBuffer().append("Error encouter when 'poBio.getBioAttributeMetadata(); Exception:").append(e)
          .toString());
      return sb.toString();
    }
    int iNumOfAttrs = oMetaArr.length;
    String NL = "\r\n"; // linefeed,end-of-line..
    for (int j = 0; j < iNumOfAttrs; j++)
    {
      BioAttributeMetadata oMeta = oMetaArr[j];
      String sAttrName = oMeta.getName();
      String sBioType = oMeta.getBioType();
      String sLabel = oMeta.getLabel();
      // Going through getBioAttr means an unreadable attribute is logged and shown as null instead
      // of aborting the dump.
      Object oAttrVal = getBioAttr(poBio, sAttrName);
      String sValueType = (oAttrVal == null) ? null : oAttrVal.getClass().getName();
      String sTargetBioType = oMeta.getTargetBioType();

      sb.append(new StringBuffer().append("sAttrName[").append(sAttrName).append("]").toString());
      sb.append(new StringBuffer().append(",sBioType[").append(sBioType).append("]").toString());
      sb.append(new StringBuffer().append(",sLabel[").append(sLabel).append("]").toString());
      sb.append(new StringBuffer().append(",oAttrVal[").append(oAttrVal).append("]").toString());
      sb.append(new StringBuffer().append(",sValueType[").append(sValueType).append("]").toString());
      sb.append(new StringBuffer().append(",sTargetBioType[").append(sTargetBioType).append("]").toString());
      sb.append(NL);
    } // end for j
    return sb.toString();
  }

  /**
   * Shared mutable static; no method in this class changes it, so outln always prints to standard
   * output.
   */
  private static boolean bPrintEnable = true;

  public static void outln(String s)
  {
    if (!bPrintEnable)
    {
      return;
    }
    System.out.println(s);
  }

  /**
   * Right-pads with pcFillWith up to piFillToLen (longer input is not cut), then writes two hex
   * digits per char, for example "Ab" with length 4 and a space fill gives "Ab  " and then
   * "41622020".
   */
  public static String encodeStr2Hex(String psStr, boolean bToUpper, int piFillToLen, char pcFillWith)
  {
    if (psStr == null)
    {
      return null;
    }

    String sStrToTrans = null;
    int iCurrLen = psStr.length();
    if (iCurrLen >= piFillToLen)
    {
      sStrToTrans = psStr;
    }
    else
    {
      int iLenToFill = piFillToLen - iCurrLen;
      char[] cFillArr = new char[iLenToFill];
      Arrays.fill(cFillArr, pcFillWith);
      sStrToTrans = new StringBuffer().append(psStr).append(new String(cFillArr)).toString();
    }

    char[] cArr = sStrToTrans.toCharArray();
    int iNum = cArr.length;
    StringBuffer sb = new StringBuffer(2 * iNum);
    for (int i = 0; i < iNum; i++)
    {
      // Only bits 4 to 7 and 0 to 3 are kept, so characters above 0xFF lose their high bits;
      // Integer.toHexString yields lowercase digits, which is why bToUpper is needed.
      sb.append(Integer.toHexString((cArr[i] >> 4) & 0x0F));
      sb.append(Integer.toHexString((cArr[i] >> 0) & 0x0F));
    }
    String sResult = null;
    if (bToUpper)
    {
      sResult = sb.toString().toUpperCase();
    }
    else
    {
      sResult = sb.toString();
    }
    return sResult;
  }

  /**
   * Turns each hex pair into one char; an odd trailing digit is ignored, an empty string gives "",
   * and a pair that is not hex makes Integer.parseInt throw NumberFormatException.
   */
  public static String decodeHex2Str(String psHexStr, Character poCharToTrim)
  {
    if (psHexStr == null)
    {
      return null;
    }

    int CHAR_LEN_2 = 2;
    int iHexLen = psHexStr.length();
    StringBuffer sb = new StringBuffer(iHexLen / CHAR_LEN_2);
    int iEndPoint = iHexLen - CHAR_LEN_2;
    for (int iCursor = 0; iCursor <= iEndPoint; iCursor += CHAR_LEN_2)
    {
      String sCurr = psHexStr.substring(iCursor, iCursor + CHAR_LEN_2);
      int iC = Integer.parseInt(sCurr, 16);
      sb.append((char) (iC));
    }

    if (poCharToTrim != null)
    {
      char cCharToTrim = poCharToTrim.charValue();
      int iSbLen = sb.length();
      // Strips trailing copies of the trim char but stops before index 0, so "41622020" trimmed of
      // a space gives "Ab", while "2020" keeps one space.
      for (int i = iSbLen - 1; i > 0; i--)
      {
        char cToTest = sb.charAt(i);
        if (cToTest == cCharToTrim)
        {
          sb.deleteCharAt(i);
        }
        else
        {
          break;
        }
      }
    } // end if trim

    return sb.toString();
  }// end conversion method: decodeHex2Str()

  // -------------------------------------------------------------------------
  public static void closeResource(BioService poBioSvc, UnitOfWork poUoW)
  {
    // The UnitOfWork is closed before the BioService is cleaned up, and each step catches its own
    // RuntimeException, so a failing close still lets cleanup run; the errors are printed rather
    // than rethrown, and either argument may be null.
    if (poUoW != null)
    {
      try
      {
        poUoW.close();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
        // Nothing to do here;
      }
    }
    if (poBioSvc != null)
    {
      try
      {
        poBioSvc.cleanup();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
        // Nothing to do here;
      }
    }// end if (poBioSvc !=null)
  }// end closeResource()

  // -------------------------------------------------------------------------
  public static boolean isEmptyString(String psArg)
  {
    // Returns true for null or a zero-length string, while whitespace-only text such as " " counts
    // as non-empty.
    return (psArg == null || psArg.length() == 0);
  }

}// end
