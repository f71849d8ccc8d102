/*
 * Groups attribute ids from R$attr into arrays for two custom views, with index constants giving
 * each attribute's position in its array. Each array holds its ids in ascending order, while the
 * index constants are listed by name rather than by position.
 */
package com.albetra.qrcodescan;

public final class R$styleable {
        public static final int[] CustomStorkeView =
        {
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007, 0x7f010008
        };
        /**
         * Index 6 picks CustomStorkeView[6], which is 0x7f010008, the value of R$attr.gravity.
         * Each index must match the array slot of its attribute, or a lookup by that index reads a
         * different attribute.
         */
        public static final int CustomStorkeView_gravity = 6;
        public static final int CustomStorkeView_storkecolor = 4;
        public static final int CustomStorkeView_storkesize = 3;
        public static final int CustomStorkeView_storkewidth = 5;
        public static final int CustomStorkeView_text = 0;
        public static final int CustomStorkeView_textcolor = 2;
        public static final int CustomStorkeView_textsize = 1;
        /**
         * This array skips 0x7f010002 through 0x7f010008, the ids held by CustomStorkeView. Index
         * 3 here reads 0x7f01000a, which is R$attr.textSize, not the lowercase textsize.
         */
        public static final int[] xuhwTextView =
        {
			0x7f010000, 0x7f010001, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int xuhwTextView_lineSpacingExtra = 5;
        public static final int xuhwTextView_maxLines = 6;
        public static final int xuhwTextView_paddingRight = 2;
        public static final int xuhwTextView_textColor = 4;
        public static final int xuhwTextView_textSize = 3;
        public static final int xuhwTextView_textwidth = 0;
        public static final int xuhwTextView_typeface = 1;
    }
