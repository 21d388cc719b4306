package com.calrorix.android;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 0x7f060045;

    public static int ic_launcher_background = 0x7f0600b1;

    public static int iconBackground = 0x7f0600b2;

    public static int splashscreen_background = 0x7f060452;

  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f080112;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0801a9;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0801aa;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0801ab;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0801ac;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0801ad;

    public static int rn_edit_text_material = 0x7f0801c1;

    public static int splashscreen_logo = 0x7f0801c4;

    public static int src_assets_icons_applelogo = 0x7f0801c5;

    public static int src_assets_icons_check = 0x7f0801c6;

    public static int src_assets_icons_chevrondown = 0x7f0801c7;

    public static int src_assets_icons_chevronright = 0x7f0801c8;

    public static int src_assets_icons_clear = 0x7f0801c9;

    public static int src_assets_icons_closex = 0x7f0801ca;

    public static int src_assets_icons_googlelogo = 0x7f0801cb;

    public static int src_assets_icons_onboardingpasswordgreen = 0x7f0801cc;

    public static int src_assets_icons_onboardingpasswordhidden = 0x7f0801cd;

    public static int src_assets_icons_onboardingpasswordred = 0x7f0801ce;

    public static int src_assets_icons_onboardingpasswordvisible = 0x7f0801cf;

    public static int src_assets_icons_onboardingpasswordyellow = 0x7f0801d0;

    public static int src_assets_icons_search = 0x7f0801d1;

    public static int src_assets_icons_sortorder = 0x7f0801d2;

    public static int src_assets_images_datasyncanimation = 0x7f0801d3;

    public static int src_assets_images_scrubber = 0x7f0801d4;

  }

  public static final class font {
    private font() {}

    public static int inter_black = 0x7f090000;

    public static int inter_bold = 0x7f090001;

    public static int inter_extra_bold = 0x7f090002;

    public static int inter_extra_light = 0x7f090003;

    public static int inter_light = 0x7f090004;

    public static int inter_medium = 0x7f090005;

    public static int inter_regular = 0x7f090006;

    public static int inter_semi_bold = 0x7f090007;

    public static int inter_thin = 0x7f090008;

    public static int xml_inter = 0x7f09000a;

  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0048;

  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;

    public static int ic_status_bar = 0x7f100003;

  }

  public static final class raw {
    private raw() {}

    public static int assets_db_ted_livestore = 0x7f120000;

    public static int keep = 0x7f120003;

  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f13001d;

    public static int default_web_client_id = 0x7f130082;

    public static int expo_clevertap_enable_push_templates = 0x7f1300d9;

    public static int expo_clevertap_log_level = 0x7f1300da;

    public static int expo_clevertap_register_activity_lifecycle_callbacks = 0x7f1300db;

    public static int expo_system_ui_user_interface_style = 0x7f1300dc;

    public static int firebase_database_url = 0x7f1300e5;

    public static int gcm_defaultSenderId = 0x7f1300e6;

    public static int google_api_key = 0x7f1300e7;

    public static int google_app_id = 0x7f1300e8;

    public static int google_crash_reporting_api_key = 0x7f1300e9;

    public static int google_storage_bucket = 0x7f1300ea;

    public static int project_id = 0x7f130177;

    public static int react_native_dev_server_ip = 0x7f130179;

  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f14000d;

    public static int Theme_App_SplashScreen = 0x7f1402b4;

  }
}
