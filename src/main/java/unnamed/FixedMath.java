package unnamed;

/**
 * 20.12 fixed point: 4096 = 1.0. Angles are 12-bit, 4096 = one turn.
 */
public final class FixedMath {

    public static final int toFixed(int n) {
        return n << 12;
    }

    public static final int toInt(int f) {
        return f >> 12;
    }

    public static final int mul(int a, int b) {
        return (int) (((long) a * b) >> 12);
    }

    public static final int div(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    public static final int abs(int a) {
        return a < 0 ? -a : a;
    }

    // Bhaskara's approximation on the half turn: 4p / (5/4 h^2 - p), p = a (h - a), h = 2048
    public static final int sin(int a) {
        a &= 0xFFF;
        int sign = 1;
        if (a >= 2048) {
            a -= 2048;
            sign = -1;
        }
        long p = (long) a * (2048 - a);
        return sign * (int) ((p << 14) / (5242880 - p));
    }

    // integer square root; sqrt of a squared fixed length is the fixed length
    public static final int isqrt(long n) {
        long r = 0, b = 1L << 62;
        while (b > n) {
            b >>= 2;
        }
        while (b != 0) {
            if (n >= r + b) {
                n -= r + b;
                r = (r >> 1) + b;
            } else {
                r >>= 1;
            }
            b >>= 2;
        }
        return (int) r;
    }
}
