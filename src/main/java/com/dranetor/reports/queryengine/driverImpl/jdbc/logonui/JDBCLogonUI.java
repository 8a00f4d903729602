/*
 * Puts the JDBC/JNDI logon dialog behind ILogonUI. Fetching the UI goes to the dialog, and UI
 * events go to the request handler along with that same dialog.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.logonui.ILogonUI;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.List;

/**
 * One dialog and one handler live as long as this object does, so page state set by fetchLogonUI
 * is still there for later handleUIRequest calls.
 */
public class JDBCLogonUI implements ILogonUI {
  private JDBCLogonDialog dialog;
  private JDBCUIRequestHandler requestHandler;

  public JDBCLogonUI()
  {
    dialog = new JDBCLogonDialog();
    requestHandler = new JDBCUIRequestHandler();
  }

  /**
   * @see ILogonUI#fetchLogonUI
   */
  public List<UIProperty> fetchLogonUI(List<ParameterInfo> params)
  {
    return dialog.fetchLogonUI(params);
  }

  /**
   * @see ILogonUI#handleUIRequest
   */
  public List<UIProperty> handleUIRequest(int id, UIMessage message, List<UIProperty> oldState)
  {
    // The dialog is passed along so the handler can read and change the same page objects that
    // fetchLogonUI filled.
    return requestHandler.HandleUIRequest(id, message, dialog, oldState);
  }

}
