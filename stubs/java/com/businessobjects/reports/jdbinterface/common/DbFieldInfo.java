// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

import com.dranetor.reports.common.value.ValueType;

public class DbFieldInfo extends FieldInfo
{
    public String m_Name = null;
    public ValueType m_ValueType = null;
}
