package com.dranetor.reports.common.value;

/**
 * A value handed between the engine and its drivers.
 */
public abstract class CrystalValue
{
}
