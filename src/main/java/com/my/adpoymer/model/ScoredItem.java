/*
 * Pairs a double score with a String label. The constructor takes the score first, then the label,
 * and only the score has a getter.
 */
package com.my.adpoymer.model;

public class ScoredItem {
    private String label;
    private double score;

    public ScoredItem(double score, String label) {
        this.score = score;
        this.label = label;
    }

    public double getScore() {
        return score;
    }
}
