/*
 * Holds Android resource names as strings, sorted into nested classes by kind: colors, drawables,
 * view ids, layouts and styles, plus a few map keys and integer codes. Two naming schemes sit side
 * by side: descriptive groups such as ColorNames and LayoutIds, and lowercase or one-letter groups
 * such as color, id, b and d. Many names appear in several groups. Each field is its own copy, so
 * renaming a resource means updating every field that carries the old string. All fields are
 * public, static and not final, so any code can reassign one, and every later reader sees the new
 * value.
 */
package com.jaltano.sdk;

import android.app.Activity;

/**
 * Everything is static and reached through the nested classes, for example BnR.id.tvTitle, so no
 * instance is needed. The class declares no fields or methods of its own beyond what it inherits
 * from Activity.
 */
public class BnR extends Activity {


    /**
     * Values recur elsewhere: black matches b.a and color.black, white matches color.white,
     * hintRed matches b.b, and floatHintOrange matches color.float_hint_orange. A color rename
     * therefore touches more than one group.
     */
    public static final class ColorNames {
        public static String black = "yh_black";
        public static String hintRed = "bn_hint_red";
        public static String gainsboro = "yh_gainsboro";
        public static String floatHintOrange = "bn_float_hint_orange";
        public static String white = "yh_white";
        public static String blue = "yh_blue";
    }

    /**
     * Some entries are aliases of one string. ui2BtnPull and btnPullUi2 both hold
     * "bn_ui2_btn_pull", ui4BtnPull and btnPullUi4 both hold "bn_ui4_btn_pull", and
     * osSCustomerServiceIconAlt repeats osSCustomerServiceIcon. Reassigning one alias leaves its
     * twin unchanged.
     */
    public static final class DrawableNames {
        /**
         * Names come in osN and osS pairs sharing one stem: gift, activity, forum, customer
         * service and user centre. To keep that pattern, add both members when adding a stem.
         */
        public static String osNGiftIcon = "bn_os_n_gift_icon";
        public static String osSGiftIcon = "bn_os_s_gift_icon";
        public static String osNActivityIcon = "bn_os_n_activity_icon";
        public static String osSActivityIcon = "bn_os_s_activity_icon";
        public static String osNForumIcon = "bn_os_n_forum_icon";
        public static String osSForumIcon = "bn_os_s_forum_icon";
        public static String osNCustomerServiceIcon = "bn_os_n_customer_service_icon";
        public static String osSCustomerServiceIcon = "bn_os_s_customer_service_icon";
        public static String grayTransparent90 = "bn_gray_transparent_90";
        public static String ui2BtnPull = "bn_ui2_btn_pull";
        public static String ui4BtnPull = "bn_ui4_btn_pull";
        public static String btnPullUi2 = "bn_ui2_btn_pull";
        public static String btnPullUi4 = "bn_ui4_btn_pull";
        /**
         * up and down use different prefixes ("yh_up" against "bn_down"), so neither name can be
         * built from the other by swapping the suffix. drawable.arrowExpanded and arrowCollapsed
         * hold the same two strings.
         */
        public static String up = "yh_up";
        public static String down = "bn_down";
        public static String user = "bn_user";
        public static String phone = "bn_phone";
        public static String verify = "bn_verify";
        public static String customerQq = "bn_customer_qq";
        public static String customerTel = "bn_customer_tel";
        public static String customerWx = "bn_customer_wx";
        public static String osSCustomerServiceIconAlt = "bn_os_s_customer_service_icon";
        /**
         * Repeated as drawable.timer_float_chestnut.
         */
        public static String timerFloatChestnut = "bn_timer_float_chestnut";
        public static String buySelect = "bn_buy_select";
        public static String buyUnselect = "bn_buy_unselect";
        public static String folder = "bn_folder";
        public static String calendar = "bn_calendar";
        public static String camera = "bn_camera";
        public static String titleBarLogo = "bn_title_bar_logo";
        public static String contacts = "bn_contacts";
        public static String location = "bn_location";
        public static String message = "bn_message";
        public static String microphone = "bn_microphone";
        public static String mobile = "bn_mobile";
        public static String sensing = "bn_sensing";
        public static String back = "yh_back";
        public static String close = "yh_close";
        public static String buttonBlue = "bn_button_blue";
        public static String blackText = "bn_black_text";
        /**
         * The stored string, not the field name, is what has to match the resource. Here the two
         * differ in spelling, so keep the value as it is unless the drawable itself is renamed.
         */
        public static String orangeSelect5 = "yh_orange_selete_5";
        /**
         * Both prompt names are repeated in drawable.float_hide_prompt_01 and
         * float_hide_prompt_02.
         */
        public static String floatHidePrompt02 = "bn_float_hide_prompt_02";
        public static String floatHidePrompt01 = "bn_float_hide_prompt_01";
        public static String floatLogoLeft = "bn_float_logo_left";
        public static String floatLogoRight = "bn_float_logo_right";
        public static String floatHide = "bn_float_hide";
        public static String floatHideB = "bn_float_hide_b";
        public static String floatHideC = "bn_float_hide_c";
        public static String floatHide4 = "bn_float_hide_4";
        public static String ui2FloatHide = "bn_ui2_float_hide";
        /**
         * The _b, _4 and ui2_ logo families each have a base, a _left and a _right name, while _c
         * and env_ have only a base. The _dot forms exist only for the left and right logos that
         * carry no variant suffix.
         */
        public static String floatLogoB = "bn_float_logo_b";
        public static String floatLogo4 = "bn_float_logo_4";
        public static String floatLogoC = "bn_float_logo_c";
        public static String ui2FloatLogo = "bn_ui2_float_logo";
        public static String envFloatLogo = "bn_env_float_logo";
        public static String reddot = "bn_reddot";
        public static String floatLogoBLeft = "bn_float_logo_b_left";
        public static String floatLogo4Left = "bn_float_logo_4_left";
        public static String ui2FloatLogoLeft = "bn_ui2_float_logo_left";
        public static String floatLogoLeftDot = "bn_float_logo_left_dot";
        public static String floatLogoBRight = "bn_float_logo_b_right";
        public static String floatLogo4Right = "bn_float_logo_4_right";
        public static String ui2FloatLogoRight = "bn_ui2_float_logo_right";
        public static String floatLogoRightDot = "bn_float_logo_right_dot";
        public static String osNUserCenterIcon = "bn_os_n_user_center_icon";
        public static String osSUserCenterIcon = "bn_os_s_user_center_icon";
    }

