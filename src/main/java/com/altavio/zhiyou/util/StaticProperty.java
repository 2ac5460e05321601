/*
 * Gathers the app's fixed settings as public static constants: the package name, a version type
 * number, the API and avatar base URLs, a chat server address, a logging switch, and many string
 * keys for user, login, order, night-time, chat and school values. The keys are plain names, so
 * two constants holding the same string would address the same entry. Most fields are compile-time
 * constants that are copied into the code using them, so changing one needs that code rebuilt.
 * FILEPATH is not a constant expression, so its first use initializes the class and calls
 * Environment.getExternalStorageDirectory(). It ends with a separator, so a file name can be
 * appended directly, as in FILEPATH + "a.jpg".
 */
package com.altavio.zhiyou.util;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;

/**
 * 软件参数配置
 */
public class StaticProperty implements Serializable {
	/*
	* 系统软件包
	* */
	public static final String APPPACKNAME = "com.altavio.zhiyou";
	/**
	 * 软件版本类型
	 */
	public static final int VERSIONSTYPE = 1;
	/*
	* 接口地址
	* */
	public static final String IPADDRESS = "http://app.example/api_1_1_6/";
	/*
	* 头像文件路径
	* */
	public static final String IPHEADER = "http://app.example/file/header/";
	/**
	 * 开启日志模式
	 */
	public static final boolean DEVELOPER_MODE = false ;
	/*
	 * 拍照时的缓存图片路径
	 */
	public static final String FILEPATH = Environment.getExternalStorageDirectory().toString() + File.separator + "Coolatinj" + File.separator;
	/**
	 * 手机型号
	 */
	public static final String BRAND = "phoneBrand";
	/*
	* 版本号
	* */
	public static final String VERSON = "verson";
	/**
	 * 设备id
	 */
	public static final String DEVICEID = "deviceId";
	/*
	* 屏幕宽度
	* */
	public static final String SCREENWIDTH = "screenWidth";
	/*
	* 屏幕高度
	* */
	public static final String SCREENHEIGHT = "screenHeight";
	/*
	* 判断时前台还是后台
	* */
	public static final String SWITCHFRAGMENT = "SWITCHFRAGMENT";
	/*
	* 软件保存用户数据的xml文件
	* */
	public static final String SAVEINFO = "saveInfo";
	/*
	* 用户登录账号
	* */
	public static final String ACCOUNT = "account";
	/*
	* 用户登录密码
	* */
	public static final String PASSWORD = "password";
	/*
	* 软件进入第一个界面，判断进入登陆界面还是注册界面
	* */
	public static final String REGISTRATION = "registration";
	/*
	* 判断是否登陆过
	* */
	public static final String HAVELOGIN = "havelogin";
	/*
	* 用户登陆返回的tokenId
	* */
	public static final String TOKENID = "tokenId";
	/*
	* 用户登陆返回的昵称
	* */
	public static final String NICKNAME = "nickName";
	/*
	* 用户登陆返回的头像路径
	* */
	public static final String USERPHOTO = "userPhoto";
	/*
	* 用户登陆返回的真实姓名
	* */
	public static final String NAME = "name";
	/*
	* 用户登陆返回的用户类型
	* */
	public static final String USERTYPE = "usertype";
	/*
	* 添加施工状态
	* */
	public static final String ADDCONSTRUCTION = "addConstruction";
	/*
	* 添加设计师状态
	* */
	public static final String ADDDESIGNER = "addDesigner";
	/*
	* 添加监理状态
	* */
	public static final String ADDSUPERVISOR = "addSupervisor";
	/*
	* 接单提示音
	* */
	public static final String VOICEFLAG = "voiceFlag";
	/*
	* 抢单提示音
	* */
	public static final String SHAKEFLAG = "shakeFlag";
	/*
	* 新消息标识
	* */
	public static final String NEWFLAG = "newFlag";
	/**
	 * 夜间自动接单标识
	 */
	public static final String NIGHTFLAG = "nightFlag";
	/**
	 * 夜间开始小时
	 */
	public static final String NIGHTSTARTHOUR = "nightStartHour";
	/**
	 * 夜间开始分钟
	 */
	public static final String NIGHTSTARTMINUTE = "nightStartMinute";
	/**
	 * 夜间结束小时
	 */
	public static final String NIGHTENDHOUR = "nightEndHour";
	/**
	 * 夜间结束分钟
	 */
	public static final String NIGHTENDMINUTE = "nightEndMinute";
	/**
	 * 聊天服务器地址
	 */
	public static final String CHATIP = "192.168.1.100";
	
	/*邀请界面存入数据库的标识*/
	public static final  String INVITATION = "INVITATION";
	
	/*通知界面存入数据库的标识*/
	public static final  String  NOTICE = "NOTICE";
	/**
	 * Like INVITATION and NOTICE above it, and unlike the lowerCamelCase keys, MYPHONE uses its
	 * own constant name as its value; changing this string makes it a different key from any entry
	 * already written under the old one.
	 */
	public static final	 String MYPHONE = "MYPHONE";
	/**
	 * 接单聊天
	 */
	public static final String CHATORDER = "order";
	/**
	 * 聊天信息
	 */
	public static final String CHATINFO = "chat";
	/*
		聊天图片信息
	 */
	public static final String CHATIMAGE = "image";
	/*
	* 聊天语音信息
	* */
	public static final String CHATVOICE = "voice";
	/*
		系统消息
	 */
	public static final String CHATSYSTEM = "system";
	/*
	* 最后一个Sfragment标识
	* */
	public static final String LASTCARD = "0";
	/**
	 * 用户所在学校的id
	 */
	public static final String SCHOOLID = "schoolid";
	/**
	 * 用户所在学校
	 */
	public static final String SCHOOLNAME = "schoolname";
	/**
	 * 用户的专业id
	 */
	public static final String MAJORID = "majorid";
	/**
	 * 用户所在专业的名称
	 */
	public static final String MAJORNAME = "majorname";
	/**
	 * 用户所在校区的id
	 */
	public static final String HEID = "heid";
	/**
	 * 用户所在校区的名称
	 */
	public static final String HENAME = "hename";
}
