/*
 * Models the JDBC logon tab: its visibility, the user ID, password, server text, database choices
 * and the trusted-connection flag. getUIProperty describes only the tab itself. getElements builds
 * its input fields as UIProperty objects, and which fields appear depends on the logon style.
 * Localized labels are loaded once into static fields the first time a page is created and are
 * shared by every later instance. The default user ID comes from the engine configuration, and
 * JDBCLogonDialog can then overwrite it from parameters.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import com.dranetor.reports.common.dblogoninfo.UIControlType;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.dblogoninfo.UIPropertyOptions;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.reports.common.engine.config.CrystalConfiguration;
import com.dranetor.reports.common.value.ArrayValue;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.driverImpl.DatabaseConnectorResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The field state changes through setters called by JDBCLogonDialog and others, and is turned into
 * UI properties only when getUIProperty or getElements runs.
 */
class JDBCLogonInfoPage {
  // Page caption
  public static final String propertyName = "JDBC Logon Information Page";
  // PropInfo_VariantType properties
  public static final String serverPropertyName =     "Server";
  public static final String userIDPropertyName =     "User ID";
  public static final String passwordPropertyName =   "Password";
  public static final String databasePropertyName =   "Database";
  public static final String trustedConnectionPropertyName =   "Trusted_Connection";

  // L10n hook
  private static String pageLabel                               = "";
  private static String pageDescription                         = "";
  private static String msSqlServerLabel                        = "";
  private static String msSqlUserIdLabel                        = "";
  private static String msSqlPasswordLabel                      = "";
  private static String msSqlDatabaseLabel                      = "";
  private static String msSqlTrustedConnectionLabel             = "";
  private static String oracleServiceLabel                      = "";
  private static String oracleUserIdLabel                       = "";
  private static String oraclePasswordLabel                     = "";
  private static String oracleOsAuthLabel                       = "";
  private static String db2UserIdLabel                          = "";
  private static String db2PasswordLabel                        = "";
  private static String db2DatabaseLabel                        = "";
  private static String mySqlServerLabel                        = "";
  private static String mySqlUserIdLabel                        = "";
  private static String mySqlPasswordLabel                      = "";
  /**
   * Static and shared by every instance, so the labels are read from the resources only once, for
   * the default locale at the first construction.
   */
  private static boolean labelsLoaded                           = false;
  /**
   * Becomes the "PropInfo_Tab" boolean child in getUIProperty.
   */
  private boolean visible = true;
  // What do you want to connect with?
  private JDBCLogonStyle logonStyle = JDBCLogonStyle.mySQL;
  // The server edit box text
  private String serverName = "";
  // The user id
  private String userId = "";
  // The password
  private String password = "";
  // The items in the database drop down combo box
  private List<String> databaseItems = new ArrayList<String>();
  // The chosen database
  private String chosenDatabase = "";
  // Has this page a checked box "Trusted Connection"?
  private boolean trustedConnection = false;

  /**
   * Labels are loaded first and then the user ID from configuration. A later setUserID call
   * replaces the configured value.
   */
  public JDBCLogonInfoPage()
  {
    // load L10n string
    loadLabels();
    // load the username
    loadUserName();
  }
  private void loadLabels() {
    if (!labelsLoaded) {
      // The locale is taken only once, so a later change of the default locale does not change
      // labels that are already loaded.
      Locale locale = Locale.getDefault();

      pageLabel                       = DatabaseConnectorResources.loadString(locale,"JDBCLogonInfoPageLabel");
      pageDescription                 = DatabaseConnectorResources.loadString(locale,"JDBCLogonInfoPageDescription");
      msSqlServerLabel                = DatabaseConnectorResources.loadString(locale,"JDBCMSSQLServerServerLabel");
      msSqlUserIdLabel                = DatabaseConnectorResources.loadString(locale,"JDBCMSSQLServerUserIDLabel");
      msSqlPasswordLabel              = DatabaseConnectorResources.loadString(locale,"JDBCMSSQLServerPasswordLabel");
      msSqlDatabaseLabel              = DatabaseConnectorResources.loadString(locale,"JDBCMSSQLServerDatabaseLabel");
      msSqlTrustedConnectionLabel     = DatabaseConnectorResources.loadString(locale,"JDBCMSSQLServerTrustedConnectionLabel");
      oracleServiceLabel              = DatabaseConnectorResources.loadString(locale,"JDBCOracleServiceLabel");
      oracleUserIdLabel               = DatabaseConnectorResources.loadString(locale,"JDBCOracleUserIDLabel");
      oraclePasswordLabel             = DatabaseConnectorResources.loadString(locale,"JDBCOraclePasswordLabel");
      oracleOsAuthLabel               = DatabaseConnectorResources.loadString(locale,"JDBCOracleOSAuthenticationLabel");
      db2UserIdLabel                  = DatabaseConnectorResources.loadString(locale,"JDBCDB2UserIDLabel");
      db2PasswordLabel                = DatabaseConnectorResources.loadString(locale,"JDBCDB2PasswordLabel");
      db2DatabaseLabel                = DatabaseConnectorResources.loadString(locale,"JDBCDB2DatabaseLabel");
      mySqlServerLabel                = DatabaseConnectorResources.loadString(locale,"JDBCMySQLServerLabel");
      mySqlUserIdLabel                = DatabaseConnectorResources.loadString(locale,"JDBCMySQLUserIDLabel");
      mySqlPasswordLabel              = DatabaseConnectorResources.loadString(locale,"JDBCMySQLPasswordLabel");



      labelsLoaded = true;
    }
  }

