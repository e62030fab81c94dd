/*
 * Holds one account's fields as read from server JSON through Gson annotations, with snake_case
 * keys where @SerializedName is given. Most fields are fixed at construction; only email,
 * bindEmail and accountType can be changed afterwards.
 */
package com.gf.gamecenter.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GFUser {
	
	private String uid;
	private String email;
	/**
	 * Not set by the constructor or by any setter, so it stays null unless a reflective
	 * deserializer such as Gson fills it.
	 */
	private String token;
	@SerializedName("third_username")
	private String thirdUserName;
	private int enabled;
	private String password;
	@SerializedName("bind_email")
	private int bindEmail;
	@Expose
	private int accountType;
	
	public GFUser(String uid, String email, String password, String thirdUserName,
			int enabled, int bindEmail, int accountType) {
		this.uid = uid;
		this.email = email;
		this.password = password;
		this.thirdUserName = thirdUserName;
		this.enabled = enabled;
		this.bindEmail = bindEmail;
		this.accountType = accountType;
	}

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}
	
	public String getThirdUserName() {
		return thirdUserName;
	}

	public int getEnabled() {
		return enabled;
	}

	public int getBindEmail() {
		return bindEmail;
	}
	
	public void setBindEmail(int bindEmail) {
		this.bindEmail = bindEmail;
	}

	public String getToken() {
		return token;
	}
	
	public int getAccountType() {
		return accountType;
	}
	
	public void setAccountType(int type) {
		accountType = type;
	}
	
	/**
	 * Masks the password and leaves out token and accountType, so neither the password nor the
	 * token appears in the output.
	 */
	@Override
	public String toString() {
		return "uid = " + this.uid +", email = "+ this.email +", pwd = ******"+
				", thirdname = " + this.thirdUserName + 
				", enabled = " + this.enabled + ", bindemail = " + this.bindEmail;
	}
}
