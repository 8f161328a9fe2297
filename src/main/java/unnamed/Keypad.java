package unnamed;

// menu data: one Scene per stage id; stages listed together share one node ring
public final class Keypad {
    public static final Scene[] scenes = new Scene[38];
    // help texts, by row of the topic chosen in stage 27
    public static final char[] titleKeys = {256, 257, 258, 259, 260};
    public static Node profileList;
    public static Node profileMenu;
    public static Node profileDetails;
    public static Node profileEditor;
    public static Node profilePicker;
    public static Node stage19Entry;
    public static Node progressEntry;
    public static Node startEntry;
    public static Node item;

    // node (type, row, layout, item, textKey, target)
    private static Node n(int type, int row, int layout, int item, int key, int target) {
        Node node = new Node();
        node.type = type;
        node.row = row;
        node.layout = layout;
        node.itemIndex = item;
        node.textKey = (char) key;
        node.target = target;
        return node;
    }

    // left soft "Select": -10, so confirm falls through to the cursor
    private static Node sel() {
        return n(1, -3, 0, 0, 8, -10);
    }

    // right soft "Back": uses returnState
    private static Node back() {
        return n(1, -2, 0, 0, 9, -3);
    }

    private static Node title(int key) {
        return n(1, -1, 0, 0, key, -10);
    }

