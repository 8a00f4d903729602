package com.dranetor.reports.common.value;

import java.util.ArrayList;
import java.util.List;

public class ArrayValue extends CrystalValue
{
    private final List<CrystalValue> values;

    private ArrayValue(List<CrystalValue> values)
    {
        this.values = values;
    }

    public static ArrayValue fromList(List<CrystalValue> values)
    {
        // The list is copied, so later changes to the caller's list do not reach this value; the
        // elements are shared.
        return new ArrayValue(new ArrayList<CrystalValue>(values));
    }

    /**
     * Renders the elements in order, as [s(a), s(b)] for two strings.
     */
    public String toString()
    {
        return values.toString();
    }
}
