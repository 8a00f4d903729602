/*
 * Turns logon-dialog UI requests into lists of UIProperty update actions for the UI to apply. Each
 * request is identified by one of the integer IDs declared below. HandleUIRequest picks one
 * private handler by ID and message type. Most handlers first copy the posted properties into the
 * dialog's connection info page with updateConnectionInfoPage, then read values back from the
 * dialog's pages and change them. A static table maps the driver class name to a logon style, and
 * that style decides how the server and database names are cut from the connection URL. The
 * database and JNDI lookups contact live services and catch their lookup failures.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.logonui.UIElementUpdater;
import com.businessobjects.reports.jdbinterface.logonui.UIPageUpdater;
import com.businessobjects.reports.jdbinterface.logonui.UIUpdater;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.driverImpl.jdbc.JDBCConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class processes UI requests for the JDBC logon Dialog. Each
 * handler returns a list of UIProperty objects which may invoke UI Actions.
 *
 */
class JDBCUIRequestHandler
{
   // IDs of the UI request handlers of the logon dialog elements.
   public static final int jdbcConnectionRadioButtonID = 101;
   /**
    * These IDs come back in UI requests and each must match a case in HandleUIRequest. The value
    * 300 is also registered by JNDIDataSourcesPage.GetUIProperty, so its requests route to
    * loadJNDIDataSources.
    */
   public static final int jndiConnectionRadioButtonID = 102;
   public static final int jdbcLogonInfoPageID = 200;
   public static final int databaseDropdownComboID = 201;
   public static final int trustedConnectionCheckBoxID = 202;
   public static final int jndiDataSourcesPageID = 300;

   // This map maps database class names to "logon styles".
   private static final Map<String, JDBCLogonStyle> driverLogonStyles 
                                    = new HashMap<String, JDBCLogonStyle>();

   /**
    * Keys are exact, case-sensitive identifiers. Any name not listed maps to null, which leaves
    * the server and database names empty in handleDriverSelected.
    */
   static
   {
      driverLogonStyles.put("com.microsoft.jdbc.sqlserver.SQLServerDriver" ,
                            JDBCLogonStyle.msSQLServer);
      driverLogonStyles.put("CRMSS", JDBCLogonStyle.msSQLServer);

      driverLogonStyles.put("oracle.jdbc.driver.OracleDriver",
                            JDBCLogonStyle.oracle);
      driverLogonStyles.put("oracle.jdbc.OracleDriver",
                            JDBCLogonStyle.oracle);
      driverLogonStyles.put("MSORCL32.DLL",
                            JDBCLogonStyle.oracle);
      driverLogonStyles.put("VSORAC32.DLL",
                            JDBCLogonStyle.oracle);

      driverLogonStyles.put("CRDB2", JDBCLogonStyle.db2);
      driverLogonStyles.put("IVDB2", JDBCLogonStyle.db2);
      driverLogonStyles.put("COM.ibm.db2.jdbc.app.DB2Driver",
                            JDBCLogonStyle.db2);
      driverLogonStyles.put("com.ibm.db2.jcc.DB2Driver", JDBCLogonStyle.db2);

      driverLogonStyles.put("com.mysql.jdbc.Driver",
                            JDBCLogonStyle.mySQL);
      driverLogonStyles.put("org.gjt.mm.mysql.Driver",
                            JDBCLogonStyle.mySQL);

   }

