/*
 * Defines the logon-failure exception of the JDBC driver. Each constructor passes its message,
 * locale, resource factory, message ID, optional message parameter and inner cause unchanged to
 * LogonFailedException. GetIsLogonRequired returns the constant flag, so every instance reports
 * that logon is required.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.LogonFailedException;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

public class JDBCLogonFailedException extends LogonFailedException
{

  /** Flag indicating if logon is required for this connection */
  public static final boolean logonIsRequired = true;

  public JDBCLogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory,
      String msgID) {
    super(message, baseLocale, resourceFactory, msgID);
  }

  public JDBCLogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory,
      String msgID, Throwable innerException) {
    super(message, baseLocale, resourceFactory, msgID, innerException);
  }

  public JDBCLogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory,
      String msgID, Object messageParameter) {
    super(message, baseLocale, resourceFactory, msgID, messageParameter);
  }

  public JDBCLogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory,
      String msgID, Object messageParameter, Throwable ex) {
    super(message, baseLocale, resourceFactory, msgID, messageParameter, ex);
  }

  /**
   * This is the only constructor that wraps a CrystalException, and it passes no resource factory
   * or message ID.
   */
  public JDBCLogonFailedException(String message, String baseLocale, CrystalException ceInnerException) {
    super(message, baseLocale, ceInnerException);
  }

  /**
   * The answer does not depend on which constructor built the exception, because it is the true
   * constant and not a per-instance value.
   */
  public boolean GetIsLogonRequired() {
    return logonIsRequired;
  }

}