    // closes a[] into the next ring; a[0..col-1] form a non-circular up/down column
    private static Node ring(int col, Node[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i].next = a[(i + 1) % a.length];
            if (i > 0 && i < col) {
                a[i].up = a[i - 1];
                a[i - 1].down = a[i];
            }
        }
        return a[0];
    }

    // flags: 1 scrollOnly, 2 passesReturn; back null = the ring's row -2 node
    private static Scene scene(int id, Node first, Node back, int items, int flags, int returnState) {
        Scene s = new Scene();
        if (back == null) {
            back = first;
            while (back.row != -2) {
                back = back.next;
            }
        }
        s.firstNode = first;
        s.backNode = back;
        s.itemCount = items;
        s.scrollOnly = (flags & 1) != 0;
        s.passesReturn = (flags & 2) != 0;
        s.returnState = returnState;
        s.imageIndex = 1;
        scenes[id] = s;
        return s;
    }

    static {
        int i;
        Node[] a;
        Node r;
        // 0 main menu; the back key asks to exit (23)
        scene(0, ring(9, new Node[] {n(1, 0, 0, 0, 0, 28), n(1, 1, 0, 0, 48, -1), n(1, 2, 0, 0, 1, 34),
                n(1, 3, 0, 0, 2, 13), n(1, 4, 0, 0, 3, 14), n(1, 5, 0, 0, 4, 3), n(1, 6, 0, 0, 5, 27),
                n(1, 7, 0, 0, 6, 26), n(1, 8, 0, 0, 7, 23), title(21), sel(), n(1, -2, 0, 0, 7, 23)}), null, 1, 0, -2);
        // 1 career hub after a new profile: Play, Targets (36), Stats (11)
        scene(1, ring(3, new Node[] {n(1, 0, 0, 0, 237, -1), n(1, 1, 0, 0, 164, 36), n(1, 2, 0, 0, 165, 11),
                sel(), back()}), null, 1, 0, 0);
        // 3 options: sound, vibration, tutorial, reset profiles (22)
        scene(3, ring(4, new Node[] {n(3, 0, 1, 1, 10, -10), n(3, 1, 1, 2, 11, -10), n(3, 2, 1, 3, 12, -10),
                n(1, 3, 0, 0, 13, 22), title(262), sel(), back()}), null, 4, 0, -2);
        // 4 help page: text of the topic chosen in 27, title = that topic's label
        scene(4, ring(0, new Node[] {n(7, 0, 1, 0, 'C', -2), n(2, -1, 0, 0, 0, -10), back()}), null, 1, 0, -2);
        // 6, 7, 8 pause menus; back = Resume
        r = ring(5, new Node[] {n(1, 0, 0, 0, 55, -1), n(3, 1, 1, 1, 10, -10), n(3, 2, 1, 2, 11, -10),
                n(1, 3, 0, 0, 5, 27), n(1, 4, 0, 0, 14, 17), title(267), sel(), n(1, -2, 0, 0, 55, -3)});
        for (i = 6; i < 9; i++) {
            scene(i, r, null, 3, 0, -1);
        }
        // 9 name entry; every target -10 as FIRE also reaches confirmSelection while typing
        scene(9, ring(0, new Node[] {item = n(2, 0, 0, 0, 0, -10), n(8, -4, 0, 0, 0, -10), n(1, -3, 0, 0, 15, -10),
                back()}), null, 1, 0, -2);
        // 10, 32 profile slots: node k = key 154+k = item 1+k
        a = new Node[11];
        for (i = 0; i < 8; i++) {
            a[i] = n(2, i, 0, i + 1, 154 + i, -1);
        }
        a[8] = n(2, -1, 0, 0, 0, -10);
        a[9] = sel();
        a[10] = back();
        profileList = ring(8, a);
        scene(10, profileList, null, 9, 0, 24);
        scene(32, profileList, null, 9, 0, 29);
        // 11, 15 stats pages
        a = new Node[19];
        for (i = 0; i < 17; i++) {
            a[i] = n(2, i, i < 2 ? 0 : 1, i, 0, -10);
        }
        a[17] = n(1, -3, 0, 0, 15, -3);
        a[18] = back();
        profileMenu = ring(0, a);
        scene(11, profileMenu, null, 17, 1, -2);
        scene(15, profileMenu, null, 17, 1, -2);
        // 12, 16, 36 targets pages; item 17 is Play (12) or back (16, 36) through altState
        a = new Node[17];
        for (i = 0; i < 15; i++) {
            a[i] = n(i < 2 ? 2 : 4, i, i < 2 ? 0 : 1, i, 0, -10);
        }
        a[15] = n(2, -3, 0, 17, 237, -4);
        a[16] = back();
        profileDetails = ring(0, a);
        scene(12, profileDetails, null, 18, 1, -2).altState = -1;
        scene(16, profileDetails, null, 18, 1, -2).altState = -2;
        scene(36, profileDetails, null, 18, 1, -2).altState = -2;
        // 13 profile browser: cycler, Stats, Targets, Delete (21)
        profileEditor = ring(4, new Node[] {n(10, 0, 5, 4, 0, -10), n(1, 4, 0, 0, 165, -1), n(1, 5, 0, 0, 164, -1),
                n(1, 6, 0, 0, 16, 21), n(2, 1, 0, 2, 0, -10), n(2, 2, 0, 1, 0, -10), n(2, 3, 0, 3, 0, -10),
                title(266), sel(), back()});
        scene(13, profileEditor, null, 5, 0, -2);
        // 14 rankings
        a = new Node[11];
        for (i = 0; i < 8; i++) {
            a[i] = n(2, i, 1, i + 2, 0, -10);
        }
        a[8] = title(265);
        a[9] = n(1, -3, 0, 0, 15, -3);
        a[10] = back();
        profilePicker = ring(0, a);
        scene(14, profilePicker, null, 10, 1, -2);
        // yes/no dialogs; back = No; 30 passes its return stage on to 9
        r = n(1, 3, 0, 0, 64, -3);
        stage19Entry = ring(2, new Node[] {n(1, 2, 0, 0, 65, -1), r, n(2, -1, 0, 0, 0, -10), n(2, 0, 0, 1, 0, -10),
                n(2, 1, 0, 2, 0, -10), sel()});
        int[] d = {17, 18, 20, 21, 22, 23, 30, 19, 37};
        for (i = 0; i < 9; i++) {
            scene(d[i], stage19Entry, r, 3, d[i] == 30 ? 2 : 0, i < 7 ? -2 : -1);
        }
        // 24 difficulty of a new profile
        scene(24, ring(3, new Node[] {n(1, 0, 0, 0, 29, -1), n(1, 1, 0, 0, 30, -1), n(1, 2, 0, 0, 31, -1),
                title(27), sel(), back()}), null, 1, 0, 29);
        // 25 career intro page, then 29
        scene(25, ring(0, new Node[] {n(7, 0, 1, 0, 261, 29), n(1, -3, 0, 0, 92, -10), back()}), null, 1, 2, -2);
        // 26 about
        scene(26, ring(0, new Node[] {n(7, 0, 0, 0, 141, -2), title(6), back()}), null, 1, 0, -2);
        // 27 help topics, each opens 4
        a = new Node[8];
        for (i = 0; i < 5; i++) {
            a[i] = n(1, i, 0, 0, 22 + i, 4);
        }
        a[5] = title(28);
        a[6] = sel();
        a[7] = back();
        scene(27, ring(5, a), null, 1, 0, -2);
        // 28 quick match: power-ups, difficulty, Start
        scene(28, ring(3, new Node[] {n(9, 0, 7, 1, 19, -10), n(9, 1, 7, 2, 20, -10), n(1, 2, 0, 0, 255, -1),
                title(263), sel(), back()}), null, 3, 0, -2);
        // 29 career: new profile (24) or load one (32)
        scene(29, ring(2, new Node[] {startEntry = n(1, 0, 0, 0, 17, 24), progressEntry = n(1, 1, 0, 0, 18, 32),
                sel(), back()}), null, 1, 0, 0);
        // 31 profile created; back = Continue
        r = n(1, 0, 0, 0, 92, -1);
        scene(31, ring(1, new Node[] {r, sel()}), r, 1, 0, -1);
        // 33, 35 empty profile message
        r = ring(0, new Node[] {n(1, 0, 0, 0, 244, -2), back()});
        scene(33, r, null, 1, 0, -2);
        scene(35, r, null, 1, 0, -2);
        // 34 two players: power-ups, Start
        scene(34, ring(2, new Node[] {n(9, 0, 7, 1, 19, -10), n(1, 1, 0, 0, 243, -1), title(264), sel(), back()}),
                null, 2, 0, -2);
    }
}
