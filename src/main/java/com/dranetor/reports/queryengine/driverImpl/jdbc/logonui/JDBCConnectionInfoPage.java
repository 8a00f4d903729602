/*
 * Keeps the state of a logon page where the user chooses a JDBC or JNDI connection and enters its
 * settings, and converts that state to and from UIProperty trees. The constructor sets defaults,
 * loads the localized labels into static fields once for the class, and prefills some fields from
 * the engine configuration. getUIProperty builds a page property whose children are a visibility
 * flag and a tab node holding nine field properties; the fields of the mode that is not selected
 * are marked read-only. updateState takes edited properties back, matching them by name and
 * copying their string values into the fields. The selection flags change only through the two
 * select methods, and each of them sets one flag and clears the other.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import com.dranetor.reports.common.dblogoninfo.UIControlType;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.dblogoninfo.UIPropertyOptions;
import com.dranetor.reports.common.engine.Engine;
import com.dranetor.reports.common.engine.config.CrystalConfiguration;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.driverImpl.DatabaseConnectorResources;

import java.util.List;
import java.util.Locale;

/**
 * Package-private page model; instances are independent except for the label strings, which all
 * instances share.
 */
class JDBCConnectionInfoPage
{
    /**
     * These names are given to the built properties and are matched again in applyProperty, so
     * renaming one breaks the round trip of values through updateState.
     */
    public static final String propertyName = "JDBC/JNDI Connection Information Page";
    public static final String jdbcConnectionPropertyName = "Use JDBC";
    public static final String connectionURLPropertyName = "Connection URL";
    public static final String databaseClassnamePropertyName = "Database Class Name";
    public static final String connectionNamePropertyName = "Connection Name";
    public static final String jndiConnectionPropertyName = "Use JNDI";
    public static final String jndiProviderURLPropertyName = "JNDI Provider URL";
    public static final String jndiUsernamePropertyName = "JNDI User Name";
    public static final String jndiPasswordPropertyName = "JNDI Password";
    public static final String initialContextPropertyName = "Initial Context";
    /**
     * Localized labels stay "" until the first instance runs loadLabels; they are shared by every
     * instance.
     */
    private static String pageLabel = "";
    private static String pageDescription = "";
    private static String connectionLabel = "";
    private static String connectionUrlLabel = "";
    private static String databaseClassnameLabel = "";
    private static String connectionNameLabel = "";
    private static String jndiConnectionLabel = "";
    private static String jndiProviderUrlLabel = "";
    private static String jndiUsernameLabel = "";
    private static String jndiPasswordLabel = "";
    private static String initialContextLabel = "";
    /**
     * Set only after every label has been read, so later instances skip the resource lookups;
     * labels therefore stay in the locale that was the default at first construction.
     */
    private static boolean labelsLoaded = false;
    private boolean visible;
    private boolean jdbcSelected;
    private boolean jndiSelected;
    private String connectionUrl;
    private String databaseClassname;
    private String connectionName;
    private String jndiProviderUrl;
    private String jndiUsername;
    private String jndiPassword;
    private String initialContext;
    private String initialContextFactory;
    
    /**
     * JDBC starts selected and JNDI unselected. loadConfigValues runs after the "" defaults, so
     * configured values replace them.
     */
    public JDBCConnectionInfoPage() {
        this.visible = true;
        this.jdbcSelected = true;
        this.jndiSelected = false;
        this.connectionUrl = "";
        this.databaseClassname = "";
        this.connectionName = "";
        this.jndiProviderUrl = "";
        this.jndiUsername = "";
        this.jndiPassword = "";
        this.initialContext = "";
        this.initialContextFactory = "";
        this.loadLabels();
        this.loadConfigValues();
    }
    
