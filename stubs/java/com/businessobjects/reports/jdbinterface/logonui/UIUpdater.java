// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.logonui;

import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.StringValue;

/**
 * Builds the actions a request handler sends back to the host; each action names its target in its
 * value and carries its data as children.
 */
public class UIUpdater
{
    public static UIProperty buildSetEnabledProperty(String name)
    {
        return buildAction("UIAction_SetEnabled", name);
    }

    public static UIProperty buildSetDisabledProperty(String name)
    {
        return buildAction("UIAction_SetDisabled", name);
    }

    public static UIProperty buildSetVisibleProperty(String name)
    {
        return buildAction("UIAction_SetVisible", name);
    }

    public static UIProperty buildSetInvisibleProperty(String name)
    {
        return buildAction("UIAction_SetInvisible", name);
    }

    static UIProperty buildAction(String action, String target)
    {
        return UIProperty.newProperty(action).setValue(StringValue.fromString(target));
    }
}
