// Stand-in for the ad service's "not interested" reason (com.bytedance.sdk.openadsdk.FilterWord); the stand-in ads offer none.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
