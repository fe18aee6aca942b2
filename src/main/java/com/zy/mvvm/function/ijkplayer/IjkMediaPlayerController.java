package com.zy.mvvm.function.ijkplayer;

/**
 * Media Player Controller
 */
public class IjkMediaPlayerController {
}
