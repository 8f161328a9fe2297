package unnamed;

// one menu entry; next is the stage's ring, up/down/left/right the cursor links
public final class Node {
    public int type;
    public int row;
    public int layout;
    public int itemIndex;
    public char textKey;
    public int target;
    public Node next;
    public Node up;
    public Node down;
    public Node left;
    public Node right;

    public Node() {
    }
}
