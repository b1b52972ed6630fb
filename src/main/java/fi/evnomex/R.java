package fi.evnomex;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background  = 0x7f040008;
        public static int ic_launcher_foreground  = 0x7f040009;
        public static int ic_launcher_monochrome  = 0x7f04000a;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher       = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class style {
        private style() {}
        public static int Theme_EvnoMex = 0x7f0a0008;
    }

    public static final class string {
        private string() {}
        public static int ask_what = 0x7f0b0000;
    }
}
