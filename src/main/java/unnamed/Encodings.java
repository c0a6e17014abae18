/*
 * Holds charsets that are looked up once when the class loads. Each getClass call makes a null
 * lookup result fail at class load. The UTF-16, US-ASCII and ISO-8859-1 lookups are not stored, so
 * they only make loading fail if those charsets are missing. Neither volatile field is set here.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Encodings {
    public static final Charset UTF_8;
    public static final Charset UTF_16BE;
    public static final Charset UTF_16LE;
    public static volatile Charset defaultCharsetCache;
    public static volatile Charset fallbackCharset;

    static {
        Charset charset = Charset.forName("UTF-8");
        charset.getClass();
        UTF_8 = charset;
        Charset.forName("UTF-16").getClass();
        charset = Charset.forName("UTF-16BE");
        charset.getClass();
        UTF_16BE = charset;
        charset = Charset.forName("UTF-16LE");
        charset.getClass();
        UTF_16LE = charset;
        Charset.forName("US-ASCII").getClass();
        Charset.forName("ISO-8859-1").getClass();
    }
}
