/*
 * Declares one no-argument action, run through execute().
 */
package com.gg.game.overseas.api;

public interface Executable {
    void execute();
}
