// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

public class FieldBindingInfo
{
    // the field of the record set that is bound
    public DbFieldInfo m_Field = null;
}
