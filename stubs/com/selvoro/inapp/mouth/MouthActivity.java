package com.selvoro.inapp.mouth;

import com.selvoro.inapp.FeatureStandIn;

/**
 * Stand-in for the maker's talking mouth module (not served). It shows the feature's name.
 */
public class MouthActivity extends FeatureStandIn {
}
