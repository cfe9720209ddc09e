/*
 * Receives a result as a single string message through syncResult.
 */
package com.fennonex.cardioface;

public interface ResultSyncListener {
    public void syncResult(String message);
}
