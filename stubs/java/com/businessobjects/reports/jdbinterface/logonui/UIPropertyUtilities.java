// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.logonui;

import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.List;

public class UIPropertyUtilities
{
    /**
     * The first property of the list with the given name, or null.
     */
    public static UIProperty findProperty(List<UIProperty> properties, String name)
    {
        for (UIProperty property : properties)
        {
            if (name.equals(property.getName()))
                return property;
        }
        return null;
    }
}
