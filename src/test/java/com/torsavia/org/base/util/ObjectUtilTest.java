/*
 * Feeds UTF-8 XML bytes to ObjectUtil.getObject and getList, with small field-only classes as
 * targets, and checks which fields get set. Each tag's text lands in the field of the same name,
 * converted to that field's type. Tags with no matching field are ignored. getList ends an object
 * at each item tag whatever its case and drops fields that follow the last one.
 */
package com.torsavia.org.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy XML protocol's parsing: tags to fields, one object per closing item tag. */
@RunWith(RobolectricTestRunner.class)
public class ObjectUtilTest {

    /**
     * The fields have no setters, so values can reach them only through field access.
     */
    public static class Row {
        String rt;
        String name;
        Long count;
    }

    private static byte[] xml(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void objectTakesTheTagsOfItsFields() throws Exception {
        // Row has no field for other, so it is skipped; count is a Long, so 7 arrives as a number,
        // not as text.
        Row row = (Row) ObjectUtil.getObject(xml("<response><rt>1</rt><name>内科</name><count>7</count><other>x</other></response>"), new Row());
        assertEquals("1", row.rt);
        assertEquals("内科", row.name);
        assertEquals(Long.valueOf(7), row.count);
    }

    public static class Flags {
        long id;
        int age;
        Integer level;
        boolean vip;
    }

    @Test
    public void numberAndFlagFieldsTakeTheirTagsAsTheirTypes() throws Exception {
        Flags flags = (Flags) ObjectUtil.getObject(xml("<response><id>9</id><age>30</age><level>2</level><vip>true</vip></response>"), new Flags());
        assertEquals(9L, flags.id);
        assertEquals(30, flags.age);
        assertEquals(Integer.valueOf(2), flags.level);
        assertTrue(flags.vip);
    }

    @Test
    public void listClosesAnItemOnEachItemTagAndDropsTheTail() throws Exception {
        // Item and ITEM both close an object, so the tag match ignores case; c comes after the
        // last item tag and is never added.
        List<Object> rows = ObjectUtil.getList(xml("<response><Item><name>a</name></Item><ITEM><name>b</name><count>2</count></ITEM><name>c</name></response>"), new Row());
        assertEquals(2, rows.size());
        assertEquals("a", ((Row) rows.get(0)).name);
        // Row a had no count tag, so its Long stays null rather than 0.
        assertNull(((Row) rows.get(0)).count);
        assertEquals(Long.valueOf(2), ((Row) rows.get(1)).count);
    }
}
