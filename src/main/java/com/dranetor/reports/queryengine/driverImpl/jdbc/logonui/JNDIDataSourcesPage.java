/*
 * Holds the state of the JNDI data source selection page: its visibility, the list of data source
 * names and the selected name. It turns that state into UIProperty objects. Label texts are loaded
 * once per class from localized resources and shared by all instances. GetUIProperty describes the
 * page and registers request ID jndiDataSourcesPageID, whose handler in JDBCUIRequestHandler fills
 * the list. GetElements then renders the list together with its selection.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.driverImpl.DatabaseConnectorResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to build the JNDI data sources page. This page is shown
 * when a user selects the JNDI data connection radio on the main start page.
 *
 * @see JDBCLogonDialog
 *
 */
class JNDIDataSourcesPage
{
   public static final String propertyName = "JNDI Data Source Selection Page";
   public static final String dataSourcesPropertyName = "JNDI Data Source Name";

   /**
    * Static fields, filled on the first construction using the default locale at that moment. A
    * later change of locale does not reload them.
    */
   private static String labelText           = "";
   private static String descriptionText     = "";
   private static String dataSourcesLabelText      = "";

   private static boolean resourcesLoaded = false;

   private boolean visible = true;
   private List<String> dataSources = new ArrayList<String>();
   private String selectedDataSource = null;

   public JNDIDataSourcesPage()
   {
      loadResources();
   }

   private void loadResources()
   {
      if (! resourcesLoaded)
      {
         Locale locale = Locale.getDefault();
         labelText = DatabaseConnectorResources.loadString(locale,
                                             "JNDIDataSourceSelectionPageLabel");
         descriptionText = DatabaseConnectorResources.loadString(locale,
                                       "JNDIDataSourceSelectionPageDescription");
         dataSourcesLabelText = DatabaseConnectorResources.loadString(locale,
                                                      "JNDIDataSourcesLabel");
         resourcesLoaded = true;
      }
   }

   public void SetVisibility(final boolean isVisible)
   {
      visible = isVisible;
   }

   public boolean GetVisibility()
   {
      return visible;
   }

   public void AddDataSource(final String dataSource)
   {
      if (dataSource == null)
         throw new IllegalArgumentException();

      dataSources.add(dataSource);
   }

   /**
    * A null list is ignored, but a null entry throws. Entries before the null one have already
    * been added, so the list may end up partly extended.
    */
   public void AddDataSources(final List<String> dataSources)
   {
      if (dataSources == null)
         return;      // Allow null lists to be posted....

      for (String dataSource : dataSources)
      {
         if (dataSource == null)
            throw new IllegalArgumentException();

         this.dataSources.add(dataSource);
      }
   }

   public void ClearDataSources()
   {
      dataSources.clear();
   }

   public void SetSelectedDataSource(final String dataSource)
   {
      if (dataSource == null)
         throw new IllegalArgumentException();

      this.selectedDataSource = dataSource;
   }

  /**
   * The PropInfo_Tab child carries the visibility flag as a boolean value. The handler child
   * routes this page's requests to JDBCUIRequestHandler with ID 300.
   */
  public UIProperty GetUIProperty()
  {
      UIProperty  es;

      es = UIProperty.newProperty(propertyName).setLabel(labelText)
                                             .setDescription(descriptionText);
      es.addChildProperty(UIProperty.newProperty("PropInfo_Tab")
                            .setValue(BooleanValue.fromBoolean(visible)));
      es.addChildProperty(
               UIProperty.newUIRequestHandler(JDBCUIRequestHandler.jndiDataSourcesPageID));

      return es;
   }

   public List<UIProperty> GetElements()
   {
      List<UIProperty> elements = new ArrayList<UIProperty>();
      UIProperty dataSourcesElement;

      dataSourcesElement = UIProperty.newProperty(dataSourcesPropertyName)
                                             .setLabel(dataSourcesLabelText);
      dataSourcesElement.addChildProperty(UIProperty.newListItems(dataSources));

      // The element's value is set only when the selection is non-empty and equals one of the
      // listed names; otherwise the element has no value.
      if (selectedDataSource != null && selectedDataSource.length() > 0)
      {
         for (String dataSource : dataSources)
         {
            if (dataSource.equals(selectedDataSource))
               dataSourcesElement.setValue(
                        StringValue.fromString(selectedDataSource));
         }
      }

      elements.add(dataSourcesElement);
      return elements;
   }
}
