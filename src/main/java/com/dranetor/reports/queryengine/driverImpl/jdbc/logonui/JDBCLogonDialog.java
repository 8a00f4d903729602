/*
 * Builds the JDBC/JNDI logon dialog as a list of UIProperty objects and fills its three pages from
 * the incoming connection parameters. fetchLogonUI first calls applyParameters, which reads the
 * "Use JDBC", "Use JDBC DSN" and "Use JNDI" flags to pick either the JNDI or the JDBC path. Each
 * apply method then copies one named parameter into the page that shows it. Only after that does
 * fetchLogonUI ask each page for its UIProperty, so the pages already hold the new values. The
 * three pages are created once and kept for the life of the dialog, so their state carries over
 * between calls.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.connection.LogonProperty;
import com.businessobjects.reports.jdbinterface.logonui.UIPropertyUtilities;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance is shared by fetchLogonUI and by the request handler through JDBCLogonUI, so
 * changes made to a page here are seen by later UI requests.
 */
class JDBCLogonDialog {
  // the caption of the UI dialog
  private String dialogCaption = "JDBC (JNDI)";
  // Pages
  private JDBCConnectionInfoPage connectionInfoPage;
  /**
   * Created once in the constructor and never replaced; its user ID, database and
   * trusted-connection state persist between fetchLogonUI calls.
   */
  private JDBCLogonInfoPage logonInfoPage;
  private JNDIDataSourcesPage jndiDataSourcesPage;
  // Active page setting
  private static final int CONNECTION_PAGE = 0;
  /**
   * Page index passed to UIProperty.newInitialActivePage; CONNECTION_PAGE (0) is the default and
   * needs no property.
   */
  private static final int LOGON_PAGE = 1;
  /**
   * Reset to CONNECTION_PAGE at the start of every applyParameters call, so a previous call's
   * choice never leaks into the next dialog.
   */
  private int activePage = CONNECTION_PAGE;

  JDBCLogonDialog() {
    connectionInfoPage = new JDBCConnectionInfoPage();
    logonInfoPage = new JDBCLogonInfoPage();
    jndiDataSourcesPage = new JNDIDataSourcesPage();
  }

  public JDBCConnectionInfoPage GetConnectionInfoPage() {
    return connectionInfoPage;
  }


  public JDBCLogonInfoPage getJDBCLogonInfoPage() {
    return logonInfoPage;
  }


  public JNDIDataSourcesPage getJNDIDataSourcesPage() {
    return jndiDataSourcesPage;
  }

  //--------------------------------------------------------------
  /**
   * @return a list of UIProperty objects describing a UI which we use to prompt the user for logging on
   * to a database
   */
  public List<UIProperty> fetchLogonUI(List<ParameterInfo> parameters)
  {
    // Order matters: the caption goes first, then the three tab pages, then the optional
    // active-page property.
    List props = new ArrayList();

    // the dialog caption
    props.add(UIProperty.newProperty("PropInfo_DialogCaption").setValue(StringValue.fromString(dialogCaption)));
    // use parameters
    applyParameters(parameters);
    // the tab pages
    props.add(connectionInfoPage.getUIProperty());
    // The JDBC logon page is always added; whether it shows depends on the visibility flag that
    // applyParameters set just above.
    props.add(logonInfoPage.getUIProperty());
    props.add(jndiDataSourcesPage.GetUIProperty());
    // Example: with "Connection URL" and "Database Class Name" both present on the JDBC path,
    // activePage is 1 and this property is appended; otherwise nothing is added and the first page
    // stays active.
    if (activePage != CONNECTION_PAGE)
      props.add(createActivePageProperty());

    return props;
  }

