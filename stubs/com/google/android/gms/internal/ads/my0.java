package com.google.android.gms.internal.ads;

/**
 * Stand-in for an internal class of Google Mobile Ads, which no registry serves; the analytics
 * settings store creates one and nothing more.
 */
public class my0 {
}
