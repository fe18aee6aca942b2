package com.galvevio.react_native_shadow;

public final class BuildConfig {
}
