package unnamed;

// multi-tap characters of one phone key
public final class KeyMapping {
    public int mask;
    private String lower;
    private String upper;
    private String digits;

    public KeyMapping() {
    }

    public final void init(String lower, String upper, String digits, int mask) {
        this.lower = lower;
        this.upper = upper;
        this.digits = digits;
        this.mask = mask;
    }

    // the index-th tap's character, or "" when the mode has none
    public final String getChar(int index, boolean shifted, boolean alpha) {
        String s = alpha ? (shifted ? this.upper : this.lower) : this.digits;
        if (s.length() == 0) {
            return "";
        }
        index %= s.length();
        return s.substring(index, index + 1);
    }
}
