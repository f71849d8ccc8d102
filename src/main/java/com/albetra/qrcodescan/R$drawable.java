/*
 * Integer identifiers for the app's image and drawable resources, one int constant per name. Names
 * are listed alphabetically, and each value is one above the previous line's, from 0x7f020000 to
 * 0x7f0200bf, which makes 192 entries. Other classes read them as R$drawable.name, and because
 * they are compile-time constants the numbers are copied into those classes when compiled. Several
 * names here also occur in R$anim, R$id or R$string with different numbers. Every field has the
 * plain type int, so nothing in the type system tells a drawable id from any other.
 */
package com.albetra.qrcodescan;

/**
 * The dollar sign is an ordinary identifier character in Java, so this is a top-level class whose
 * members are written R$drawable.name in source.
 */
public final class R$drawable {
        /**
         * The first value, 0x7f020000, is 2130837504 in decimal, which is how these identifiers
         * look when an int is printed in a log or shown in a debugger.
         */
        public static final int action_selector=0x7f020000;
        /**
         * back here is 0x7f020001, while R$id.back is 0x7f08000b. Both are int, so the compiler
         * cannot tell one from the other, and the class prefix is the only thing that picks the
         * right number.
         */
        public static final int back=0x7f020001;
        public static final int back_sel=0x7f020002;
        public static final int bg_code_result=0x7f020003;
        public static final int bg_replies=0x7f020004;
        public static final int btn_right=0x7f020005;
        public static final int camera_init_fail1=0x7f020006;
        public static final int capture_bg=0x7f020007;
        public static final int capture_ok_btn=0x7f020008;
        /**
         * checked is 0x7f020009 and unchecked is 0x7f020090. Alphabetical order places related
         * names far apart, so neighbouring meanings cannot be assumed to hold neighbouring values.
         */
        public static final int checked=0x7f020009;
        public static final int code_result_left=0x7f02000a;
        public static final int code_result_right=0x7f02000b;
        /**
         * commit (0x7f02000c) also exists as R$id.commit (0x7f08005c), a different number for a
         * different kind of resource.
         */
        public static final int commit=0x7f02000c;
        public static final int commit_btn=0x7f02000d;
        public static final int commit_sel=0x7f02000e;
        public static final int corner=0x7f02000f;
        public static final int custom_dialog_bg=0x7f020010;
        public static final int custom_dialog_title_bg=0x7f020011;
        public static final int default_action_gif1=0x7f020012;
        public static final int default_action_gif2=0x7f020013;
        public static final int del_normal_btn=0x7f020014;
        public static final int del_red_btn=0x7f020015;
        /**
         * delete is 0x7f020016 here, 0x7f080030 in R$id and 0x7f090072 in R$string. That is three
         * separate numbers for one name.
         */
        public static final int delete=0x7f020016;
        public static final int delete_btn=0x7f020017;
        public static final int delete_sel=0x7f020018;
        public static final int dl_fm=0x7f020019;
        public static final int dl_fm_sel=0x7f02001a;
        public static final int download_fm=0x7f02001b;
        public static final int editbox_bg=0x7f02001c;
        public static final int esau_barcode=0x7f02001d;
        public static final int esau_barcode_bg=0x7f02001e;
        public static final int esau_barcode_btn=0x7f02001f;
        public static final int esau_barcode_sel=0x7f020020;
        public static final int feimao_introduction=0x7f020021;
        public static final int fm_dialog_bg=0x7f020022;
        public static final int fm_dialog_close=0x7f020023;
        public static final int fm_gif=0x7f020024;
        public static final int fm_poster=0x7f020025;
        public static final int fm_poster_sel=0x7f020026;
        public static final int fm_poster_selector=0x7f020027;
        public static final int fm_vertical_dialog_bg=0x7f020028;
        public static final int fm_vertical_dialog_close=0x7f020029;
        public static final int forwarding_icon=0x7f02002a;
        public static final int free_bg=0x7f02002b;
        public static final int goback=0x7f02002c;
        public static final int good_price_download=0x7f02002d;
        public static final int goods_bg=0x7f02002e;
        public static final int goods_border_bg=0x7f02002f;
        public static final int goods_detail_bg=0x7f020030;
        public static final int goods_star=0x7f020031;
        public static final int home_btn_bg=0x7f020032;
        /**
         * ic_launcher is 0x7f020033, or 2130837555 in decimal. That is 2130837504 plus 51, its
         * position counted from action_selector at zero.
         */
        public static final int ic_launcher=0x7f020033;
        public static final int icon_blue=0x7f020034;
        public static final int icon_cap=0x7f020035;
        public static final int icon_clipboard=0x7f020036;
        public static final int icon_crown=0x7f020037;
        public static final int icon_email=0x7f020038;
        public static final int icon_line=0x7f020039;
        public static final int icon_phonenumber=0x7f02003a;
        public static final int icon_qrcode=0x7f02003b;
        public static final int icon_red=0x7f02003c;
        public static final int icon_sms=0x7f02003d;
        public static final int icon_text=0x7f02003e;
        public static final int icon_tiaoma_generateqr=0x7f02003f;
        public static final int icon_tiaoma_generateqr_sel=0x7f020040;
        public static final int icon_tmall=0x7f020041;
        public static final int icon_under=0x7f020042;
        public static final int icon_url=0x7f020043;
        public static final int left_border_icon=0x7f020044;
        public static final int light_btn=0x7f020045;
        /**
         * The list_bottom_, list_center_, list_top_ and list_item_ entries each come as separate
         * identifiers with consecutive values from 0x7f020046 to 0x7f020051. Nothing in this class
         * ties a bg entry to its selected entry.
         */
        public static final int list_bottom_info_bg=0x7f020046;
        public static final int list_bottom_nor_bg=0x7f020047;
        public static final int list_bottom_selected=0x7f020048;
        public static final int list_center_info_bg=0x7f020049;
        public static final int list_center_nor_bg=0x7f02004a;
        public static final int list_center_selected=0x7f02004b;
        public static final int list_item_bg=0x7f02004c;
        public static final int list_item_nor_bg=0x7f02004d;
        public static final int list_item_selected=0x7f02004e;
        public static final int list_top_info_bg=0x7f02004f;
        public static final int list_top_nor_bg=0x7f020050;
        public static final int list_top_selected=0x7f020051;
        /**
         * loading is 0x7f020052 here but 0x7f040000 in R$anim. The two cannot be equal, because
         * every value in R$anim starts 0x7f04 and every value here starts 0x7f02.
         */
        public static final int loading=0x7f020052;
        public static final int logo_load_fail=0x7f020053;
        public static final int main_icon1=0x7f020054;
        public static final int main_icon2=0x7f020055;
        public static final int main_icon3=0x7f020056;
        public static final int main_icon4=0x7f020057;
        public static final int market_jlf=0x7f020058;
        public static final int market_yh=0x7f020059;
        public static final int menusview_left_normal=0x7f02005a;
        public static final int menusview_left_normal_4=0x7f02005b;
        public static final int menusview_left_sel=0x7f02005c;
        public static final int menusview_left_sel_4=0x7f02005d;
        public static final int menusview_middle_normal=0x7f02005e;
        public static final int menusview_middle_sel=0x7f02005f;
        public static final int menusview_right_normal=0x7f020060;
        public static final int menusview_right_normal_4=0x7f020061;
        public static final int menusview_right_sel=0x7f020062;
        public static final int menusview_right_sel_4=0x7f020063;
        public static final int network_connectionerr=0x7f020064;
        public static final int no_barcode_goods=0x7f020065;
        public static final int no_content_bg=0x7f020066;
        public static final int not_open_flashlight=0x7f020067;
        public static final int one_dimensional_code=0x7f020068;
        public static final int prompt_bg=0x7f020069;
        public static final int prompt_capture=0x7f02006a;
        public static final int qr_bg=0x7f02006b;
        public static final int reply=0x7f02006c;
        public static final int result_icon_content=0x7f02006d;
        public static final int result_icon_email=0x7f02006e;
        public static final int result_icon_sms=0x7f02006f;
        public static final int result_icon_tel=0x7f020070;
        public static final int result_icon_theme=0x7f020071;
        public static final int right_border_icon=0x7f020072;
        public static final int sale_type_item_bg=0x7f020073;
        public static final int save_image_icon=0x7f020074;
        /**
         * scan is 0x7f020075 here and 0x7f080019 in R$id, so a view id and an image sharing a name
         * still carry unrelated numbers.
         */
        public static final int scan=0x7f020075;
        public static final int scan_btn=0x7f020076;
        public static final int scan_sel=0x7f020077;
        public static final int scan_selector=0x7f020078;
        public static final int segmentation=0x7f020079;
        public static final int sel_bg_code_result_left=0x7f02007a;
        public static final int sel_bg_code_result_right=0x7f02007b;
        public static final int setting_btn=0x7f02007c;
        public static final int settings_btn_normal=0x7f02007d;
        public static final int settings_btn_sel=0x7f02007e;
        public static final int share=0x7f02007f;
        public static final int share_collect_bg=0x7f020080;
        public static final int share_collent_middle=0x7f020081;
        public static final int start=0x7f020082;
        public static final int status=0x7f020083;
        public static final int taobao_detail_bg=0x7f020084;
        public static final int tiaoma_history=0x7f020085;
        public static final int tiaoma_history_sel=0x7f020086;
        public static final int tiaoma_history_selector=0x7f020087;
        public static final int tiaoma_qr=0x7f020088;
        public static final int tips_dialog_detail_bg=0x7f020089;
        public static final int tips_dialog_title_bg=0x7f02008a;
        public static final int tips_gray_btn=0x7f02008b;
        public static final int tips_green_btn=0x7f02008c;
        public static final int tourists_head=0x7f02008d;
        public static final int two_dimension_bg=0x7f02008e;
        public static final int two_dimension_code=0x7f02008f;
        public static final int unchecked=0x7f020090;
        public static final int user_head=0x7f020091;
        /**
         * The vcard_ names form one unbroken run of 19 values, 0x7f020092 to 0x7f0200a4, because
         * alphabetical order keeps a shared prefix together.
         */
        public static final int vcard_addr=0x7f020092;
        public static final int vcard_adduser=0x7f020093;
        public static final int vcard_barcode=0x7f020094;
        public static final int vcard_bday=0x7f020095;
        public static final int vcard_bianhao=0x7f020096;
        public static final int vcard_book=0x7f020097;
        public static final int vcard_cell=0x7f020098;
        public static final int vcard_copy=0x7f020099;
        public static final int vcard_email=0x7f02009a;
        public static final int vcard_fax=0x7f02009b;
        public static final int vcard_name=0x7f02009c;
        public static final int vcard_note=0x7f02009d;
        public static final int vcard_org=0x7f02009e;
        public static final int vcard_photo=0x7f02009f;
        public static final int vcard_shijian=0x7f0200a0;
        public static final int vcard_tel=0x7f0200a1;
        public static final int vcard_text=0x7f0200a2;
        public static final int vcard_title=0x7f0200a3;
        public static final int vcard_url=0x7f0200a4;
        public static final int vertical_loading=0x7f0200a5;
        public static final int vertical_progress_bg=0x7f0200a6;
        public static final int viewfinder=0x7f0200a7;
        public static final int wares_downloading=0x7f0200a8;
        public static final int wares_load_fail=0x7f0200a9;
        public static final int wares_loading=0x7f0200aa;
        /**
         * The web_ names likewise sit together, 0x7f0200ab to 0x7f0200b1.
         */
        public static final int web_finish=0x7f0200ab;
        public static final int web_flush=0x7f0200ac;
        public static final int web_goback=0x7f0200ad;
        public static final int web_goback_hui=0x7f0200ae;
        public static final int web_goforward=0x7f0200af;
        public static final int web_goforward_hui=0x7f0200b0;
        public static final int web_stop=0x7f0200b1;
        public static final int yellow=0x7f0200b2;
        public static final int yellow_empty=0x7f0200b3;
        /**
         * The zxing_ names run consecutively from 0x7f0200b4 to the end of the class for the same
         * reason, as do the menusview_ names above.
         */
        public static final int zxing_back=0x7f0200b4;
        public static final int zxing_history=0x7f0200b5;
        public static final int zxing_input_bg=0x7f0200b6;
        public static final int zxing_light=0x7f0200b7;
        public static final int zxing_light_sel=0x7f0200b8;
        public static final int zxing_list_bg=0x7f0200b9;
        public static final int zxing_scan=0x7f0200ba;
        public static final int zxing_setting_bg=0x7f0200bb;
        public static final int zxing_setting_btn=0x7f0200bc;
        public static final int zxing_switch_off=0x7f0200bd;
        public static final int zxing_switch_on=0x7f0200be;
        /**
         * zxing_vertical_title_bg holds the highest value here, 0x7f0200bf, which is 191 above
         * 0x7f020000 and matches its place as the 192nd name counted from zero.
         */
        public static final int zxing_vertical_title_bg=0x7f0200bf;
    }