  /**
   * With null params only the active page is reset; the pages keep whatever values and visibility
   * they had before.
   */
  private void applyParameters(List<ParameterInfo> params)
  {
    activePage = CONNECTION_PAGE;
    if (params == null)
      return;
    // check what connection style we're using
    boolean useJDBC = false;
    boolean useJDBCDSN = false;
    boolean useJNDI  = false;
    // the parameter describing the choice of JDBC or JNDI connection
    ParameterInfo param;
    // use JDBC
    final String USE_JDBC = "Use JDBC";
    // The flags are read in a fixed order, and each later flag is read only when the earlier ones
    // are false. For example, "Use JDBC"=true together with "Use JNDI"=true still takes the JDBC
    // path. An absent flag, or one that is not a BooleanValue, counts as false.
    param = findParameter(params, USE_JDBC);
    if (param != null)
    {
      useJDBC = getBooleanValue(param, useJDBC);
    }
    // use JDBC DSN
    if (!useJDBC)
      {
      final String USE_JDBC_DSN = "Use JDBC DSN";
      param = findParameter(params, USE_JDBC_DSN);
      if (param != null)
      {
        useJDBCDSN = getBooleanValue(param, useJDBCDSN);
      }
      }
    // use JNDI
    if (!useJDBC && !useJDBCDSN)
    {
    final String USE_JNDI = "Use JNDI";
    param = findParameter(params, USE_JNDI);
    if (param != null)
    {
      useJNDI = getBooleanValue(param, useJNDI);
    }
    }
    // Path to follow depends on what connection we're using
    if (useJNDI)
    {
      // switch the connection info page to use JNDI and update the page
      connectionInfoPage.selectJNDIConnection();
      // request the tabs to display accordingly
      logonInfoPage.setVisibility(false);
      jndiDataSourcesPage.SetVisibility(true);
      // apply all parameters dedicated to a JNDI connection
      applyInitialContextFactory(params);
      applyJNDIProviderUrl(params);
      applyJNDIUserName(params);
      applyInitialContext(params);
      // On the JNDI path the active page is never changed, so it stays at the CONNECTION_PAGE set
      // on entry.
      applyJNDIDataSourceName(params);
    // use JDBC
    }
    else
    {
      // switch the connection info page to use JDBC and update the page
      connectionInfoPage.selectJDBCConnection();
      // request the tabs to display accordingly
      logonInfoPage.setVisibility(true);
      jndiDataSourcesPage.SetVisibility(false);

      // apply all parameters dedicated to a JDBC connection
      boolean connectionUrlSet = applyConnectionUrl(params);
      boolean databaseClassNameSet = applyDatabaseClassName(params);
      applyUserId(params);
      applyDatabaseName(params);
      applyTrustedConnection(params);

      // determine what active page will be shown
      if (connectionUrlSet && databaseClassNameSet)
      {
        // select the logon page to be the active page
        activePage = LOGON_PAGE;
      }
      else
      {
        // select the connection page to be the active page
        activePage = CONNECTION_PAGE;
      }
    }
  }

  /**
   * Returns the first non-null entry whose m_Name equals param exactly (case-sensitive). It
   * returns null when there is no match or params is null, and it throws only when the name itself
   * is null.
   */
  private ParameterInfo findParameter(List<ParameterInfo> params, String param)
  {
    if (param == null)
      throw new IllegalArgumentException();

    ParameterInfo p = null;

    if (params != null)
    {
      final Iterator<ParameterInfo> itr = params.iterator();
      while (itr.hasNext())
      {
        p = itr.next();

        if (p == null)
          continue;

        if (param.equals(p.m_Name))
          return p;
      }
    }

    return null;
  }

  /**
   * The URL and class-name setters below follow one pattern. If the named parameter is present,
   * they push its string value (or "" when the value is not a StringValue) into the page and
   * return true. If it is absent, the page is left untouched and they return false.
   */
  private boolean applyConnectionUrl(List<ParameterInfo> params)
  {
    String connectionUrl = "";
    final String CONNECTION_URL = "Connection URL";
    boolean hit = false;

    ParameterInfo param = findParameter(params, CONNECTION_URL);

    if (param != null)
    {
      connectionUrl = getStringValue(param, connectionUrl);

      // apply property
      connectionInfoPage.setConnectionURL(connectionUrl);
      hit = true;
    }

    return hit;
  }

  private boolean applyDatabaseClassName(List<ParameterInfo> params)
  {
    String databaseClassName = "";
    final String DATABASE_CLASS_NAME = "Database Class Name";
    boolean hit = false;

    ParameterInfo param = findParameter(params, DATABASE_CLASS_NAME);

    if (param != null)
    {
      databaseClassName = getStringValue(param, databaseClassName);

      // apply property
      connectionInfoPage.setDatabaseClassname(databaseClassName);
      hit = true;
    }

    return hit;
  }

  /**
   * The JNDI setters follow the same present-or-absent pattern. All but the data-source name go to
   * the connection info page.
   */
  private boolean applyInitialContextFactory(List<ParameterInfo> params)
  {
    String s = "";
    final String name = "Initial Context Factory";
    boolean hit = false;

    ParameterInfo param = findParameter(params, name);

    if (param != null)
    {
      s = getStringValue(param, s);

      // apply property
      connectionInfoPage.setInitialContextFactory(s);
      hit = true;
    }

    return hit;
  }

  private boolean applyJNDIProviderUrl(List<ParameterInfo> params)
  {
    String s = "";
    final String name = "JNDI Provider URL";
    boolean hit = false;

    ParameterInfo param = findParameter(params, name);

    if (param != null)
    {
      s = getStringValue(param, s);

      // apply property
      connectionInfoPage.setJNDIProviderURL(s);
      hit = true;
    }

    return hit;
  }

  private boolean applyJNDIUserName(List<ParameterInfo> params)
  {
    String s = "";
    final String name = "JNDI User Name";
    boolean hit = false;

    ParameterInfo param = findParameter(params, name);

    if (param != null)
    {
      s = getStringValue(param, s);

      // apply property
      connectionInfoPage.setJNDIUsername(s);
      hit = true;
    }

    return hit;
  }

