package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.querydefinition.QueryOptions;

public class CRDBJNIQueryOptions extends QueryOptions
{
    /**
     * Extra flags beyond the base QueryOptions; setFrom must copy them or they would be lost when
     * options are transferred.
     */
    public boolean rangeInfoAddedFromLinkInfo = false;

    //Detail: Indicate whether link ordering is enforced
    public boolean linkOrderingEnforced = false;

    /**
     * Setting option values from another option instance
     */
    public void setFrom(QueryOptions options)
    {
        // Base values first, then the two extra flags where the other options carry them.
        super.setFrom(options);
        if (options instanceof CRDBJNIQueryOptions)
        {
            CRDBJNIQueryOptions other = (CRDBJNIQueryOptions) options;
            this.rangeInfoAddedFromLinkInfo = other.rangeInfoAddedFromLinkInfo;
            this.linkOrderingEnforced = other.linkOrderingEnforced;
        }
    }
}