    /**
     * Reads every page and field label for the default locale on the first call only; later calls
     * do nothing because of labelsLoaded.
     */
    private void loadLabels() {
        if (!JDBCConnectionInfoPage.labelsLoaded) {
            final Locale locale = Locale.getDefault();
            JDBCConnectionInfoPage.pageLabel = DatabaseConnectorResources.loadString(locale, "JDBCConnectionInfoPageLabel");
            JDBCConnectionInfoPage.pageDescription = DatabaseConnectorResources.loadString(locale, "JDBCConnectionInfoPageDescription");
            JDBCConnectionInfoPage.connectionLabel = DatabaseConnectorResources.loadString(locale, "JDBCConnectionLabel");
            JDBCConnectionInfoPage.connectionUrlLabel = DatabaseConnectorResources.loadString(locale, "JDBCConnectionURLLabel");
            JDBCConnectionInfoPage.databaseClassnameLabel = DatabaseConnectorResources.loadString(locale, "JDBCDatabaseClassnameLabel");
            JDBCConnectionInfoPage.connectionNameLabel = DatabaseConnectorResources.loadString(locale, "JDBCConnectionNameLabel");
            JDBCConnectionInfoPage.jndiConnectionLabel = DatabaseConnectorResources.loadString(locale, "JNDIConnectionLabel");
            JDBCConnectionInfoPage.jndiProviderUrlLabel = DatabaseConnectorResources.loadString(locale, "JNDIProviderURLLabel");
            JDBCConnectionInfoPage.jndiUsernameLabel = DatabaseConnectorResources.loadString(locale, "JNDIUsernameLabel");
            JDBCConnectionInfoPage.jndiPasswordLabel = DatabaseConnectorResources.loadString(locale, "JNDIPasswordLabel");
            JDBCConnectionInfoPage.initialContextLabel = DatabaseConnectorResources.loadString(locale, "JNDIInitialContextLabel");
            JDBCConnectionInfoPage.labelsLoaded = true;
        }
    }
    
    /**
     * Prefills the URL, class name, JNDI provider URL, JNDI user name and initial context from the
     * engine configuration, with "" for any missing key. The connection name, JNDI password and
     * initial context factory are not read here and keep their "" defaults.
     */
    private void loadConfigValues() {
        final CrystalConfiguration engineConfig = Engine.getDefault().getConfigurationManager();
        this.connectionUrl = engineConfig.getString("JDBC.JDBCURL", "");
        this.databaseClassname = engineConfig.getString("JDBC.JDBCClassName", "");
        this.jndiProviderUrl = engineConfig.getString("JDBC.JNDIURL", "");
        this.jndiUsername = engineConfig.getString("JDBC.JNDIUserName", "");
        this.initialContext = engineConfig.getString("JDBC.JNDIInitContext", "");
    }
    
    public void setVisibility(final boolean visibility) {
        this.visible = visibility;
    }
    
    public boolean getVisibility() {
        return this.visible;
    }
    
    /**
     * Sets the two selection flags together so that exactly one mode is selected;
     * buildTabProperties uses them to choose which fields are editable.
     */
    public void selectJDBCConnection() {
        this.jdbcSelected = true;
        this.jndiSelected = false;
    }
    
    public boolean isJDBCConnectionSelected() {
        return this.jdbcSelected;
    }
    
    public void selectJNDIConnection() {
        this.jdbcSelected = false;
        this.jndiSelected = true;
    }
    
    public boolean isJNDIConnectionSelected() {
        return this.jndiSelected;
    }
    
    public void setConnectionURL(final String url) {
        this.connectionUrl = url;
    }
    
    public String getConnectionURL() {
        return this.connectionUrl;
    }
    
    public void setDatabaseClassname(final String classname) {
        this.databaseClassname = classname;
    }
    
    public String getDatabaseClassname() {
        return this.databaseClassname;
    }
    
    public void setInitialContextFactory(final String factory) {
        this.initialContextFactory = factory;
    }
    
    public String getInitialContextFactory() {
        return this.initialContextFactory;
    }
    
    public void setJNDIProviderURL(final String url) {
        this.jndiProviderUrl = url;
    }
    
    public String getJNDIProviderURL() {
        return this.jndiProviderUrl;
    }
    
    public void setJNDIUsername(final String username) {
        this.jndiUsername = username;
    }
    
    public String getJNDIUsername() {
        return this.jndiUsername;
    }
    
    /**
     * There is no matching setter; this value changes only when updateState receives a property
     * named jndiPasswordPropertyName.
     */
    public String getJNDIPassword() {
        return this.jndiPassword;
    }
    
    public void setInitialContext(final String initContext) {
        this.initialContext = initContext;
    }
    
    public String getInitialContext() {
        return this.initialContext;
    }
    
