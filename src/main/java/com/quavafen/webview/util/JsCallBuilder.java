package com.quavafen.webview.util;

import org.json.JSONObject;

/**
 * Builds a "javascript:fn(args)" URL. The function may be given bare ("fn") or as a call
 * ("javascript:fn()"); strings are quoted, other values written as they are.
 */
public class JsCallBuilder {

    public static String build(String function, Object[] args) {
        // Example: build(" javascript:show(1) ", new Object[]{"a\"b", 2, null}) gives
        // javascript:show("a\"b",2,null).
        String fn = function.trim();
        if (fn.startsWith("javascript:")) {
            fn = fn.substring("javascript:".length());
        }
        int paren = fn.indexOf('(');
        // Everything from the first '(' on is dropped, including any arguments already written
        // there.
        if (paren >= 0) {
            fn = fn.substring(0, paren);
        }
        StringBuilder sb = new StringBuilder("javascript:").append(fn).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            Object arg = args[i];
            sb.append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
        }
        return sb.append(')').toString();
    }
}
