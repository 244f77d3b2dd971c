/*
 * Snapshot of the controller's running flag and current state, returned by every controller call.
 */
package com.example.autofish.controller;

public record AutoFishStatus(boolean running, AutoFishState state) {
}
