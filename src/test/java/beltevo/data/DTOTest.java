/*
 * Unit tests of DTO, the map that Operation.getParameters returns. A readonly DTO rejects put with
 * a RuntimeException that carries a fixed message, yet remove still shrinks it.
 * removeEmptyValueItem drops null values, empty strings and empty builders, but keeps 0.
 */
package beltevo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The parameter map. */
public class DTOTest {

    @Test
    public void readonlyRefusesPutButStillRemoves() {
        DTO<String, Object> dto = new DTO<>();
        dto.put("a", "1");
        dto.put("b", "2");
        dto.setReadonly(true);
        try {
            dto.put("c", "3");
            fail("put went through on a readonly DTO");
        } catch (RuntimeException expected) {
            assertEquals("属性只读", expected.getMessage());
        }
        dto.remove("a");
        // Removing "a" from {a, b} leaves 1 entry, which shows that remove ignores the readonly
        // flag.
        assertEquals(1, dto.size());
    }

    @Test
    public void removeEmptyValueItemDropsNullAndEmptyValues() {
        DTO<String, Object> dto = new DTO<>();
        dto.put("null", null);
        dto.put("empty", "");
        dto.put("emptyBuilder", new StringBuilder());
        dto.put("zero", 0);
        dto.put("text", "x");
        dto.removeEmptyValueItem();
        // Five entries go in and three empty ones come out: 5 - 3 = 2.
        assertEquals(2, dto.size());
        assertTrue(dto.containsKey("zero") && dto.containsKey("text"));
    }
}