    /**
     * Despite the group name, these values are view id names, and many recur in the id and d
     * groups; for example, tvContent equals id.tv_content and d.J. Similar field names can still
     * hold different strings: tvTitle is "bn_tv_title", while tvDialogTitle and id.tvTitle are
     * both "yh_tv_title".
     */
    public static final class LayoutIds {
        // verify: title of the real-name and bind-phone dialogs
        public static String tvDialogTitle = "yh_tv_title";
        public static String tvLoginOut = "bn_tv_login_out";
        public static String edtName = "bn_edt_name";
        public static String rvContent = "bn_rv_content";
        /**
         * ivClose ("yh_iv_close") and ivCloseBn ("bn_iv_close") are different ids, so choose by
         * value and not by field name.
         */
        public static String ivClose = "yh_iv_close";
        public static String ivHelp = "yh_iv_help";
        public static String tvCrole = "bn_tv_crole";
        public static String tvCdata = "bn_tv_cdata";
        public static String rlContent = "bn_rl_content";
        public static String ivContent = "bn_iv_content";
        public static String tvContent = "yh_tv_content";
        public static String ivBack = "yh_iv_back";
        public static String flUserContent = "bn_fl_user_content";
        public static String flContent = "yh_fl_content";
        public static String flWeb = "yh_fl_web";
        public static String llFast = "bn_ll_fast";
        public static String llPhone = "bn_ll_phone";
        public static String llUser = "bn_ll_user";
        public static String btnCancel = "bn_btn_cancel";
        public static String btnNext = "bn_btn_next";
        public static String rlFast = "bn_rl_fast";
        public static String rlUser = "bn_rl_user";
        public static String rlHint = "bn_rl_hint";

        public static String tvTime = "bn_tv_time";
        public static String tvTitle = "bn_tv_title";
        public static String verifyView = "bn_verify_view";

