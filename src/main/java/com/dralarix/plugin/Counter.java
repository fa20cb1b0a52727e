/*
 * A mutable int box whose count starts at 0 and is read and changed directly through its public
 * field.
 */
package com.dralarix.plugin;

public class Counter {
    public int count;
}
