package com.dranetor.reports.common.asserts;

/**
 * Reports a broken assumption and lets the caller go on.
 */
public class CrystalAssert
{
    public static void ASSERT(boolean condition)
    {
        // Stack index 1 is the caller, so the printed frame is the failed check.
        if (!condition)
            System.err.println("ASSERT failed at " + new Throwable().getStackTrace()[1]);
    }
}