  private boolean applyInitialContext(List<ParameterInfo> params)
  {
    String s = "";
    final String name = "Initial Context";
    boolean hit = false;

    ParameterInfo param = findParameter(params, name);

    if (param != null)
    {
      s = getStringValue(param, s);

      // apply property
      connectionInfoPage.setInitialContext(s);
      hit = true;
    }

    return hit;
  }
  
  /**
   * The data-source name goes to the JNDI data-sources page rather than to the connection info
   * page.
   */
  private boolean applyJNDIDataSourceName(List<ParameterInfo> params)
  {
    String s = "";
    final String name = "JNDI Data Source Name";
    boolean hit = false;

    ParameterInfo param = findParameter(params, name);

    if (param != null)
    {
      s = getStringValue(param, s);

      // apply property
      jndiDataSourcesPage.SetSelectedDataSource(s);
      hit = true;
    }

    return hit;
  }

  private boolean applyUserId(List<ParameterInfo> params)
  {
    String userId = "";
    boolean hit = false;

    final String[] PSEUDONYMS = LogonProperty.UserIdPseudonyms;
    ParameterInfo param = null;

    // The pseudonyms are tried in array order and the loop stops at the first one present, so
    // later aliases are ignored even if they also appear in params.
    for (int i = 0; i < PSEUDONYMS.length && param == null; i++)
    {
      param = findParameter(params, PSEUDONYMS[i]);
    }

    if (param != null)
    {
      userId = getStringValue(param, userId);

      // apply property
      logonInfoPage.setUserID(userId);
      hit = true;
    }

    return hit;
  }

  private boolean applyDatabaseName(List<ParameterInfo> params)
  {
    String databaseName = "";
    boolean hit = false;

    final String[] PSEUDONYMS = LogonProperty.DatabaseNamePseudonyms;
    ParameterInfo param = null;

    // Same first-match search as applyUserId, over the database-name aliases.
    for (int i = 0; i < PSEUDONYMS.length && param == null; i++)
    {
      param = findParameter(params, PSEUDONYMS[i]);
    }

    if (param != null)
    {
      databaseName = getStringValue(param, databaseName);

      // apply property
      logonInfoPage.setChosenDatabase(databaseName);
      hit = true;
    }

    return hit;
  }

  private boolean applyTrustedConnection(List<ParameterInfo> params)
  {
    final String TRUSTED_CONNECTION = "Trusted_Connection";
    boolean hit = false;

    ParameterInfo param = findParameter(params, TRUSTED_CONNECTION);

    if (param != null)
    {
      // A parameter that exists but is not a BooleanValue reads as false and therefore clears the
      // check box.
      boolean trusted = getBooleanValue(param, false);

      if (trusted)
        logonInfoPage.checkTrustedConnection();
      else
        logonInfoPage.uncheckTrustedConnection();

      hit = true;
    }

    return hit;
  }

  /**
   * The value is used only when currentValue is a BooleanValue; otherwise defaultValue comes back
   * unchanged, so a StringValue "true" still yields the default.
   */
  private boolean getBooleanValue(ParameterInfo param, boolean defaultValue)
  {
    if (param == null)
      throw new IllegalArgumentException();

    boolean value = defaultValue;

    CrystalValue tmp = param.currentValue;

    if (tmp instanceof BooleanValue)
    {
      value = ((BooleanValue)tmp).getBoolean();
    }

    return value;
  }

  /**
   * The value is used only when currentValue is a StringValue; any other type, or null, returns
   * defaultValue.
   */
  private String getStringValue(ParameterInfo param, String defaultValue)
  {
    if (param == null)
      throw new IllegalArgumentException();

    String value = defaultValue;

    CrystalValue tmp = param.currentValue;

    if (tmp instanceof StringValue)
    {
      value = ((StringValue)tmp).getString();
    }

    return value;
  }

  private UIProperty createActivePageProperty()
  {
    return UIProperty.newInitialActivePage(activePage);
  }

  /**
   * @param items a sequence for UIProperty objects describing a
   * JDBC/JNDI connection info page
   */
  public void updateConnectionInfoPage(List<UIProperty> items)
  {
    // The name is matched against the top-level items, and the tab container is then looked up
    // among that page's children.
    final String connectionPageName = "JDBC/JNDI Connection Information Page";
    final String connectionPageTabName = "PropInfo_TabProperties";
    // extract the connection information page
    UIProperty connectionPage = UIPropertyUtilities.findProperty(items, connectionPageName);

    // get the container
    UIProperty tabPropertiesContainer = connectionPage.findChildProperty(connectionPageTabName);
    // get all tabs
    List tabPageProperties = tabPropertiesContainer.getChildProperties();
    // update the properties page
    connectionInfoPage.updateState(tabPageProperties);
  }



}
