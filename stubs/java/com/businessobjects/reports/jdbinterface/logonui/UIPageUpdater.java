// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.logonui;

import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.List;

public class UIPageUpdater
{
    /**
     * Replaces the elements of the named page with the given properties.
     */
    public static UIProperty buildNewPropertiesProperty(String pageName, List<UIProperty> properties)
    {
        UIProperty action = UIUpdater.buildAction("UIAction_NewProperties", pageName);
        for (UIProperty property : properties)
            action.addChildProperty(property);
        return action;
    }
}
