/*
 * Empty class with no fields or methods.
 */
package com.dralarix.plugin;

public class ActionConfig {
}
