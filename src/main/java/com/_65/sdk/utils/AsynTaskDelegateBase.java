package com._65.sdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com._65.sdk._65SDK;
import com._65.sdk.verify.UToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the login server's JSON reply. It stores the uid, tokens and keep-alive uuid, then
 * reports the result as either a login or an account switch.
 */
public class AsynTaskDelegateBase implements AsynTaskDelegate {
	private static String TAG = "AsynTaskDelegateBase";

	private String userKeepAliveUuid;

	/**
	 * When true, a successful login is reported through onSwitchAccount instead of onLoginResult.
	 */
	private boolean switchAccountFalg=false;

	public AsynTaskDelegateBase() {
		super();
	}

	public AsynTaskDelegateBase(boolean switchAccountFalg) {
		super();
		this.switchAccountFalg = switchAccountFalg;
	}

	/**
	 * Returns null for unparseable input instead of throwing.
	 */
	private JSONObject getJSONObject(String mJsonResult) {
		JSONObject mJsonObject = null;
		try {
			mJsonObject = new JSONObject(mJsonResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return mJsonObject;
	}

	/**
	 * Everything is saved before any callback fires, so listeners see the new uid and tokens.
	 * userKeepAliveUuid is read from the field set in execute.
	 */
	private void sendLoginResult(String mJson, String userChannelId, String uid, String ownPlatformToken, String appChannelName,String mChannelToken) {
		UToken mToken = new UToken();
		mToken.setUserID(uid);
		mToken.setToken(ownPlatformToken);
		// 保存tokenData；
		_65SDK.getInstance().setTokenData(mToken);
		_65SDK.getInstance().setUid(uid);
		// 保存平台登录token
		SharedPreferencesHelper.getInstance().setOwnPlatformToken(_65SDK.getInstance().getContext(), ownPlatformToken);
		SharedPreferencesHelper.getInstance().setChannelToken(_65SDK.getInstance().getContext(), mChannelToken);
		SharedPreferencesHelper.getInstance().setUserUId(_65SDK.getInstance().getContext(), uid);
		SharedPreferencesHelper.getInstance().setUserChannelId(_65SDK.getInstance().getContext(), userChannelId);
		SharedPreferencesHelper.getInstance().setUserKeepAliveUuid(_65SDK.getInstance().getContext(), userKeepAliveUuid);
		_65SDK.getInstance().setChannelUserId(userChannelId);
		_65SDK.getInstance().setAppChannelName(appChannelName);
		if(switchAccountFalg){
			_65SDK.getInstance().onSwitchAccount(35, mJson);
		}else {
			// In this mode the reply is forwarded to loginUrl, and onLoginResult fires only from
			// JfLoginSend. An empty mJson or an exception here means no login callback.
			if(_65SDK.getInstance().getIsMaxtureJfStatus()){
				if (!TextUtils.isEmpty(mJson)) {
					try {
						JSONObject loginjsonObject=new JSONObject();
						JSONObject jsonObject=new JSONObject(mJson);
						// getString throws if s_uid or s_token is missing, which skips the
						// forwarding request.
						String s_uid=jsonObject.getString("s_uid");
						loginjsonObject.put("65_token", jsonObject.getString("s_token"));
						loginjsonObject.put("65_uid", s_uid);
						String loginUrl=_65SDK.getInstance().getcpxySDKParams().getString("loginUrl");
						new JfLoginSend(loginUrl, ParamsUtil.loginMap(loginjsonObject.toString(), _65SDK.getInstance().getcpxySDKParams())).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}else{
				_65SDK.getInstance().onLoginResult(4, mJson);
			}
		}

	}

	@Override
	public void execute(String mResult) {
		String userId;
		Log.d(TAG, "65 login ruquest servers result received");
		try {
			JSONObject json1 = new JSONObject(mResult);
			String code=json1.optString("code");
			String msg = json1.optString("msg");
			// Code -9 stops the login with a toast and no callback.
			if (TextUtils.equals("-9",code)) {
				Toast.makeText(_65SDK.getInstance().getContext(), "未成年人禁止登录",
						Toast.LENGTH_LONG).show();
			}else {
				if (mResult == null) {
					Toast.makeText(_65SDK.getInstance().getContext(), "login fail, login result is null",
							Toast.LENGTH_LONG).show();
				} else {
					JSONObject json = getJSONObject(mResult);
					if (json == null) {
						Toast.makeText(_65SDK.getInstance().getContext(), "login fail, login result json is null",
								Toast.LENGTH_LONG).show();
					} else {
						String directSuid = json.optString("direct_suid");
						String directCuid = json.optString("direct_cuid");
						String direstStoken = json.optString("direct_stoken");

						String channelToken = json.optString("accessToken");
						userKeepAliveUuid = json.optString("userKeepAliveUuid");
						String userChannelId = json.optString("c_uid");
						userId = json.optString("s_uid");
						String ownPlatformToken = json.optString("s_token");
						String appChannelName =json.optString("appchannel");
						String appProject = json.optString("app_project");
						// ptype defaults to "0" when the reply has none.
						String ptype=json.optString("ptype", "0");
						_65SDK.getInstance().setOtherParams(ptype);
						_65SDK.getInstance().setAppProject(appProject);
						// An empty s_uid counts as a failed login, and the server's msg is shown.
						if (TextUtils.isEmpty(userId)) {
							Toast.makeText(_65SDK.getInstance().getContext(),
									"登录失败，账号无法登录=" + msg, Toast.LENGTH_LONG).show();
						} else {

							// 返回了 direct_cuid 时，用 direct_* 字段替换回传结果中的 s_uid、c_uid、s_token
							if(TextUtils.isEmpty(directCuid)){
								sendLoginResult(mResult, userChannelId, userId, ownPlatformToken, appChannelName, channelToken);
							}else{
								try {
									JSONObject loginjsonObject=new JSONObject(mResult);
									loginjsonObject.put("s_uid", directSuid);
									loginjsonObject.put("c_uid", directCuid);
									loginjsonObject.put("s_token", direstStoken);
									// The ids and tokens saved here still come from the original
									// fields. Only the JSON passed to callbacks carries the
									// direct_* values.
									sendLoginResult(loginjsonObject.toString(), userChannelId, userId, ownPlatformToken, appChannelName, channelToken);
									Log.e("AsynTaskDeleg", "direct login result sent");
								} catch (Exception e) {
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * onPostExecute runs on the main thread. Only a non-empty reply triggers onLoginResult, so an
	 * empty or failed post reports nothing.
	 */
	@SuppressLint("StaticFieldLeak")
	class JfLoginSend extends AsyncTask<Void, Void, String> {
		private String loingUrl;
		private Map<String, String> loginParams;

		public JfLoginSend(String loingUrl, Map<String, String> loginParams) {
			this.loingUrl = loingUrl;
			this.loginParams = loginParams;
		}

		@Override
		protected String doInBackground(Void... voids) {
			return _65HttpUtils.httpPost(loingUrl, loginParams);
		}

		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)){
				try {
					_65SDK.getInstance().onLoginResult(4, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
}
