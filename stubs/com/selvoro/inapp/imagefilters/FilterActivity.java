package com.selvoro.inapp.imagefilters;

import com.selvoro.inapp.FeatureStandIn;

/**
 * Stand-in for the maker's photo filters module (not served). It shows the feature's name.
 */
public class FilterActivity extends FeatureStandIn {
}
