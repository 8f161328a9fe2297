package unnamed;

public final class ItemState {
    // must start as the literal "": MenuPanel tests text == ""
    public String text = "";
    public boolean visible = true;
    public boolean enabled = true;
    public boolean checked;

    // display-only row: no action, and loadStage keeps its tick
    public final void refresh() {
        this.enabled = false;
    }
}
