/*
 * Defines server endpoint URLs as static finals computed once when the class loads; most append an
 * api.php query carrying an ac action and apiVersion=1 to Config.API_URL.
 */
package com.cy.yyjia.sdk.constants;

/**
 * Config.API_URL is not final, so it is read only when this class loads and later reassignments
 * leave these URLs unchanged; URL_AUTH_TOKEN is a full literal that ignores API_URL entirely, and
 * the index.php entries carry no apiVersion parameter.
 */
public class HttpConstants {

	/**
	 * 版本信息
	 */
	public static final String URL_VERSION = Config.API_URL
			+ "api.php?ac=version&apiVersion=1";
	
	/**
	 * 获取验证码
	 */
	public static final String URL_GET_CODE = Config.API_URL
			+ "api.php?ac=captcha&apiVersion=1";

	/**
	 * 注册
	 */
	public static final String URL_REGISTER = Config.API_URL
			+ "api.php?ac=register&apiVersion=1";

	/**
	 * 登录
	 */
	public static final String URL_LOGIN = Config.API_URL
			+ "api.php?ac=login&apiVersion=1";

	/**
	 * 重置密码
	 */
	public static final String URL_RESET_PASSWORD = Config.API_URL
			+ "api.php?ac=forget&apiVersion=1";

	/**
	 * 用户中心
	 */
	public static final String URL_GET_ACCOUNT_INFO = Config.API_URL
			+ "api.php?ac=account&apiVersion=1";

	/**
	 * 角色列表
	 */
	public static final String URL_GET_ROLE = Config.API_URL
			+ "api.php?ac=role&apiVersion=1";

	/**
	 * 支付
	 */
	public static final String URL_PAY = Config.API_URL
			+ "api.php?ac=pay&apiVersion=1";

	/**
	 * 实名认证
	 */
	public static final String URL_ID_CARD = Config.API_URL
			+ "api.php?ac=idcard&apiVersion=1";

	/**
	 * 绑定手机
	 */
	public static final String URL_BINDING_PHONE = Config.API_URL
			+ "api.php?ac=user&apiVersion=1";

	/**
	 * 悬浮窗网页,后接游戏ID
	 */
	public static final String URL_FLOATBAR_WEBVIEW = Config.API_URL
			+ "/index.php?ac=float&gameId=";

	/**
	 * 优惠券
	 */
	public static final String URL_CHECKYHQ = Config.API_URL
			+ "api.php?ac=checkyhq&apiVersion=1";


	/**
	 * 游戏登录状态检查接口
	 */
	public static final String URL_CHECKLOGIN = Config.API_URL
			+ "api.php?ac=checklogin&apiVersion=1";

	// 获取用户授权验证
	public static final String URL_AUTH = Config.API_URL
			+ "api.php?ac=auth&apiVersion=1";
	// 获取token
	public static final String URL_AUTH_TOKEN = "https://mobile.sdk.example/api/v1/home/cookies";

	/**
	 * 快速注册
	 */
	public static final String URL_QUICKREG = Config.API_URL
			+ "api.php?ac=quickreg&apiVersion=1";

	/**
	 * 获取游戏网页URL
	 */
	public static final String URL_GET_GAME_URL = Config.API_URL
			+ "index.php?ac=play";
}
