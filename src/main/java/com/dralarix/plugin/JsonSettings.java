package com.dralarix.plugin;

/**
 * The process-wide settings object SharedHolder keeps; nothing reads a setting from it yet.
 */
public class JsonSettings {
}
