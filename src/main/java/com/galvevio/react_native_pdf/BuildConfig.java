package com.galvevio.react_native_pdf;

public final class BuildConfig {
}
