package sk.welvilor.common;

public final class R {
    public static final class color {
        public static final int selected_item = 2131099658;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837709;
    }
    public static final class id {
        public static final int LinearLayout1 = 2131165293;
        public static final int btn_all = 2131165412;
        public static final int btn_ok = 2131165411;
        public static final int classifier_list = 2131165406;
        public static final int classifier_list_from = 2131165409;
        public static final int classifier_list_to = 2131165410;
        public static final int code_list_name = 2131165413;
        public static final int dialog_pb = 2131165439;
        public static final int dialog_text = 2131165440;
        public static final int id_codel_list_full_item = 2131165190;
        public static final int id_codel_list_item = 2131165189;
        public static final int item_image = 2131165435;
        public static final int item_image_pb = 2131165436;
        public static final int item_panel = 2131165437;
        public static final int linearlayout1 = 2131165407;
        public static final int linearlayout2 = 2131165408;
        public static final int progressBar1 = 2131165414;
        public static final int pull_to_refresh_header = 2131165441;
        public static final int pull_to_refresh_text = 2131165442;
    }
    public static final class layout {
        public static final int code_list_dialog = 2130903080;
        public static final int code_list_from_to_dialog = 2130903081;
        public static final int code_list_simple_item = 2130903082;
        public static final int item_pager_image = 2130903090;
        public static final int loading_dialog = 2130903092;
        public static final int loading_progress_dialog = 2130903093;
        public static final int pull_to_refresh_header = 2130903094;
    }
    public static final class string {
        public static final int all_items = 2131230753;
        public static final int btn_all = 2131230754;
        public static final int btn_cancel = 2131230749;
        public static final int btn_ok = 2131230748;
        public static final int code_list_from = 2131230755;
        public static final int code_list_from_to_all = 2131230757;
        public static final int code_list_to = 2131230756;
        public static final int error_communication = 2131230752;
        public static final int error_internet = 2131230751;
        public static final int pull_to_refresh_label = 2131230747;
        public static final int share_with = 2131230746;
        public static final int title_error = 2131230750;
    }
    public static final class style {
        public static final int splashScreen = 2131361792;
    }
}
