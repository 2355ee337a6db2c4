/*
 * Adds no constants to the shared admin console interface it extends.
 */
package com.quaretec.common.admin.extension.helper;

public interface IMetadataAdminConstants
extends com.quaretec.shr.adminconsole.globalconstants.extension.helper.IMetadataAdminConstants {
}
