package com.applovin.impl;

/**
 * Stand-in for an internal AppLovin MAX ad class, whose fields the ad policy scans for the
 * waterfall info of a loaded ad. This stand-in has no fields, so that scan finds nothing.
 */
public class oe {
}
