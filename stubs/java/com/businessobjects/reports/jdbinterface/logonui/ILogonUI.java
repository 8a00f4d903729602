// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.logonui;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.List;

public interface ILogonUI
{
    List<UIProperty> fetchLogonUI(List<ParameterInfo> params);

    List<UIProperty> handleUIRequest(int id, UIMessage message, List<UIProperty> oldState);
}
