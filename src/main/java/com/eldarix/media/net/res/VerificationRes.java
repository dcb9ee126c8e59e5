package com.eldarix.media.net.res;

/**
 * Answer of getVerification; the app reads nothing from it.
 */
public class VerificationRes {
}
