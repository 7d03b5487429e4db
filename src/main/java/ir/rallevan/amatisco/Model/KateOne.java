/*
 * Pairs a string status with the category groups; MainActivity keeps that list in cats1 when the
 * status is "200".
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** The category groups. */
public class KateOne {
    private String success;
    private List<Catgoryone> catgoryone;

    public String getSuccess() {
        return success;
    }

    public List<Catgoryone> getCatgoryone() {
        return catgoryone;
    }
}
