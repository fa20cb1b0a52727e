package com.dralarix.plugin;

import java.nio.charset.Charset;

public class CharsetUtil {
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
}