   /**
    * Public Method Called by user interface implementation to process UI
    * Requests.
    *
    * @param iMsgID The ID of the UI request handler.
    * @param msg The UI message
    * @param logonDialog The connection logon dialog.
    * @param updatedProperties The unpacked updatedProperties
    * @return A list of UIProperty objects, or null if there is nothing to update.
    */
   public List<UIProperty> HandleUIRequest(int iMsgID, UIMessage msg, 
                  JDBCLogonDialog logonDialog, List<UIProperty> updatedProperties)
   {
      // Stays null when the message type does not fit the element, e.g. a button ID with a
      // dropDown message, which means there is nothing to update.
      List<UIProperty> updateActions = null;

      // Button and combo IDs act only on specific message types, while the two page IDs act on any
      // message.
      switch (iMsgID)
      {
         case jdbcConnectionRadioButtonID:
            if (msg == UIMessage.buttonClick || msg == UIMessage.doubleClick)
               updateActions = handleJDBCConnectionSelected(logonDialog);
            break;
         case jndiConnectionRadioButtonID:
            if (msg == UIMessage.buttonClick || msg == UIMessage.doubleClick)
               updateActions = handleJNDIConnectionSelected(logonDialog);
            break;
         case jdbcLogonInfoPageID:
            updateActions = handleDriverSelected(logonDialog, 
                                                               updatedProperties);
            break;
         case databaseDropdownComboID:
            if (msg == UIMessage.dropDown)
               updateActions = refreshDatabaseList(logonDialog, 
                                                               updatedProperties);
            break;
         case trustedConnectionCheckBoxID:
            if (msg == UIMessage.buttonClick || msg == UIMessage.doubleClick)
               updateActions = toggleTrustedConnection(logonDialog);
            break;
         case jndiDataSourcesPageID:
            updateActions = loadJNDIDataSources(logonDialog, 
                                                               updatedProperties);
            break;
         default:
            // Any ID not declared above is rejected with an exception rather than ignored.
            throw new IllegalArgumentException();
      }
      return updateActions;
   }

   //  Handle the various UI events.........................................


