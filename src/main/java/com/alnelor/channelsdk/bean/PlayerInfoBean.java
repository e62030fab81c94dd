/*
 * Copies five extras out of the intent once, in the constructor. The getters return those copies,
 * and there are no setters.
 */
package com.alnelor.channelsdk.bean;

import android.content.Intent;

import com.alnelor.channelsdk.Constants;

/**
 * Player info read from the intent the game submits (Constants.HEADER_* extras).
 */
public class PlayerInfoBean {
	private String playerUid;
	private String playerId;
	private String serverId;
	private String serverName;
	private int gameEvent;

	public PlayerInfoBean(Intent data) {
		// getStringExtra returns null for an absent key, and none of the strings is checked.
		playerUid = data.getStringExtra(Constants.HEADER_PLAYERUID);
		playerId = data.getStringExtra(Constants.HEADER_PLAYERID);
		serverId = data.getStringExtra(Constants.HEADER_SERVERID);
		serverName = data.getStringExtra(Constants.HEADER_SERVERNAME);
		// 0 stands for an absent or non-int game event.
		gameEvent = data.getIntExtra(Constants.HEADER_GAMEEVENT, 0);
	}

	public String getPlayerUid() {
		return playerUid;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getGameEvent() {
		return gameEvent;
	}
}
