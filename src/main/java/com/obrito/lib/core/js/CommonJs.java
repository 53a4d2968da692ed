package com.obrito.lib.core.js;

public class CommonJs {
}
