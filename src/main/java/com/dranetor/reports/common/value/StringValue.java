/*
 * An immutable string value; toString wraps the text, so "pear" prints as s(pear) and null prints
 * as s(null).
 */
package com.dranetor.reports.common.value;

public class StringValue extends CrystalValue
{
    private final String value;

    private StringValue(String value)
    {
        this.value = value;
    }

    public static StringValue fromString(String value)
    {
        return new StringValue(value);
    }

    public String getString()
    {
        return value;
    }

    /**
     * Renders the value as s(text).
     */
    public String toString()
    {
        return "s(" + value + ")";
    }
}
