package com.galvevio.common;

public final class BuildConfig {
}
