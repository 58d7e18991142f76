/*
 * Renders an arbitrary object as JSON-like text for crash reports. format picks a renderer by
 * runtime type and the renderers call format again for nested values, so maps, lists, arrays and
 * object fields nest to any depth. Strings and chars come out quoted and escaped, booleans and
 * numbers use toString, maps and reflected objects print as {key:value,...}, and collections and
 * arrays print as [a,b,...]. No state is shared between calls.
 */
package com.huawei.agconnect.crash.internal.c;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.Map;

public final class ObjectFormatter {
    private static String formatBoolean(Boolean obj) {
        return obj.toString();
    }

    private static String formatNumber(Number obj) {
        return obj.toString();
    }

    /**
     * Reads only the fields declared on the object's own class, not inherited ones. A field is
     * skipped when its declared type is exactly the object's class, or when fieldName gives it an
     * empty name. Each kept field adds a quoted name, a colon, its formatted value and a trailing
     * comma.
     */
    private static String formatFields(Object object) {
        if (object == null) {
            return "{}";
        }
        Field[] fields = object.getClass().getDeclaredFields();
        // Capacity guesses 16 chars per field, so 3 fields reserve 48.
        StringBuilder sb = new StringBuilder(fields.length << 4);
        sb.append('{');
        for (Field field : fields) {
            if (field.getType() != object.getClass()) {
                String name = fieldName(field);
                if (!TextUtils.isEmpty(name)) {
                    if (!field.isAccessible()) {
                        // Private fields cannot be read until setAccessible(true) runs, so this
                        // step must come before field.get.
                        AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run() {
                                field.setAccessible(true);
                                return null;
                            }
                        });
                    }
                    sb.append(format(name));
                    sb.append(':');
                    try {
                        sb.append(format(field.get(object)));
                    } catch (IllegalAccessException e) {
                        // A failed read still yields a well-formed entry, with the value printed
                        // as null.
                        sb.append("null");
                    }
                    sb.append(',');
                }
            }
        }
        // A length of 1 means only '{' was written because no field was kept, so the object's own
        // toString is returned instead of braces.
        if (sb.length() == 1) {
            return object.toString();
        }
        // Overwrites the trailing comma, so {a:1, becomes {a:1}.
        sb.setCharAt(sb.length() - 1, '}');
        return sb.toString();
    }

    private static String formatArray(Object[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (Object obj : value) {
            sb.append(format(obj));
            sb.append(',');
        }
        return closeArray(sb);
    }

    /**
     * Check order matters. String, Character, Boolean and Number are tested before the container
     * types, and Object[] before primitive arrays. Anything left over goes to formatFields. A null
     * value yields the bare text "null".
     */
    public static String format(Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof String) {
            return formatString((String) object);
        }
        if (object instanceof Character) {
            return formatString(object.toString());
        }
        if (object instanceof Boolean) {
            return formatBoolean((Boolean) object);
        }
        if (object instanceof Number) {
            return formatNumber((Number) object);
        }
        if (object instanceof Map) {
            return formatMap((Map) object);
        }
        if (object instanceof Collection) {
            return formatCollection((Collection) object);
        }
        if (object instanceof Object[]) {
            return formatArray((Object[]) object);
        }
        // formatPrimitiveArray returns null for anything that is not a primitive array, which
        // routes that value to field reflection.
        String s = formatPrimitiveArray(object);
        return s != null ? s : formatFields(object);
    }

    private static String formatPrimitiveArray(Object value) {
        if (value instanceof int[]) {
            return formatInts((int[]) value);
        }
        if (value instanceof boolean[]) {
            return formatBooleans((boolean[]) value);
        }
        if (value instanceof long[]) {
            return formatLongs((long[]) value);
        }
        if (value instanceof float[]) {
            return formatFloats((float[]) value);
        }
        if (value instanceof double[]) {
            return formatDoubles((double[]) value);
        }
        if (value instanceof short[]) {
            return formatShorts((short[]) value);
        }
        if (value instanceof byte[]) {
            return formatBytes((byte[]) value);
        }
        if (value instanceof char[]) {
            return formatChars((char[]) value);
        }
        return null;
    }

    private static String formatInts(int[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (int i : value) {
            sb.append(i);
            sb.append(',');
        }
        return closeArray(sb);
    }

    private static String formatBooleans(boolean[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (boolean z : value) {
            sb.append(z);
            sb.append(',');
        }
        return closeArray(sb);
    }

    private static String formatShorts(short[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (short s : value) {
            sb.append(s);
            sb.append(',');
        }
        return closeArray(sb);
    }

    private static String formatLongs(long[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (long l : value) {
            sb.append(l);
            sb.append(',');
        }
        return closeArray(sb);
    }

    private static String formatFloats(float[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (float f : value) {
            sb.append(f);
            sb.append(',');
        }
        return closeArray(sb);
    }

    private static String formatDoubles(double[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (double d : value) {
            sb.append(d);
            sb.append(',');
        }
        return closeArray(sb);
    }

    /**
     * Bytes print as signed decimals, so a byte of -1 prints as -1.
     */
    private static String formatBytes(byte[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (byte b : value) {
            sb.append(Byte.toString(b));
            sb.append(',');
        }
        return closeArray(sb);
    }

    /**
     * Each char is quoted like a one-character string, so {'a','"'} becomes ["a","\""].
     */
    private static String formatChars(char[] value) {
        StringBuilder sb = new StringBuilder(value.length << 4);
        sb.append('[');
        for (char c : value) {
            sb.append(formatString(String.valueOf(c)));
            sb.append(',');
        }
        return closeArray(sb);
    }

    private static String formatCollection(Collection<Object> collection) {
        // The collection is turned into an Object[] and re-dispatched, so it prints exactly like
        // an array, in the order toArray returns.
        return format(collection.toArray());
    }

    private static String formatMap(Map<String, Object> object) {
        // This early return is needed because, with no entries, the closing setCharAt would
        // overwrite the '{' itself and return "}".
        if (object.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(object.size() << 4);
        sb.append('{');
        for (Map.Entry<String, Object> value : object.entrySet()) {
            Object obj = value.getValue();
            // The key's string form is quoted and escaped like a string value, so a non-String or
            // null key still prints. A null key prints as "null" inside quotes.
            sb.append(formatString(String.valueOf((Object) value.getKey())));
            sb.append(':');
            sb.append(format(obj));
            sb.append(',');
        }
        // Replaces the last entry's trailing comma with the closing brace.
        sb.setCharAt(sb.length() - 1, '}');
        return sb.toString();
    }

    /**
     * Escapes only backspace, tab, newline, form feed, carriage return, double quote, slash and
     * backslash. Every other character is copied unchanged, so a/b becomes "a\/b".
     */
    private static String formatString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 20);
        sb.append('\"');
        for (int i = 0; i < value.length(); i++) {
            String str;
            char ch = value.charAt(i);
            switch (ch) {
                case '\b':
                    str = "\\b";
                    break;
                case '\t':
                    str = "\\t";
                    break;
                case '\n':
                    str = "\\n";
                    break;
                case '\f':
                    str = "\\f";
                    break;
                case '\r':
                    str = "\\r";
                    break;
                case '\"':
                    str = "\\\"";
                    break;
                case '/':
                    str = "\\/";
                    break;
                case '\\':
                    str = "\\\\";
                    break;
                default:
                    sb.append(ch);
                    continue;
            }
            sb.append(str);
        }
        sb.append('\"');
        return sb.toString();
    }

    private static String closeArray(StringBuilder buf) {
        // A length of 1 means only '[' is present (an empty array), so ']' is appended to give [].
        // Otherwise the last char is a trailing comma that becomes ']', turning [1,2, into [1,2].
        if (buf.length() == 1) {
            buf.append(']');
        } else {
            buf.setCharAt(buf.length() - 1, ']');
        }
        return buf.toString();
    }

    private static String fieldName(Field field) {
        // An empty name tells formatFields to skip a synthetic field.
        if (field.isSynthetic()) {
            return "";
        }
        return field.getName();
    }
}
