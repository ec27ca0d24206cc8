package com.sysalin.malaysia.utilities.object;

/**
 * One reward of a browsed program. The point value is kept as text: adapters replace "<br>" in it
 * and parse it with Double.parseDouble, so it should hold a number.
 */
public class Rewards {

    private String rewardsPoint;
    private String rewardsDesc;
    private String rewardsExpiry;

    public String getRewardsPoint() {
        return rewardsPoint;
    }

    public void setRewardsPoint(String rewardsPoint) {
        this.rewardsPoint = rewardsPoint;
    }

    public String getRewardsDesc() {
        return rewardsDesc;
    }

    public void setRewardsDesc(String rewardsDesc) {
        this.rewardsDesc = rewardsDesc;
    }

    public String getRewardsExpiry() {
        return rewardsExpiry;
    }

    public void setRewardsExpiry(String rewardsExpiry) {
        this.rewardsExpiry = rewardsExpiry;
    }
}
