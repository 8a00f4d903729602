// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

public class SortFieldInfo
{
    // the field sorted on, in ascending order
    public DbFieldInfo m_Field = null;
}
