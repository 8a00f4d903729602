package com.dranetor.reports.common.dblogoninfo;

/**
 * Option bits of a logon property; 9 is read-only and password together.
 */
public class UIPropertyOptions
{
    public static final UIPropertyOptions readOnlyValue = new UIPropertyOptions(1);
    public static final UIPropertyOptions password = new UIPropertyOptions(8);

    /**
     * Package-private, so only classes of this package read the bits.
     */
    final int bits;

    public UIPropertyOptions(int bits)
    {
        this.bits = bits;
    }
}
