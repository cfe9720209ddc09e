/*
 * Expresses a calorie amount as a count of one food, counted in half portions. setCalories must
 * run before any getter, since each getter indexes the name, unit and icon arrays by the food
 * type's ordinal. Those arrays must therefore stay in enum order.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage;

import comm.cchong.BloodAssistantPro.R;

public class FoodEquivalent {

    public static final String mFoodName[] = {"冰激凌", "可乐", "汉堡"};
    public static final String mFoodUnit[] = {"个", "杯", "个"};

    public static final int mWhiteIcons[] = {R.drawable.pedometer_icon_icecream, R.drawable.pedometer_icon_cokecola, R.drawable.pedometer_icon_hamburge};
    public static final int mLightIcons[] = {R.drawable.pedometer_icon_icecream_light, R.drawable.pedometer_icon_cokecola_light, R.drawable.pedometer_icon_hamburge_light};

    public enum FoodType {IceCream, Coke, Hamburg}

    private FoodType mType;

    private int mDoubledCount;

    public FoodEquivalent() {
    }

    /**
     * A count of 0 gives an empty string and 1 gives half a unit. Other odd counts give whole
     * units plus a half, and even counts give whole units only. Example: 5 gives 2 units and a
     * half.
     */
    public String getChineseCount() {
        if (mDoubledCount == 0)
            return "";
        else if (mDoubledCount == 1)
            return "半" + getFoodUnit();
        else {
            if (mDoubledCount % 2 == 1)
                return mDoubledCount / 2 + getFoodUnit() + "半";
            else
                return mDoubledCount / 2 + getFoodUnit();
        }
    }

    public String getChineseName() {
        return mFoodName[mType.ordinal()];
    }

    public int getDoubledCount() {
        return mDoubledCount;
    }

    public String getFoodUnit() {
        return mFoodUnit[mType.ordinal()];
    }

    public int getLightIcon() {
        return mLightIcons[mType.ordinal()];
    }

    public int getWhiteIcon() {
        return mWhiteIcons[mType.ordinal()];
    }

    /**
     * Thresholds apply to the doubled value: below 400 (under 200 calories) picks ice cream, below
     * 900 picks cola, otherwise hamburger. Example: 150 calories doubles to 300, and 300 / 64 = 4
     * half portions, shown as 2 ice creams.
     */
    public void setCalories(int calories) {
        // 卡路里乘以2，以半份为单位计数
        calories *= 2;
        if (calories < 400) {
            mType = FoodType.IceCream;
            mDoubledCount = calories / CALORIE_ICECREAM;
        } else if (calories < 900) {
            mType = FoodType.Coke;
            mDoubledCount = calories / CALORIE_COKE;
        } else {
            mType = FoodType.Hamburg;
            mDoubledCount = calories / CALORIE_HAMBURG;
        }
    }

    // 三种食物对应的卡路里
    public static int CALORIE_ICECREAM = 64;
    public static int CALORIE_COKE = 215;
    public static int CALORIE_HAMBURG = 876;
}
