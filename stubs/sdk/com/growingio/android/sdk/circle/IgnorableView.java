// Stand-in for the GrowingIO analytics SDK: marks a view that the click tracker skips.
package com.growingio.android.sdk.circle;

public interface IgnorableView {
}
