/*
 * Defines string key names for values passed between screens, grouped by feature: maps, tips,
 * registration and accounts, problems and reviews, news, data entry, wear reports, coins, topics,
 * shop, forum, membership and order date ranges. Most values are short letter-and-digit codes,
 * while others spell out words. ARG_USER_DEF is the only key built at runtime.
 */
package comm.cchong.BloodApp;

public class IntentArgs2 {

    /**
     * Appends the index to "u", so 0 gives "u0" and 12 gives "u12". No fixed value here is "u"
     * followed only by digits, so a generated key cannot equal a fixed one.
     */
    public static String ARG_USER_DEF(int index) {
        return "u" + index;
    }

    public static final String ARG_ADDRESS = "m6";

    public static final String ARG_LEVEL = "z41";

    public static final String ARG_STEP_COUNTER_STATUS = "hw27";

    public static final String ARG_IS_FORGET = "j8";

    public static final String ARG_IS_MINE = "is_mine";

    public static final String ARG_THEME = "hp11";

    /**
     * Image path, scale and aspect ratio use hp1 to hp4. The tip program, gravity, theme, content
     * and fragment keys already take hp5 to hp13, so a new hp key needs a number that is not yet
     * used.
     */
    public static final String ARG_TIP_ASPECT_X = "hp3";
    public static final String ARG_TIP_ASPECT_Y = "hp4";
    public static final String ARG_TIP_IMAGE_SCALE = "hp2";
    public static final String ARG_TIP_IMAGE_PATH = "hp1";

    public static final String ARG_ASSESS_STAR = "emergency_call_Assess_star";
    // unread reply count
    public static final String ARG_REPLY_ID = "reply_id";
    public static final String ARG_REPLY_UNREAD_COUNT = "reply_unread_count";

    public static final String ARG_TIP_PROGRAM_ID = "hp5";
    public static final String ARG_TIP_ID = "hp6";
    public static final String ARG_TIP_PROGRAM = "hp7";

    /**
     * This title key adds a suffix to hp7 instead of taking a new number, so it stays a separate
     * slot from ARG_TIP_PROGRAM.
     */
    public static final String ARG_TIP_PROGRAM_TITLE = "hp7_2";


    public static final String ARG_TIP_RECORD = "hp8";

    public static final String ARG_TIP_AVATAR_URL = "hp9";

    public static final String ARG_GRAVITY = "hp10";

    public static final String ARG_FRAGMENT_CLASS = "hp13";

    public static final String ARG_ITEM_CLICK_LISTENER_CLASS = "item_click_listener_class";

    public static final String ARG_VIEW_HOLDER_CLASS = "view_holder_class";

    public static final String ARG_ADD_REG_DETAIL = "add_reg_detail";
    public static final String ARG_ADD_REG_ID = "add_reg_id";

    /**
     * Destination and current position travel as separate latitude and longitude keys, m1 to m5.
     * m6 is the address and m8 is the patient info, and no key here uses m7.
     */
    public static final String ARG_DEST_NAME = "m1";
    public static final String ARG_DEST_LAT = "m2";
    public static final String ARG_DEST_LNG = "m3";
    public static final String ARG_MY_LAT = "m4";
    public static final String ARG_MY_LNG = "m5";
    public static final String ARG_PATIENT_INFO = "m8";

    /**
     * As strings, c0 and c000 are different keys, so the registration title does not clash with
     * ARG_ACCOUNT_TYPE.
     */
    public static final String ARG_REG_TITLE = "c000";
    public static final String ARG_REG_HIDE_SUBTITLE = "c001";
    public static final String ARG_ACCOUNT_TYPE = "c0";
    public static final String ARG_AUTH_ONLY = "c1";
    public static final String ARG_BADGES = "c2";

    /**
     * The k keys k0 to k4 are spread across groups: satisfaction, from, username, password and
     * autologin.
     */
    public static final String ARG_USERNAME = "k2";
    public static final String ARG_PASSWORD = "k3";
    public static final String ARG_IMAGE_PRE = "hx4";
    public static final String ARG_IMAGE_LOCAL = "j4";
    public static final String ARG_IMAGE_REMOTE = "j5";
    public static final String ARG_VOLUNTEER = "d8";

    public static final String ARG_PROBLEM_ID = "f1";
    public static final String ARG_CLINIC_ID = "f2";

    public static final String ARG_REVIEW_ID = "hx2";
    public static final String ARG_TOPIC_TITLE = "hx3";
    public static final String ARG_SATISFACTION = "k0";

    public static final String ARG_MAIN_ID_1 = "main_id1";
    public static final String ARG_MAIN_ID_2 = "main_id2";

