package com.pl.voiceAnimation;

public final class R {

    public static final class attr {
        public static final int dotColors = 2130772741;
        public static final int dotsCount = 2130772740;
        public static final int dotsMaxHeight = 2130772742;
        public static final int dotsMinHeight = 2130772743;
        public static final int dotsWidth = 2130772744;
        public static final int dotsMargin = 2130772745;
        public static final int animationMode = 2130772746;
    }

    public static final class array {
        public static final int dotsColors = 2131755009;
        public static final int dotsMaxHeight = 2131755011;
        public static final int dotsColors6 = 2131755010;
        public static final int dotsMaxHeight6 = 2131755012;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361838;
        public static final int height_12dp = 2131362056;
        public static final int height_16dp = 2131362057;
        public static final int height_22dp = 2131362058;
        public static final int height_25dp = 2131362059;
        public static final int height_36dp = 2131362060;
        public static final int activity_vertical_margin = 2131361903;
    }

    public static final class id {
        public static final int stable_half = 2131820703;
        public static final int animation = 2131820702;
        public static final int stable_max = 2131820704;
        public static final int stable_min = 2131820705;
    }

    public static final class string {
        public static final int app_name = 2131296294;
    }

    public static final class color {
        public static final int voice_dots_background = 2131689844;
        public static final int colorAccent = 2131689531;
        public static final int colorPrimary = 2131689543;
        public static final int colorPrimaryDark = 2131689544;
        public static final int voice_dots_blue = 2131689845;
        public static final int voice_dots_green = 2131689846;
        public static final int voice_dots_orange = 2131689847;
        public static final int voice_dots_purple = 2131689848;
    }

    public static final class styleable {
        public static final int VoiceAnimator_dotsMaxHeight = 2;
        public static final int VoiceAnimator_dotsCount = 0;
        public static final int[] VoiceAnimator = {2130772740, 2130772741, 2130772742, 2130772743, 2130772744, 2130772745, 2130772746};
        public static final int VoiceAnimator_animationMode = 6;
        public static final int VoiceAnimator_dotColors = 1;
        public static final int VoiceAnimator_dotsMinHeight = 3;
        public static final int VoiceAnimator_dotsMargin = 5;
        public static final int VoiceAnimator_dotsWidth = 4;
    }
}
