package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class D0Test {
    @Test
    public void idsRiseFromASharedCounter() {
        d0 first = d0.b("Channel", null);
        d0 second = d0.a(D0Test.class, null);
        assertTrue(second.d > first.d);
        assertEquals("D0Test", second.b);
    }

    @Test
    public void anonymousTypeNameIsCutFromTheBinaryName() {
        Object anonymous = new Object() { };
        assertEquals("D0Test$1", d0.a(anonymous.getClass(), null).b);
    }

    @Test
    public void nullOrEmptyTypeNameIsRefused() {
        assertThrows(NullPointerException.class, () -> d0.b(null, null));
        assertThrows(IllegalArgumentException.class, () -> d0.b("", null));
    }

    @Test
    public void toStringShowsNameIdAndDescription() {
        assertEquals("Server<7>", new d0("Server", null, 7).toString());
        assertEquals("Server<7>: (main)", new d0("Server", "main", 7).toString());
    }
}
