package com.galvevio.base.contract;

public interface SszViewContract {

}