    /**
     * Returns a tree with the page name, label and description at its root; under it are a
     * "PropInfo_Tab" child carrying the visibility flag and the tab node built from the current
     * field values.
     */
    public UIProperty getUIProperty() {
        final UIProperty returnProp = UIProperty.newProperty(JDBCConnectionInfoPage.propertyName).setLabel(JDBCConnectionInfoPage.pageLabel).setDescription(JDBCConnectionInfoPage.pageDescription);
        returnProp.addChildProperty(UIProperty.newProperty("PropInfo_Tab").setValue(BooleanValue.fromBoolean(this.visible)));
        returnProp.addChildProperty(this.buildTabProperties());
        return returnProp;
    }
    
    /**
     * Adds the children in a fixed order: the JDBC radio button and its three fields, then the
     * JNDI radio button and its four fields.
     */
    private UIProperty buildTabProperties() {
        final UIProperty uiProperty = UIProperty.newProperty("PropInfo_TabProperties");
        uiProperty.addChildProperty(this.buildJdbcProperty());
        uiProperty.addChildProperty(this.buildConnectionUrlProperty());
        uiProperty.addChildProperty(this.buildDatabaseClassnameProperty());
        uiProperty.addChildProperty(this.buildConnectionNameProperty());
        uiProperty.addChildProperty(this.buildJndiProperty());
        uiProperty.addChildProperty(this.buildJndiProviderUrlProperty());
        uiProperty.addChildProperty(this.buildJndiUsernameProperty());
        uiProperty.addChildProperty(this.buildJndiPasswordProperty());
        uiProperty.addChildProperty(this.buildInitialContextProperty());
        return uiProperty;
    }
    
