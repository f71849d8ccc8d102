/*
 * Integer identifiers for nine style resources, numbered consecutively from 0x7f0a0000. Uppercase
 * names sort first, so blueStar follows CustomStorkeView.
 */
package com.albetra.qrcodescan;

public final class R$style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int BackButton=0x7f0a0002;
        public static final int CreateButton=0x7f0a0003;
        public static final int CustomDialog=0x7f0a0004;
        /**
         * This CustomStorkeView is a style id, 0x7f0a0005. It is unrelated to the R$styleable
         * array of the same name.
         */
        public static final int CustomStorkeView=0x7f0a0005;
        public static final int blueStar=0x7f0a0006;
        public static final int shadow=0x7f0a0007;
        public static final int spaceLine=0x7f0a0008;
    }
