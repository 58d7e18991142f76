/*
 * Pins the output of two parts of the crash package. ObjectFormatter.format renders strings,
 * nulls, maps, lists, arrays and an object's fields as JSON-like text, compared here string for
 * string. The NDK registrar offers no services, and its initialize writes log lines that are read
 * back from Robolectric's captured log.
 */
package com.huawei.agconnect.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.core.ServiceRegistrar;
import com.huawei.agconnect.crash.internal.c.ObjectFormatter;
import com.huawei.agconnect.crash.ndk.AGConnectCrashNDKRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    /**
     * Node has two set fields and a null next. The expected text for it has no "next" key, so null
     * fields are left out.
     */
    static class Node {
        String name = "a/b";
        int[] sizes = {1, 2};
        Node next;
    }

    @Test
    public void objectFormatterEscapesStringsAndFormatsContainersAndFields() {
        // Quote, slash, backslash, newline, tab and carriage return each come back as a backslash
        // escape inside surrounding quotes. The slash turning into \/ is why Node's name a/b later
        // appears as a\/b.
        assertEquals("\"q\\\"s\\/b\\\\n\\nt\\tr\\r\"", ObjectFormatter.format("q\"s/b\\n\nt\tr\r"));
        assertEquals("null", ObjectFormatter.format(null));
        Map<Object, Object> map = new LinkedHashMap<>();
        map.put("k", 1);
        map.put(2, Arrays.asList(true, "v", null));
        // The integer key 2 comes out as the quoted string "2", and null inside a list is the bare
        // word null. LinkedHashMap keeps insertion order so the expected text is fixed.
        assertEquals("{\"k\":1,\"2\":[true,\"v\",null]}", ObjectFormatter.format(map));
        // A Character value is written as a one-character quoted string.
        assertEquals("{\"c\":\"x\"}", ObjectFormatter.format(Collections.singletonMap("c", 'x')));
        assertEquals("{}", ObjectFormatter.format(Collections.emptyMap()));
        assertEquals("[]", ObjectFormatter.format(new ArrayList<>()));
        // Primitive arrays nested in an Object[] become JSON arrays. The double keeps its fraction
        // and the bytes print as signed numbers, so -1 stays -1.
        assertEquals("[[1.5],[-1,2]]", ObjectFormatter.format(new Object[]{new double[]{1.5}, new byte[]{-1, 2}}));
        assertEquals("{\"name\":\"a\\/b\",\"sizes\":[1,2]}", ObjectFormatter.format(new Node()));
        Object plain = new Object();
        // A plain Object, which has no fields, comes back as its own toString().
        assertEquals(plain.toString(), ObjectFormatter.format(plain));
    }

    @Test
    public void ndkRegistrarRunAsAgconnectEndsInItsLoadLibraryBranch() {
        ServiceRegistrar registrar = new AGConnectCrashNDKRegistrar();
        assertTrue(registrar.getServices(RuntimeEnvironment.getApplication()).isEmpty());
        registrar.initialize(RuntimeEnvironment.getApplication());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AGConnectCrashNDKRegistrar")) {
            logged.add(item.msg);
        }
        // Under Robolectric the registrar's tag holds exactly these two messages, in this order.
        // This shows initialize reached its library-loading step and took the error branch.
        assertEquals(Arrays.asList("initialize", "loadLibrary error"), logged);
    }
}
