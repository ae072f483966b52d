package io.bidmachine.rendering;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int bm_bottom_sheet_slide_in = 2130771982;
        public static int bm_bottom_sheet_slide_out = 2130771983;
    }

    public static final class color {
        private color() {}

        public static int bm_privacy_button_bg_color = 2131099709;
        public static int bm_privacy_button_icon_color = 2131099710;
        public static int bm_privacy_button_ripple_color = 2131099711;
        public static int bm_privacy_button_text_color = 2131099712;
        public static int bm_privacy_footer_text_color = 2131099713;
        public static int bm_privacy_footer_title_color = 2131099714;
        public static int bm_privacy_icon_ripple_color = 2131099715;
        public static int bm_privacy_sheet_bg_color = 2131099716;
        public static int bm_privacy_subtitle_color = 2131099717;
        public static int bm_privacy_title_color = 2131099718;
    }

    public static final class dimen {
        private dimen() {}

        public static int bm_bottom_sheet_round_radius = 2131165291;
    }

    public static final class drawable {
        private drawable() {}

        public static int bm_bg_privacy_button = 2131231058;
        public static int bm_bg_privacy_divider = 2131231059;
        public static int bm_bg_privacy_divider_small = 2131231060;
        public static int bm_bg_privacy_sheet = 2131231061;
        public static int bm_bg_ripple_circle = 2131231062;
        public static int bm_ic_close = 2131231063;
    }

    public static final class id {
        private id() {}

        public static int bmPrivacySheetActionButtonsContainer = 2131361997;
        public static int bmPrivacySheetClose = 2131361998;
        public static int bmPrivacySheetFooterContainer = 2131361999;
        public static int bmPrivacySheetFooterText = 2131362000;
        public static int bmPrivacySheetFooterTitle = 2131362001;
        public static int bmPrivacySheetSubtitle = 2131362002;
        public static int bmPrivacySheetTitle = 2131362003;
    }

    public static final class integer {
        private integer() {}

        public static int bm_bottom_sheet_slide_duration = 2131427331;
    }

    public static final class layout {
        private layout() {}

        public static int bm_privacy_sheet = 2131558626;
    }

    public static final class style {
        private style() {}

        public static int Bm_BottomSheetDialog = 2132017451;
        public static int Bm_Animation_BottomSheetDialog = 2132017450;
    }
}
