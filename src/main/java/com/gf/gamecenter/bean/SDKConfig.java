package com.gf.gamecenter.bean;

import com.gf.gamecenter.behavior.DataBehavior;

/**
 * SDK state: init and login flags, the game config from the server and the game info set by
 * the game.
 */
public class SDKConfig {

    private static volatile SDKConfig _instance;

    private boolean inited = false;
    private boolean logined = false;
    private GameConfig config;

    private String roleId;
    private String serverId;
    private String serverName;

    private SDKConfig() {
    }

    public static SDKConfig getInstance() {
        if (_instance == null) {
            synchronized (SDKConfig.class) {
                if (_instance == null) {
                    _instance = new SDKConfig();
                }
            }
        }
        return _instance;
    }

    /**
     * Loads the game config from the server. The result arrives as message 2 of the SDK handler.
     */
    public void init() {
        DataBehavior.getGameConfig();
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public GameConfig getConfig() {
        return config;
    }

    public void setConfig(GameConfig config) {
        this.config = config;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
