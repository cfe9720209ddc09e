/*
 * Collects named integer request codes as public static finals that any class can read. Values are
 * written in a mix of decimal and hexadecimal literals. Converted to decimal, all 33 are distinct
 * and all fit in 16 bits, so a new code must be checked against both notations.
 */
package comm.cchong.Common.ExActivity;

public class RequestCodes {
    public static final int REQCODE_ACTIVATE = 53; // 激活码激活的回调

    /**
     * Hex literal: 0x0000315 is 789 decimal, so it does not clash with decimal codes such as 773
     * or 807.
     */
    public static final int REQCODE_ACCELERATE_PAY = 0x0000315; // 加速操作

    public static final int REQCODE_APPEND_PAY = 0x0000120; // 补录操作

    /**
     * 0x0000125 is 293, between REQCODE_APPEND_PAY (288) and REQCODE_THANK_DOCTOR (304).
     */
    public static final int REQCODE_ADD_PAY = 0x0000125;
    public static final int REQCODE_ADD_PATIENT = 0x0000090; // 添加病人

    public static final int REQCODE_CHOOSE_HISTORY = 0x0000135;

    /**
     * 0x0200 is 512, and 0x0300 below is 768.
     */
    public static final int REQCODE_HEALTH_PROBLEM_SUB = 0x0200; // 发个问题
    public static final int REQCODE_MOD_NICKNAME = 0x0300; // 修改昵称的回调

    public static final int REQCODE_RECORD_DAILY = 133; // 每日记录的回调

    public static final int REQCODE_TAKE_PHOTO = 80;
    public static final int REQCODE_DELETE_PHOTO = 82;
    public static final int REQCODE_GALLERY = 85;
    public static final int REQCODE_CROP_IMAGE = 86;
    public static final int REQCODE_UPLOAD_AVATAR = 96; // 上传头像的回调

    public static final int REQCODE_VIP_PAY = 773; // vip支付操作
    /**
     * 0x0000310 is 784, five below REQCODE_ACCELERATE_PAY (789).
     */
    public static final int REQUEST_CODE_TELECOM_PURCHASE = 0x0000310; // 电信支付
    public static final int REQCODE_THANK_DOCTOR = 0x0000130; // 给医生打赏的回调
    public static final int REQCODE_ADD_BALANCE = 119; // 给账户充值的回调

    public static final int REQCODE_ASSESS = 261; // 评价活动的回调

    public static final int REQCODE_LOGIN = 21; // 登录点击的回调
    public static final int REQCODE_REGISTER = 33; // 注册点击的回调
    public static final int REQCODE_BINDING = 39; // 手机绑定的回调
    public static final int REQCODE_SURVEY = 49;
    public static final int REQCODE_REGISTER_LOGIN = 35; // 注册页面返回值
    public static final int REQCODE_CHECKPIN = 36; // 输入短信验证码页面返回值

    public static final int REQCODE_VOICE_INPUT = 64; // 语音输入回调

    public static final int REQCODE_ALIPAY = 67;
    public static final int REQCODE_PHONE_PAY = 68;

    public static final int REQCODE_CONFIRM_PHOTO = 256;  ///< 确认选择图片界面的返回值

    public static final int REQCODE_DOWN_APP = 807;

    public static final int REQCODE_SMS_SENT = 873; //发送短信后的回调
    public static final int REQCODE_ASKGUIDE = 835;

    /**
     * 0x0000330 is 816, close to the decimal 807 and 835 but distinct from both.
     */
    public static final int REQCODE_EMERGENCYCALL_ASSESS = 0x0000330;

}
