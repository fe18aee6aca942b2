package com.galvevio.base.controler;

/**
 * 命令接收者接口
 *
 */
public interface ICommandReceiver {

}
