package com.garrilix.wifi.vfun.model;

/**
 * Event: the result screen is showing.
 */
public class ResultEvent {
}
