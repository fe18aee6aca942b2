package com.galvevio.base.contract;

public interface SszResetContract {

}
