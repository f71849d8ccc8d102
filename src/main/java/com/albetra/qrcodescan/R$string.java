/*
 * Integer identifiers for the app's text strings, one int constant per name, 175 in all. Names
 * sort in character-code order, so every name starting with an uppercase letter comes before every
 * lowercase one. Each value is one above the previous line's, from 0x7f090000 to 0x7f0900ae. As a
 * result, a shared prefix before the underscore, such as QRCreateResultActivity_ or
 * TwoDimensionCodeActivity_, forms a run of consecutive values. The values are compile-time
 * constants and are copied into each class that reads them.
 */
package com.albetra.qrcodescan;

/**
 * Every value begins 0x7f09, so none can equal a value in R$drawable (0x7f02), R$id (0x7f08) or
 * R$layout (0x7f03), even where names match, as with clear, delete, dl_fm and create_code.
 */
public final class R$string {
        /**
         * CardCreateActivity_name (0x7f090000) and QRCardCreateActivity_name (0x7f09000e) are
         * separate strings. The extra prefix moves the second one fourteen places later in the
         * sort.
         */
        public static final int CardCreateActivity_name=0x7f090000;
        public static final int FMComparePriceActivity_supermarket_price=0x7f090001;
        public static final int GoodPriceActivity_comment=0x7f090002;
        public static final int GoodPriceActivity_deal=0x7f090003;
        public static final int GoodPriceActivity_jian=0x7f090004;
        public static final int GoodPriceActivity_online_price=0x7f090005;
        public static final int GoodPriceActivity_search_taobao=0x7f090006;
        public static final int InputBarcodeActivity_no_barcode=0x7f090007;
        public static final int MyTaobaoCollectAdapter_postage=0x7f090008;
        public static final int MyTaobaoCollectAdapter_yuan=0x7f090009;
        /**
         * The seven QRCardCreateActivity_ names form the run 0x7f09000a to 0x7f090010.
         */
        public static final int QRCardCreateActivity_companyTel_error=0x7f09000a;
        public static final int QRCardCreateActivity_email_error=0x7f09000b;
        public static final int QRCardCreateActivity_homeTel_error=0x7f09000c;
        public static final int QRCardCreateActivity_mobilTel_error=0x7f09000d;
        public static final int QRCardCreateActivity_name=0x7f09000e;
        public static final int QRCardCreateActivity_name_empty=0x7f09000f;
        public static final int QRCardCreateActivity_url_error=0x7f090010;
        public static final int QRClipBoardCreateActivity_text=0x7f090011;
        public static final int QRClipBoardCreateActivity_text_empty=0x7f090012;
        /**
         * The seventeen QRCreateResultActivity_ names run from 0x7f090013 to 0x7f090023.
         */
        public static final int QRCreateResultActivity_change_email=0x7f090013;
        public static final int QRCreateResultActivity_email_addr=0x7f090014;
        public static final int QRCreateResultActivity_email_addr_empty=0x7f090015;
        public static final int QRCreateResultActivity_email_addr_error=0x7f090016;
        public static final int QRCreateResultActivity_email_transpond=0x7f090017;
        public static final int QRCreateResultActivity_mailbox=0x7f090018;
        public static final int QRCreateResultActivity_nonsupport_sms=0x7f090019;
        public static final int QRCreateResultActivity_save_fail=0x7f09001a;
        public static final int QRCreateResultActivity_save_success=0x7f09001b;
        public static final int QRCreateResultActivity_send_email=0x7f09001c;
        public static final int QRCreateResultActivity_send_sms=0x7f09001d;
        public static final int QRCreateResultActivity_sms_content=0x7f09001e;
        public static final int QRCreateResultActivity_sms_transpond=0x7f09001f;
        public static final int QRCreateResultActivity_tel=0x7f090020;
        public static final int QRCreateResultActivity_text=0x7f090021;
        public static final int QRCreateResultActivity_theme=0x7f090022;
        public static final int QRCreateResultActivity_transpond=0x7f090023;
        public static final int QRSmsCreateActivity_tel=0x7f090024;
        public static final int QRSmsCreateActivity_tel_empty=0x7f090025;
        public static final int QRSmsCreateActivity_tel_error=0x7f090026;
        public static final int QRTextCreateActivity_text=0x7f090027;
        public static final int QRTextCreateActivity_text_empty=0x7f090028;
        public static final int QRUrlCreateActivity_text=0x7f090029;
        public static final int QRUrlCreateActivity_text_empty=0x7f09002a;
        public static final int QRUrlCreateActivity_text_error=0x7f09002b;
        /**
         * The seven SearchActivity_ names take 0x7f09002c to 0x7f090032.
         */
        public static final int SearchActivity_build=0x7f09002c;
        public static final int SearchActivity_chid=0x7f09002d;
        public static final int SearchActivity_imei=0x7f09002e;
        public static final int SearchActivity_nei=0x7f09002f;
        public static final int SearchActivity_network=0x7f090030;
        public static final int SearchActivity_udid=0x7f090031;
        public static final int SearchActivity_wai=0x7f090032;
        public static final int TextCreateActivity_text=0x7f090033;
        /**
         * The 28 TwoDimensionCodeActivity_ names run from 0x7f090034 to 0x7f09004f, the last
         * uppercase-initial block.
         */
        public static final int TwoDimensionCodeActivity_addr=0x7f090034;
        public static final int TwoDimensionCodeActivity_bday=0x7f090035;
        public static final int TwoDimensionCodeActivity_bus_number=0x7f090036;
        public static final int TwoDimensionCodeActivity_cell=0x7f090037;
        public static final int TwoDimensionCodeActivity_change=0x7f090038;
        public static final int TwoDimensionCodeActivity_copy=0x7f090039;
        public static final int TwoDimensionCodeActivity_departure_time=0x7f09003a;
        public static final int TwoDimensionCodeActivity_email=0x7f09003b;
        public static final int TwoDimensionCodeActivity_emailbox=0x7f09003c;
        public static final int TwoDimensionCodeActivity_fax=0x7f09003d;
        public static final int TwoDimensionCodeActivity_fname=0x7f09003e;
        public static final int TwoDimensionCodeActivity_homeaddr=0x7f09003f;
        public static final int TwoDimensionCodeActivity_hometel=0x7f090040;
        public static final int TwoDimensionCodeActivity_hour=0x7f090041;
        public static final int TwoDimensionCodeActivity_minute=0x7f090042;
        public static final int TwoDimensionCodeActivity_name=0x7f090043;
        public static final int TwoDimensionCodeActivity_nonsupport_email=0x7f090044;
        public static final int TwoDimensionCodeActivity_nonsupport_sms=0x7f090045;
        public static final int TwoDimensionCodeActivity_nonsupport_web=0x7f090046;
        public static final int TwoDimensionCodeActivity_note=0x7f090047;
        public static final int TwoDimensionCodeActivity_org=0x7f090048;
        public static final int TwoDimensionCodeActivity_photo=0x7f090049;
        public static final int TwoDimensionCodeActivity_sms=0x7f09004a;
        public static final int TwoDimensionCodeActivity_tel=0x7f09004b;
        public static final int TwoDimensionCodeActivity_title=0x7f09004c;
        public static final int TwoDimensionCodeActivity_url=0x7f09004d;
        public static final int TwoDimensionCodeActivity_workaddr=0x7f09004e;
        public static final int TwoDimensionCodeActivity_worktel=0x7f09004f;
        /**
         * action_settings (0x7f090050) is the first lowercase name. In character-code order 'T'
         * (84) precedes 'a' (97), which is why it follows TwoDimensionCodeActivity_worktel.
         */
        public static final int action_settings=0x7f090050;
        /**
         * app_name is 0x7f090051, or 2131296337 in decimal. 0x7f090000 is 2131296256, and 0x51
         * adds 81.
         */
        public static final int app_name=0x7f090051;
        public static final int app_offline=0x7f090052;
        public static final int barcodeHistoryActivity_clear_history=0x7f090053;
        public static final int barcodeHistoryActivity_empty=0x7f090054;
        public static final int barcodeHistoryActivity_empty_msg=0x7f090055;
        public static final int barcodeHistoryActivity_noGoodsInfo=0x7f090056;
        public static final int barcodeHistoryActivity_title=0x7f090057;
        /**
         * The eight barcodeHistoryAdapter_ names run consecutively from 0x7f090058 to 0x7f09005f.
         */
        public static final int barcodeHistoryAdapter_card=0x7f090058;
        public static final int barcodeHistoryAdapter_day_after=0x7f090059;
        public static final int barcodeHistoryAdapter_hour_after=0x7f09005a;
        public static final int barcodeHistoryAdapter_huoche=0x7f09005b;
        public static final int barcodeHistoryAdapter_just_now=0x7f09005c;
        public static final int barcodeHistoryAdapter_minute_after=0x7f09005d;
        public static final int barcodeHistoryAdapter_text=0x7f09005e;
        public static final int barcodeHistoryAdapter_url=0x7f09005f;
        public static final int big=0x7f090060;
        public static final int button_ok=0x7f090061;
        public static final int cancel=0x7f090062;
        public static final int choicePhotoActivity_install_tip=0x7f090063;
        public static final int clear=0x7f090064;
        public static final int client_data_error=0x7f090065;
        public static final int come_from=0x7f090066;
        public static final int compare_price=0x7f090067;
        /**
         * The six contents_ names take 0x7f090068 to 0x7f09006d.
         */
        public static final int contents_contact=0x7f090068;
        public static final int contents_email=0x7f090069;
        public static final int contents_location=0x7f09006a;
        public static final int contents_phone=0x7f09006b;
        public static final int contents_sms=0x7f09006c;
        public static final int contents_text=0x7f09006d;
        public static final int crash_handler_exit=0x7f09006e;
        public static final int create_code=0x7f09006f;
        public static final int data_error=0x7f090070;
        public static final int day=0x7f090071;
        public static final int delete=0x7f090072;
        /**
         * dl_fm is 0x7f090073 here but 0x7f020019 in R$drawable. The dl_fm_ names that follow
         * continue the run up to 0x7f090078.
         */
        public static final int dl_fm=0x7f090073;
        public static final int dl_fm_at_comment_reply=0x7f090074;
        public static final int dl_fm_at_supermarket=0x7f090075;
        public static final int dl_fm_at_total_comment=0x7f090076;
        public static final int dl_fm_at_total_taobao=0x7f090077;
        public static final int dl_fm_now=0x7f090078;
        public static final int download=0x7f090079;
        public static final int exit_app=0x7f09007a;
        public static final int fmbj=0x7f09007b;
        public static final int frindComment_i_want_comment=0x7f09007c;
        public static final int frindComment_look_total=0x7f09007d;
        public static final int frindComment_title=0x7f09007e;
        public static final int hello_world=0x7f09007f;
        public static final int i_know=0x7f090080;
        public static final int inputBarcodeActivity_please_input_barcode=0x7f090081;
        public static final int inputBarcodeActivity_please_input_ok_barcode=0x7f090082;
        public static final int look_at_all=0x7f090083;
        public static final int look_at_all_market=0x7f090084;
        public static final int main_tip=0x7f090085;
        public static final int market_poster=0x7f090086;
        public static final int middle=0x7f090087;
        public static final int month=0x7f090088;
        public static final int more_price=0x7f090089;
        public static final int msg_camera_framework_bug=0x7f09008a;
        public static final int msg_encode_contents_failed=0x7f09008b;
        public static final int net_error=0x7f09008c;
        public static final int networkDialog_no_service=0x7f09008d;
        public static final int noGoodsPriceActivity_find_barcode=0x7f09008e;
        public static final int noGoods_msg=0x7f09008f;
        /**
         * ok here is 0x7f090090, R$id.ok is 0x7f080097, and button_ok is a third, separate string
         * at 0x7f090061.
         */
        public static final int ok=0x7f090090;
        public static final int photoActivity_cannot_be_resolved=0x7f090091;
        public static final int photoActivity_please_choice_pic=0x7f090092;
        public static final int qr_code=0x7f090093;
        public static final int reply_to=0x7f090094;
        /**
         * s11 through s72 are fourteen consecutive values, 0x7f090095 to 0x7f0900a2, in the order
         * s11, s12, s21 and so on up to s72.
         */
        public static final int s11=0x7f090095;
        public static final int s12=0x7f090096;
        public static final int s21=0x7f090097;
        public static final int s22=0x7f090098;
        public static final int s31=0x7f090099;
        public static final int s32=0x7f09009a;
        public static final int s41=0x7f09009b;
        public static final int s42=0x7f09009c;
        public static final int s51=0x7f09009d;
        public static final int s52=0x7f09009e;
        public static final int s61=0x7f09009f;
        public static final int s62=0x7f0900a0;
        public static final int s71=0x7f0900a1;
        public static final int s72=0x7f0900a2;
        public static final int scan_history=0x7f0900a3;
        public static final int search_price=0x7f0900a4;
        public static final int small=0x7f0900a5;
        public static final int tel_tip=0x7f0900a6;
        /**
         * The title_activity_ names take 0x7f0900a7 to 0x7f0900aa.
         */
        public static final int title_activity_image_introduce=0x7f0900a7;
        public static final int title_activity_main=0x7f0900a8;
        public static final int title_activity_temp=0x7f0900a9;
        public static final int title_activity_umeng=0x7f0900aa;
        public static final int tourist=0x7f0900ab;
        public static final int unzip_fail=0x7f0900ac;
        public static final int wu=0x7f0900ad;
        /**
         * year is the last and highest value, 0x7f0900ae. That is 174 above the first, making it
         * the 175th name counted from zero.
         */
        public static final int year=0x7f0900ae;
    }
