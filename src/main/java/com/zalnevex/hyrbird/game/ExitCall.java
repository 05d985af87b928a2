/*
 * One-method callback interface; implementers receive onExit with no arguments.
 */
package com.zalnevex.hyrbird.game;

public interface ExitCall {
    void onExit();
}