        public static String btnLogin = "bn_btn_login";
        public static String ivHeader = "bn_iv_header";
        public static String btnUpdate = "yh_btn_update";
        public static String pbContent = "yh_pb_content";
        public static String tvProgress = "yh_tv_progress";
        public static String btnStop = "yh_btn_stop";
        public static String rlTitle = "yh_rl_title";
        public static String ivUpdate = "yh_iv_update";
        public static String tvEmptyHide = "yh_tv_empty_hide";
        public static String tvEmptyReload = "yh_tv_empty_reload";
        public static String ivEmptyPic = "yh_iv_empty_pic";
        public static String pbEmptyLoad = "yh_pb_empty_load";
        public static String iv = "bn_iv";
        public static String tv = "bn_tv";
        public static String ivClear = "bn_iv_clear";
        /**
         * ivPwClear and ivPwClear2 differ only by the trailing 2. d.aN and id.iv_pw_clear repeat
         * the first, and id.iv_pw_clear_2 repeats the second.
         */
        public static String ivPwClear = "bn_iv_pw_clear";
        public static String ivPwClear2 = "bn_iv_pw_clear2";
        public static String ivNpwClear = "bn_iv_npw_clear";
        public static String ivUpwClear = "bn_iv_upw_clear";
        public static String ivNameClear = "bn_iv_name_clear";
        public static String ivCodeClear = "bn_iv_code_clear";
        public static String ivUnClear = "bn_iv_un_clear";
        /**
         * btnConfirm is an alias of btnOk, since both hold "bn_btn_ok", and d.i holds the same
         * string. These three fields change independently of each other.
         */
        public static String btnOk = "bn_btn_ok";
        public static String btnConfirm = "bn_btn_ok";
        public static String tvProductName = "bn_tv_product_name";
        public static String tvProductAmount = "bn_tv_product_amount";
        public static String tvAliText = "bn_tv_ali_text";
        public static String tvWxText = "bn_tv_wx_text";
        public static String ivAliBuymentSelect = "bn_iv_ali_buyment_select";

        public static String tvPhone = "bn_tv_phone";
        public static String tvPassword = "bn_tv_password";
        public static String tvHintTwo = "bn_tv_hint_two";
        public static String rlUsername = "bn_rl_username";
        public static String edtUsername = "bn_edt_username";
        /**
         * The same string is held by d.af, id.accountArrow and id.iv_pull, so four fields name
         * this one view.
         */
        public static String ivPull = "bn_iv_pull";
        public static String ivPhone = "bn_iv_phone";

        public static String tvOther = "bn_tv_other";
        public static String rvHistory = "bn_rv_history";

        public static String tlTitle = "bn_tl_title";
        public static String vpContent = "bn_vp_content";
        public static String vpContentX = "bn_vp_content_x";
        /**
         * Repeated as id.cb and id.agreementCheckBox.
         */
        public static String cb = "bn_cb";
        public static String rlProtocolContent = "bn_rl_protocol_content";
        public static String tvAreaCode = "bn_tv_area_code";
        public static String llAreaCodeContent = "bn_ll_area_code_content";
        public static String rlAreaCodeContent = "bn_rl_area_code_content";
        public static String tvAgreement = "bn_tv_agreement";
        public static String tvForget = "bn_tv_forget";
        public static String tvPhoneCode = "bn_tv_phone_code";
        public static String tvPrompt = "bn_tv_prompt";

        public static String ivAdvertisement = "bn_iv_advertisement";
        public static String btnLeft = "yh_btn_left";
        public static String btnRight = "yh_btn_right";
        public static String edtVerify = "bn_edt_verify";
        public static String btnVerify = "bn_btn_verify";
        /**
         * dialogTitleTv repeats tvDialogTitle's value, as do d.b, id.tv_dialog_title, id.tvTitle
         * and id.DialogTitleId, which makes six fields for one string.
         */
        public static String dialogTitleTv = "yh_tv_title";
        public static String ivWxBuymentSelect = "bn_iv_wx_buyment_select";
        public static String ivCloseBn = "bn_iv_close";
        public static String rlBuyAlipay = "bn_rl_buy_alipay";
        public static String rlBuyWx = "bn_rl_buy_wx";
        /**
         * tvPlain holds "yh_tv", while tv holds "bn_tv". id.tvPlain repeats this value and d.ae
         * repeats the other.
         */
        public static String tvPlain = "yh_tv";

        public static String tvHintName = "bn_tv_hint_name";
        public static String tvHintCode = "bn_tv_hint_code";

        public static String ivForward = "yh_iv_forward";
        public static String ivExit = "yh_iv_exit";
        public static String flBottom = "yh_fl_bottom";
        public static String tvService = "yh_tv_service";
        public static String tvHide = "yh_tv_hide";
        public static String tvChild = "yh_tv_child";
        public static String osNextText = "bn_os_next_text";
        public static String svContent = "bn_sv_content";
        public static String osIvFileIcon = "bn_os_iv_file_icon";
        public static String osTvPermissionFileTitle = "bn_os_tv_permission_file_title";
        public static String osTvPermissionFileText = "bn_os_tv_permission_file_text";
        public static String lvPt = "bn_lv_pt";
        public static String tvHint = "yh_tv_hint";
        public static String tvContact = "bn_tv_contact";
        public static String btnContact = "bn_btn_contact";
        public static String edtPhone = "bn_edt_phone";
        public static String edtCode = "bn_edt_code";
        public static String btnCode = "bn_btn_code";
        public static String btnSure = "yh_btn_sure";
        public static String tvUsername = "bn_tv_username";
        public static String tvReg = "bn_tv_reg";
        public static String llContent = "bn_ll_content";
        /**
         * This is a distinct string from rlTitle's "yh_rl_title". id.TitleAltId holds the same
         * value as this field, so the two must change together.
         */
        public static String rlTitleAlt = "yh_rl_tilte";

