/*
 * Integer identifiers for the app's 43 layout resources. They are listed alphabetically, with
 * values rising by one per line from 0x7f030000 to 0x7f03002a.
 */
package com.albetra.qrcodescan;

public final class R$layout {
        /**
         * Like every constant in these classes, each value is copied into the classes that use it
         * when they are compiled, so a changed number takes effect only after they are recompiled.
         */
        public static final int activity_image_introduce=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_sora=0x7f030002;
        public static final int activity_splash=0x7f030003;
        /**
         * barcode_history_list_info and barcode_history_list_info2 are separate layouts with
         * adjacent values, 0x7f030005 and 0x7f030006.
         */
        public static final int barcode_history=0x7f030004;
        public static final int barcode_history_list_info=0x7f030005;
        public static final int barcode_history_list_info2=0x7f030006;
        public static final int barcode_list_info=0x7f030007;
        /**
         * capture is 0x7f030008, or 2130903048 in decimal. 0x7f030000 is 2130903040, and capture
         * is the ninth name, at index 8.
         */
        public static final int capture=0x7f030008;
        public static final int clipboard_create=0x7f030009;
        /**
         * create_code is 0x7f03000a here, while R$string.create_code is 0x7f09006f. The same name
         * refers to two kinds of resource.
         */
        public static final int create_code=0x7f03000a;
        public static final int create_result=0x7f03000b;
        public static final int custom_calendar_dialog=0x7f03000c;
        public static final int custom_dialog=0x7f03000d;
        public static final int download_dialog=0x7f03000e;
        public static final int email_create=0x7f03000f;
        public static final int empty_title=0x7f030010;
        public static final int good_price_frindcomment=0x7f030011;
        public static final int good_price_frindcomment_info=0x7f030012;
        public static final int good_price_head=0x7f030013;
        public static final int good_price_onlinestore=0x7f030014;
        public static final int good_price_onlinestore_info=0x7f030015;
        public static final int good_price_supermarket=0x7f030016;
        public static final int good_price_supermarket_info=0x7f030017;
        public static final int good_price_taobao=0x7f030018;
        public static final int good_taobao_list_info=0x7f030019;
        /**
         * huoche here is 0x7f03001a, while R$id.huoche is 0x7f080082. These are separate numbers
         * for the same name.
         */
        public static final int huoche=0x7f03001a;
        public static final int input_barcode=0x7f03001b;
        public static final int mecard_create=0x7f03001c;
        public static final int no_goods_price=0x7f03001d;
        public static final int photo=0x7f03001e;
        public static final int result_detail_item=0x7f03001f;
        public static final int scan_result=0x7f030020;
        public static final int sms_create=0x7f030021;
        public static final int telephone_create=0x7f030022;
        public static final int text_create=0x7f030023;
        public static final int url_create=0x7f030024;
        public static final int url_text_head=0x7f030025;
        /**
         * vcard_footer, vcard_head and vcard_info hold the consecutive values 0x7f030026 to
         * 0x7f030028.
         */
        public static final int vcard_footer=0x7f030026;
        public static final int vcard_head=0x7f030027;
        public static final int vcard_info=0x7f030028;
        public static final int vertical_network_dialog=0x7f030029;
        public static final int webview=0x7f03002a;
    }
