package com.gf.gamecenter.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GFUser {
	
	private String uid;
	private String email;
	private String token;
	@SerializedName("third_username")
	private String thirdUserName;
	private int enabled;
	private String password;
	@SerializedName("bind_email")
	private int bindEmail;
	@Expose
	private int accountType;
	
	public GFUser(String uid, String email, String pwd, String thirdname,
			int enabled, int bindemail, int accountType) {
		this.uid = uid;
		this.email = email;
		this.password = pwd;
		this.thirdUserName = thirdname;
		this.enabled = enabled;
		this.bindEmail = bindemail;
		this.accountType = accountType;
	}

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String s) {
		email = s;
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
	
	public void setBindEmail(int b) {
		bindEmail = b;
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
	
	@Override
	public String toString() {
		return "uid = " + this.uid +", email = "+ this.email +", pwd = ******"+
				", thirdname = " + this.thirdUserName + 
				", enabled = " + this.enabled + ", bindemail = " + this.bindEmail;
	}
}
