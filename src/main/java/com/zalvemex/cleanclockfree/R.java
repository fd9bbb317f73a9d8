package com.zalvemex.cleanclockfree;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int custom_theme_color=0x7f050000;
    }
    public static final class drawable {
        public static final int cleanclock=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int initializer_layout=0x7f080000;
        public static final int initializer_title=0x7f080001;
        public static final int settings_layout=0x7f080002;
    }
    public static final class layout {
        public static final int clean_clock_initializer=0x7f030000;
        public static final int clean_clock_settings=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040005;
        public static final int app_summary=0x7f040006;
        public static final int color_message=0x7f04000c;
        public static final int color_summary=0x7f04000b;
        public static final int color_title=0x7f04000a;
        public static final int default_bgcolor=0x7f040010;
        public static final int default_fgcolor=0x7f040011;
        public static final int default_font=0x7f040012;
        public static final int default_vertical_offset=0x7f040013;
        public static final int font_message=0x7f04000f;
        public static final int font_summary=0x7f04000e;
        public static final int font_title=0x7f04000d;
        public static final int instructions=0x7f040000;
        public static final int removed_message=0x7f040004;
        public static final int settings_name=0x7f040007;
        public static final int share_body=0x7f040002;
        public static final int share_subject=0x7f040001;
        public static final int textcolor_summary=0x7f040009;
        public static final int textcolor_title=0x7f040008;
        public static final int wallpaper_toast=0x7f040003;
    }
    public static final class array {
        public static final int color_names=0x7f070002;
        public static final int color_values=0x7f070003;
        public static final int font_filenames=0x7f070001;
        public static final int font_names=0x7f070000;
        public static final int transition_names=0x7f070004;
    }
    public static final class style {
        public static final int clean_clock_settings_theme=0x7f060000;
    }
}
