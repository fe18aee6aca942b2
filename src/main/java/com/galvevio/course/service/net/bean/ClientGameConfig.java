/*
 * Holds one native game entry built from JSON by Gson, adding game fields on top of the inherited
 * H5UpdateUtil.Config. The annotated fields take the keys game_type, file_name, gameIcon_url,
 * smallIcon_url and support_version. The only derived value is the zip name, which is built from
 * the game type.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.utils.H5UpdateUtil;

public class ClientGameConfig extends H5UpdateUtil.Config
{

    @SerializedName("game_type") public int gameType;

    public int getGame_type()
    {
        return gameType;
    }

    public void setGame_type(int game_type)
    {
        this.gameType = game_type;
    }

    public String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Builds the name from gameType alone, so type 7 gives "native_game_7" and an unset type gives
     * "native_game_0".
     */
    public String getZipName()
    {
        return String.format("native_game_%s", gameType);
    }

    @SerializedName("file_name")
    public String fileName;

    public String getFileName()
    {
        return fileName;
    }

    @SerializedName("gameIcon_url")
    public String gameIconUrl;

    public String getGameIconUrl()
    {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl)
    {
        this.gameIconUrl = gameIconUrl;
    }

    @SerializedName("smallIcon_url")
    public String smallIconUrl;

    public String getSmallIconUrl()
    {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl)
    {
        this.smallIconUrl = smallIconUrl;
    }

    @SerializedName("support_version")
    public String supportVersion;

    public String getSupportVersion()
    {
        return this.supportVersion;
    }

    public void setSupportVersion(String version)
    {
        this.supportVersion = version;
    }

    /**
     * These two ints carry no SerializedName and have no accessors here, so both stay 0 until they
     * are assigned directly.
     */
    public int gameIconDefault;
    public int smallIconDefault;

}