        public static String edtPassword = "bn_edt_password";
        public static String edtPassword2 = "bn_edt_password2";
        public static String edtNewPassword = "bn_edt_new_password";
        /**
         * The value's spelling differs from the field name, and d.q holds the same string. Lookups
         * use the value.
         */
        public static String edtConfirmPassword = "bn_edt_suer_password";
        public static String ivGif = "bn_iv_gif";

        public static String btnClose = "yh_btn_close";
        public static String btnDismiss = "bn_btn_dismiss";
        public static String rlForget = "bn_rl_forget";
        public static String rlPhone = "bn_rl_phone";
        public static String rlAuthentication = "bn_rl_authentication";
        public static String tvRightPhone = "bn_tv_right_phone";
        public static String tvRightAuthentication = "bn_tv_right_authentication";

        /**
         * The last entry here, and no other group repeats this string.
         */
        public static String tvVersion = "bn_tv_version";
    }

    /**
     * Layout names, many given as a default plus numbered variants: _2, _4, and once _x. For
     * example, fragmentUserLogin, fragmentUserLogin2 and fragmentUserLogin4. The layout and e
     * groups repeat a subset, so changing a value here leaves those copies as they were.
     */
    public static final class FragmentLayouts {
        public static String fragmentUsernameChild = "bn_fragment_username_child";
        public static String fragmentUsernameLogin = "bn_fragment_username_login";
        public static String fragmentUsernameLogin2 = "bn_fragment_username_login_2";
        public static String fragmentUsernameLogin4 = "bn_fragment_username_login_4";
        public static String fragmentUsernameReg4 = "bn_fragment_username_reg_4";
        public static String fragmentUsernameReg2 = "bn_fragment_username_reg_2";
        public static String fragmentUsernameLoginX = "bn_fragment_username_login_x";
        public static String dialogFragmentVerifiname = "bn_dialog_fragment_verifiname";
        public static String dialogFragmentVerifiname4 = "bn_dialog_fragment_verifiname_4";
        public static String dialogFragmentBoard = "yh_dialog_fragment_board";
        public static String dialogFragmentBoard4 = "yh_dialog_fragment_board_4";
        public static String dialogFragmentExitgame = "bn_dialog_fragment_exitgame";
        public static String dialogFragmentExitgame4 = "bn_dialog_fragment_exitgame_4";
        public static String fragmentForgotPassword = "bn_fragment_forgot_password";
        public static String fragmentForgotPassword2 = "bn_fragment_forgot_password_2";
        public static String fragmentForgotPassword4 = "bn_fragment_forgot_password_4";
        /**
         * Four names: a default and a _4 form for the update dialog, and the same two forms for
         * its download variant.
         */
        public static String dialogFragmentUpdate = "yh_dialog_fragment_update";
        public static String dialogFragmentUpdate4 = "yh_dialog_fragment_update_4";
        public static String dialogFragmentUpdateDownload = "yh_dialog_fragment_update_download";
        public static String dialogFragmentUpdateDownload4 = "yh_dialog_fragment_update_download_4";
        public static String barWebview = "yh_barwebview";
        public static String webEmptyview = "yh_web_emptyview";
        public static String dialogHint = "yh_dialog_hint";
        public static String dialogHint4 = "yh_dialog_hint_4";
        public static String dialogLoading = "yh_dialog_loading";
        public static String vhTextimg = "bn_vh_textimg";
        public static String itemFloatCusser = "bn_item_float_cusser";
        public static String popwinFloatHint = "bn_popwin_float_hint";
        public static String vhUserLogin = "bn_vh_user_login";
        public static String vhUserLogin2 = "bn_vh_user_login_2";
        public static String vhUserLogin4 = "bn_vh_user_login_4";
        public static String dialogFragmentLogini = "bn_dialog_fragment_logini";
        public static String dialogFragmentTips = "yh_dialog_fragment_tips";
        public static String dialogFragmentTips4 = "yh_dialog_fragment_tips_4";
        public static String viewWebbottom = "bn_view_webbottom";
        public static String dialogPay = "bn_dialog_pay";
        public static String dialogFragmentPermission = "bn_dialog_fragment_permission";
        public static String dialogFragmentPermission4 = "bn_dialog_fragment_permission_4";
        public static String vhPermissionTips = "bn_vh_permission_tips";
        public static String vhPermissionTips4 = "bn_vh_permission_tips_4";
        /**
         * Only the default binding layout is listed here, while e.s holds the "_4" form of this
         * name.
         */
        public static String fragmentFloatBinding = "bn_fragment_float_binding";
        public static String dialogFragmentFloatdetails = "bn_dialog_fragment_floatdetails";
        public static String fragmentFloatForget = "bn_fragment_float_forget";
        public static String dialogFragmentFloathide = "bn_dialog_fragment_floathide";
        public static String floatUserdefault = "bn_float_userdefault";
        public static String fragmentFloatVerifiname = "bn_fragment_float_verifiname";
        public static String fragmentFloatVerifiname4 = "bn_fragment_float_verifiname_4";
        /**
         * floatCusser ("bn_float_cusser") differs from itemFloatCusser ("bn_item_float_cusser").
         * layout.fragment_float_cusser repeats this one, not the item form.
         */
        public static String floatCusser = "bn_float_cusser";
        public static String fragmentFloatUser = "bn_fragment_float_user";
        public static String dialogFragmentWebfullscreen = "yh_dialog_fragment_webfullscreen";
        public static String dialogFragmentLoginerror = "yh_dialog_fragment_loginerror";
        public static String dialogFragmentLoginerror4 = "yh_dialog_fragment_loginerror_4";
        public static String fragmentMainLogin = "bn_fragment_main_login";
        public static String fragmentMainLogin4 = "bn_fragment_main_login_4";
        public static String fragmentActivateCode = "bn_fragment_activate_code";
        public static String fragmentPhoneLogin = "bn_fragment_phone_login";
        public static String fragmentPhoneLogin2 = "bn_fragment_phone_login_2";
        public static String fragmentPhoneLogin4 = "bn_fragment_phone_login_4";
        public static String fragmentPhoneVerify = "bn_fragment_phone_verify";
        /**
         * The register-finish pair is repeated as e.u and e.v.
         */
        public static String fragmentRegisterFinish = "bn_fragment_register_finish";
        public static String fragmentRegisterFinish4 = "bn_fragment_register_finish_4";
        /**
         * Repeated as e.w.
         */
        public static String dialogFragmentAgreement = "bn_dialog_fragment_agreement";
        public static String fragmentUserLogin = "bn_fragment_user_login";
        public static String fragmentUserLogin2 = "bn_fragment_user_login_2";
        /**
         * The three user-login names are repeated as layout.userLogin, userLoginUiTwo and
         * userLoginUiFour.
         */
        public static String fragmentUserLogin4 = "bn_fragment_user_login_4";
    }

