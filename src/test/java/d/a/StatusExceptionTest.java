/*
 * Tests that StatusException takes its message and cause from the Status it wraps, and that its
 * stack trace is filled in when it is constructed.
 */
package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatusExceptionTest {
    @Test
    public void messageAndCauseComeFromTheStatusAndTheTraceIsRecorded() {
        IllegalStateException cause = new IllegalStateException("disk");
        StatusException error = new StatusException(new Status("UNAVAILABLE", "no route", cause));
        assertEquals("UNAVAILABLE: no route", error.getMessage());
        // With a null description the message is the code alone, with no ": null" after it.
        assertEquals("NOT_FOUND",
                new StatusException(new Status("NOT_FOUND", null, null)).getMessage());
        assertSame(cause, error.getCause());
        assertTrue(error.getStackTrace().length > 0);
        // The top frame is this test method, so the trace is recorded where the exception was
        // made.
        assertEquals(StatusExceptionTest.class.getName(), error.getStackTrace()[0].getClassName());
    }
}
