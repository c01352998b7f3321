/*
 * Stand-in for the legacy ad SDK's request, which no registry here serves: it carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