    /**
     * A single key in its own group, and no other group repeats it.
     */
    public static final class FileKeys {
        public static String fileEndings = "yh_file_endings";
    }

    /**
     * Despite the group name, two of these values recur as style names: baseDialog matches
     * style.baseDialog, and tipsDialogAnim matches f.f.
     */
    public static final class DialogLayouts {
        public static String animateDialogHorizontal = "bn_animate_dialog_horizontal";
        public static String animateDialogVertical = "bn_animate_dialog_vertical";
        public static String dimDialog = "yh_dim_dialog";
        public static String baseDialog = "yh_base_dialog";
        public static String fullscreenDialog = "yh_fullscreen_dialog";
        public static String tipsDialogAnim = "yh_tips_dialog_anim";
    }

    /**
     * Holds five string keys and five integer codes. The ints are static but not final, so they
     * are not compile-time constants: they cannot be case labels in a switch, and any comparison
     * reads the current value.
     */
    public static final class ModifyKeys {

        public static String modifyTypeKey = "modifyType";

        public static String modifyBackgroundColorKey = "modifyBackgroundColor";

        public static String modifyTextColorKey = "modifyTextColor";

        public static String modifyBackgroundImageKey = "modifyBackgroundImage";

        public static String modifyHeightKey = "modifyHeight";

        /**
         * The codes run from 0 to 4 in steps of one. As long as none is reassigned, each value in
         * that range matches exactly one of the five fields.
         */
        public static int modifyTypeZero = 0;

        public static int modifyTypeOne = 1;

        public static int modifyTypeTwo = 2;

        public static int modifyTypeThree = 3;

        public static int modifyTypeFour = 4;
    }

    /**
     * Color names read by the one-letter group callers.
     */
    public static final class b {
        // verify: account line, normal and error
        public static String a = "yh_black";
        /**
         * This field b sits inside class b, and Java keeps field and type names apart, so BnR.b.b
         * reads this string. It is the same string as ColorNames.hintRed.
         */
        public static String b = "bn_hint_red";
    }

