// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.ValueType;

import java.util.List;
import java.util.Map;

public class ParameterInfo
{
    public String m_Name = null;
    public FieldKind fieldKind = null;
    public CrystalValue currentValue = null;
    public ValueType dataType = null;
    public Map<String, Object> m_Attributes = null;
    public List<CrystalValue> defaultValues = null;
    public int parameterDirection = 0;
    public boolean isNullable = false;
    public boolean allowRanges = false;
    public boolean allowMultipleValues = false;

    public ParameterInfo()
    {
    }

    public ParameterInfo(String name, CrystalValue value)
    {
        m_Name = name;
        currentValue = value;
    }
}
