package com.selvoro.marketing;

/**
 * Stand-in for the rating request shown on the first exit (maker's marketing library, not served). It finishes at once.
 */
public class Rating extends StandInActivity {
}