    /**
     * Drawable names read by the one-letter group callers.
     */
    public static final class c {
        // sdkui: tips popup (ToastUtils.showPopupText) background
        public static String U = "bn_tips";
        // login: saved-account row icons
        public static String N = "bn_user";
        /**
         * N and O repeat DrawableNames.user and DrawableNames.phone, and also
         * drawable.userAccountIcon and drawable.phoneAccountIcon. U's value appears in no other
         * group.
         */
        public static String O = "bn_phone";
    }

    /**
     * View id names read by the one-letter group callers.
     */
    public static final class d {
        // sdkui: tips popup text
        public static String be = "yh_tv_content";
        // verify: change password and bind phone pages
        public static String c = "bn_tv_prompt";
        /**
         * f, g and h repeat LayoutIds.edtPhone, edtCode and btnCode, and id.edt_phone also holds
         * f's value.
         */
        public static String f = "bn_edt_phone";
        public static String g = "bn_edt_code";
        public static String h = "bn_btn_code";
        /**
         * n, p and q repeat LayoutIds.edtPassword, edtNewPassword and edtConfirmPassword.
         */
        public static String n = "bn_edt_password";
        public static String p = "bn_edt_new_password";
        public static String q = "bn_edt_suer_password";
        /**
         * aM, aN, aP and aQ repeat LayoutIds.ivClear, ivPwClear, ivNpwClear and ivUpwClear.
         */
        public static String aM = "bn_iv_clear";
        public static String aN = "bn_iv_pw_clear";
        public static String aP = "bn_iv_npw_clear";
        public static String aQ = "bn_iv_upw_clear";
        /**
         * K, l and aq hold names found in no other group of this class, so renaming them touches
         * only d. S matches LayoutIds.btnVerify.
         */
        public static String K = "bn_iv_code";
        public static String S = "bn_btn_verify";
        public static String l = "bn_ll_content1";
        public static String af = "bn_iv_pull";
        /**
         * ao, ap, at and ay repeat LayoutIds.tvAreaCode, llAreaCodeContent, tvPhoneCode and
         * edtVerify.
         */
        public static String ao = "bn_tv_area_code";
        public static String ap = "bn_ll_area_code_content";
        public static String aq = "bn_rl_phone_content";
        public static String at = "bn_tv_phone_code";
        public static String ay = "bn_edt_verify";
        // login: close/delete icon, label, icon and root of login rows and dialogs
        public static String D = "yh_iv_close";
        /**
         * F equals LayoutIds.tvHintTwo. G's "bn_tv_hint_one" and ac's "bn_tv_login_hint" exist
         * only in this group.
         */
        public static String F = "bn_tv_hint_two";
        public static String G = "bn_tv_hint_one";
        /**
         * H's value is shared with LayoutIds.rlContent and with id.rl_content, id.userLoginContent
         * and id.ContentId.
         */
        public static String H = "bn_rl_content";
        /**
         * J holds the same string as be in this group, so two fields of one class name one view.
         */
        public static String J = "yh_tv_content";
        public static String ab = "bn_tv_password";
        public static String ac = "bn_tv_login_hint";
        public static String ae = "bn_tv";
        public static String ag = "bn_iv";
        public static String b = "yh_tv_title";
        /**
         * bk, bl and bm repeat LayoutIds.tvService, tvHide and tvChild.
         */
        public static String bk = "yh_tv_service";
        public static String bl = "yh_tv_hide";
        public static String bm = "yh_tv_child";
        public static String bo = "bn_sv_content";
        public static String i = "bn_btn_ok";
        /**
         * Repeated as LayoutIds.tvUsername and id.accountText.
         */
        public static String j = "bn_tv_username";
    }

    /**
     * Layout names read by the one-letter group callers.
     */
    public static final class e {
        // sdkui: tips popup (default, UI 4)
        public static String af = "yh_dialog_fragment_tips";
        /**
         * af and ag repeat FragmentLayouts.dialogFragmentTips and dialogFragmentTips4, and also
         * layout.dialogFragmentTips and dialogFragmentTips4.
         */
        public static String ag = "yh_dialog_fragment_tips_4";
        // verify: bind phone (default, UI 4) and change password pages
        public static String b = "bn_fragment_float_binding";
        public static String d = "bn_fragment_float_forget";
        /**
         * s has no counterpart in FragmentLayouts, which lists only the default binding layout.
         */
        public static String s = "bn_fragment_float_binding_4";
        // login: register finish, offline agreement, area code rows
        public static String u = "bn_fragment_register_finish";
        /**
         * u and v repeat the register-finish pair from FragmentLayouts, and w repeats
         * dialogFragmentAgreement.
         */
        public static String v = "bn_fragment_register_finish_4";
        public static String w = "bn_dialog_fragment_agreement";
        /**
         * ac and ad, the default and _4 area-code rows, appear only in this group.
         */
        public static String ac = "bn_vh_area_code";
        public static String ad = "bn_vh_area_code_4";
    }

