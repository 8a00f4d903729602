package com.dranetor.reports.common.dblogoninfo;

/**
 * What the user did to the element whose request handler is called.
 */
public enum UIMessage
{
    buttonClick,
    doubleClick,
    dropDown
}
