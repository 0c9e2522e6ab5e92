/*
 * Holds the fixed endpoint URLs that the rest of the program reads through one shared Config
 * object. The object is built on the first getInstance call, and every later call returns that
 * same object. Each field is set where it is declared and has a getter but no setter, so every URL
 * keeps its initial value.
 */
package com.norvilor;

public class Config {
	
	/**
	 * Stays null until the first getInstance call and then holds the one object that every caller
	 * shares.
	 */
	private static Config instance=null;
	/**
	 * The ad-config, ad-issue and login endpoints sit on different hosts from the logging
	 * endpoints that start below.
	 */
	private String URL_REQ_ADCONFIG = "http://ad.config-service.example/api/Gp/index";
	private String URL_REQ_SPRINKLE = "http://ad.config-service.example/api/Advert/gmgADIssue2";
	private String URL_USER_LOGIN_TMP = "http://game.login-service.example";
	
	
	/**
	 * From here on, each URL is on one stats host and only the path differs, so moving that host
	 * means editing every line in this group.
	 */
	private String URL_SEND_ADLOG = "http://ad.stats-service.example/Log/adSwitchStat";
	private String URL_USER_LOGIN = "http://ad.stats-service.example/log/gpStat";
	private String URL_TEST_LOG = "http://ad.stats-service.example/Log/GameTestLog";
	private String URL_PAY_LOG = "http://ad.stats-service.example/Log/GpPayStatNew";
	private String URL_REQ_ICON = "http://ad.stats-service.example/log/geticon";
	private String URL_SEND_ICONLOG = "http://ad.stats-service.example/Log/on";
	private String URL_REQ_PACKAGE_NAME = "http://ad.stats-service.example/Log/check_install_package";
	private String URL_SEND_PACKAGE_NAME = "http://ad.stats-service.example/Log/stat_install_package";
	private String URL_SEND_AD_ERRORCODE = "http://ad.stats-service.example/log/stat_ad_errorcode";
	private String URL_SEND_TIME_LOG = "http://ad.stats-service.example/Log/statInitTime";
	private String URL_SHOW_AD_LOG = "http://ad.stats-service.example/log/stat_adload_error";
	private String URL_FB_SHARE_LOG = "http://ad.stats-service.example/Log/fb_share_log";
	private String URL_GAME_GRADE = "http://ad.stats-service.example/Log/game_grade";
	private String URL_STAT_REFERRER="http://ad.stats-service.example/Log/stat_referrer";
	private String URL_CHECK_SIGN="http://ad.stats-service.example/Log/check_sign";
	/**
	 * Builds the object only when none exists yet, so the first call creates it and every later
	 * call returns the same reference.
	 */
	public static Config getInstance(){
		if(instance==null)instance = new Config();
		return instance;
	}
	/**
	 * Private, so callers can get the object only through getInstance.
	 */
	private Config(){
		
	}
	public String getURL_REQ_SPRINKLE() {
		return URL_REQ_SPRINKLE;
	}
	public String getURL_SEND_ADLOG() {
		return URL_SEND_ADLOG;
	}
	public String getURL_PAY_LOG() {
		return URL_PAY_LOG;
	}
	public String getURL_USER_LOGIN() {
		return URL_USER_LOGIN;
	}
	public String getURL_TEST_LOG() {
		return URL_TEST_LOG;
	}
	public String getURL_REQ_ICON() {
		return URL_REQ_ICON;
	}
	public String getURL_SEND_ICONLOG() {
		return URL_SEND_ICONLOG;
	}
	public String getURL_REQ_PACKAGE_NAME() {
		return URL_REQ_PACKAGE_NAME;
	}
	/**
	 * @return the uRL_SEND_PACKAGE_NAME
	 */
	public String getURL_SEND_PACKAGE_NAME() {
		return URL_SEND_PACKAGE_NAME;
	}
	public String getURL_SEND_AD_ERRORCODE() {
		return URL_SEND_AD_ERRORCODE;
	}
	public String getURL_SEND_TIME_LOG() {
		return URL_SEND_TIME_LOG;
	}
	public String getURL_CHECK_SIGN() {
		return URL_CHECK_SIGN;
	}
	public String getURL_STAT_REFERRER() {
		return URL_STAT_REFERRER;
	}
	
	public String getURL_GAME_GRADE() {
		return URL_GAME_GRADE;
	}
	/**
	 * @return the uRL_FB_SHARE_LOG
	 */
	public String getURL_FB_SHARE_LOG() {
		return URL_FB_SHARE_LOG;
	}
	public String getURL_SHOW_AD_LOG()
	{
		return URL_SHOW_AD_LOG;
	}
	public String getURL_USER_LOGIN_TMP() {
		return URL_USER_LOGIN_TMP;
	}
	public String getURL_REQ_ADCONFIG() {
		return URL_REQ_ADCONFIG;
	}
}
