/*
 * Receives a finished test's score or result text, plus score increments to add.
 */
package com.fennonex.cardioface;

public interface ScoreCallback {
    public void syncResult(int testType, int testID, int nScore, int nMaxScore, float nIndex, String strDesc);
    public void syncResult(int testID, int nIndexID, String strDesc);
    public void addScore(int score);
}