    /**
     * Style names read by the one-letter group callers.
     */
    public static final class f {
        // sdkui: tips popup animation
        public static String f = "yh_tips_dialog_anim";
    }

    /**
     * Color names.
     */
    public static final class color {
        // verify: timer float and hide-zone popup
        public static String black = "yh_black";
        /**
         * white and float_hint_orange repeat ColorNames.white and ColorNames.floatHintOrange.
         */
        public static String white = "yh_white";
        public static String float_hint_orange = "bn_float_hint_orange";
    }

    /**
     * Drawable names.
     */
    public static final class drawable {
        // verify: timer float, hide-zone popup, customer-service rows
        public static String timer_float_chestnut = "bn_timer_float_chestnut";
        public static String float_hide_prompt_01 = "bn_float_hide_prompt_01";
        public static String float_hide_prompt_02 = "bn_float_hide_prompt_02";
        /**
         * serviceDefaultIcon takes the osN form of the customer-service icon, not the osS form.
         */
        public static String serviceQqIcon = "bn_customer_qq";
        public static String servicePhoneIcon = "bn_customer_tel";
        public static String serviceWechatIcon = "bn_customer_wx";
        public static String serviceDefaultIcon = "bn_os_n_customer_service_icon";
        // login: saved-account box
        public static String arrowExpanded = "yh_up";
        /**
         * The two arrow names repeat DrawableNames.up and DrawableNames.down, including their
         * different prefixes.
         */
        public static String arrowCollapsed = "bn_down";
        /**
         * This background name appears in no other group.
         */
        public static String accountBoxBackground = "bn_ui2_select_account_bg";
        public static String phoneAccountIcon = "bn_phone";
        public static String userAccountIcon = "bn_user";
        // outerpay: permission tips rows
        public static String calendar = "bn_calendar";
        public static String contacts = "bn_contacts";
        public static String camera = "bn_camera";
        public static String microphone = "bn_microphone";
        public static String mobile = "bn_mobile";
        public static String message = "bn_message";
        public static String location = "bn_location";
        public static String sensing = "bn_sensing";
        public static String folder = "bn_folder";
    }

    /**
     * View id names.
     */
    public static final class id {
        // verify: user centre, customer service, hide-zone popup, tips toast
        public static String tv_dialog_title = "yh_tv_title";
        public static String fl_user_content = "bn_fl_user_content";
        public static String rv_content = "bn_rv_content";
        public static String rl_content = "bn_rl_content";
        public static String iv_content = "bn_iv_content";
        public static String tv_content = "yh_tv_content";
        /**
         * serviceIcon is an alias of iv_content, since both hold "bn_iv_content".
         */
        public static String serviceIcon = "bn_iv_content";
        public static String serviceTitle = "bn_tv_title";
        /**
         * serviceDesc's "bn_tv_text" appears nowhere else in this class.
         */
        public static String serviceDesc = "bn_tv_text";
        /**
         * Holds the same string as LayoutIds.tvPhone.
         */
        public static String serviceValue = "bn_tv_phone";
        public static String serviceButton = "bn_btn_contact";
        public static String tvPlain = "yh_tv";
        // login: saved-account page
        public static String userLoginContent = "bn_rl_content";
        public static String accountBox = "bn_rl_username";
        public static String accountText = "bn_tv_username";
        public static String accountArrow = "bn_iv_pull";
        public static String accountIcon = "bn_iv_phone";
        public static String otherLogin = "bn_tv_other";
        public static String loginButton = "bn_btn_login";
        public static String accountList = "bn_rv_history";
        public static String agreementLayout = "bn_rl_protocol_content";
        /**
         * agreementCheckBox and cb hold the same "bn_cb". agreementLink and tv_agreement both hold
         * "bn_tv_agreement".
         */
        public static String agreementCheckBox = "bn_cb";
        public static String agreementLink = "bn_tv_agreement";
        // login: phone registration page
        public static String iv_back = "yh_iv_back";
        public static String iv_close = "yh_iv_close";
        public static String edt_phone = "bn_edt_phone";
        public static String edt_verify = "bn_edt_verify";
        public static String edt_password = "bn_edt_password";
        public static String edt_password_2 = "bn_edt_password2";
        public static String tv_phone_code = "bn_tv_phone_code";
        public static String tv_prompt = "bn_tv_prompt";
        public static String tv_agreement = "bn_tv_agreement";
        public static String btn_next = "bn_btn_next";
        public static String iv_un_clear = "bn_iv_un_clear";
        public static String iv_pw_clear = "bn_iv_pw_clear";
        public static String iv_pw_clear_2 = "bn_iv_pw_clear2";
        public static String iv_pull = "bn_iv_pull";
        public static String tv_area_code = "bn_tv_area_code";
        public static String ll_area_code_content = "bn_ll_area_code_content";
        public static String cb = "bn_cb";
        // sdkui: pay pages, update, exit, board and error dialogs
        public static String rlTitle = "yh_rl_title";
        public static String flContent = "yh_fl_content";
        public static String ivBack = "yh_iv_back";
        public static String ivClose = "yh_iv_close";
        /**
         * ivRefresh's value matches LayoutIds.ivUpdate, so the field name and the value name
         * differ.
         */
        public static String ivRefresh = "yh_iv_update";
        /**
         * This is "yh_tv_title", unlike LayoutIds.tvTitle, which is "bn_tv_title".
         */
        public static String tvTitle = "yh_tv_title";
        public static String flWeb = "yh_fl_web";
        public static String btnUpdate = "yh_btn_update";
        public static String btnClose = "yh_btn_close";
        public static String ivAdvertisement = "bn_iv_advertisement";
        public static String tvHint = "yh_tv_hint";
        public static String btnLeft = "yh_btn_left";
        public static String btnRight = "yh_btn_right";
        /**
         * CloseId, BtnCloseId, WebContainerId, ContentId and DialogTitleId repeat ivClose,
         * btnClose, flContent, rl_content and tvTitle from this same group.
         */
        public static String CloseId = "yh_iv_close";
        public static String BtnCloseId = "yh_btn_close";
        public static String WebContainerId = "yh_fl_content";
        public static String ContentId = "bn_rl_content";
        public static String TitleAltId = "yh_rl_tilte";
        public static String DialogTitleId = "yh_tv_title";
        /**
         * Holds the same string as LayoutIds.btnSure.
         */
        public static String ConfirmBtnId = "yh_btn_sure";
        // outerpay: permission tips rows
        public static String osIvFileIcon = "bn_os_iv_file_icon";
        public static String osTvPermissionFileTitle = "bn_os_tv_permission_file_title";
        public static String osTvPermissionFileText = "bn_os_tv_permission_file_text";
    }