  private void loadUserName()
  {
    CrystalConfiguration config = Engine.getDefault().getConfigurationManager();
    final String USER_NAME_KEY = "JDBC.JDBCUserName";

    // An empty string is the fallback when the configuration has no "JDBC.JDBCUserName" entry.
    userId = config.getString(USER_NAME_KEY, "");
  }

  public void setVisibility(boolean visibility)
  {
    visible = visibility;
  }

  public boolean getVisibility()
  {
    return visible;
  }

  public void setLogonStyle(final JDBCLogonStyle style)
  {
    logonStyle = style;
  }

  public JDBCLogonStyle getLogonStyle()
  {
      return logonStyle;
  }

  public void setServerEditBoxText(String text)
  {
    serverName = text;
  }

  public void setUserID(String user)
  {
    userId = user;
  }
  
  public String getUserID()
  {
	  return userId;
  }
  
  public String getPassword()
  {
	  return this.password;
  }

  public void addDatabaseItem(String item)
  {
    if (item == null)
      throw new IllegalArgumentException();
    // Items keep their insertion order and duplicates are kept; databaseProperty later lists them
    // in this same order.
    databaseItems.add(item);
  }

  public void clearDatabaseItems()
  {
    databaseItems.clear();
  }

  public void setChosenDatabase(String db)
  {
    // A null database is stored as "", so databaseProperty never wraps a null string.
    if (db == null)
      db = "";
    
    chosenDatabase = db;
  }

  public void checkTrustedConnection()
  {
    trustedConnection = true;
  }

  public void uncheckTrustedConnection()
  {
    trustedConnection = false;
  }

  public boolean isTrustedConnectionChecked()
  {
    return trustedConnection;
  }

  public UIProperty getUIProperty()
  {
    // Only the page header, its visibility and the request handler are built here; the input
    // fields come from getElements.
    UIProperty page = UIProperty.newProperty(propertyName)
                                .setLabel(pageLabel)
                                .setDescription(pageDescription);

    page.addChildProperty(UIProperty.newProperty("PropInfo_Tab").setValue(BooleanValue.fromBoolean(visible)));
    // the request handler
    page.addChildProperty(UIProperty.newUIRequestHandler(JDBCUIRequestHandler.jdbcLogonInfoPageID));

    return page;
  }

  public List<UIProperty> getElements() 
  {
    List list = null;
    
    // The default branch covers mySQL, any constant added to JDBCLogonStyle later, and the null
    // style that a driver class outside JDBCUIRequestHandler's style map gives.
    switch (logonStyle == null ? JDBCLogonStyle.mySQL : logonStyle)
    {
      case msSQLServer: list = buildMsSqlServerElements();
                        break;
      case oracle: list = buildOracleElements();
                        break;
      case db2: list = buildDb2Elements();
                        break;
      default: list = buildMySqlElements();
                        break;
  
    }

    return list;
  }
  
  private List<UIProperty> buildMsSqlServerElements()
  {
    List properties = new ArrayList();

    // When trusted connection is checked, this is false, so the user ID becomes read-only and the
    // password gets the other options value.
    boolean passwordInputDesired = !trustedConnection;
    boolean userInputAdmitted = false; // equals true if the database may be changed by the user
    // The flag ends up true, so the MS SQL Server database combo stays editable.
    userInputAdmitted = !userInputAdmitted;

    properties.add(serverProperty(msSqlServerLabel));
    properties.add(userIdProperty(msSqlUserIdLabel, passwordInputDesired));
    properties.add(passwordProperty(msSqlPasswordLabel, passwordInputDesired));
    properties.add(databaseProperty(msSqlDatabaseLabel, userInputAdmitted));
    properties.add(trustedConnectionProperty(msSqlTrustedConnectionLabel));

    return properties;
  }

  private List<UIProperty> buildOracleElements()
  {
    List properties = new ArrayList();

    // Oracle shows no database field; its trusted-connection check box carries the
    // OS-authentication label.
    boolean passwordInputDesired = !trustedConnection;

    properties.add(serverProperty(oracleServiceLabel));
    properties.add(userIdProperty(oracleUserIdLabel, passwordInputDesired));
    properties.add(passwordProperty(oraclePasswordLabel, passwordInputDesired));
    properties.add(trustedConnectionProperty(oracleOsAuthLabel));

    return properties;
  }

