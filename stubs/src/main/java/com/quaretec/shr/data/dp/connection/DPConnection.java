// Stand-in for the CRM platform's data-provider connection (not part of this project): the type that data sources hand out.
package com.quaretec.shr.data.dp.connection;

public interface DPConnection {
}
