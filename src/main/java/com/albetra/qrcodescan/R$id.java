/*
 * Integer identifiers for view ids, each a compile-time int constant, 168 names in all. Unlike
 * most of the resource classes here, the names are listed alphabetically while the values are not
 * in that order. The lowest value is 0x7f080000 (decode) and the highest is 0x7f0800a7 (stop).
 * Every value starts 0x7f08, which keeps it apart from any drawable, layout or string number even
 * where names coincide, as with back, scan, webview or clear.
 */
package com.albetra.qrcodescan;

/**
 * Java copies these constant values into each class that reads them, which also lets them serve as
 * case labels in a switch over a view id.
 */
public final class R$id {
        /**
         * action is 0x7f080011, or 2131230737 in decimal. 0x7f080000 is 2131230720, and 0x11 adds
         * 17.
         */
        public static final int action=0x7f080011;
        public static final int addr=0x7f080091;
        public static final int addrStr=0x7f080090;
        public static final int adduser=0x7f0800a0;
        public static final int appName=0x7f080094;
        public static final int back=0x7f08000b;
        public static final int background=0x7f080067;
        public static final int barcode=0x7f080037;
        public static final int bottom=0x7f080020;
        public static final int bottomLayout=0x7f080031;
        public static final int bottom_line=0x7f080010;
        public static final int btnLayout=0x7f080066;
        public static final int calendar=0x7f080016;
        /**
         * cancel_button (0x7f080024) and cancle (0x7f080085) are separate ids with unrelated
         * values, not aliases of one another.
         */
        public static final int cancel_button=0x7f080024;
        public static final int cancle=0x7f080085;
        /**
         * capture_frame_layout, preview_view and viewfinder_view hold the consecutive values
         * 0x7f08003f, 0x7f080040 and 0x7f080041, even though the alphabetical list spreads them
         * far apart.
         */
        public static final int capture_frame_layout=0x7f08003f;
        public static final int check=0x7f080039;
        public static final int clear=0x7f080033;
        public static final int codeIcon=0x7f08004f;
        public static final int comment=0x7f08006d;
        public static final int commit=0x7f08005c;
        /**
         * In each name-and-Str pair the Str entry is exactly one lower. For example, companyStr is
         * 0x7f080086 and company is 0x7f080087, and the same holds for occupation, companyTel,
         * mobil, home and addr.
         */
        public static final int company=0x7f080087;
        public static final int companyStr=0x7f080086;
        public static final int companyTel=0x7f08008b;
        public static final int companyTelStr=0x7f08008a;
        public static final int content=0x7f080069;
        public static final int copy=0x7f08009f;
        public static final int copyAndtran=0x7f08009e;
        public static final int create=0x7f080045;
        public static final int cut=0x7f080052;
        public static final int cutIcon=0x7f080053;
        public static final int date=0x7f080057;
        public static final int deal=0x7f08007e;
        /**
         * decode, decode_failed and decode_succeeded hold the three lowest values, 0x7f080000 to
         * 0x7f080002, though they sort into the middle of the list.
         */
        public static final int decode=0x7f080000;
        public static final int decode_failed=0x7f080001;
        public static final int decode_succeeded=0x7f080002;
        public static final int del=0x7f080032;
        public static final int delete=0x7f080030;
        public static final int detail=0x7f08005a;
        public static final int detailLayout=0x7f08005b;
        public static final int edit=0x7f080044;
        public static final int email=0x7f080050;
        public static final int emailIcon=0x7f080051;
        public static final int emailStr=0x7f080092;
        public static final int eofmiui=0x7f08002b;
        public static final int eshopName=0x7f080078;
        public static final int fee=0x7f080080;
        public static final int flush=0x7f0800a6;
        public static final int fm=0x7f08000c;
        public static final int frindComment=0x7f08006c;
        public static final int frindList=0x7f08006b;
        public static final int from=0x7f08006e;
        public static final int gif=0x7f080018;
        public static final int gif_layout=0x7f080017;
        public static final int goback=0x7f0800a4;
        public static final int goforward=0x7f0800a5;
        public static final int good_price_bottom=0x7f08009a;
        public static final int good_price_download=0x7f08009b;
        public static final int goodsName=0x7f080038;
        public static final int history=0x7f080014;
        public static final int homeStr=0x7f08008e;
        public static final int homeTel=0x7f08008f;
        public static final int huoche=0x7f080082;
        public static final int icon=0x7f080036;
        /**
         * icon1 to icon4 take the consecutive values 0x7f08001b to 0x7f08001e, in the same order
         * as their digits.
         */
        public static final int icon1=0x7f08001b;
        public static final int icon2=0x7f08001c;
        public static final int icon3=0x7f08001d;
        public static final int icon4=0x7f08001e;
        public static final int image=0x7f080035;
        public static final int imageLayout=0x7f080025;
        public static final int input=0x7f08001f;
        public static final int layout=0x7f080098;
        public static final int left=0x7f080055;
        public static final int leftButton=0x7f080060;
        public static final int leftLayout=0x7f080034;
        public static final int light=0x7f080023;
        public static final int lightLayout=0x7f080022;
        public static final int line=0x7f08005f;
        public static final int list=0x7f08002d;
        public static final int loadBar=0x7f08002a;
        public static final int locate=0x7f080081;
        public static final int logo=0x7f080073;
        public static final int mScrollView=0x7f080099;
        public static final int mWebview=0x7f08005e;
        public static final int main=0x7f080015;
        public static final int mainLayout=0x7f080046;
        public static final int marketList=0x7f08007a;
        public static final int menusView=0x7f080054;
        public static final int message=0x7f080063;
        public static final int mobilStr=0x7f08008c;
        public static final int mobilTel=0x7f08008d;
        /**
         * monospace, normal, sans and serif take the consecutive values 0x7f080006 to 0x7f080009,
         * although they are scattered alphabetically.
         */
        public static final int monospace=0x7f080006;
        public static final int msg=0x7f08004c;
        public static final int msgIcon=0x7f08004d;
        public static final int myTitle=0x7f08009d;
        public static final int name=0x7f08003c;
        public static final int nameLayout=0x7f080074;
        public static final int noContent=0x7f08002f;
        public static final int noGoods=0x7f080095;
        public static final int noHistory=0x7f08002e;
        public static final int normal=0x7f080007;
        public static final int number=0x7f080043;
        public static final int occupation=0x7f080089;
        public static final int occupationStr=0x7f080088;
        public static final int ok=0x7f080097;
        public static final int oneIcon=0x7f080027;
        public static final int pic=0x7f080021;
        public static final int poster=0x7f080013;
        public static final int preview_view=0x7f080040;
        public static final int prgs=0x7f080065;
        public static final int price=0x7f08003a;
        public static final int priceLayout=0x7f080076;
        /**
         * progressBar (0x7f0800a2) and progressbar (0x7f080064) differ only in letter case. Java
         * treats them as distinct fields, so a one-letter slip still compiles and selects the
         * other id.
         */
        public static final int progressBar=0x7f0800a2;
        public static final int progressNum=0x7f0800a3;
        public static final int progressbar=0x7f080064;
        public static final int qr=0x7f080012;
        /**
         * quit, restart_preview and return_scan_result take 0x7f080003 to 0x7f080005, directly
         * after the three decode ids.
         */
        public static final int quit=0x7f080003;
        public static final int rank=0x7f08007f;
        public static final int reScan=0x7f080096;
        public static final int reply=0x7f080070;
        public static final int reply_of_reply=0x7f080071;
        public static final int restart_preview=0x7f080004;
        public static final int result=0x7f08005d;
        public static final int return_scan_result=0x7f080005;
        public static final int right=0x7f080056;
        public static final int rightButton=0x7f080062;
        public static final int sans=0x7f080008;
        public static final int save=0x7f080058;
        public static final int scan=0x7f080019;
        public static final int scanQuakeIcon=0x7f080029;
        public static final int scanSoundIcon=0x7f080028;
        public static final int search=0x7f080084;
        public static final int searchBtn=0x7f080083;
        public static final int serif=0x7f080009;
        public static final int setLayout=0x7f08000d;
        public static final int setting=0x7f08000e;
        public static final int shopName=0x7f080075;
        public static final int splash=0x7f08002c;
        public static final int star=0x7f08006f;
        public static final int stop=0x7f0800a7;
        public static final int storeList=0x7f080072;
        public static final int taobaoList=0x7f08007c;
        public static final int tel=0x7f08004a;
        public static final int telIcon=0x7f08004b;
        public static final int text=0x7f08003e;
        public static final int text1=0x7f08003d;
        public static final int textIcon=0x7f080047;
        public static final int time=0x7f08003b;
        public static final int tip=0x7f08001a;
        /**
         * tit (0x7f08006a) and title (0x7f080042) are unrelated ids despite the shared prefix.
         */
        public static final int tit=0x7f08006a;
        public static final int title=0x7f080042;
        public static final int titleStr=0x7f080068;
        public static final int top=0x7f08009c;
        public static final int topLayout=0x7f08000a;
        public static final int top_line=0x7f08000f;
        public static final int totalPrice=0x7f08007b;
        public static final int totalTaobao=0x7f08007d;
        public static final int transpond=0x7f080059;
        public static final int twoCode=0x7f08004e;
        public static final int twoIcon=0x7f080026;
        public static final int updateLayout=0x7f080077;
        public static final int updateTime=0x7f080079;
        public static final int url=0x7f080048;
        public static final int urlIcon=0x7f080049;
        public static final int urlStr=0x7f080093;
        public static final int vLine=0x7f080061;
        public static final int viewfinder_view=0x7f080041;
        /**
         * webview (0x7f0800a1) shares its name with R$layout.webview (0x7f03002a). The 0x7f08 and
         * 0x7f03 prefixes keep the values from colliding, but both are int, so the class prefix is
         * what selects the right one.
         */
        public static final int webview=0x7f0800a1;
    }
