/*
 * Stand-in for the native database driver behind the JNI bridge (library crdbjnibridge): the real
 * native driver is not here, so this one does the work over SQLite. The driver name is the path of
 * an existing SQLite database file. BuildCommand selects the required fields from the required
 * tables, ordered by the sort fields; it translates no joins, parameters, record filters, group
 * fields or query options. Values are read as text (StringValue), SQL NULL as null. SQLite's errors
 * are thrown as DBException with SQLite's message.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include "com_dranetor_reports_queryengine_driverImpl_crdbjnibridge_CRDBJNIBridge.h"
#include "com_dranetor_reports_queryengine_driverImpl_crdbjnibridge_logonui_CRDBJNILogonUI.h"

#define BRIDGE(name) Java_com_dranetor_reports_queryengine_driverImpl_crdbjnibridge_CRDBJNIBridge_##name
#define LOGONUI(name) Java_com_dranetor_reports_queryengine_driverImpl_crdbjnibridge_logonui_CRDBJNILogonUI_##name

#define DB_FIELD_INFO "com/businessobjects/reports/jdbinterface/common/DbFieldInfo"
#define STRING_VALUE "com/dranetor/reports/common/value/StringValue"
#define VALUE_TYPE "com/dranetor/reports/common/value/ValueType"
#define UI_PROPERTY "com/dranetor/reports/common/dblogoninfo/UIProperty"

typedef struct
{
    sqlite3_stmt *stmt;
    int *order;   /* the columns ReadNext gives, NULL for all in result order */
    int count;
} Rowset;

static sqlite3 *db_of(jlong handle)
{
    return (sqlite3 *)(intptr_t)handle;
}

static Rowset *rowset_of(jlong rowset)
{
    return (Rowset *)(intptr_t)rowset;
}

static void throw_db(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "com/businessobjects/reports/jdbinterface/common/DBException");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Lcom/dranetor/reports/common/CrystalResourcesFactory;"
        "Ljava/lang/String;Ljava/lang/Throwable;)V");
    jobject e = (*env)->NewObject(env, cls, ctor, (*env)->NewStringUTF(env, message),
                                  (*env)->NewStringUTF(env, ""), NULL, NULL, NULL);
    (*env)->Throw(env, (jthrowable)e);
}

static jstring string_field(JNIEnv *env, jobject obj, const char *cls, const char *name)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->FindClass(env, cls), name, "Ljava/lang/String;");
    return (jstring)(*env)->GetObjectField(env, obj, id);
}

/* The name of the DbFieldInfo in the m_Field of obj's class, or NULL. */
static jstring field_name(JNIEnv *env, jobject obj, const char *cls)
{
    jfieldID id = (*env)->GetFieldID(env, (*env)->FindClass(env, cls), "m_Field", "L" DB_FIELD_INFO ";");
    jobject field = (*env)->GetObjectField(env, obj, id);
    return field ? string_field(env, field, DB_FIELD_INFO, "m_Name") : NULL;
}

/* Appends the separator and the name quoted as an identifier; a NULL name as "". */
static void append_name(JNIEnv *env, sqlite3_str *sql, const char *separator, jstring name)
{
    const char *chars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    sqlite3_str_appendf(sql, "%s\"%w\"", separator, chars ? chars : "");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, name, chars);
}

/* The ValueType number of a declared column type, by SQLite's affinity rules. */
static int type_code(const char *declared)
{
    char upper[64] = "";
    size_t i;
    for (i = 0; declared && declared[i] && i < sizeof upper - 1; i++)
        upper[i] = (char)((declared[i] >= 'a' && declared[i] <= 'z') ? declared[i] - 32 : declared[i]);
    upper[i] = 0;
    if (strstr(upper, "INT"))
        return 4;
    if (strstr(upper, "CHAR") || strstr(upper, "CLOB") || strstr(upper, "TEXT"))
        return 11;
    if (strstr(upper, "REAL") || strstr(upper, "FLOA") || strstr(upper, "DOUB"))
        return 7;
    return 255;
}

static jobject new_field_info(JNIEnv *env, const char *name, const char *declared)
{
    jclass cls = (*env)->FindClass(env, DB_FIELD_INFO);
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    jclass typeCls = (*env)->FindClass(env, VALUE_TYPE);
    jobject type = (*env)->CallStaticObjectMethod(env, typeCls,
        (*env)->GetStaticMethodID(env, typeCls, "fromInt", "(I)L" VALUE_TYPE ";"), type_code(declared));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "m_Name", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, name));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "m_ValueType", "L" VALUE_TYPE ";"), type);
    return info;
}

