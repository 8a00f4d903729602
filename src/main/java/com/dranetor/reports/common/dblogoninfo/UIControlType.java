/*
 * Control kinds of a logon property, stored by name as string values.
 */
package com.dranetor.reports.common.dblogoninfo;

public enum UIControlType
{
    editBox,
    radioButton,
    checkBox,
    dropdownCombo
}
