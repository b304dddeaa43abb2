// Stand-in for Google Mobile Ads: the reward a rewarded ad pays (the stand-in ads pay DEFAULT_REWARD).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public static final RewardItem DEFAULT_REWARD = new RewardItem(1, "reward");

    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
