package ir.rallevan.amatisco.Model;

/** One page dot of the album: selected 1, else 0. */
public class alb {
    private int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
