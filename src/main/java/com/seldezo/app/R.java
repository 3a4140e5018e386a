package com.seldezo.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131099758;
        public static int stella_blue = 2131100398;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131230890;
        public static int ic_launcher_foreground = 2131230891;
        public static int ic_stat_stella = 2131230900;
        public static int splash = 2131230974;
    }

    public static final class id {
        private id() {}

        public static int FirstFragment = 2131296261;
        public static int SecondFragment = 2131296269;
        public static int action_FirstFragment_to_SecondFragment = 2131296309;
        public static int action_SecondFragment_to_FirstFragment = 2131296310;
        public static int nav_graph = 2131296573;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492893;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class navigation {
        private navigation() {}

        public static int nav_graph = 2131689472;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131886108;
        public static int custom_url_scheme = 2131886146;
        public static int gcm_defaultSenderId = 2131886162;
        public static int google_api_key = 2131886166;
        public static int google_app_id = 2131886167;
        public static int google_crash_reporting_api_key = 2131886168;
        public static int google_storage_bucket = 2131886169;
        public static int package_name = 2131886279;
        public static int project_id = 2131886286;
        public static int title_activity_main = 2131886296;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131951625;
        public static int AppTheme_NoActionBar = 2131951627;
        public static int AppTheme_NoActionBarLaunch = 2131951628;
    }

    public static final class xml {
        private xml() {}

        public static int config = 2132082688;
        public static int file_paths = 2132082689;
    }
}
