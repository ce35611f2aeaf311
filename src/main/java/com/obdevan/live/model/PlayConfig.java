package com.obdevan.live.model;

/**
 * Held by LauchActivity; nothing reads it.
 */
public class PlayConfig {
}
