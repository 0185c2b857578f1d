/*
 * Tests how InternalLogId is allocated from a type name or a Class, the counter that numbers the
 * ids, the checks on the type name, and the text form of name, id in angle brackets and an
 * optional description.
 */
package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InternalLogIdTest {
    @Test
    public void idsRiseFromASharedCounter() {
        InternalLogId first = InternalLogId.allocate("Channel", null);
        InternalLogId second = InternalLogId.allocate(InternalLogIdTest.class, null);
        // Only the order is asserted, not that the second id is exactly one higher.
        assertTrue(second.id > first.id);
        // A Class contributes its simple name, without the package d.a.
        assertEquals("InternalLogIdTest", second.typeName);
    }

    @Test
    public void anonymousTypeNameIsCutFromTheBinaryName() {
        Object anonymous = new Object() { };
        // An anonymous class has an empty simple name, so the expected name is its binary name
        // d.a.InternalLogIdTest$1 with the package cut off.
        assertEquals("InternalLogIdTest$1",
                InternalLogId.allocate(anonymous.getClass(), null).typeName);
    }

    @Test
    public void nullOrEmptyTypeNameIsRefused() {
        assertThrows(NullPointerException.class, () -> InternalLogId.allocate((String) null, null));
        assertThrows(IllegalArgumentException.class, () -> InternalLogId.allocate("", null));
    }

    @Test
    public void toStringShowsNameIdAndDescription() {
        // The three-argument constructor takes the id directly, so the text is predictable; a null
        // description adds nothing after the brackets.
        assertEquals("Server<7>", new InternalLogId("Server", null, 7).toString());
        assertEquals("Server<7>: (main)", new InternalLogId("Server", "main", 7).toString());
    }
}
