/*
 * Mutable boolean flag, off until a holder sets it.
 */
package com.dralarix.plugin;

public class StateFlag {

    public boolean enabled = false;
}
