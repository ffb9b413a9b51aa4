package com.selvoro.inapp.foolyourfriend;

import com.selvoro.inapp.FeatureStandIn;

/**
 * Stand-in for the maker's fool-your-friends module (not served). It shows the feature's name.
 */
public class FoolYourFriendsMenuActivity extends FeatureStandIn {
}
