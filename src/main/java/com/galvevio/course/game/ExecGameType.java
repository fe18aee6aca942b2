/*
 * Holds the command-name strings that GameController.execCmd switches on to route bridge calls
 * from the game; only four of them have cases there.
 */
package com.galvevio.course.game;

public class ExecGameType {
    public static final String GETAPIHOST = "getApiHost";

    public static final String ERROR_INFO = "ErrorInfo";

    public static final String GAME_STARTED = "GameStarted";

    public static final String GET_GAME_PARAMS = "getGameParams";

    public static final String CLOSE_GAME = "closeGame";

    public static final String GameNatsRespone = "GameNatsRespone";

    public static final String GameNatsRequest = "GameNatsRequest";

    public static final String STATISTIC = "Statistic";

}
