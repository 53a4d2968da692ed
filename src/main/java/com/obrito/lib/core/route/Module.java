package com.obrito.lib.core.route;

public class Module {
    public static Object AnyChat;
}
