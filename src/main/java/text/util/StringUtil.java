/*
 * Static helpers that join strings, seed or extend StringBuilders, read one structure from a
 * reader, and print through Logger or Messages.
 */
package text.util;

import common.Logger;
import common.Messages;

import tmsdk.wup.taf.jce.d;

public class StringUtil 
{
    public static String concat(String prefix, int number) 
    {
        return prefix + number;
    }
    
    public static String concatStrings(String first, String second) 
    {
        return first + second;
    }
    
    public static StringBuilder newBuilder(String text) 
    {
        return new StringBuilder().append(text);
    }
    
    public static StringBuilder buildString(String prefix, int first, String separator, int second, String suffix) 
    {
        return new StringBuilder().append(prefix).append(first).append(separator).append(second).append(suffix);
    }
    
    /**
     * Appends text to builder, copies the result onto target, and returns a new builder holding
     * next; e.g. builder "a", text "b" and target "x" leave target as "xab".
     */
    public static StringBuilder appendChained(StringBuilder builder, String text, StringBuilder target, String next) 
    {
        builder.append(text);
        target.append(builder.toString());
        return new StringBuilder().append(next);
    }
    
    /**
     * A new d.a_2 is created for every call and filled by reader.a before being returned.
     */
    public static d.a_2 readStruct(d reader) 
    {
        d.a_2 struct = new d.a_2();
        reader.a(struct);
        return struct;
    }
    
    /**
     * format is joined to code as plain text rather than used as a pattern, e.g. "code=" and 5
     * print "code=5".
     */
    public static void logWithCode(String format, int code, int level, String tag) 
    {
        Logger.println(level, tag, format + code);
    }
    
    public static void logMessage(String msg, Object value, String suffix) 
    {
        Messages.print(msg + value + suffix);
    }
    
    /**
     * Changes the caller's builder by appending sec before printing it.
     */
    public static void logBuilder(StringBuilder sb, int sec, int level, String tag) 
    {
        sb.append(sec);
        Logger.println(level, tag, sb.toString());
    }
}
