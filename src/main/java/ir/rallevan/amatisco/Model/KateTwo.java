/*
 * Pairs a string status with a flat list of Catgorytwo sub-groups, each pointing to its group by
 * id.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** The sub-groups of all groups. */
public class KateTwo {
    private String success;
    private List<Catgorytwo> catgorytwo;

    public String getSuccess() {
        return success;
    }

    public List<Catgorytwo> getCatgorytwo() {
        return catgorytwo;
    }
}
