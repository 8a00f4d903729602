// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.logonui;

import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.List;

public class UIElementUpdater
{
    /**
     * Replaces the list items of the named element.
     */
    public static UIProperty buildUpdateListProperty(String name, List<String> items)
    {
        UIProperty action = UIUpdater.buildAction("UIAction_UpdateList", name);
        action.addChildProperty(UIProperty.newListItems(items));
        return action;
    }
}
