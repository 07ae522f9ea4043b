/*
 * Shared base for channel-SDK modules. It keeps a module's name and config map, and turns a
 * channel login into a server-side login that ends in callbacks on the listener set by
 * setLoginListener. loginSuccess first tries a token saved in SharedPreferences for the same
 * account, and otherwise posts the subclass's getSdkLoginCallbackData payload. Both successful
 * paths store the reply in the static UserData fields and on onlineUser. Pay, logout and
 * account-switch results go to the same listener, so setLoginListener and onlineUser must be set
 * before any of these callbacks run.
 */
package com.pelnolio.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.UserData;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.http.HttpReq;
import com.pelnolio.utils.http.RespCallBack;
import com.pelnolio.utils.platform.ActivityTool;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IModule implements XFInterface, XFDataInterface {

  /**
   * Config map that getEventsMap and getArgumentMap read under the keys "events" and "arguments".
   * It is null until setModuleData is called, so those getters need it set first.
   */
  private ArrayMap moduleData;
  private String moduleName;
  private XFListener loginListener = null;
  public OppoData mOppoData;
  public OnlineUser onlineUser;

  protected IModule(String moduleName) {
    this.moduleName = moduleName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public ArrayMap getModuleData() {
    return moduleData;
  }

  public void setModuleData(ArrayMap data) {
    moduleData = data;
  }

  public ArrayMap getEventsMap() {
    return (ArrayMap) moduleData.get("events");
  }

  public ArrayMap getArgumentMap() {
    return (ArrayMap) moduleData.get("arguments");
  }

  /**
   * Matches against the map's values, not its keys, so the name must appear as a value in the
   * events map.
   */
  public boolean hasEventType(String eventTypeName) {
    return getEventsMap().containsValue(eventTypeName);
  }

  public void setLoginListener(XFListener loginListener) {
    this.loginListener = loginListener;
  }

  public void loginSuccess(OnlineUser user) {
    // These ids come from the app's manifest meta-data and are sent with both login requests.
    final int appId = PlatformParam.getMetaDataInt("APPID");
    int packageId = PlatformParam.getMetaDataInt("PACKAGEID");
    int sdkId = PlatformParam.getMetaDataInt("SDKID");

    // Holds the token and username that saveLoginUser wrote on the previous successful login.
    final SharedPreferences spf = ActivityTool.getActivity().getSharedPreferences("XF_MIX_SDK_TOKEN", Context.MODE_PRIVATE);
    String username = spf.getString("username", "");
    String token = spf.getString("token", "");
    try {
      // 已保存同一账号的 token 时先尝试 token 登录
      if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(username) &&
          username.equals(onlineUser.getUserId())) {
        String data = "{\"token\":" + JSONObject.quote(token) + "}";
        // Form body in which only data is URL-encoded. For example, token abc gives
        // data={"token":"abc"}, which is sent as data=%7B%22token%22%3A%22abc%22%7D.
        String param = "appId=" + appId + "&packageId=" + packageId
            + "&sdkId=" + sdkId
            + "&deviceId=" + PlatformParam.getDeviceId()
            + "&data=" + URLEncoder.encode(data, "UTF-8");

        HttpReq.sendPost(GlobalDefine.TOKEN_LOGIN(), param, new RespCallBack() {
          @Override
          public void execute(String resp) {
            try {
              JSONObject jsonObject = new JSONObject(resp);
              // errorcode 0 accepts the saved token and 1 falls back to the channel-SDK login. Any
              // other code ends with no callback; a reply that is not JSON reports failure.
              int errorCode = jsonObject.optInt("errorcode");
              // optInt returns 0 when errorcode is absent, so a reply such as {} takes the
              // accepted-token branch.
              if (0 == errorCode) {
                saveLoginUser(jsonObject, spf, onlineUser);
                loginListener.onLoginSuccess(onlineUser);
                PelnoLio.getInstance().getXFOperate().onLoginSuccess();
              } else if (1 == errorCode) {
                // The saved token was rejected, so the login is repeated with the channel SDK's
                // own payload and the same ids.
                loginCallbackBySdk(spf, user, appId, packageId, sdkId);
              }
            } catch (JSONException e) {
              Print.log(e.getMessage());
              loginFailed(e.getMessage());
            } catch (UnsupportedEncodingException e) {
              Print.log(e.getMessage());
            }
          }
        });
      } else {
        loginCallbackBySdk(spf, user, appId, packageId, sdkId);
      }
    } catch (UnsupportedEncodingException e) {
      // Only URLEncoder can throw here, and the login then ends without any listener callback.
      return;
    }
  }

  /**
   * Sends the subclass payload to the login endpoint. A reply that is not JSON reports failure
   * with an empty reason, and a non-zero errorcode reports failure with the reply's msg.
   */
  private void loginCallbackBySdk(final SharedPreferences spf, OnlineUser user, int appId, int packageId, int sdkId) throws UnsupportedEncodingException {
    // The subclass builds this JSON text from its channel login result, and it is URL-encoded
    // below in the same way as the token request.
    String data = getSdkLoginCallbackData();
    String param = "appId=" + appId + "&packageId=" + packageId
        + "&sdkId=" + sdkId
        + "&deviceId=" + PlatformParam.getDeviceId()
        + "&data=" + URLEncoder.encode(data, "UTF-8");

    Print.log("request:" + GlobalDefine.LOGIN());
    HttpReq.sendPost(GlobalDefine.LOGIN(), param, new RespCallBack() {
      @Override
      public void execute(String resp) {
        try {
          JSONObject jsonObject = new JSONObject(resp);
          if (0 != jsonObject.optInt("errorcode")) {
            loginFailed(jsonObject.optString("msg"));
            return;
          }
          saveLoginUser(jsonObject, spf, onlineUser);
          loginListener.onLoginSuccess(onlineUser);
          PelnoLio.getInstance().getXFOperate().onLoginSuccess();
        } catch (JSONException e) {
          loginFailed("");
        }
      }
    });
  }

  /**
   * Copies the server's account fields into the static UserData and persists token and uin, so a
   * later loginSuccess can match uin against onlineUser's user id. It then copies sdkId, uin and
   * token onto the given user. apply() writes the preferences asynchronously.
   */
  private void saveLoginUser(JSONObject jsonObject, SharedPreferences spf, OnlineUser user) {
    UserData.uid = jsonObject.optInt("uid");
    UserData.uin = jsonObject.optString("uin");
    UserData.sdkId = jsonObject.optInt("sdkId");
    UserData.token = jsonObject.optString("token");
    UserData.extn = jsonObject.optString("extn");

    SharedPreferences.Editor editor = spf.edit();
    editor.putString("token", UserData.token);
    editor.putString("username", UserData.uin);
    editor.apply();

    user.setSdkId(UserData.sdkId);
    user.setUserId(UserData.uin);
    user.setToken(UserData.token);
  }

  public void loginFailed(String reason) {
    loginListener.onLoginFailed(reason);
  }

  public void sdkLogout() {
    // uin is cleared before the listener runs, so listener code already sees no logged-in user.
    UserData.uin = null;
    loginListener.onSdkLogout();
  }

  public void sdkSwitch() {
    // The subclass hook runs before the listener is told of the switch.
    accountSwitch();
    loginListener.onSdkSwitch();
  }

  public void paySuccess(OnlineUser user) {
    // orderId and money are read from UserData and copied onto onlineUser before the listener
    // reads it.
    onlineUser.setOrderId(UserData.orderId);
    onlineUser.setMoney(UserData.money);
    loginListener.onPaySuccess(onlineUser);
    PelnoLio.getInstance().getXFOperate().onPaySuccess();
  }

  public void payFailed(String reason) {
    loginListener.onPayFailed(reason);
  }

  /**
   * Returns the JSON text sent as the data field of the LOGIN request.
   */
  protected abstract String getSdkLoginCallbackData();

  protected abstract void accountSwitch();
}
