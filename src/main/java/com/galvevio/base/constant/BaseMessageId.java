/*
 * Groups message id constants in nested final holder classes, one per dialog kind plus Debug and
 * RN; all five are empty.
 */
package com.galvevio.base.constant;

public class BaseMessageId {

    public final static class BaseConfirmDialog {
    }

    public final static class SingleContentConfirmDialog {
    }

    public final static class BaseTipDialog {
    }


    public final static class Debug {

    }

    public final static class RN {

    }

}
