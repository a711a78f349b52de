/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), a plain stand-in: no ads are
 * fetched or shown; the error of a failed load or show (this stand-in reports none).
 */
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
}
