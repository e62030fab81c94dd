/*
 * Intent extra names shared by the game and the channel. The game puts values under these keys in
 * the intents it passes to submitExtendData and purchase. The channel reads them back by the same
 * keys, for example through PlayerInfoBean.
 */
package com.alnelor.channelsdk;

/**
 * Intent extra keys of the data the game hands to the channel.
 */
public class Constants {
	// player info (submitExtendData)
	public static final String HEADER_PLAYERUID = "player_uid";
	public static final String HEADER_PLAYERID = "player_id";
	public static final String HEADER_PLAYERNAME = "player_name";
	public static final String HEADER_PLAYERGRADE = "player_grade";
	public static final String HEADER_PLAYERVIPLEVEL = "player_vip_level";
	public static final String HEADER_PLAYERMONEY = "player_money";
	/**
	 * PlayerInfoBean reads this key with getStringExtra, so a non-string value comes back as null.
	 */
	public static final String HEADER_SERVERID = "server_id";
	public static final String HEADER_SERVERNAME = "server_name";
	public static final String HEADER_GUILDID = "guild_id";
	public static final String HEADER_GUILDNAME = "guild_name";
	public static final String HEADER_PLAYERCREATETIME = "player_create_time";
	public static final String HEADER_PLAYERLEVELUPTIME = "player_level_up_time";
	public static final String HEADER_PLAYERLOGINTIME = "player_login_time";
	/**
	 * This key is read with getIntExtra and a default of 0, so a missing or non-int extra yields
	 * 0.
	 */
	public static final String HEADER_GAMEEVENT = "game_event";

	// order (purchase)
	public static final String HEADER_ORDERSERIAL = "order_serial";
	/**
	 * The value type is fixed by the channel that reads it.
	 */
	public static final String HEADER_PRICE = "price";
	public static final String HEADER_GOODSID = "goods_id";
	public static final String HEADER_GOODSNAME = "goods_name";
}
