/*
 * Key names for ListItem-style entries. Each value is produced by StringLookup.get once, when the
 * interface is first used.
 */
package com.dralarix.plugin;

public interface ItemKeys {
    String TYPE = StringLookup.get("");
    String NAME = StringLookup.get("");
    String VALUE = StringLookup.get("");
}
