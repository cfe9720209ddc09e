/*
 * Holds string constants that name broadcast filters, grouped by feature: WeChat auth, problems
 * and home messages, SMS, badges, login, sharing, payment, plan subscription, step counter and
 * pedometer logging. Code that sends a broadcast and code that listens for it must use the same
 * constant, because the values are matched only as strings.
 */
package comm.cchong.BloodApp;

public class BroadcastFilters {
    public static final String WECHAT_AUTH_SUCCEED_FILTER = "auth_succeed";

    public static final String PROBLEM_ASKED_FILTER = "first_problem";
    public static final String HOME_MESSAGE_FILTER = "home_message";
    public static final String SMS_DELIEVERED_FILTER = "sms_delievered";
    public static final String SENT_SMS_FILTER = "sent_sms";

    public static final String BADGE_FILTER = "badges";

    public static final String LOGIN_CHANGED = "login_changed";
    public static final String LOGIN_SUCCEED_FILTER = "login_succeed";

    public static final String SHARE_SUCCEED_FILTER = "share_succeed";
    public static final String PAYMENT_SUCCEED_FILTER = "payment_succeed";

    /**
     * Unlike its neighbours, this constant is named as a key rather than a filter, and its value
     * "serviceCode" follows neither the lower-case nor the upper-case style of the other values.
     */
    public static final String KEY_NUMBER = "serviceCode";

    public static final String PLAN_SUBSCRIBED_FILTER = "plan_subscribed";

    /**
     * These four step counter values are upper case and equal to their own constant names, unlike
     * the lower-case values elsewhere in this class.
     */
    public static final String STEP_COUNTER_RUNNING_STATE_CHANGED = "STEP_COUNTER_RUNNING_STATE_CHANGED";
    public static final String STEP_COUNTER_STEPS_CHANGED = "STEP_COUNTER_STEPS_CHANGED";
    public static final String STEP_COUNTER_DATASET_CHANGED = "STEP_COUNTER_DATASET_CHANGED";
    public static final String STEP_COUNTER_STEPS_VISITED = "STEP_COUNTER_STEPS_VISITED";

    public static final String SHOW_CYACT  = "show_cyact";

    public static final String PEDOMETER_LOG_STATE_CHANGED  = "pedometer_log_state_changed";
}
