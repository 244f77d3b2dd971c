/*
 * Facts given to the controller each tick; most are read only in particular states, but
 * safetyStopTriggered is checked on every running tick.
 */
package com.example.autofish.controller;

public record AutoFishTickInput(
        boolean rodAvailable,
        boolean bobberPresent,
        boolean biteDetected,
        boolean catchResolved,
        boolean chestFound,
        boolean depositAttemptFinished,
        boolean safetyStopTriggered
) {
}