    private UIProperty buildJdbcProperty() {
        final UIProperty uiJdbcProperty = UIProperty.newProperty(JDBCConnectionInfoPage.jdbcConnectionPropertyName).setLabel(JDBCConnectionInfoPage.connectionLabel).setValue(BooleanValue.fromBoolean(this.jdbcSelected));
        // Marks the property as a radio button; the JNDI property gets the same control type,
        // which pairs the two as the choice between modes.
        uiJdbcProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.radioButton));
        // The JDBC and JNDI radio buttons carry distinct request handler IDs, so the host can tell
        // which mode was chosen.
        uiJdbcProperty.addChildProperty(UIProperty.newUIRequestHandler(JDBCUIRequestHandler.jdbcConnectionRadioButtonID));
        return uiJdbcProperty;
    }
    
    private UIProperty buildConnectionUrlProperty() {
        final UIProperty uiConnectionUrlProperty = UIProperty.newProperty(JDBCConnectionInfoPage.connectionURLPropertyName).setLabel(JDBCConnectionInfoPage.connectionUrlLabel).setValue(StringValue.fromString(this.connectionUrl));
        // While JNDI is selected, the JDBC fields are sent as read-only, though their values are
        // still included.
        if (!this.jdbcSelected) {
            uiConnectionUrlProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiConnectionUrlProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiConnectionUrlProperty;
    }
    
    private UIProperty buildDatabaseClassnameProperty() {
        final UIProperty uiDatabaseClassnameProperty = UIProperty.newProperty(JDBCConnectionInfoPage.databaseClassnamePropertyName).setLabel(JDBCConnectionInfoPage.databaseClassnameLabel).setValue(StringValue.fromString(this.databaseClassname));
        if (!this.jdbcSelected) {
            uiDatabaseClassnameProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiDatabaseClassnameProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiDatabaseClassnameProperty;
    }
    
    private UIProperty buildConnectionNameProperty() {
        final UIProperty uiConnectionNameProperty = UIProperty.newProperty(JDBCConnectionInfoPage.connectionNamePropertyName).setLabel(JDBCConnectionInfoPage.connectionNameLabel).setValue(StringValue.fromString(this.connectionName));
        if (!this.jdbcSelected) {
            uiConnectionNameProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiConnectionNameProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiConnectionNameProperty;
    }
    
    private UIProperty buildJndiProperty() {
        final UIProperty uiJndiProperty = UIProperty.newProperty(JDBCConnectionInfoPage.jndiConnectionPropertyName).setLabel(JDBCConnectionInfoPage.jndiConnectionLabel).setValue(BooleanValue.fromBoolean(this.jndiSelected));
        uiJndiProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.radioButton));
        uiJndiProperty.addChildProperty(UIProperty.newUIRequestHandler(JDBCUIRequestHandler.jndiConnectionRadioButtonID));
        return uiJndiProperty;
    }
    
    private UIProperty buildJndiProviderUrlProperty() {
        final UIProperty uiJndiProviderUrlProperty = UIProperty.newProperty(JDBCConnectionInfoPage.jndiProviderURLPropertyName).setLabel(JDBCConnectionInfoPage.jndiProviderUrlLabel).setValue(StringValue.fromString(this.jndiProviderUrl));
        // While JDBC is selected, which is the default, the JNDI fields are sent as read-only.
        if (!this.jndiSelected) {
            uiJndiProviderUrlProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiJndiProviderUrlProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiJndiProviderUrlProperty;
    }
    
    private UIProperty buildJndiUsernameProperty() {
        final UIProperty uiJndiUserNameProperty = UIProperty.newProperty(JDBCConnectionInfoPage.jndiUsernamePropertyName).setLabel(JDBCConnectionInfoPage.jndiUsernameLabel).setValue(StringValue.fromString(this.jndiUsername));
        if (!this.jndiSelected) {
            uiJndiUserNameProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiJndiUserNameProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiJndiUserNameProperty;
    }
    
    private UIProperty buildJndiPasswordProperty() {
        // The password option is set on creation, and setOptions is called again with
        // readOnlyValue when JNDI is not selected.
        final UIProperty uiJndiPasswordProperty = UIProperty.newProperty(JDBCConnectionInfoPage.jndiPasswordPropertyName).setLabel(JDBCConnectionInfoPage.jndiPasswordLabel).setValue(StringValue.fromString(this.jndiPassword)).setOptions(UIPropertyOptions.password);
        if (!this.jndiSelected) {
            uiJndiPasswordProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiJndiPasswordProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiJndiPasswordProperty;
    }
    
    private UIProperty buildInitialContextProperty() {
        final UIProperty uiInitialContextProperty = UIProperty.newProperty(JDBCConnectionInfoPage.initialContextPropertyName).setLabel(JDBCConnectionInfoPage.initialContextLabel).setValue(StringValue.fromString(this.initialContext));
        if (!this.jndiSelected) {
            uiInitialContextProperty.setOptions(UIPropertyOptions.readOnlyValue);
        }
        uiInitialContextProperty.addChildProperty(UIProperty.newUIControlType(UIControlType.editBox));
        return uiInitialContextProperty;
    }
    
    /**
     * Applies the properties in list order, so when a name appears twice the later value wins.
     * Names that are not fields, such as the two radio buttons, are ignored, so this never changes
     * the selected mode.
     */
    public void updateState(final List<UIProperty> parameters) {
        for (final UIProperty currParam : parameters) {
            this.applyProperty(currParam);
        }
    }
    
    /**
     * Reduces the property's value to a plain string and stores it in the field whose property
     * name matches exactly; a null value, or one whose toString is null, stores "".
     */
    private void applyProperty(final UIProperty prop) {
        final String name = prop.getName();
        final CrystalValue propValue = prop.getValue();
        String stringValue = "";
        if (propValue != null && propValue.toString() != null) {
            stringValue = propValue.toString();
            // unwrap string values rendered as "s(...)"
            if (stringValue.startsWith("s(") && stringValue.endsWith(")")) {
                // For example, a value printed as "s(abc)" is stored as "abc"; text without this
                // wrapper is kept as it is.
                stringValue = stringValue.substring(2, stringValue.length() - 1);
            }
        }
        // Only the seven text fields can be set here; the visibility flag and
        // initialContextFactory are never updated from properties.
        if (name.equals(JDBCConnectionInfoPage.connectionURLPropertyName)) {
            this.connectionUrl = stringValue;
        }
        else if (name.equals(JDBCConnectionInfoPage.databaseClassnamePropertyName)) {
            this.databaseClassname = stringValue;
        }
        else if (name.equals(JDBCConnectionInfoPage.connectionNamePropertyName)) {
            this.connectionName = stringValue;
        }
        else if (name.equals(JDBCConnectionInfoPage.jndiProviderURLPropertyName)) {
            this.jndiProviderUrl = stringValue;
        }
        else if (name.equals(JDBCConnectionInfoPage.jndiUsernamePropertyName)) {
            this.jndiUsername = stringValue;
        }
        else if (name.equals(JDBCConnectionInfoPage.jndiPasswordPropertyName)) {
            this.jndiPassword = stringValue;
        }
        else if (name.equals(JDBCConnectionInfoPage.initialContextPropertyName)) {
            this.initialContext = stringValue;
        }
    }
}
