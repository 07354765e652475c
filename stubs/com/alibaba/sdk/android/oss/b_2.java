// Placeholder for the OSS client stand-in (issue 5); replaced at merge.
package com.alibaba.sdk.android.oss;

public class b_2 {
}
