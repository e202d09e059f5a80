package ixsavan.wibl.com;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040005;
        public static final int listcolor=0x7f040004;
        public static final int top_bar_background=0x7f040002;
        public static final int top_bar_background_gray=0x7f040000;
        public static final int top_bar_text=0x7f040003;
        public static final int top_bar_text_white=0x7f040001;
    }
    public static final class dimen {
        public static final int topmenu_height=0x7f060000;
        public static final int topmenu_operation_height=0x7f060001;
        public static final int topmenu_operation_width=0x7f060002;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int close=0x7f020001;
        public static final int facebook_icon=0x7f020002;
        public static final int home_bg=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int item_focused=0x7f020005;
        public static final int item_pressed=0x7f020006;
        public static final int listen_live=0x7f020007;
        public static final int listenlive_pause=0x7f020008;
        public static final int listenlive_play=0x7f020009;
        public static final int menu_back=0x7f02000a;
        public static final int menu_delete=0x7f02000b;
        public static final int menu_home=0x7f02000c;
        public static final int menu_info=0x7f02000d;
        public static final int menu_pause=0x7f02000e;
        public static final int menu_play=0x7f02000f;
        public static final int menu_refresh=0x7f020010;
        public static final int menu_save=0x7f020011;
        public static final int menu_saveditems=0x7f020012;
        public static final int menu_separator=0x7f020013;
        public static final int menu_share=0x7f020014;
        public static final int menu_website=0x7f020015;
        public static final int news=0x7f020016;
        public static final int notify_pause=0x7f020017;
        public static final int photos=0x7f020018;
        public static final int xlbackground=0x7f020019;
    }
    public static final class id {
        public static final int aboutbutton=0x7f090010;
        public static final int backbutton=0x7f090030;
        public static final int bottomimageview=0x7f090017;
        public static final int deleteitems=0x7f090026;
        public static final int detailView=0x7f090020;
        public static final int detail_fragment=0x7f090024;
        public static final int editText1=0x7f090003;
        public static final int emailbutton=0x7f090029;
        public static final int facebookbutton=0x7f090027;
        public static final int fgbutton=0x7f090014;
        public static final int fgimage=0x7f090005;
        public static final int homebutton=0x7f09000a;
        public static final int homerelativelayout=0x7f090023;
        public static final int image=0x7f09001a;
        public static final int limitTextView=0x7f09002c;
        public static final int listenlivebutton=0x7f09001e;
        public static final int listenrelativelayout=0x7f09001d;
        public static final int llbutton=0x7f090016;
        public static final int mainlayout=0x7f090013;
        public static final int menuabout=0x7f09003b;
        public static final int menuback=0x7f090043;
        public static final int menudeleteall=0x7f09003d;
        public static final int menuexit=0x7f09003c;
        public static final int menufg=0x7f090036;
        public static final int menuhome=0x7f09003e;
        public static final int menulisten=0x7f090038;
        public static final int menulogout=0x7f090041;
        public static final int menupause=0x7f090040;
        public static final int menuphotos=0x7f090037;
        public static final int menuplay=0x7f09003f;
        public static final int menurefresh=0x7f090042;
        public static final int menusave=0x7f090045;
        public static final int menusavelist=0x7f090039;
        public static final int menushare=0x7f090044;
        public static final int menuwebsite=0x7f09003a;
        public static final int photosbutton=0x7f090015;
        public static final int pubdate=0x7f090007;
        public static final int refresh=0x7f09002f;
        public static final int relativelayout=0x7f090021;
        public static final int rownum=0x7f09001c;
        public static final int rss_list=0x7f090022;
        public static final int savebutton=0x7f090032;
        public static final int saveditems=0x7f090018;
        public static final int savedrelativelayout=0x7f090001;
        public static final int sdate=0x7f09001b;
        public static final int sendbutton=0x7f090004;
        public static final int sep1=0x7f09000b;
        public static final int sep2=0x7f09000d;
        public static final int sep3=0x7f09000f;
        public static final int sep4=0x7f090019;
        public static final int sep5=0x7f090025;
        public static final int sep6=0x7f090035;
        public static final int sharebutton=0x7f090031;
        public static final int splashlayout=0x7f090011;
        public static final int splashtextview=0x7f090012;
        public static final int textLinearLayout=0x7f090002;
        public static final int title=0x7f090006;
        public static final int titleview=0x7f09000c;
        public static final int topbarlayout=0x7f090008;
        public static final int topleft=0x7f090009;
        public static final int toppart=0x7f090000;
        public static final int twitterEditText=0x7f09002b;
        public static final int twitterLinearLayout=0x7f09002a;
        public static final int twitterbutton=0x7f090028;
        public static final int twittersendbutton=0x7f09002d;
        public static final int twitterwebview=0x7f09002e;
        public static final int volumebar=0x7f09001f;
        public static final int webView1=0x7f090034;
        public static final int webbutton=0x7f09000e;
        public static final int webrelativelayout=0x7f090033;
    }
    public static final class layout {
        public static final int displaylinks=0x7f030000;
        public static final int facebook=0x7f030001;
        public static final int fglistitem=0x7f030002;
        public static final int fgtopbar=0x7f030003;
        public static final int homepage=0x7f030004;
        public static final int homepagetopbar=0x7f030005;
        public static final int linkrow=0x7f030006;
        public static final int listenlive=0x7f030007;
        public static final int listenlivetopbar=0x7f030008;
        public static final int rssdetail=0x7f030009;
        public static final int rsslisting=0x7f03000a;
        public static final int saveditemstopbar=0x7f03000b;
        public static final int selectshare=0x7f03000c;
        public static final int twitter=0x7f03000d;
        public static final int webtopbar=0x7f03000e;
        public static final int webview=0x7f03000f;
        public static final int xlfgtopbar=0x7f030010;
        public static final int xllistenlivetopbar=0x7f030011;
    }
    public static final class menu {
        public static final int homepagemenu=0x7f080000;
        public static final int linkmenu=0x7f080001;
        public static final int llmenu=0x7f080002;
        public static final int rsslistingmenu=0x7f080003;
        public static final int sharewithmenu=0x7f080004;
        public static final int webmenu=0x7f080005;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int featuregroup_bar_text=0x7f050004;
        public static final int homepage_bar_text=0x7f050003;
        public static final int loading_message=0x7f050009;
        public static final int ok=0x7f05000a;
        public static final int photos_bar_text=0x7f050005;
        public static final int powered_by=0x7f050008;
        public static final int splashtext=0x7f050007;
        public static final int station_settings_url=0x7f050001;
        public static final int title_bar_saved_items_text=0x7f050006;
        public static final int title_bar_text=0x7f050002;
        public static final int user_agent=0x7f05000b;
    }
    public static final class style {
        public static final int Theme=0x7f070000;
        public static final int Theme_CustomDialog=0x7f070006;
        public static final int Theme_D1=0x7f070001;
        public static final int Theme_tranlucent=0x7f070002;
        public static final int TitleBar=0x7f070005;
        public static final int TitleBarOperation=0x7f070003;
        public static final int TitleBarText=0x7f070004;
    }
}
