package com.dorvatro.beauty.videoeditor.animation;

/**
 * @description 应用基本信息配置
 **/

public class ContactInfo {
	
	/**
	 * 获取隐私条款
	 * @return String 隐私条款url
	 */
	public static String getPrivacyPolicyUrl(){
		return "http://203.0.113.10/Policy/Android/App/PrivacyPolicy.html";
	}
	
	/**
	 * 获取联系邮箱
	 * @return String[] 返回数组
	 */
	public static String[] getContactEmails(){
		// Each call returns a new array, so callers may change it freely.
		return new String[]{ "support@mail.example"};
	}

}
