package unnamed;

// one menu stage: a ring of nodes plus where back / targets -3..-5 lead
public final class Scene {
    public Node firstNode;
    public Node backNode;
    public int itemCount;
    public boolean scrollOnly;
    public boolean passesReturn;
    public int returnState;
    public int altState;
    public int extraState;
    public int imageIndex;
}
