package com.selvoro.marketing;

/**
 * Stand-in for the preview of one of the maker's apps (maker's marketing library, not served). It finishes at once.
 */
public class AppPreview extends StandInActivity {
}