   private List<UIProperty> handleJDBCConnectionSelected(
                                          JDBCLogonDialog logonDialog)
   {
      List<UIProperty> updateActions = null;

      // Returns null when JDBC is already selected, so a repeated click produces no actions.
      if ( ! logonDialog.GetConnectionInfoPage()
                                          .isJDBCConnectionSelected())
      {
         // The page state is switched before the actions are built. The actions only mirror that
         // state in the UI: they enable the JDBC fields, disable the JNDI fields and show the
         // logon info page in place of the JNDI page.
         logonDialog.GetConnectionInfoPage().selectJDBCConnection();
         updateActions = new ArrayList<UIProperty>();

         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                          "Connection URL"));
         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                   "Database Class Name"));
         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                   "Connection Name"));
         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                   "JNDI Provider URL"));
         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                   "JNDI User Name"));
         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                   "JNDI Password"));
         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                   "Initial Context"));
         updateActions.add(UIUpdater.buildSetVisibleProperty(
                                                JDBCLogonInfoPage.propertyName));
         updateActions.add(UIUpdater.buildSetInvisibleProperty(
                                          JNDIDataSourcesPage.propertyName));
      }

      return updateActions;
   }

   private List<UIProperty> handleJNDIConnectionSelected(
                                          JDBCLogonDialog logonDialog)
   {
      List<UIProperty> updateActions = null;

      // Mirror of handleJDBCConnectionSelected. It returns null if JNDI is already selected;
      // otherwise it disables the JDBC fields, enables the JNDI fields and shows the JNDI page in
      // place of the logon info page.
      if ( ! logonDialog.GetConnectionInfoPage()
                                          .isJNDIConnectionSelected())
      {
         updateActions = new ArrayList<UIProperty>();

         logonDialog.GetConnectionInfoPage().selectJNDIConnection();

         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                          "Connection URL"));
         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                   "Database Class Name"));
         updateActions.add(UIUpdater.buildSetDisabledProperty(
                                   "Connection Name"));
         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                   "JNDI Provider URL"));
         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                   "JNDI User Name"));
         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                   "JNDI Password"));
         updateActions.add(UIUpdater.buildSetEnabledProperty(
                                   "Initial Context"));
         updateActions.add(UIUpdater.buildSetInvisibleProperty(
                                                JDBCLogonInfoPage.propertyName));
         updateActions.add(UIUpdater.buildSetVisibleProperty(
                                          JNDIDataSourcesPage.propertyName));
      }

      return updateActions;
   }



   /**
    * Opens a live connection with the current dialog values just to list catalogs, and closes it
    * again. Any DBException yields an empty list with no Database update, so the drop-down keeps
    * its old items.
    */
   private List<UIProperty> refreshDatabaseList(JDBCLogonDialog logonDialog,
                                                               List<UIProperty> properties)
   {
      // Holds at most one action, the Database list update.
      List<UIProperty>       databaseList = new ArrayList<UIProperty>();
      List                   databaseStrings;
      ParameterInfo          parameterInfo;
      List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();
      JDBCConnection         connection;
      JDBCConnectionInfoPage connectionInfoPage;
      JDBCLogonInfoPage      logonInfoPage;

      String className;
      String connectionURL;
      String userID;
      String password;

      // get the JDBCConnectionInfoPage and JDBCLoginInfoPage from the logon
      // dialog.

      logonDialog.updateConnectionInfoPage(properties);
      // The posted properties were applied just above, so the URL and class name read below are
      // the values now in the dialog rather than older ones.
      connectionInfoPage
                     = logonDialog.GetConnectionInfoPage();
      logonInfoPage = logonDialog.getJDBCLogonInfoPage();

      // Gather the parameter values from the logon dialog.

      connectionURL = connectionInfoPage.getConnectionURL();
      className     = connectionInfoPage.getDatabaseClassname();
      userID        = logonInfoPage.getUserID();
      password      = logonInfoPage.getPassword();

      // Load the logon parameter list with the connection parameter data
      // then create a connection object to obtain
      // the database list.

      parameterInfo = new ParameterInfo("Connection URL",
                                         StringValue.fromString(connectionURL));
      // The parameter names used here must match the names JDBCConnection.SetLogonProperties looks
      // for.
      parameters.add(parameterInfo);
      parameterInfo = new ParameterInfo("Database Class Name",
                                         StringValue.fromString(className));
      parameters.add(parameterInfo);
      parameterInfo = new ParameterInfo("User ID",
                                         StringValue.fromString(userID));
      parameters.add(parameterInfo);
      parameterInfo = new ParameterInfo("Password",
                                         StringValue.fromString(password));
      parameters.add(parameterInfo);

      // A new connection is made for each drop-down request and closed again before returning.
      connection = new JDBCConnection();
      connection.SetLogonProperties(parameters);
      try
      {
         // If Open throws, GetCatalogs is skipped and databaseList stays empty. Close in the
         // finally block runs either way.
         connection.Open();
         databaseStrings = connection.GetCatalogs();
         // A null catalog list becomes an empty one, so the drop-down is still updated and then
         // shows no items.
         if (databaseStrings == null)
            databaseStrings = new ArrayList();
         databaseList.add(UIElementUpdater.buildUpdateListProperty("Database",
                                                               databaseStrings));
      }
      catch (DBException dbException)
      {

         // eat the exception if there is a problem obtaining the dbList.

      }
      finally
      {
         connection.Close();
      }

      return databaseList;
   }

   /**
    * Flips the trusted-connection flag on the logon info page and always returns two actions.
    * Checking the box disables User ID and Password; unchecking it enables them again.
    */
   private List<UIProperty> toggleTrustedConnection(JDBCLogonDialog logonDialog)
   {
      List<UIProperty>       enablingActions = new ArrayList<UIProperty>();
      boolean                enable;
      JDBCLogonInfoPage      logonInfoPage;

      // Get the logon info page and check the current state of the
      // trustedConnection button, then switch it to the other state, and
      // return the action to reflect that.

      logonInfoPage   = logonDialog.getJDBCLogonInfoPage();
      // enable is true when the box was unchecked before this request, so the new state is
      // checked.
      enable = ! logonInfoPage.isTrustedConnectionChecked();

      if (enable)
      {
        logonInfoPage.checkTrustedConnection();
        enablingActions.add(UIUpdater.buildSetDisabledProperty("User ID"));
        enablingActions.add(UIUpdater.buildSetDisabledProperty("Password"));
      }
      else
      {
        logonInfoPage.uncheckTrustedConnection();
        enablingActions.add(UIUpdater.buildSetEnabledProperty("User ID"));
        enablingActions.add(UIUpdater.buildSetEnabledProperty("Password"));
      }

      return enablingActions;
   }



   /**
    * setServerName and setDatabaseName must run before getElements, because the returned elements
    * are built from the page state those two calls set.
    */
   private List<UIProperty> handleDriverSelected(JDBCLogonDialog logonDialog,
                                                          List<UIProperty> updatedProperties)
   {
      String                 className;
      String                 connectionURL;
      List<UIProperty>       pageDefinitionActions = null;
      JDBCLogonInfoPage      logonInfoPage;
      JDBCLogonStyle         logonStyle;

      // Unpack the updating property list and get the connection info page from the
      // logon dialog object. Get the class name and use it to determine
      // the appropriate database logon design style.

      logonDialog.updateConnectionInfoPage(updatedProperties);

      className = logonDialog.GetConnectionInfoPage().getDatabaseClassname();
      // A class name missing from driverLogonStyles yields null. A null style matches no branch in
      // setServerName and takes the else branch in setDatabaseName.
      logonStyle = driverLogonStyles.get(className);

      logonInfoPage = logonDialog.getJDBCLogonInfoPage();
      logonInfoPage.setLogonStyle(logonStyle);

      connectionURL = logonDialog.GetConnectionInfoPage().getConnectionURL();
      setServerName(logonInfoPage, logonStyle, connectionURL);

      setDatabaseName(logonInfoPage, logonStyle, connectionURL);

      // Always a one-element list and never null, unlike the results of the radio-button handlers.
      pageDefinitionActions = new ArrayList<UIProperty>();
      pageDefinitionActions.add(UIPageUpdater.buildNewPropertiesProperty(
                                                   JDBCLogonInfoPage.propertyName,
                                                   logonInfoPage.getElements()));
      return pageDefinitionActions;
   }

   /**
    * Cuts a host name from the URL according to the logon style; db2 and null styles leave it
    * empty. The text box is set in every case, so any earlier server name is replaced.
    */
   private void setServerName(JDBCLogonInfoPage logonInfoPage, 
                               JDBCLogonStyle logonStyle,
                               String connectionURL)
   {
      String serverName = "";
      int startIndex;
      int endIndex;

      if (logonStyle == JDBCLogonStyle.msSQLServer)
      {
         startIndex = connectionURL.lastIndexOf('/');
         if (startIndex >= 0)
         {
            startIndex = startIndex + 1;
            endIndex = connectionURL.indexOf(':', startIndex);
            if (endIndex < 0)
               endIndex = connectionURL.indexOf(';', startIndex);
            if (endIndex < 0)
               endIndex = connectionURL.length();
            serverName = connectionURL.substring(startIndex, endIndex);

         }

      }
      else if (logonStyle == JDBCLogonStyle.oracle)
      {
         // Example "jdbc:x:thin:@host:1521:sid": after '@' comes "host:1521:sid", and cutting at
         // the first ':' gives "host". A URL without '@' leaves the name empty.
         startIndex = connectionURL.indexOf('@');
         if (startIndex >= 0)
         {
            serverName = connectionURL.substring(startIndex + 1);
            endIndex   = serverName.indexOf(':');
            if (endIndex >= 0)
               serverName = serverName.substring(0, endIndex);

         }

      }
      else if (logonStyle == JDBCLogonStyle.mySQL)
      {
         startIndex = connectionURL.indexOf("//");
         if (startIndex >= 0)
         {
            serverName = connectionURL.substring(startIndex+2);
            endIndex = serverName.indexOf('/');
            if (endIndex >= 0)
             serverName = serverName.substring(0, endIndex);
            endIndex = serverName.indexOf(':');
            if (endIndex >= 0)
             serverName = serverName.substring(0, endIndex);
         }
      }
         logonInfoPage.setServerEditBoxText(serverName);
   }

   /**
    * Only the db2 style derives a database name. Every other style, null included, clears the
    * database items and sets the chosen database to an empty string.
    */
   private void setDatabaseName(JDBCLogonInfoPage logonInfoPage, 
                               JDBCLogonStyle logonStyle,
                               String connectionURL)
   {
      String databaseName = "";
      int startIndex;
      int endIndex;

      if (logonStyle == JDBCLogonStyle.db2)
      {
         startIndex = connectionURL.lastIndexOf('/');
         if (startIndex >= 0)
         {
            databaseName = connectionURL.substring(startIndex+1);
            endIndex = databaseName.lastIndexOf(';');
            if (endIndex >= 0)
            {
               databaseName = databaseName.substring(0,endIndex);
            }
         }
         // The derived name becomes both the only drop-down item and the selection, even when the
         // URL has no '/' and the name stays empty.
         logonInfoPage.clearDatabaseItems();
         logonInfoPage.addDatabaseItem(databaseName);
         logonInfoPage.setChosenDatabase(databaseName);
      }
      else
      {
         logonInfoPage.clearDatabaseItems();
         logonInfoPage.setChosenDatabase("");
      }
   }

   /**
    * Reads the JNDI settings from the connection info page and lists the data sources through
    * JNDIService. It adds them to the dialog's JNDI page and returns one action that replaces that
    * page's elements.
    */
   private List<UIProperty> loadJNDIDataSources(JDBCLogonDialog logonDialog,
                                                          List<UIProperty> updatedProperties)   
   {
      List<UIProperty>       pageUpdateActions = new ArrayList<UIProperty>();
      JDBCConnectionInfoPage connectionInfoPage;
      String                 initialContextFactory;
      String                 providerURL;
      String                 username;
      String                 password;
      String                 initialContext;
      List<String>           namingServicesProperties;

      // Unpack the updatedProperties and get the connection info page from the
      // logon dialog object. Retrieve the datasources names and store them in 
      // the JNDI data source page object that is contained in the
      // JDBCLogonDialog.

      logonDialog.updateConnectionInfoPage(updatedProperties);

      connectionInfoPage = logonDialog.GetConnectionInfoPage();

      // retrieve the initial Context Factory from the connectionInfo page.
      // If it has not been specified get it from the engine configuration.

      initialContextFactory = connectionInfoPage.getInitialContextFactory();
      // A null or empty factory falls back to the engine setting JDBC.JNDIConnectionFactory, whose
      // own default is an empty string.
      if (initialContextFactory == null || 
         initialContextFactory.length() == 0)
        initialContextFactory = 
           Engine.getDefault()
                    .getConfigurationManager()
                    .getString("JDBC.JNDIConnectionFactory","");
           

      providerURL           = connectionInfoPage.getJNDIProviderURL();
      username              = connectionInfoPage.getJNDIUsername();
      password              = connectionInfoPage.getJNDIPassword();
      initialContext        = connectionInfoPage.getInitialContext();

      // Any exception, naming or otherwise, is caught and turned into null. AddDataSources treats
      // null as nothing to add, and the page update is still returned.
      try
      {
         namingServicesProperties = JNDIService.GetDataSources(
                  initialContextFactory, providerURL, username, password,
               initialContext);
      }
      catch (Exception e)
      {
         namingServicesProperties = null;
      }
      // AddDataSources appends to the page's existing list.
      logonDialog.getJNDIDataSourcesPage().AddDataSources(
                                                namingServicesProperties);

      pageUpdateActions.add(UIPageUpdater.buildNewPropertiesProperty(
                                    JNDIDataSourcesPage.propertyName,
                                    logonDialog.getJNDIDataSourcesPage().GetElements()));

      
      return pageUpdateActions;
   }
}
