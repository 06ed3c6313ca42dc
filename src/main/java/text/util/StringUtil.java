package text.util;

import common.Logger;
import common.Messages;

import tmsdk.wup.taf.jce.d;

public class StringUtil 
{
    public static String concat(String s, int i) 
    {
        return s + i;
    }
    
    public static String concatStrings(String s1, String s2) 
    {
        return s1 + s2;
    }
    
    public static StringBuilder newBuilder(String s) 
    {
        return new StringBuilder().append(s);
    }
    
    public static StringBuilder buildString(String s1, int i, String s2, int j, String s3) 
    {
        return new StringBuilder().append(s1).append(i).append(s2).append(j).append(s3);
    }
    
    public static StringBuilder appendChained(StringBuilder sb, String s1, StringBuilder sb2, String s2) 
    {
        sb.append(s1);
        sb2.append(sb.toString());
        return new StringBuilder().append(s2);
    }
    
    public static d.a_2 readStruct(d reader) 
    {
        d.a_2 str = new d.a_2();
        reader.a(str);
        return str;
    }
    
    public static void logWithCode(String format, int code, int level, String tag) 
    {
        Logger.println(level, tag, format + code);
    }
    
    public static void logMessage(String msg, Object obj, String suffix) 
    {
        Messages.print(msg + obj + suffix);
    }
    
    public static void logBuilder(StringBuilder sb, int sec, int level, String tag) 
    {
        sb.append(sec);
        Logger.println(level, tag, sb.toString());
    }
}
