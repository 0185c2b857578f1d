/*
 * Builds an immutable HTTP URL value from a Builder's scheme, host, port and encoded path
 * segments. The constructor fills in the scheme's default port when none was set, percent-decodes
 * each path segment, and captures the builder's rendered string as url. Equality, hashing and
 * toString all use that string. Scheme and host must be set before construction.
 */
package okhttp3;

import okio.Buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HttpUrl {

    public final String url;
    public final String scheme;
    public final List<String> pathSegments;

    public final int port;

    public HttpUrl(Builder builder) {
        percentDecode("", 0, 0, false);
        percentDecode("", 0, 0, false);
        scheme = builder.scheme;
        // A port of -1 means unset. Example: https with -1 gives 443, and an unknown scheme stays
        // -1.
        port = builder.port != -1 ? builder.port : defaultPort(builder.scheme);
        // plusIsSpace is false, so '+' stays literal in path segments.
        pathSegments = decodeList(builder.encodedPathSegments, false);
        // Rendered once at construction, so later edits to the builder do not change this URL.
        url = builder.toString();
    }

    /**
     * Null entries stay null in the result, and the returned list cannot be modified.
     */
    public final List<String> decodeList(List<String> strings, boolean queryDecodeSpaces) {
        List<String> result = new ArrayList<>(strings.size());
        for (String value : strings) {
            result.add(value != null
                    ? percentDecode(value, 0, value.length(), queryDecodeSpaces)
                    : null);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Decodes the range [pos, limit). If it holds no '%' (and no '+' when plusIsSpace is set), it
     * returns a plain substring without building a buffer.
     */
    public static String percentDecode(
            String encoded, int pos, int limit, boolean plusIsSpace) {
        for (int i = pos; i < limit; i++) {
            char c = encoded.charAt(i);
            if (c == '%' || (c == '+' && plusIsSpace)) {
                // Slow path: the character at i requires decoding!
                Buffer out = new Buffer();
                // Copies the already-scanned prefix pos..i unchanged before decoding from i
                // onward.
                out.writeUtf8(encoded, pos, i);
                int codePoint;
                for (; i < limit; i += Character.charCount(codePoint)) {
                    codePoint = encoded.codePointAt(i);
                    // A '%' needs two following characters inside the limit, and both must be hex
                    // digits. Otherwise, as with "%4" at the end or "%zz", the '%' is written
                    // literally.
                    if (codePoint == '%' && i + 2 < limit) {
                        int d1 = hexDigitValue(encoded.charAt(i + 1));
                        int d2 = hexDigitValue(encoded.charAt(i + 2));
                        if (d1 != -1 && d2 != -1) {
                            // Example: "%2F" gives d1=2 and d2=15, so (2<<4)+15 = 47, which is
                            // '/'.
                            out.writeByte((d1 << 4) + d2);
                            // Together with the loop step of one for '%', this skips all three
                            // characters of the escape.
                            i += 2;
                            continue;
                        }
                    } else if (codePoint == '+' && plusIsSpace) {
                        out.writeByte(' ');
                        continue;
                    }
                    // Write the code point as UTF-8 bytes.
                    if (codePoint < 0x80) {
                        out.writeByte(codePoint);
                    } else if (codePoint < 0x800) {
                        out.writeByte(codePoint >> 6 | 0xc0);
                        out.writeByte(codePoint & 0x3f | 0x80);
                    } else if (codePoint < 0x10000) {
                        // codePointAt returns an unpaired surrogate on its own, and it cannot be
                        // encoded as UTF-8.
                        if (codePoint >= 0xd800 && codePoint <= 0xdfff) {
                            // Lone surrogate: replace with '?'.
                            out.writeByte('?');
                            continue;
                        }
                        out.writeByte(codePoint >> 12 | 0xe0);
                        out.writeByte(codePoint >> 6 & 0x3f | 0x80);
                        out.writeByte(codePoint & 0x3f | 0x80);
                    } else if (codePoint <= 0x10ffff) {
                        out.writeByte(codePoint >> 18 | 0xf0);
                        out.writeByte(codePoint >> 12 & 0x3f | 0x80);
                        out.writeByte(codePoint >> 6 & 0x3f | 0x80);
                        out.writeByte(codePoint & 0x3f | 0x80);
                    } else {
                        throw new IllegalArgumentException(
                                "Unexpected code point: " + Integer.toHexString(codePoint));
                    }
                }
                return out.readUtf8();
            }
        }

        // Fast path: no characters in [pos..limit) required decoding.
        return encoded.substring(pos, limit);
    }

    /**
     * Returns -1 for a non-hex character; for example 'c' gives 12.
     */
    public static int hexDigitValue(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return 10 + c - 'a';
        if (c >= 'A' && c <= 'F') return 10 + c - 'A';
        return -1;
    }

    /**
     * The comparison is case-sensitive, so "HTTP" gives -1, and a null scheme throws.
     */
    public static int defaultPort(String scheme) {
        if (scheme.equals("http")) {
            return 80;
        } else if (scheme.equals("https")) {
            return 443;
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares only the rendered url string.
        return other instanceof HttpUrl && ((HttpUrl) other).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }

    public static final class Builder {
        public String scheme;
        public String host;

        /**
         * -1 marks the port as unset; see toString.
         */
        public int port = -1;
        public final List<String> encodedPathSegments = new ArrayList<>();
        {
            encodedPathSegments.add("");
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append(scheme);
            result.append("://");
            // A colon in the host is taken as IPv6 and bracketed, so "::1" becomes "[::1]".
            if (host.indexOf(':') != -1) {
                // Host is an IPv6 address.
                result.append('[');
                result.append(host);
                result.append(']');
            } else {
                result.append(host);
            }

            int effectivePort = port;
            if (effectivePort == -1) {
                effectivePort = HttpUrl.defaultPort(scheme);
            }
            // The port is printed only when it differs from the scheme's default. Example: https
            // with 8443 prints ":8443", with 443 prints nothing, and an unknown scheme left at -1
            // prints nothing.
            if (effectivePort != HttpUrl.defaultPort(scheme)) {
                result.append(':');
                result.append(effectivePort);
            }
            {
                List<String> pathSegments = this.encodedPathSegments;
                // Each segment is preceded by '/', so the segments "a" and "b" render as "/a/b".
                for (int i = 0, size = pathSegments.size(); i < size; i++) {
                    result.append('/');
                    result.append(pathSegments.get(i));
                }
            }
            return result.toString();
        }
    }
}
