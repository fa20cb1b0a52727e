/*
 * A plain holder for a type code and a name/value pair.
 */
package com.dralarix.plugin;

public class ListItem {
    public int typeCode;
    public String name;
    public String value;
}
