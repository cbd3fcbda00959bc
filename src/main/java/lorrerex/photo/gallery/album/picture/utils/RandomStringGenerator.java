/*
 * Builds random strings of a fixed length by picking each character independently from a symbol
 * set. The no-argument constructor gives 21 characters drawn by SecureRandom from the 36 uppercase
 * letters and digits.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.os.Build;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class RandomStringGenerator {

    public static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String lower = upper.toLowerCase(Locale.ROOT);
    public static final String digits = "0123456789";
    public static final String alphanum = upper + digits;
    private final Random random;
    private final char[] symbols;
    private final char[] buf;

    /**
     * Throws IllegalArgumentException if length is below 1 or symbols has fewer than two
     * characters, and a null symbols string throws on length(). On KitKat and later a null random
     * also throws. On earlier versions the given random is ignored and a new Random is used
     * instead.
     */
    public RandomStringGenerator(int length, Random random, String symbols) {
        if (length < 1)
            throw new IllegalArgumentException();
        if (symbols.length() < 2)
            throw new IllegalArgumentException();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.random = Objects.requireNonNull(random);
        } else {
            this.random = new Random();
        }
        this.symbols = symbols.toCharArray();
        this.buf = new char[length];
    }

    public RandomStringGenerator(int length, Random random) {
        this(length, random, alphanum);
    }

    public RandomStringGenerator(int length) {
        this(length, new SecureRandom());
    }

    public RandomStringGenerator() {
        this(21);
    }

    /**
     * Fills the shared buffer with uniform picks from the symbols, then copies it into a new
     * String. Strings already returned therefore don't change when later calls overwrite the
     * buffer.
     */
    public String nextString() {
        for (int idx = 0; idx < buf.length; ++idx)
            buf[idx] = symbols[random.nextInt(symbols.length)];
        return new String(buf);
    }
}
