/*
 * An immutable boolean value; each fromBoolean call makes a new instance.
 */
package com.dranetor.reports.common.value;

public class BooleanValue extends CrystalValue
{
    private final boolean value;

    private BooleanValue(boolean value)
    {
        this.value = value;
    }

    public static BooleanValue fromBoolean(boolean value)
    {
        return new BooleanValue(value);
    }

    public boolean getBoolean()
    {
        return value;
    }
}
