/*
 * Forwards logon dialog requests to native methods, keyed by the driver and logon handles given at
 * construction. Java lists are turned into arrays for the native calls, and the returned arrays
 * are turned back into lists. HandleUIRequest also sends the button id, the message text and the
 * default locale's language.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.logonui;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CRDBJNILogonUI
{
    private long driverHandle = 0;
    private long logonHandle = 0;

    public CRDBJNILogonUI(long driver, long logon)
    {
        this.driverHandle = driver;
        this.logonHandle = logon;
    }

    private static native UIProperty[] FetchLogonUI( long h_Drv, long h_L, ParameterInfo[] parmInfo);
    private static native UIProperty[] HandleUIRequest( long h_Drv, long h_L, int buttonID, String checkBoxMessage, String lang, UIProperty[] uiProp );

    private List<UIProperty> toList(UIProperty[] prop)
    {
        // A null array from native code throws NullPointerException here.
        List<UIProperty> lstData = new ArrayList(prop.length);
        for (int index = 0; index < prop.length; index++)
        {
            lstData.add(prop[index]);
        }
        return lstData;
    }

    public List<UIProperty> FetchLogonUI(final List<ParameterInfo> parmInfo)
    {
        // The array is sized exactly, so toArray fills it in place rather than allocating a new
        // one.
        ParameterInfo[] infoProp = new ParameterInfo[parmInfo.size()];
        parmInfo.toArray(infoProp);

        return toList(FetchLogonUI(this.driverHandle, this.logonHandle, infoProp));
    }


    public List<UIProperty> HandleUIRequest(int buttonID, UIMessage message, List<UIProperty> oldUIProperties)
    {
        UIProperty[] props = new UIProperty[oldUIProperties.size()];
        oldUIProperties.toArray(props);
        String lang = Locale.getDefault().getLanguage();
        // The message reaches native code only as its toString() text, in the checkBoxMessage
        // argument.
        return toList(HandleUIRequest(this.driverHandle, this.logonHandle, buttonID, message.toString(), lang, props));
    }
}
