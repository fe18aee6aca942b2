/*
 * Groups command id constants by screen, dialog and tool in nested holder classes; every nested
 * class is empty, the first seven are final and the last four can be subclassed.
 */
package com.galvevio.base.constant;

public class BaseCommandId {

    public static final class NetCheckScreen {

    }

    public static final class BaseProgressDialog {

    }

    public static final class ContentWithTitleConfirmDialog {

    }

    public static final class SingleContentConfirmDialog {

    }

    public static final class ContentWithTitleTipDialog {

    }

    public static final class SingleContentTipDialog {

    }

    public static final class CommandConfigTest {

    }

    public static class CommandNetLogList {

    }

    public static class CommandNetLogDetail {

    }

    public static class CommandImageViewer {

    }

    public static class RN {

    }
}