JNIEXPORT jlong JNICALL BRIDGE(Initialize)(JNIEnv *env, jclass cls, jstring driverName, jstring locale)
{
    sqlite3 *db = NULL;
    const char *path = (*env)->GetStringUTFChars(env, driverName, NULL);
    int rc = sqlite3_open_v2(path, &db, SQLITE_OPEN_READWRITE, NULL);
    (*env)->ReleaseStringUTFChars(env, driverName, path);
    if (rc != SQLITE_OK)
    {
        throw_db(env, db ? sqlite3_errmsg(db) : sqlite3_errstr(rc));
        sqlite3_close(db);
        return 0;
    }
    return (jlong)(intptr_t)db;
}

JNIEXPORT jstring JNICALL BRIDGE(GetDriveType)(JNIEnv *env, jclass cls, jlong handle)
{
    char type[64];
    snprintf(type, sizeof type, "SQLite %s", sqlite3_libversion());
    return (*env)->NewStringUTF(env, type);
}

JNIEXPORT jstring JNICALL BRIDGE(ConvertValueToString)(JNIEnv *env, jclass cls, jlong handle, jobject value,
                                                       jobject valueType, jint maxSize, jboolean hexMode)
{
    jclass stringValue = (*env)->FindClass(env, STRING_VALUE);
    jstring text = (*env)->IsInstanceOf(env, value, stringValue)
        ? (jstring)(*env)->CallObjectMethod(env, value,
              (*env)->GetMethodID(env, stringValue, "getString", "()Ljava/lang/String;"))
        : (jstring)(*env)->CallObjectMethod(env, value,
              (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString",
                                  "()Ljava/lang/String;"));
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    size_t length = strlen(chars);
    char *out = malloc(2 * length + 1);
    size_t i;
    if (hexMode)
    {
        for (i = 0; i < length; i++)
            sprintf(out + 2 * i, "%02X", (unsigned char)chars[i]);
        length *= 2;
    }
    else
        memcpy(out, chars, length);
    if (maxSize >= 0 && length > (size_t)maxSize)
        length = (size_t)maxSize;
    out[length] = 0;
    (*env)->ReleaseStringUTFChars(env, text, chars);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL BRIDGE(BuildCommand)(JNIEnv *env, jclass cls, jlong handle, jobjectArray fields,
                                               jobjectArray tables, jobject joins, jobjectArray parameters,
                                               jobject recordFilters, jobjectArray groupFields,
                                               jobjectArray sortFields, jobject options)
{
    sqlite3_str *sql = sqlite3_str_new(db_of(handle));
    jclass dbFieldInfo = (*env)->FindClass(env, DB_FIELD_INFO);
    jsize i, n, written = 0;
    sqlite3_str_appendall(sql, "SELECT ");
    for (i = 0, n = (*env)->GetArrayLength(env, fields); i < n; i++)
    {
        jobject field = (*env)->GetObjectArrayElement(env, fields, i);
        if (!(*env)->IsInstanceOf(env, field, dbFieldInfo))
            continue;
        append_name(env, sql, written++ ? ", " : "", string_field(env, field, DB_FIELD_INFO, "m_Name"));
    }
    sqlite3_str_appendall(sql, " FROM ");
    for (i = 0, n = (*env)->GetArrayLength(env, tables); i < n; i++)
        append_name(env, sql, i ? ", " : "",
                    string_field(env, (*env)->GetObjectArrayElement(env, tables, i),
                                 "com/businessobjects/reports/jdbinterface/common/TableInfo", "m_QualifiedName"));
    for (i = 0, n = (*env)->GetArrayLength(env, sortFields); i < n; i++)
        append_name(env, sql, i ? ", " : " ORDER BY ",
                    field_name(env, (*env)->GetObjectArrayElement(env, sortFields, i),
                               "com/businessobjects/reports/jdbinterface/common/SortFieldInfo"));
    char *text = sqlite3_str_finish(sql);
    jstring command = (*env)->NewStringUTF(env, text);
    sqlite3_free(text);
    return command;
}

JNIEXPORT jlong JNICALL BRIDGE(Execute)(JNIEnv *env, jclass cls, jlong handle, jstring command, jobject options)
{
    sqlite3_stmt *stmt = NULL;
    const char *sql = (*env)->GetStringUTFChars(env, command, NULL);
    int rc = sqlite3_prepare_v2(db_of(handle), sql, -1, &stmt, NULL);
    (*env)->ReleaseStringUTFChars(env, command, sql);
    if (rc != SQLITE_OK)
    {
        throw_db(env, sqlite3_errmsg(db_of(handle)));
        return 0;
    }
    Rowset *rowset = calloc(1, sizeof(Rowset));
    rowset->stmt = stmt;
    return (jlong)(intptr_t)rowset;
}

JNIEXPORT void JNICALL BRIDGE(CloseRowset)(JNIEnv *env, jclass cls, jlong handle, jlong rowset)
{
    Rowset *r = rowset_of(rowset);
    sqlite3_finalize(r->stmt);
    free(r->order);
    free(r);
}

JNIEXPORT jobjectArray JNICALL BRIDGE(FetchRowsetFields)(JNIEnv *env, jclass cls, jlong handle, jlong rowset)
{
    sqlite3_stmt *stmt = rowset_of(rowset)->stmt;
    int i, n = sqlite3_column_count(stmt);
    jobjectArray fields = (*env)->NewObjectArray(env, n,
        (*env)->FindClass(env, "com/businessobjects/reports/jdbinterface/common/FieldInfo"), NULL);
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, fields, i,
            new_field_info(env, sqlite3_column_name(stmt, i), sqlite3_column_decltype(stmt, i)));
    return fields;
}

