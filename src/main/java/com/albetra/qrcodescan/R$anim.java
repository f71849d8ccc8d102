/*
 * Integer identifiers for two animation resources, held as compile-time int constants.
 */
package com.albetra.qrcodescan;

public final class R$anim {
        public static final int loading=0x7f040000;
        public static final int zoom_enter=0x7f040001;
    }
