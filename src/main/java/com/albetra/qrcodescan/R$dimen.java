/*
 * Integer identifiers for four dimension resources, numbered consecutively from 0x7f070000.
 */
package com.albetra.qrcodescan;

public final class R$dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int line_height=0x7f070002;
        public static final int main_icon_size=0x7f070003;
    }
