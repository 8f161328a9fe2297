package unnamed;

// per-stage memory: where -2 returns to and the last confirmed node
public final class Slot {
    public int returnStage;
    public Node cursor;

    public final void reset() {
        this.returnStage = 0;
        this.cursor = null;
    }
}
