/*
 * Holds one diary line for the action chart, either a string resource id or a literal text, plus
 * the flag saying whether to show it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

public class ActionChartNote {

    public ActionChartNote(Boolean doAddit, Integer nota) {
        addIt = doAddit;
        this.nota = nota;
    }

    public ActionChartNote(Boolean doAddit, String annota) {
        addIt = doAddit;
        this.annota = annota;
    }

    public boolean addIt = false;

    public Integer getNota() {
        return nota;
    }

    Integer nota;
    String annota;
}
