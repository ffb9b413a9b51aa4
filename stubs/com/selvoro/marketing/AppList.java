package com.selvoro.marketing;

/**
 * Stand-in for the list of the maker's apps (maker's marketing library, not served). It finishes at once.
 */
public class AppList extends StandInActivity {
}
