/*
 * Holds the running application's version as a string, a base number and three numeric parts, with
 * static defaults of 6.6.0. Building an instance asks IntrospectEnvironment for the current
 * version. When that version parses, it overwrites the static fields, so every instance and every
 * later getter call sees the last parsed value. The getters only read these statics. The logger's
 * class reference is resolved through loadClass and cached in a static field.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.application.ChannelsApplicationVersionInterfaceExt;
import com.quaretec.shr.eai.admin.tools.patch.IntrospectEnvironment;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelsApplicationVersion implements ChannelsApplicationVersionInterfaceExt
{
    protected static ILoggerCategory _log = LoggerFactory.getInstance(ChannelsApplicationVersion.channelsApplicationVersionClass == null ? (ChannelsApplicationVersion.channelsApplicationVersionClass = loadClass("com.quaretec.common.channels.extension.helper.ChannelsApplicationVersion")) : ChannelsApplicationVersion.channelsApplicationVersionClass);
    private static String _version = "6.6.0"; // full version
    private static double _baseVersion = 6.6; // main version
    private static int _primaryDigit = 6;
    private static int _secondaryDigit = 6;
    private static int _tertiaryDigit = 0;

    public double getBaseVersion()
    {
        return _baseVersion;
    }

    public String getVersion()
    {
        return _version;
    }

    public int getPrimaryDigit()
    {
        return _primaryDigit;
    }
    
    public int getSecondaryDigit()
    {
        return _secondaryDigit;
    }

    public int getTertiaryDigit()
    {
        return _tertiaryDigit;
    }
    
    public ChannelsApplicationVersion()
    {
        String version = IntrospectEnvironment.getCurrentApplicationVersion();        
        // A null version leaves the defaults in place without logging anything.
        if(version != null)
        {
          _log.debug(
              "LOG_CHANNELSAPPLICATIONVERSION_VERSION",
              "ChannelsApplicationVersion found version from IntrospectEnvironment: {0}",
              16777216L, version);
            //syntax for version: 'primary digit'.'secondary digit'.'tertiary digit' - i.e. 6.3.1 
            try
            {
                // Each part may have several digits, such as 6.10.2. If parsing fails, all
                // fields keep their previous values.
                Matcher m = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)").matcher(version);
                // Because of the ^ anchor, find() needs only a matching prefix, so text after the
                // third number is ignored. A two-part string such as 6.6 fails here.
                if(!m.find())
                {
                    throw new IllegalArgumentException(version);
                }
                // Integer.parseInt throws NumberFormatException for a part too large for int, such
                // as 3000000000, and the catch below logs it.
                int primary = Integer.parseInt(m.group(1));
                int secondary = Integer.parseInt(m.group(2));
                int tertiary = Integer.parseInt(m.group(3));
                _primaryDigit = primary;
                _secondaryDigit = secondary;
                _tertiaryDigit = tertiary;

                // Primary plus a tenth of the secondary. For 6.6.0 this gives 6.6, but a secondary
                // of 10 gives 6 + 1.0 = 7.0, not 6.10.
                _baseVersion = _primaryDigit + (_secondaryDigit * 0.1);

                // Keeps the whole string, including any suffix. For 6.6.1-b2 this stays as given
                // while the parts read 6, 6 and 1.
                _version = version;
            }
            catch(Exception e)
            {
                // Both the IllegalArgumentException for a non-matching string and any parse
                // failure end up here. For the former, the logged message is the version string
                // itself.
                _log.error(
                    "EXP_CHANNELSAPPLICATIONVERSION_ERROR_PARSING",
                    "ChannelsApplicationVersion encountered the following exception while parsing the version obtained from IntrospectEnvironment {0}",
                    16777216L, e.getMessage());
            }
        }
    }

	/** Cached <code>Class</code> reference for this class. */
	static Class channelsApplicationVersionClass;

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so the call can sit in a static
	 * field initializer, which cannot throw checked exceptions.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
