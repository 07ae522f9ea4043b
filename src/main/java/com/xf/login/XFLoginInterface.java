/*
 * Callback contract the host implements to receive user profile data and login results.
 */
package com.xf.login;

/*
 * 登录回调，返回相应的uid和token以及其他的字段
*/
public interface XFLoginInterface {
	void GetUserInfo(int userID,String account,String headimage, String starlevel);
	void OnLoginSuccess(int uid, String token, String account, String message);
}
