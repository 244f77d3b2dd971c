/*
 * Controller states; the normal cycle runs CAST, WAIT_FOR_BITE, REEL, WAIT_FOR_CATCH and STORE,
 * then returns to CAST.
 */
package com.example.autofish.controller;

public enum AutoFishState {
    DISABLED,
    FIND_ROD,
    CAST,
    WAIT_FOR_BITE,
    REEL,
    WAIT_FOR_CATCH,
    STORE
}
