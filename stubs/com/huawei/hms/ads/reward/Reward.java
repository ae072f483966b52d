// Part of the HMS ads stand-in: what a watched rewarded ad gives.
package com.huawei.hms.ads.reward;

public class Reward {
}
