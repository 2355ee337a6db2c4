/*
 * Inherits every admin-console lookup constant into this package, adding none.
 */
package com.quaretec.common.shared.extension.helper;

public interface ILookupConstants extends com.quaretec.shr.adminconsole.lookups.extension.helper.ILookupConstants
{
}
