package com.selvoro.marketing;

/**
 * Stand-in for the screen shown before the start menu (maker's marketing library, not served). It finishes at once.
 */
public class Pread extends StandInActivity {
}
