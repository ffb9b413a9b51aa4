package com.selvoro.marketing;

/**
 * Stand-in for the screen shown on exit (maker's marketing library, not served). It finishes at once.
 */
public class Postad extends StandInActivity {
}
