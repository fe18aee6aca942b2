package com.galvevio.statistics;

public final class BuildConfig {
}
