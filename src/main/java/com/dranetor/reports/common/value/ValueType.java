package com.dranetor.reports.common.value;

/**
 * The types of values, each with the number that signature tables and native drivers use for it.
 */
public enum ValueType
{
    int8s(1),
    int32s(4),
    int16s(5),
    number(7),
    date(9),
    time(10),
    string(11),
    dateTime(15),
    sameAsArgument(250),
    unknown(255);

    private final int code;

    ValueType(int code)
    {
        this.code = code;
    }

    public static ValueType fromInt(int code)
    {
        // Codes are distinct, so the first match is the only one; an unlisted code throws instead
        // of giving unknown.
        for (ValueType type : values())
        {
            if (type.code == code)
                return type;
        }
        throw new IllegalArgumentException("no value type " + code);
    }
}