JNIEXPORT jlong JNICALL BRIDGE(BindField)(JNIEnv *env, jclass cls, jlong handle, jlong rowset, jobject binding)
{
    sqlite3_stmt *stmt = rowset_of(rowset)->stmt;
    jstring name = field_name(env, binding, "com/businessobjects/reports/jdbinterface/common/FieldBindingInfo");
    const char *chars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    int i, n = sqlite3_column_count(stmt), index = -1;
    for (i = 0; i < n && chars && index < 0; i++)
        if (strcmp(sqlite3_column_name(stmt, i), chars) == 0)
            index = i;
    if (chars)
        (*env)->ReleaseStringUTFChars(env, name, chars);
    if (index < 0)
        throw_db(env, "no such column in the record set");
    return index;
}

JNIEXPORT void JNICALL BRIDGE(SetFieldOrder)(JNIEnv *env, jclass cls, jlong handle, jlong rowset, jlongArray fields)
{
    Rowset *r = rowset_of(rowset);
    jsize i, n = (*env)->GetArrayLength(env, fields);
    jlong *indexes = (*env)->GetLongArrayElements(env, fields, NULL);
    for (i = 0; i < n; i++)
        if (indexes[i] < 0 || indexes[i] >= sqlite3_column_count(r->stmt))
        {
            (*env)->ReleaseLongArrayElements(env, fields, indexes, JNI_ABORT);
            throw_db(env, "no such column in the record set");
            return;
        }
    free(r->order);
    r->order = malloc((n > 0 ? n : 1) * sizeof(int));
    r->count = n;
    for (i = 0; i < n; i++)
        r->order[i] = (int)indexes[i];
    (*env)->ReleaseLongArrayElements(env, fields, indexes, JNI_ABORT);
}

JNIEXPORT jobjectArray JNICALL BRIDGE(ReadNext)(JNIEnv *env, jclass cls, jlong handle, jlong rowset)
{
    Rowset *r = rowset_of(rowset);
    int rc = sqlite3_step(r->stmt);
    if (rc == SQLITE_DONE)
        return NULL;
    if (rc != SQLITE_ROW)
    {
        throw_db(env, sqlite3_errmsg(db_of(handle)));
        return NULL;
    }
    int i, n = r->order ? r->count : sqlite3_column_count(r->stmt);
    jclass stringValue = (*env)->FindClass(env, STRING_VALUE);
    jmethodID fromString = (*env)->GetStaticMethodID(env, stringValue, "fromString",
                                                     "(Ljava/lang/String;)L" STRING_VALUE ";");
    jobjectArray values = (*env)->NewObjectArray(env, n,
        (*env)->FindClass(env, "com/dranetor/reports/common/value/CrystalValue"), NULL);
    for (i = 0; i < n; i++)
    {
        int column = r->order ? r->order[i] : i;
        const unsigned char *text = sqlite3_column_text(r->stmt, column);
        if (text)
            (*env)->SetObjectArrayElement(env, values, i, (*env)->CallStaticObjectMethod(env, stringValue,
                fromString, (*env)->NewStringUTF(env, (const char *)text)));
    }
    return values;
}

