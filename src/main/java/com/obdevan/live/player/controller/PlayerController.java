package com.obdevan.live.player.controller;

/**
 * Declared by LauchActivity; nothing reads it.
 */
public class PlayerController {
}
