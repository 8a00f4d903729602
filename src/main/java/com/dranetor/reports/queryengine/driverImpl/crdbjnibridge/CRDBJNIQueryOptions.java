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
    public void setFrom(CRDBJNIQueryOptions other)
    {
        // Base values first, then the two extra flags.
        super.setFrom(other);
        this.rangeInfoAddedFromLinkInfo = other.rangeInfoAddedFromLinkInfo;
        this.linkOrderingEnforced = other.linkOrderingEnforced;
    }
}
