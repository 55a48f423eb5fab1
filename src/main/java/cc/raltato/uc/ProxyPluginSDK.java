/*
 * Connects a host game framework (AkSDK) to the UC game SDK for startup, login, logout, payment,
 * role reporting and exit. One shared instance holds the host activity and the logged-in user's
 * ids, which both the public calls and the UC event handlers read and write. Startup runs from
 * initChannelSDK through a network check to ucSdkInit, which registers two event receivers and
 * then starts the UC SDK. UC events report back to the host through AkSDK's result callback with
 * numeric codes. Login is finished by a server check in loginVerifyToken. Payment runs from a
 * server order request in localpay to SdkPay. The host activity forwards its lifecycle calls to
 * the matching methods here.
 */
package cc.raltato.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.extend.AkCustomerAct;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.recharge.AkPayChannelList;
import cc.sylerel.framework.recharge.AkRechargeSelectActivity;
import cc.sylerel.framework.util.AKHttpUtil;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.openapi.AkSDK;
import cc.raltato.uc.plugin.APNUtil;
import cc.raltato.uc.plugin.AccountInfo;
import cc.raltato.uc.plugin.UCSdkConfig;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.quarirex.cat.Protector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {

	private static ProxyPluginSDK instance = null;

	/**
	 * Set by initChannelSDK and cleared by onExit; while it is null, login, logout, pay, back and
	 * role submission skip their UC calls.
	 */
	private Activity mActivity;// 原始mainactivity

	/**
	 * mUid and mAccount are copied from AkSDKConfig after server verification and echoed in the
	 * logout results.
	 */
	private String mUid = "";
	private String mAccount = "";
	private String mToken = "";
	/**
	 * Channel-side account id, used as cp_uid when ordering and as accountId when paying; it stays
	 * empty until loginVerifyToken succeeds.
	 */
	private String mUcAccountId = "";

	/**
	 * Set by ucSdkInit when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT; the
	 * lifecycle methods then only log.
	 */
	public boolean mRepeatCreate = false;//标记Activity是否被重复创建

	public String TAG = ProxyPluginSDK.class.getSimpleName();

	private ProxyPluginSDK() {
	}

	public static ProxyPluginSDK getInstance() {
		if (instance == null) {
			instance = new ProxyPluginSDK();
		}
		return instance;
	}

	public void init() {
	}

	/**
	 * Must run before login, logout or pay, because it sets mActivity. With no network it only
	 * shows the dialog and does not initialise UC; "Settings" opens system settings and "Exit"
	 * ends the process.
	 */
	public void initChannelSDK() {
		mActivity = AkSDK.getInstance().getActivity();
		
		AKLogUtil.e("result", "init start");
		
		if(!APNUtil.isNetworkAvailable(mActivity))
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);  
					mActivity.startActivityForResult(intent, 0);  
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {   
					System.exit(0);
				}
			});
			ab.show();
		}else
		{
			ucSdkInit();
		}
	}
	
	/**
	 * Maps UC event numbers to handlers and reports to the host with result codes 1 (init ok), 4
	 * (login failed), 7 (logout ok) and 8 (logout failed).
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {

		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.e(TAG, "onInitSucc");
			// If mActivity is null, nothing is reported and isInit stays false.
			if(mActivity != null)
			{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override

					public void run() {
						JSONObject initInfo = new JSONObject();
						try {
							initInfo.put("game_id", AkSDKConfig.AK_GAMEID);
							initInfo.put("partner_id", AkSDKConfig.AK_PARTNERID);
							initInfo.put("channel_id", AkSDKConfig.AK_CHANNEL_ID);
							initInfo.put("game_pkg",
									PlatformConfig.getInstance().getData("AK_GAME_PKG", ""));

							// isInit is set before the callback so the host already sees the
							// initialised state inside its handler.
							AkSDKConfig.getInstance().setIsInit(true); 
							AkSDK.getInstance().getResultCallback()
									.onResult(1, initInfo);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		}

		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			Log.e(TAG, "onInitFailed");
			// checkNetwork calls ucSdkInit again when the network is up, which registers the
			// receivers and calls initSdk a second time.
			checkNetwork();
		}

		// 登录回调
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.e(TAG, "onLoginSucc");
			
			// The session id from UC is sent with the app id for server verification; a missing
			// appId is sent as "0".
			String appId = PlatformConfig.getInstance().getData("appId", "0");
			SortedMap<String, String> map = new TreeMap<String,String>();
			map.put("cp_appid", appId);
			map.put("cp_sid", sid);
			
			loginVerifyToken(map);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			// Result code 4; the description from UC is not passed on.
			AkSDK.getInstance()
					.getResultCallback()
					.onResult(4,
							StringUtil.toJSON("{msg:'登录失败'}"));
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Log.e(TAG, "onLogoutSucc");
			// Clears the stored sid and the login flag, then reports 7 with the last uid and
			// account; mUid and mAccount themselves are kept.
			AccountInfo.instance().setSid("");
			JSONObject js = new JSONObject();
			try {
				js.put("uid", mUid);
				js.put("account", mAccount);
				AkSDKConfig.getInstance().setIsLogin(false);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			AkSDK.getInstance().getResultCallback()
					.onResult(7, js);
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Log.e(TAG, "onLogoutFailed");
			// Logout failure also clears the sid and the login flag, but reports code 8.
			AccountInfo.instance().setSid("");
			JSONObject js = new JSONObject();
			try {
				js.put("uid", mUid);
				js.put("account", mAccount);
				AkSDKConfig.getInstance().setIsLogin(false);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			AkSDK.getInstance().getResultCallback()
					.onResult(8, js);
		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			if(mActivity != null)
			{
				// The activity is finished before the process is killed; System.exit only runs if
				// killProcess returns.
				mActivity.finish();
				mActivity = null;
			}
			android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
			System.exit(0); // 常规java、c#的标准退出法，返回值为0代表正常退出
		}
		
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
		}
	};

	SDKEventReceiver payReceiver = new SDKEventReceiver() {
		
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
		}

		// When the user leaves the UC pay screen, the saved pending orders are re-checked.
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			checkOrderId.checkState();
		}
	};

	private void ucSdkInit() {
		PlatformConfig.getInstance().getData("cpId", "0");
		String appId = PlatformConfig.getInstance().getData("appId", "0");
		String configSign = PlatformConfig.getInstance().getData("configSign", "0");
		int iAppId = 0;
		try {
			// A non-numeric or missing appId leaves iAppId at 0, for example "abc" gives 0.
			iAppId = Integer.parseInt(appId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Protector.init(mActivity, iAppId, configSign);
		
		UCSdkConfig.gameId = iAppId;

		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);

		final ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(UCSdkConfig.gameId);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		// "0", which is also the default when the key is absent, selects landscape; any other
		// value, such as "1", selects portrait. This overwrites the PORTRAIT set just above.
		if(PlatformConfig.getInstance().getData("orientation", "0").equals("0"))
		{
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);//横屏
		}else
		{
			gameParamInfo.setOrientation(UCOrientation.PORTRAIT);//竖屏
		}
		
		// 开启充值历史记录功能
		gameParamInfo.setEnablePayHistory(true);

		// 开启切换用户功能
		gameParamInfo.setEnableUserChange(true);

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		// Passes on the launch intent's data URI string, which is null when the activity was
		// started without data.
		sdkParams.put("pullup_info", mActivity.getIntent().getDataString());
		try {
			UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
		
		// Runs after initSdk so that payments left from an earlier session are checked and
		// re-reported if they succeeded.
		checkOrderId.checkOrderIdStatus();//检测之前的支付是否成功,成功则补充上报

		
		// An activity brought to front is a relaunch of an existing task; the flag is recorded and
		// this activity is finished.
		if ((AkSDK.getInstance().getActivity().getIntent().getFlags() 
				& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			AkSDK.getInstance().getActivity().finish();
		}

	}

	public void login() {
		
		AKLogUtil.e("开始登陆");
		try {
			if(mActivity != null)
			{
				UCGameSdk.defaultSdk().login(mActivity, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logout() {
		// If UC logout is dispatched without throwing, code 7 comes later from the event 13
		// handler. Otherwise, when mActivity is null or the call throws, code 7 is reported
		// directly below.
		boolean ucLogout = false; // UC退出成功后由事件13回调7
		try {
			if(mActivity != null)
			{
				UCGameSdk.defaultSdk().logout(mActivity, null);
				ucLogout = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject js = new JSONObject();
		try {
			js.put("uid", mUid);
			js.put("account", mAccount);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		if (!ucLogout) {
			AkSDK.getInstance().getResultCallback().onResult(7, js);
		}
	}

	public void localpay(final AkPayParam param) {
		
		// Without a stored uid and token, the payment request is dropped and login is started
		// instead.
		if( TextUtils.isEmpty(AkSDKConfig.sUid) ||TextUtils.isEmpty(AkSDKConfig.sToken)){
			login();
			return;
		}
		
		String appId = PlatformConfig.getInstance().getData("appId", "");
		TreeMap<String, String> map = new TreeMap<String, String>();
		// cp_uid is empty if login verification has not yet set mUcAccountId.
		map.put("cp_uid", mUcAccountId);
		map.put("cp_roleLevel", param.getRoleLevel()+"");
		map.put("cp_appid", appId);
		
		AKHttpUtil.SdkParentOrderId(map, param, new AKHttpUtil.SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject data) {
				JSONObject jsonObj;
				String orderid;
				int payType;
				JSONArray payChannels;
				try {

					// A missing orderId becomes an empty order id on the param.
					if(data.has("orderId")){
						orderid = data.getString("orderId");
					}else{
						orderid = "";
					}
					param.setOrderID(orderid);
					
					// payType defaults to 1. Types 1 and any unknown value go to UC pay with the
					// server sign, 2 opens the local channel picker, and 3 does nothing.
					if (data.has("payType")) {
						payType = data.getInt("payType");
					} else {
						payType = 1;
					}
					
					if (data.has("pay_data")) {
						jsonObj = data.getJSONObject("pay_data");
					}else{
						jsonObj = new JSONObject();
					}
					// The pay sign comes from pay_data.sign, or "" when either is absent.
					String sign = jsonObj.optString("sign", "");

					Log.e("SdkParentOrderId", data.toString());

					switch (payType) {
					case 1:
						SdkPay(param, sign);
						break;
					case 2://本地支付接口
					{
						AKLogUtil.d(data.toString());
						if (data.has("payChannel")) {
							payChannels = data.getJSONArray("payChannel");
						} else {
							payChannels = new JSONArray();
						}
						ArrayList<String> payList = new ArrayList<String>();
						for (int i = 0; i < payChannels.length(); i++) {
							payList.add(i,(String) payChannels.get(i));
						}
						AkPayChannelList.setServerPayList(payList);
						Intent serverIntent = new Intent(mActivity,AkRechargeSelectActivity.class);
						// The picker activity receives the pay param through a static setter, so
						// it must be set before startActivity.
						AkRechargeSelectActivity.setAkPayParam(param);
						mActivity.startActivity(serverIntent);
					}
						break;
                    case 3:
                        break;
					default:
						SdkPay(param, sign);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String msg) {
			}
		});

	}
	
	public void checkNetwork()
	{
		// Same check as initChannelSDK, but it asks AkSDK for the activity each time instead of
		// using mActivity.
		if(!APNUtil.isNetworkAvailable(AkSDK.getInstance().getActivity()))
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(AkSDK.getInstance().getActivity());
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
					AkSDK.getInstance().getActivity().startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		}else
		{
			ucSdkInit();
		}
	}
	
	public void SdkPay(AkPayParam param, String sign){
		
		String appId = PlatformConfig.getInstance().getData("appId", "");
		
		String newCallbackNotify = PlatformConfig.getInstance().getData("newCallbackNotify", "1");
		
		Map<String, String> paramMap = new HashMap<String, String>();
		
		// With the default "1", order "A1" gives callbackInfo "A1|new_sdk"; any other setting
		// gives "A1|" followed by the appId.
		if("1".equals(newCallbackNotify)){
			paramMap.put("callbackInfo", param.getOrderID() + "|new_sdk");
		}else{
			paramMap.put("callbackInfo", param.getOrderID() + "|" + appId);
		}
		
		paramMap.put("serverId", param.getServerId());
		paramMap.put("roleId", param.getRoleId());
		paramMap.put("roleName", param.getRoleName());
		paramMap.put("grade", param.getRoleLevel() + "");
		paramMap.put("amount", param.getPrice()+"");
		paramMap.put("cpOrderId", param.getOrderID());
		paramMap.put("accountId", mUcAccountId);
		paramMap.put("signType", "MD5");

		SDKParams sdkParams = new SDKParams();

		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(paramMap);
		
		sdkParams.putAll(map);
		sdkParams.put("sign", sign);

		param.setPayType("UC");
		param.setCreteTime(System.currentTimeMillis());
		// The order is saved before pay starts, so checkState in onResume or on pay exit can later
		// look it up.
		checkOrderId.addOrderId(mActivity, param.getOrderID(), param);

		//统计支付开始 
		if(AkSDKConfig.onEnterRoleInfo != null){
            AKStatistics.getInstance().setPaymentStart(param.getOrderID(), "uc", "CNY", param.getPrice());
            AKStatistics.getInstance().setGamePaymentStart(AkSDKConfig.onEnterRoleInfo, param, param.getOrderID(), "uc", "CNY", param.getPrice(), 0.0f, param.getProductName(), 1);
		}
		try {
			if(mActivity != null)
			{
				UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public void openCustomerserviceCenter() {
		if (AkSDK.getInstance().getActivity() != null) {
			Intent intent = new Intent(AkSDK.getInstance().getActivity(),AkCustomerAct.class);
			AkSDK.getInstance().getActivity().startActivity(intent);
		}
	}

	public void onCreate(Bundle savedInstanceState) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mRepeatCreate) {
			Log.i(TAG, "onActivityResult is repeat activity!");
		}
	}

	public void onStart() {
		if (mRepeatCreate) {
			Log.i(TAG, "onStart is repeat activity!");
		}
	}

	public void onPause() {
		if (mRepeatCreate) {
			Log.i(TAG, "AppActivity:onPause is repeat activity!");
		}
	}

	public void onResume() {
		// Pending orders are re-checked on every resume, whether or not the activity is a repeat.
		checkOrderId.checkState();
		if (mRepeatCreate) {
			Log.i("onResume", "is repeat activity!");
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (mRepeatCreate) {
			Log.i(TAG, "onNewIntent is repeat activity!");
		}
	}

	public void onStop() {
		if (mRepeatCreate) {
			Log.i(TAG, "onStop is repeat activity!");
		}
	}

	/**
	 * Unregisters both receivers; any exception is ignored so that destroy continues.
	 */
	public void onDestroy() {
		try {
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
		} catch (Exception e) {
		}

		if (mRepeatCreate) {
			Log.i(TAG, "onDestroy is repeat activity!");
		}

	}

	public void onRestart() {
		if (mRepeatCreate) {
			Log.i(TAG, "onRestart is repeat activity!");
		}
	}

	/**
	 * Shows UC's exit flow, whose confirmation ends in onExit; returns true in every case, even
	 * when mActivity is null or exit throws.
	 */
	public boolean onBackPressed() {
		try {
			if(mActivity != null)
			{
				UCGameSdk.defaultSdk().exit(mActivity, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void CheckUpdateStart() {

	}

	public void CheckUpdateFinish() {

	}

	public void ClickEnterGameButton() {

	}

	public void createRole() {
		submitExtendData("createRole");
	}

	public void enterGame() {
		
		submitExtendData("enterGame");
	}

	public void roleUpLevel() {
		submitExtendData("roleUpLevel");
	}

	/**
	 * Sends nothing when no role info has been entered. If the role create time is not numeric,
	 * both roleCTime and roleLevel are left out, because roleLevel is put after the parse, but the
	 * data is still submitted.
	 */
	public void submitExtendData(String type) {
		AkRoleParam onEnterRoleInfo = AkSDKConfig.onEnterRoleInfo;
		
		try {
			
			if (onEnterRoleInfo != null) {
				SDKParams sdkParams = new SDKParams();
				sdkParams.put("roleId", AkSDKConfig.onEnterRoleInfo.getRoleId());
				sdkParams.put("roleName", AkSDKConfig.onEnterRoleInfo.getRoleName());
				sdkParams.put("zoneId", AkSDKConfig.onEnterRoleInfo.getServerId());
				sdkParams.put("zoneName", AkSDKConfig.onEnterRoleInfo.getServerName());
				
				try {
					sdkParams.put("roleCTime", Long.parseLong(AkSDKConfig.onEnterRoleInfo.getRoleCreateTime()));
					sdkParams.put("roleLevel", (long)AkSDKConfig.onEnterRoleInfo.getRoleLevel());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				submitExtendFunc(sdkParams, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verifies through AKHttpUtil.login and reads partner_uid from the response's "data" object;
	 * an absent object gives an empty account id.
	 */
	public void loginVerifyToken(String verifyToken) {
		AKHttpUtil.login(mActivity, verifyToken,
				new AKHttpUtil.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						JSONObject object;
						try {
							if(data.has("data")){
								object = data.getJSONObject("data");
							}else{
								object = new JSONObject();
							}
							mUid = AkSDKConfig.sUid;
							mAccount = AkSDKConfig.sAccount;
							
							Log.e(TAG, data.toString());
							
							mUcAccountId = object.optString("partner_uid", "");
							AkSDKConfig.getInstance().setIsLogin(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void onFail(String msg) {

					}
				});
	}

	/**
	 * Posts submitRoleData to the UI thread; when mActivity is null the data is dropped.
	 */
	public void submitExtendFunc(final SDKParams sdkParams,final String type) {
		if(mActivity != null)
		{
			AKLogUtil.d(type+"uc:" + sdkParams.toString());
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}
	
	/**
	 * The overload used by the login event. On success it copies uid and account from AkSDKConfig,
	 * takes openid as the channel account id and sets the login flag. On failure it only logs, and
	 * the host gets no result code.
	 */
	public void loginVerifyToken(SortedMap<String, String> param) {
		AKHttpUtil.authLogin(param, new AKHttpUtil.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				AKLogUtil.e("loginVerifyToken", "onSuccess data: " +data);
				AKLogUtil.e("校验成功！");
				mUid = AkSDKConfig.sUid;
				mAccount = AkSDKConfig.sAccount;
				mUcAccountId = data.optString("openid","");
				AkSDKConfig.getInstance().setIsLogin(true);
			}
			@Override
			public void onFail(String msg) {
				AKLogUtil.e("loginVerifyToken", "onFail msg: " +msg);
			}
		});
	}
}