JNIEXPORT jobjectArray JNICALL BRIDGE(FetchTableFields)(JNIEnv *env, jclass cls, jlong handle, jobject table,
                                                        jobjectArray parameters)
{
    sqlite3 *db = db_of(handle);
    sqlite3_stmt *stmt = NULL;
    jstring name = string_field(env, table, "com/businessobjects/reports/jdbinterface/common/TableInfo",
                                "m_QualifiedName");
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    int rc = sqlite3_prepare_v2(db, "SELECT name, type FROM pragma_table_info(?)", -1, &stmt, NULL);
    if (rc == SQLITE_OK)
        rc = sqlite3_bind_text(stmt, 1, chars, -1, SQLITE_TRANSIENT);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    jclass dbFieldInfo = (*env)->FindClass(env, DB_FIELD_INFO);
    jclass arrayList = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, arrayList, (*env)->GetMethodID(env, arrayList, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, arrayList, "add", "(Ljava/lang/Object;)Z");
    while (rc == SQLITE_OK && (rc = sqlite3_step(stmt)) == SQLITE_ROW)
    {
        (*env)->CallBooleanMethod(env, list, add, new_field_info(env, (const char *)sqlite3_column_text(stmt, 0),
                                                                 (const char *)sqlite3_column_text(stmt, 1)));
        rc = SQLITE_OK;
    }
    sqlite3_finalize(stmt);
    if (rc != SQLITE_DONE)
    {
        throw_db(env, sqlite3_errmsg(db));
        return NULL;
    }
    jobjectArray fields = (*env)->NewObjectArray(env, 0, dbFieldInfo, NULL);
    return (jobjectArray)(*env)->CallObjectMethod(env, list,
        (*env)->GetMethodID(env, arrayList, "toArray", "([Ljava/lang/Object;)[Ljava/lang/Object;"), fields);
}

JNIEXPORT jobjectArray JNICALL BRIDGE(FetchTableParameters)(JNIEnv *env, jclass cls, jlong handle, jobject table)
{
    /* SQLite tables take no parameters. */
    return (*env)->NewObjectArray(env, 0,
        (*env)->FindClass(env, "com/businessobjects/reports/jdbinterface/common/ParameterInfo"), NULL);
}

JNIEXPORT jobjectArray JNICALL LOGONUI(FetchLogonUI)(JNIEnv *env, jclass cls, jlong driver, jlong logon,
                                                     jobjectArray parameters)
{
    const char *parameterInfo = "com/businessobjects/reports/jdbinterface/common/ParameterInfo";
    jclass uiProperty = (*env)->FindClass(env, UI_PROPERTY);
    jclass controlType = (*env)->FindClass(env, "com/dranetor/reports/common/dblogoninfo/UIControlType");
    jmethodID newProperty = (*env)->GetStaticMethodID(env, uiProperty, "newProperty",
                                                      "(Ljava/lang/String;)L" UI_PROPERTY ";");
    jmethodID setValue = (*env)->GetMethodID(env, uiProperty, "setValue",
        "(Lcom/dranetor/reports/common/value/CrystalValue;)L" UI_PROPERTY ";");
    jmethodID newControlType = (*env)->GetStaticMethodID(env, uiProperty, "newUIControlType",
        "(Lcom/dranetor/reports/common/dblogoninfo/UIControlType;)L" UI_PROPERTY ";");
    jmethodID addChild = (*env)->GetMethodID(env, uiProperty, "addChildProperty", "(L" UI_PROPERTY ";)V");
    jobject editBox = (*env)->GetStaticObjectField(env, controlType,
        (*env)->GetStaticFieldID(env, controlType, "editBox", "Lcom/dranetor/reports/common/dblogoninfo/UIControlType;"));
    jfieldID currentValue = (*env)->GetFieldID(env, (*env)->FindClass(env, parameterInfo), "currentValue",
                                               "Lcom/dranetor/reports/common/value/CrystalValue;");
    jsize i, n = (*env)->GetArrayLength(env, parameters);
    jobjectArray properties = (*env)->NewObjectArray(env, n, uiProperty, NULL);
    for (i = 0; i < n; i++)
    {
        jobject parameter = (*env)->GetObjectArrayElement(env, parameters, i);
        jobject property = (*env)->CallStaticObjectMethod(env, uiProperty, newProperty,
                                                          string_field(env, parameter, parameterInfo, "m_Name"));
        (*env)->CallObjectMethod(env, property, setValue, (*env)->GetObjectField(env, parameter, currentValue));
        (*env)->CallVoidMethod(env, property, addChild,
                               (*env)->CallStaticObjectMethod(env, uiProperty, newControlType, editBox));
        (*env)->SetObjectArrayElement(env, properties, i, property);
    }
    return properties;
}

JNIEXPORT jobjectArray JNICALL LOGONUI(HandleUIRequest)(JNIEnv *env, jclass cls, jlong driver, jlong logon,
                                                        jint buttonID, jstring message, jstring lang,
                                                        jobjectArray properties)
{
    return properties;
}
