/*
 * Integer identifier for the single raw resource, beep, in this class.
 */
package com.albetra.qrcodescan;

public final class R$raw {
        public static final int beep=0x7f050000;
    }
