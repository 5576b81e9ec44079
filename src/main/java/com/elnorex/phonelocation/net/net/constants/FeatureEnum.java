/*
 * Enum of feature kinds; LOCATION is its only constant.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * Membership features.
 */
public enum FeatureEnum {
    LOCATION
}
