/*
 * Integer identifiers for color resources, one int constant per color. Each line's value is one
 * greater than the line before it, running from 0x7f060000 to 0x7f06001a for 27 names.
 */
package com.albetra.qrcodescan;

public final class R$color {
        /**
         * These are static final ints with literal initializers, so Java copies each value into
         * every class that reads it. Those classes must be recompiled if a value here changes.
         */
        public static final int action_bg_sel=0x7f060000;
        public static final int activity_line=0x7f060001;
        public static final int activity_middle=0x7f060002;
        public static final int activity_top=0x7f060003;
        public static final int btn_color=0x7f060004;
        public static final int comment_reply_text=0x7f060005;
        public static final int contents_text=0x7f060006;
        public static final int encode_view=0x7f060007;
        public static final int false_comment=0x7f060008;
        public static final int false_comment2=0x7f060009;
        public static final int menusview_sel_color=0x7f06000a;
        public static final int possible_result_points=0x7f06000b;
        public static final int red=0x7f06000c;
        public static final int result_minor_text=0x7f06000d;
        public static final int result_points=0x7f06000e;
        public static final int result_text=0x7f06000f;
        public static final int result_view=0x7f060010;
        public static final int sale_type_item_sel=0x7f060011;
        public static final int short_line=0x7f060012;
        public static final int status_text=0x7f060013;
        public static final int transparent=0x7f060014;
        public static final int viewfinder_laser=0x7f060015;
        public static final int viewfinder_mask=0x7f060016;
        /**
         * From this line the names leave alphabetical order while the values keep counting up.
         * Numeric order therefore does not track name order for the last four colors.
         */
        public static final int custom_dialog_btn=0x7f060017;
        public static final int holiday=0x7f060018;
        public static final int qr_text_color=0x7f060019;
        public static final int title=0x7f06001a;
    }