    /**
     * Layout names.
     */
    public static final class layout {
        // verify: user centre, customer service, hide-zone popup, tips toast
        public static String fragment_float_user = "bn_fragment_float_user";
        /**
         * Holds FragmentLayouts.floatCusser's value, not itemFloatCusser's.
         */
        public static String fragment_float_cusser = "bn_float_cusser";
        public static String popwin_float_hint = "bn_popwin_float_hint";
        /**
         * Repeated as e.af and e.ag.
         */
        public static String dialogFragmentTips = "yh_dialog_fragment_tips";
        public static String dialogFragmentTips4 = "yh_dialog_fragment_tips_4";
        // login: saved-account page and phone registration
        public static String userLogin = "bn_fragment_user_login";
        public static String userLoginUiTwo = "bn_fragment_user_login_2";
        public static String userLoginUiFour = "bn_fragment_user_login_4";
        /**
         * Only the _2 registration layout is listed here, while FragmentLayouts has both the _2
         * and _4 forms.
         */
        public static String fragment_username_reg_2 = "bn_fragment_username_reg_2";
        // sdkui: pay pages, board, error, exit and update dialogs
        public static String barWebview = "yh_barwebview";
        /**
         * Despite the Id suffix, these hold layout names, each as a default and a _4 pair.
         */
        public static String BoardLayoutId = "yh_dialog_fragment_board";
        public static String BoardLszpbLayoutId = "yh_dialog_fragment_board_4";
        public static String LoginerrorLayoutId = "yh_dialog_fragment_loginerror";
        public static String LoginerrorLszpbLayoutId = "yh_dialog_fragment_loginerror_4";
        /**
         * The exit and update dialogs each come as a default and a _4 pair, matching
         * FragmentLayouts.
         */
        public static String dialogFragmentExitgame = "bn_dialog_fragment_exitgame";
        public static String dialogFragmentExitgame4 = "bn_dialog_fragment_exitgame_4";
        public static String dialogFragmentUpdate = "yh_dialog_fragment_update";
        public static String dialogFragmentUpdate4 = "yh_dialog_fragment_update_4";
        // outerpay: permission tips rows
        public static String vhPermissionTips = "bn_vh_permission_tips";
        public static String vhPermissionTips4 = "bn_vh_permission_tips_4";
    }

    /**
     * Style names.
     */
    public static final class style {
        /**
         * DialogLayouts.baseDialog holds the same string.
         */
        public static String baseDialog = "yh_base_dialog";
    }
}
