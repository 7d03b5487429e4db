package ir.rallevan.amatisco.Model;

/** A sub-group; cat is the id of its group. */
public class Catgorytwo {
    private String id;
    private String cat;
    private String cat1name;

    public String getId() {
        return id;
    }

    public String getCat() {
        return cat;
    }

    public String getCat1name() {
        return cat1name;
    }
}
