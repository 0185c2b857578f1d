/*
 * Tests the text form, percent decoding, equality and default ports of HttpUrl. The url helper
 * assigns a Builder's fields directly and calls the HttpUrl constructor, so no parsing runs and
 * each test controls exactly the scheme, host, port and encoded path segments.
 */
package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class HttpUrlTest {
    static HttpUrl url(String scheme, String host, int port, String... segments) {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme = scheme;
        builder.host = host;
        builder.port = port;
        // Cleared so that the path holds only the segments passed in, in their given order.
        builder.encodedPathSegments.clear();
        for (String segment : segments) {
            builder.encodedPathSegments.add(segment);
        }
        return new HttpUrl(builder);
    }

    @Test
    public void textBracketsIpv6AndOmitsOnlyTheDefaultPort() {
        assertEquals("http://[::1]:8080/faces", url("http", "::1", 8080, "faces").toString());
        assertEquals("https://localhost/", url("https", "localhost", 443, "").toString());
        // Port -1 means unset: the URL takes the scheme's default, 80 for http, and the text
        // leaves it out.
        assertEquals("http://localhost/", url("http", "localhost", -1, "").toString());
        assertEquals(80, url("http", "localhost", -1, "").port);
        // Only the scheme's own default is dropped; port 80 on https stays in the text.
        assertEquals("https://localhost:80/", url("https", "localhost", 80, "").toString());
    }

    @Test
    public void pathSegmentsArePercentDecoded() {
        assertEquals("a b", url("http", "localhost", -1, "a%20b").pathSegments.get(0));
        // A percent sign not followed by two hex digits, as in "50%", "a%4" and "%zz", is kept as
        // written instead of failing.
        assertEquals("50%", url("http", "localhost", -1, "50%").pathSegments.get(0));
        assertEquals("a%4", url("http", "localhost", -1, "a%4").pathSegments.get(0));
        assertEquals("%zz", url("http", "localhost", -1, "%zz").pathSegments.get(0));
        // In a path segment a plus stays a plus; only %20 turns into a space.
        assertEquals("a+b", url("http", "localhost", -1, "a+b").pathSegments.get(0));
        // Non-ASCII characters already in the segment pass through unchanged, including the
        // surrogate pair of the emoji.
        assertEquals("caf\u00e9 \uD83D\uDE00", url("http", "localhost", -1, "caf\u00e9%20\uD83D\uDE00").pathSegments.get(0));
        // %C3%A9 is two UTF-8 bytes that decode together to the single character é.
        assertEquals("caf\u00e9", url("http", "localhost", -1, "caf%C3%A9").pathSegments.get(0));
    }

    @Test
    public void percentDecodeTurnsPlusIntoSpaceOnlyWhenAsked() {
        // Only indexes 1 up to 4 of "xa+b" are decoded, so the leading x is not part of the
        // result.
        assertEquals("a b", HttpUrl.percentDecode("xa+b", 1, 4, true));
        assertEquals("a+b", HttpUrl.percentDecode("xa+b", 1, 4, false));
    }

    @Test
    public void equalityAndHashFollowTheText() {
        // An explicit port 80 and an unset port produce the same text, so the two URLs are equal
        // and hash alike.
        assertEquals(url("http", "localhost", 80, "a"), url("http", "localhost", -1, "a"));
        assertEquals(url("http", "localhost", 80, "a").hashCode(), url("http", "localhost", -1, "a").hashCode());
        assertNotEquals(url("http", "localhost", -1, "a"), url("http", "localhost", -1, "b"));
    }

    @Test
    public void defaultPorts() {
        assertEquals(80, HttpUrl.defaultPort("http"));
        assertEquals(443, HttpUrl.defaultPort("https"));
        // A scheme with no known default gives -1.
        assertEquals(-1, HttpUrl.defaultPort("ws"));
    }
}
