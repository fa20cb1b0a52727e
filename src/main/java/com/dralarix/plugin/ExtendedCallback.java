package com.dralarix.plugin;

public interface ExtendedCallback extends BaseAdListener {
}
