package com.example.coursepush;

public final class BuildConfig {
}
