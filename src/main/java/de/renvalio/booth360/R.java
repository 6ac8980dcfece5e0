package de.renvalio.booth360;

public final class R {
    private R() {
    }

    public static final class color {
        public static int booth_black = 2131034145;
        public static int booth_button_dark = 2131034146;
        public static int booth_button_stroke = 2131034147;
        public static int booth_error = 2131034148;
        public static int booth_gold = 2131034149;
        public static int booth_green = 2131034150;
        public static int booth_muted = 2131034151;
        public static int booth_panel = 2131034152;
        public static int booth_white = 2131034153;

        private color() {
        }
    }

    public static final class drawable {
        public static int brand_360_semicircle = 2131165305;
        public static int ic_launcher = 2131165329;
        public static int ic_next_launcher = 2131165337;
        public static int next_logo_white = 2131165399;
        public static int panel_background = 2131165413;
        public static int recording_badge_background = 2131165414;
        public static int scrim_gradient = 2131165415;

        private drawable() {
        }
    }

    public static final class id {
        public static int adminEmailInput = 2131230788;
        public static int adminPasswordInput = 2131230789;
        public static int apiBaseInput = 2131230796;
        public static int brandArea = 2131230811;
        public static int button10 = 2131230812;
        public static int button15 = 2131230813;
        public static int button20 = 2131230814;
        public static int button30 = 2131230815;
        public static int cameraPreview = 2131230817;
        public static int cameraSwitchButton = 2131230818;
        public static int changeEventButton = 2131230827;
        public static int closeGalleryButton = 2131230836;
        public static int controlPanel = 2131230845;
        public static int controlPanelScroll = 2131230846;
        public static int countdownText = 2131230849;
        public static int discardPendingButton = 2131230872;
        public static int durationBackButton = 2131230881;
        public static int durationButtons = 2131230882;
        public static int durationStep = 2131230883;
        public static int effectCinematicChip = 2131230890;
        public static int effectDramaticChip = 2131230891;
        public static int effectGroup = 2131230892;
        public static int effectNoneChip = 2131230893;
        public static int effectProfileDescription = 2131230894;
        public static int effectProfileView = 2131230895;
        public static int effectPulseChip = 2131230896;
        public static int effectSlowMotionChip = 2131230897;
        public static int effectSpeedRampChip = 2131230898;
        public static int effectTurboChip = 2131230899;
        public static int effectWaveChip = 2131230900;
        public static int eventGalleryButton = 2131230908;
        public static int eventName = 2131230909;
        public static int frontCameraSwitch = 2131230931;
        public static int galleryProgress = 2131230933;
        public static int galleryTitle = 2131230934;
        public static int galleryWebView = 2131230935;
        public static int mainSubtitle = 2131230974;
        public static int mainTitle = 2131230975;
        public static int newCaptureButton = 2131231042;
        public static int normalAngleButton = 2131231046;
        public static int qrImage = 2131231086;
        public static int qrPanel = 2131231087;
        public static int recordingIndicator = 2131231090;
        public static int recordingTime = 2131231091;
        public static int retryButton = 2131231094;
        public static int setupError = 2131231125;
        public static int setupProgress = 2131231126;
        public static int shareUrl = 2131231127;
        public static int startCaptureButton = 2131231151;
        public static int uploadProgress = 2131231214;
        public static int videoEffectNextButton = 2131231216;
        public static int videoEffectStep = 2131231217;
        public static int wideAngleButton = 2131231225;
        public static int zoomControls = 2131231231;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_gallery = 2131427356;
        public static int activity_main = 2131427357;
        public static int dialog_settings = 2131427374;

        private layout() {
        }
    }

    public static final class string {
        public static int admin_email_hint = 2131623963;
        public static int admin_password_hint = 2131623964;
        public static int admin_unlock_title = 2131623965;
        public static int angle_normal = 2131623967;
        public static int angle_wide = 2131623968;
        public static int angle_wide_value = 2131623969;
        public static int api_base_hint = 2131623970;
        public static int api_example = 2131623971;
        public static int app_admin_password = 2131623972;
        public static int app_name = 2131623973;
        public static int back_to_booth = 2131623975;
        public static int brand_360 = 2131623982;
        public static int brand_logo_content_description = 2131623983;
        public static int camera_back_only = 2131623991;
        public static int camera_front_only = 2131623992;
        public static int camera_loading = 2131623993;
        public static int camera_to_back = 2131623994;
        public static int camera_to_front = 2131623995;
        public static int cancel = 2131623996;
        public static int change_event = 2131623997;
        public static int checking_login = 2131624001;
        public static int default_admin_email = 2131624003;
        public static int discard_pending_confirm = 2131624004;
        public static int discard_pending_message = 2131624005;
        public static int discard_pending_title = 2131624006;
        public static int discard_pending_upload = 2131624007;
        public static int duration_10 = 2131624008;
        public static int duration_15 = 2131624009;
        public static int duration_20 = 2131624010;
        public static int duration_30 = 2131624011;
        public static int duration_hint = 2131624012;
        public static int duration_step_subtitle = 2131624013;
        public static int duration_step_title = 2131624014;
        public static int effect_cinematic = 2131624015;
        public static int effect_dramatic = 2131624016;
        public static int effect_hint = 2131624017;
        public static int effect_none = 2131624018;
        public static int effect_profile_cinematic = 2131624019;
        public static int effect_profile_dramatic = 2131624020;
        public static int effect_profile_original = 2131624021;
        public static int effect_profile_pulse = 2131624022;
        public static int effect_profile_slow_motion = 2131624023;
        public static int effect_profile_speed_ramp = 2131624024;
        public static int effect_profile_turbo = 2131624025;
        public static int effect_profile_wave = 2131624026;
        public static int effect_pulse = 2131624027;
        public static int effect_slow_motion = 2131624028;
        public static int effect_speed_ramp = 2131624029;
        public static int effect_turbo = 2131624030;
        public static int effect_wave = 2131624031;
        public static int event_gallery = 2131624034;
        public static int event_gallery_short = 2131624035;
        public static int event_invalid_status = 2131624036;
        public static int event_offline_status = 2131624037;
        public static int finish_pending_first = 2131624041;
        public static int front_camera = 2131624042;
        public static int load_events = 2131624046;
        public static int login_failed = 2131624047;
        public static int login_success = 2131624048;
        public static int new_capture = 2131624149;
        public static int next_step = 2131624150;
        public static int no_active_event_title = 2131624151;
        public static int no_active_events = 2131624152;
        public static int please_wait = 2131624158;
        public static int previous_step = 2131624159;
        public static int qr_subtitle = 2131624160;
        public static int qr_title = 2131624161;
        public static int ready_subtitle = 2131624162;
        public static int ready_title = 2131624163;
        public static int reconnect_event = 2131624164;
        public static int recording_badge = 2131624165;
        public static int remaining_seconds = 2131624166;
        public static int retry_upload = 2131624167;
        public static int save = 2131624168;
        public static int select_event_message = 2131624173;
        public static int select_event_title = 2131624174;
        public static int settings_title = 2131624175;
        public static int setup_explanation = 2131624176;
        public static int setup_in_progress = 2131624177;
        public static int start_capture = 2131624180;
        public static int start_capture_duration = 2131624181;
        public static int try_again = 2131624183;
        public static int unlock = 2131624184;
        public static int uploading = 2131624185;
        public static int video_effect_step_subtitle = 2131624186;
        public static int video_effect_step_title = 2131624187;
        public static int waiting_network = 2131624188;
        public static int web_admin_login = 2131624189;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Next360Booth = 2131690100;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131820544;

        private xml() {
        }
    }
}
