package ir.rallevan.amatisco.Model;

import java.util.List;

/** The showcases of the home screen. */
public class Vitrin {
    private String success;
    private List<Vitrin_> vitrin;

    public String getSuccess() {
        return success;
    }

    public List<Vitrin_> getVitrin() {
        return vitrin;
    }
}