  private List<UIProperty> buildDb2Elements()
  {
    List properties = new ArrayList();

    boolean passwordInputDesired = true;
    // When passed to databaseProperty, false is inverted there, so the DB2 database combo is
    // marked read-only.
    boolean  userInputAdmitted  = false; // equals true if the database may be changed by the user

    properties.add(userIdProperty(db2UserIdLabel, passwordInputDesired));
    properties.add(passwordProperty(db2PasswordLabel, passwordInputDesired));
    properties.add(databaseProperty(db2DatabaseLabel, userInputAdmitted));

    return properties;
  }

  /**
   * MySQL shows only server, user ID and password. The user ID and password are always editable
   * because trusted connection is not considered.
   */
  private List<UIProperty> buildMySqlElements()
  {
    List properties = new ArrayList();

    boolean passwordInputDesired = true;
    boolean  userInputAdmitted  = false; // equals true if the database may be changed by the user
    userInputAdmitted = !userInputAdmitted;

    properties.add(serverProperty(mySqlServerLabel));
    properties.add(userIdProperty(mySqlUserIdLabel, passwordInputDesired));
    properties.add(passwordProperty(mySqlPasswordLabel, passwordInputDesired));

    return properties;
  }

  private UIProperty serverProperty(String serverLabel)
  {
    UIProperty property = UIProperty.newProperty(serverPropertyName)
                                    .setLabel(serverLabel)
                                    .setValue(StringValue.fromString(serverName))
                                    .setOptions(UIPropertyOptions.readOnlyValue); // Don't allow user to change
    // The server text is shown in an edit box that the read-only option keeps the user from
    // editing.
    property.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
    return property;
  }

  // the flag is true if the value may be edited
  private UIProperty userIdProperty(String userIdLabel, boolean readonly)
  {
    UIProperty property = UIProperty.newProperty(userIDPropertyName)
                                    .setLabel(userIdLabel)
                                    .setValue(StringValue.fromString(userId));
    // Example: the trusted-connection path passes false, and the user ID then gets the read-only
    // option; with true no option is set.
    if (!readonly)
      property.setOptions(UIPropertyOptions.readOnlyValue);

    property.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
    return property;
  }

  // the flag is true if the value may be edited
  private UIProperty passwordProperty(String passwordLabel, boolean readonly)
  {
    UIProperty property = UIProperty.newProperty(passwordPropertyName)
                                    .setLabel(passwordLabel)
                                    .setValue(StringValue.fromString(password));
    // The password always gets an options value. With true it gets the password option, and with
    // false it gets the one built from 9.
    if (!readonly)
      property.setOptions(new UIPropertyOptions(9));
    else
      property.setOptions(UIPropertyOptions.password);

    property.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
    return property;
  }

  private UIProperty databaseProperty(String databaseLabel, boolean readonly)
  {
    // The parameter is true when the database may be changed; it is flipped below so it then means
    // "set read-only".
    UIProperty property = UIProperty.newProperty(databasePropertyName)
                                    .setLabel(databaseLabel)
                                    .setValue(StringValue.fromString(chosenDatabase));
    // equals true if the property is to be set as a read only property
    readonly = !readonly;

    // bundle the database items up to an array
    List list = new ArrayList();
    // Each stored item is wrapped as a StringValue. For example, items "sales" and "hr" become an
    // array of two values in that order.
    Iterator<String> itr = databaseItems.iterator();
    while (itr.hasNext())
    {
      list.add(StringValue.fromString(itr.next()));
    }

    // the possible database values are the current value and optionally all known database items
    property.addChildProperty(UIProperty.newProperty("PropInfo_ListValues").setValue(ArrayValue.fromList(list)));
    // Example: MS SQL Server passes true, which is flipped to false and leaves the combo editable;
    // DB2 passes false, which is flipped to true and makes it read-only.
    if (readonly)
      property.setOptions(UIPropertyOptions.readOnlyValue);

    property.addChildProperty(UIProperty.newUIControlType(UIControlType.dropdownCombo));
    // The request-handler ID sends database-combo events to JDBCUIRequestHandler.
    property.addChildProperty(UIProperty.newUIRequestHandler(JDBCUIRequestHandler.databaseDropdownComboID));

    return property;
  }

  private UIProperty trustedConnectionProperty(String trustedConnectionLabel)
  {
    UIProperty property = UIProperty.newProperty(trustedConnectionPropertyName)
                                    .setLabel(trustedConnectionLabel)
                                    .setValue(BooleanValue.fromBoolean(trustedConnection));

    property.addChildProperty(UIProperty.newUIControlType(UIControlType.checkBox));
    // Toggling the check box is sent to JDBCUIRequestHandler under this ID, so it can switch
    // trustedConnection and rebuild the elements.
    property.addChildProperty(UIProperty.newUIRequestHandler(JDBCUIRequestHandler.trustedConnectionCheckBoxID));

    return property;
  }
}
