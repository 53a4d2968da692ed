package com.alipay.b.a.a.a;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stands in for the Alipay security SDK's error helper: the stack trace of a throwable as text.
 */
public class a_2 {

    public static String a(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