    /**
     * The z family spans z0 to z9 here plus z12, z13, z41, z42 and z666. z6 and z666 are two
     * distinct web-title keys.
     */
    public static final String ARG_ID = "z0";
    public static final String ARG_NAME = "z1";
    public static final String ARG_SEX = "z3";
    /**
     * ARG_SEX (z3) and ARG_GENDER are separate keys, so a value stored under one is not found
     * under the other.
     */
    public static final String ARG_GENDER = "gender";
    public static final String ARG_TYPE = "z4";
    public static final String ARG_WEB_TITLE = "z6";
    public static final String ARG_WEB_TITLE_OPEN = "z666";
    public static final String ARG_WEB_URL = "z5";
    public static final String ARG_SEARCH_KEY = "z7";
    public static final String ARG_SEARCH_MODE = "z8";
    public static final String ARG_SEARCH_ONLY = "z9";
    public static final String ARG_DATALISTSIZE = "z42";
    public static final String ARG_GOTO_USERCENTER = "goto_usercenter";
    public static final String ARG_SHARE_TEXT = "n0";
    public static final String ARG_SORT = "z12";
    public static final String ARG_AGE = "age";
    public static final String ARG_BIRTHDAY = "z2";
    public static final String ARG_DATA = "z13";
    public static final String ARG_TAB_INDEX = "f0";

    /**
     * arg_2 for coin task info
     * arg_3 for coin sms invite tip
     */
    public static final String ARG_COIN_INVITE_SMS = "arg_3";
    /**
     * The coin keys use arg_2 to arg_4 but are declared out of numeric order.
     */
    public static final String ARG_COIN_INVITE_WX = "arg_4";
    public static final String ARG_COIN_TASK_INFO = "arg_2";

    /**
     * These data keys use readable values such as "type", while ARG_TYPE uses "z4", so the two
     * type keys are not interchangeable.
     */
    public static final String ARG_DATA_TYPE = "type";
    public static final String ARG_DATA_TYPE_NAME = "type_name";
    public static final String ARG_DATA_RIGHT_TYPE_NAME = "unit_right";
    public static final String ARG_DATA_LEFT_TYPE_NAME = "unit_left";
    public static final String ARG_DATA_ADD_EDIT = "data_add_edit";
    public static final String ARG_DATA_ADD_MEASURE = "data_add_measure";

    /**
     * The news keys take d0 to d7, with ARG_TITLE on d5 although it is declared after d7.
     * ARG_VOLUNTEER uses d8 in another group.
     */
    public static final String ARG_NEWS_TYPE = "d0";
    public static final String ARG_NEWS_IS_HOT = "d1";
    public static final String ARG_NEWS_DIGEST = "d2";
    public static final String ARG_IS_FAVOR = "d3";
    public static final String ARG_FAVOR_NUM = "d4";
    public static final String ARG_SHARE_NUM = "d6";
    public static final String ARG_IS_SUB = "d7";
    public static final String ARG_TITLE = "d5";
    public static final String ARG_TAB_NAME = "fa";

    /**
     * Report totals and per-type totals have separate index and record keys, so each count is
     * carried independently.
     */
    public static final String ARG_WEAR_REPORT_INDEX_NUM = "wear_report_index_num";
    public static final String ARG_WEAR_REPORT_RRECORD_NUM = "wear_report_record_num";
    public static final String ARG_WEAR_TYPE_ID = "wear_type_id";
    public static final String ARG_WEAR_TYPE_INDEX_NUM = "wear_type_index_num";
    public static final String ARG_WEAR_TYPE_RECORD_NUM = "wear_type_record_num";
    public static final String ARG_WEAR_TYPE_NAME = "wear_type_name";

    public static final String ARG_DATE = "h12";
    public static final String ARG_PROBLEM_STATUS = "h0";

    public static final String ARG_ACTION = "c4";
    public static final String ARG_FROM = "k1";
    public static final String ARG_AUTOLOGIN = "k4";
    public static final String ARG_IMAGE_URL = "g8";

    public static final String ARG_TAB_TYPE = "att";

    public static final String ARG_CONTENT = "hp12";

    public static final String ARG_FIRST_ENTER = "first_enter";

    public static final String ARG_BLOCK_IMAGE = "block_image";

    // for topic detail
    public static final String ARG_TOPIC_DETAIL = "topic_detail";
    public static final String ARG_TOPIC_ID = "topic_id";
    public static final String ARG_TOPIC_CONTENT = "topic_content";
    public static final String ARG_TOPIC_USERS = "topic_users";
    public static final String ARG_TOPIC_IMAGE = "topic_image";


    // for shop
    public static final String ARG_CREATE_ORDER_INFO = "create_order_info";

    // for forum
    public static final String ARG_forum_ID = "forum_id";
    public static final String ARG_forum_Name = "forum_name";

    // 会员说明
    public static final String ARG_VIP_INTRO = "vip1";
    public static final String ARG_VIP_USE_PHONE = "vip_use_phone";

    // order time range
    public static final String ARG_START_DATE = "start_date";
    /**
     * These two keys bound an order time range, while ARG_DATE (h12) is a separate single-date
     * key.
     */
    public static final String ARG_END_DATE = "end_date";

    /**
     * Shares the hw prefix with ARG_STEP_COUNTER_STATUS, taking the next number, hw28, after its
     * hw27.
     */
    public static final String ARG_BIND_PHONE_SHOW_SKIP = "hw28";
}
