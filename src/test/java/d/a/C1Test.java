package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class C1Test {
    @Test
    public void messageAndCauseComeFromTheStatusAndTheTraceIsRecorded() {
        IllegalStateException cause = new IllegalStateException("disk");
        c1 error = new c1(new b1("UNAVAILABLE", "no route", cause));
        assertEquals("UNAVAILABLE: no route", error.getMessage());
        assertEquals("NOT_FOUND", new c1(new b1("NOT_FOUND", null, null)).getMessage());
        assertSame(cause, error.getCause());
        assertTrue(error.getStackTrace().length > 0);
        assertEquals(C1Test.class.getName(), error.getStackTrace()[0].getClassName());
    }
}
