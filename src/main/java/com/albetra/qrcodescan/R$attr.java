/*
 * Integer identifiers for custom view attributes. R$styleable holds these same numbers inside its
 * arrays, so each value here must match its copy there.
 */
package com.albetra.qrcodescan;

public final class R$attr {
        public static final int gravity=0x7f010008;
        public static final int lineSpacingExtra=0x7f01000c;
        public static final int maxLines=0x7f01000d;
        public static final int paddingRight=0x7f010009;
        public static final int storkecolor=0x7f010006;
        public static final int storkesize=0x7f010005;
        public static final int storkewidth=0x7f010007;
        public static final int text=0x7f010002;
        /**
         * textColor and textcolor differ only in letter case, as do textSize and textsize. Each
         * pair holds two different values, 0x7f01000b versus 0x7f010004 and 0x7f01000a versus
         * 0x7f010003.
         */
        public static final int textColor=0x7f01000b;
        public static final int textSize=0x7f01000a;
        public static final int textcolor=0x7f010004;
        public static final int textsize=0x7f010003;
        public static final int textwidth=0x7f010000;
        public static final int typeface=0x7f010001;
    }
