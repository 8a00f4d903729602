/*
 * Builds trees of named logon-dialog properties. Setters return the property itself, so a property
 * is configured in one chained expression. The static factories make children under fixed names
 * whose values are strings or string arrays. findChildProperty looks only at direct children and
 * returns the first match.
 */
package com.dranetor.reports.common.dblogoninfo;

import com.dranetor.reports.common.value.ArrayValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One named element of a logon dialog description: a value, a label, a description, options and
 * child properties. Control types, request handler IDs, the initial active page and list items are
 * children of their own names.
 */
public class UIProperty
{
    private final String name;
    /**
     * Stays null until setValue is called, and getValue returns it as it is.
     */
    private CrystalValue value = null;
    private String label = null;
    private String description = null;
    /**
     * A bit set built up by setOptions; it starts empty and no method clears bits.
     */
    private int options = 0;
    /**
     * Children keep their insertion order and may repeat a name; lookups see only the first child
     * with a name.
     */
    private final List<UIProperty> children = new ArrayList<UIProperty>();

    private UIProperty(String name)
    {
        this.name = name;
    }

    public static UIProperty newProperty(String name)
    {
        return new UIProperty(name);
    }

    public static UIProperty newUIControlType(UIControlType type)
    {
        // The enum constant's name becomes the value, so editBox is stored as the string
        // "editBox".
        return newProperty("PropInfo_UIControlType").setValue(StringValue.fromString(type.name()));
    }

    public static UIProperty newUIRequestHandler(int id)
    {
        // The number is stored as its decimal text, so handler 3 becomes the string "3".
        return newProperty("PropInfo_UIRequestHandler").setValue(StringValue.fromString(String.valueOf(id)));
    }

    public static UIProperty newInitialActivePage(int page)
    {
        return newProperty("PropInfo_InitialActivePage").setValue(StringValue.fromString(String.valueOf(page)));
    }

    public static UIProperty newListItems(List<String> items)
    {
        List<CrystalValue> values = new ArrayList<CrystalValue>();
        for (String item : items)
            values.add(StringValue.fromString(item));
        // Each item becomes a StringValue, and the array value renders as [s(a), s(b)] for the
        // items a and b.
        return newProperty("PropInfo_ListItems").setValue(ArrayValue.fromList(values));
    }

    public UIProperty setValue(CrystalValue value)
    {
        this.value = value;
        return this;
    }

    public UIProperty setLabel(String label)
    {
        this.label = label;
        return this;
    }

    public UIProperty setDescription(String description)
    {
        this.description = description;
        return this;
    }

    /**
     * Adds the options to those already set.
     */
    public UIProperty setOptions(UIPropertyOptions options)
    {
        // Bits are ORed in, so readOnlyValue then password leaves 1 | 8 = 9.
        this.options |= options.bits;
        return this;
    }

    public void addChildProperty(UIProperty child)
    {
        children.add(child);
    }

    /**
     * @return the first child with the given name, or null
     */
    public UIProperty findChildProperty(String childName)
    {
        for (UIProperty child : children)
        {
            // A null childName never matches, because equals returns false, so the lookup ends
            // with null.
            if (child.name.equals(childName))
                return child;
        }
        return null;
    }

    public List<UIProperty> getChildProperties()
    {
        // The live list is returned, so adding to it changes this property's children.
        return children;
    }

    public String getName()
    {
        return name;
    }

    public CrystalValue getValue()
    {
        return value;
    }
}
