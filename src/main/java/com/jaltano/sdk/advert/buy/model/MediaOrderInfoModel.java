/*
 * Keeps media recharge orders in a local database and re-checks them with the server so that paid
 * orders still get reported through AdvertSDK.buy. saveOrderInfo stores an order with a poll count
 * of 0. startCheckOrder schedules two main-looper loops: an s-level loop that queries with "<" and
 * sRetryNum, and an l-level loop that queries with ">=" and the same number. Each loop hands its
 * batch to requestCheckOrder, which checks one order per HTTP call, drops the head in the callback
 * and recurses, then reschedules the loop once the list is drained. closeCheckOrder bumps checkGen
 * so that callbacks from an earlier run stop, and startGetOrderStatus is a separate one-shot query
 * that touches no stored state.
 */
package com.jaltano.sdk.advert.buy.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.db.MediaOrderPersonService;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The single eager instance is shared by both polling loops, and its fields are changed from
 * main-looper runnables and HTTP callbacks.
 */
public class MediaOrderInfoModel {
	
	private final String TAG = "MediaOrderInfoModel";
	
	/**
	 * These tags go with each batch into requestCheckOrder and decide which run flag it checks and
	 * which loop it reschedules.
	 */
	private class Type {
		public static final String S_RETRY = "sRetry";
		public static final String L_RETRY = "lRetry";
	}
	
	/**
	 * The s-level loop first runs this long after startCheckOrder, while the l-level loop first
	 * waits lCheckTime.
	 */
	private long startTime = 15000;							// 15s
	private long sCheckTime = 2 * 60 * 1000;				// 2min s级轮询间隔
	private long lCheckTime = 15 * 60 * 1000;				// 15min l级轮询间隔
	/**
	 * Also sets the delete limit: 5 + 3 = 8, so an unpaid order stored with number 7 gets 7 + 1 =
	 * 8 >= 8 and is deleted.
	 */
	private int sRetryNum = 5;								// s级轮询次数
	private int lRetryNum = 3;								// l级轮询次数
	/**
	 * Becomes true only when a batch was found; requestCheckOrder returns early while it is false,
	 * so clearing it ends that chain.
	 */
	private boolean isSRun = false;							// 是否开启s级轮询
	private boolean isLRun = false;							// 是否开启l级轮询
	/**
	 * Each request reads this value before posting, and its callback ignores the result if the
	 * value has changed since.
	 */
	private volatile int checkGen = 0;						// 轮询代数，关闭时递增
	
	private Handler sHandler;
	private Handler lHandler;
	private Runnable sRunnable;
	private Runnable lRunnable;
	
	private MediaOrderPersonService orderPersonService;		// 数据库，媒体充值单持久化 
	
	public static final MediaOrderInfoModel instance = new MediaOrderInfoModel();
	public static MediaOrderInfoModel getInstance() {
		return instance;
	}
	
	// 初始化
	public void init(Context context) {
		// Must run before the save, delete, update or get calls, which otherwise log and return.
		orderPersonService = new MediaOrderPersonService(context);
	}
	
	// 开始开启补单轮询
	public void startCheckOrder() {
		// Cancels any pending runnables and bumps the generation first, so a repeated start does
		// not leave two loops running.
		closeCheckOrder();
		if (TextUtils.isEmpty(AdvertSDK.getInstance().getMediaType())) {
			BnLog.d(TAG, "startCheckOrder fail, no mediaSDK");
			return;
		}
		startSTime(startTime);
		startLTime(lCheckTime);
	}
	
	// 开始s级轮询
	public void startSTime(long s_time) {
		// The runnable runs once, and each call replaces sRunnable and sHandler; the loop
		// continues only because requestCheckOrder calls startSTime(sCheckTime) after a batch is
		// drained.
		sRunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					BnLog.d(TAG, "start requestCheckOrder, type : " + Type.S_RETRY);
					List<JSONObject> order_list = getOrderInfo("<", sRetryNum);
					// An empty batch is not rescheduled, so this loop stays idle until
					// startCheckOrder is called again.
					if (order_list == null || order_list.size() == 0) {
						isSRun = false;
						BnLog.d(TAG, "end requestCheckOrder, dbdata orderList = 0, type : " + Type.S_RETRY);
					} else {
						isSRun = true;
						requestCheckOrder(order_list, Type.S_RETRY);
					}
				} catch (Throwable t) {
					BnLog.catchLog(t);
				}
			}
		};
		sHandler = new Handler(Looper.getMainLooper());
		sHandler.postDelayed(sRunnable, s_time);
	}
	
	// 开始l级轮询
	public void startLTime(long l_time) {
		lRunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					BnLog.d(TAG, "start requestCheckOrder, type : " + Type.L_RETRY);
					// Passes sRetryNum with ">=", the opposite of the s-level query's "<" with the
					// same number.
					List<JSONObject> order_list = getOrderInfo(">=", sRetryNum);
					if (order_list == null || order_list.size() == 0) {
						isLRun = false;
						BnLog.d(TAG, "end requestCheckOrder, dbdata orderList = 0, type : " + Type.L_RETRY);
					} else {
						isLRun = true;
						requestCheckOrder(order_list, Type.L_RETRY);
					}
				} catch (Throwable t) {
					BnLog.catchLog(t);
				}
			}
		};
		lHandler = new Handler(Looper.getMainLooper());
		lHandler.postDelayed(lRunnable, l_time);
	}
	
	// 关闭补单轮询
	public void closeCheckOrder() {
		BnLog.d(TAG, "close checkOrder");
		checkGen++;
		isSRun = false;
		isLRun = false;
		if (sHandler != null && sRunnable != null) {
			sHandler.removeCallbacks(sRunnable);
			sHandler = null;
			sRunnable = null;
		}
		if (lHandler != null && lRunnable != null) {
			lHandler.removeCallbacks(lRunnable);
			lHandler = null;
			lRunnable = null;
		}
	}
	
	// 请求补单接口
	public void requestCheckOrder(final List<JSONObject> order_list, final String type) {
		try {
			// Both loop flags are cleared by closeCheckOrder, so a chain already in flight stops
			// at its next step.
			if (Type.S_RETRY.equals(type) && !isSRun) {
				BnLog.d(TAG, "close checkOrder, end requestCheckOrder, type : " + type);
				return;
			}
			if (Type.L_RETRY.equals(type) && !isLRun) {
				BnLog.d(TAG, "close checkOrder, end requestCheckOrder, type : " + type);
				return;
			}
			
			if (order_list != null && order_list.size() > 0) {
				// Only the head of the list is handled per call; "number" is the poll count that
				// updateOrderInfo stores.
				final int num = order_list.get(0).optInt("number");
				final String bn_order_id = order_list.get(0).optString("bn_order_id");
				// saveOrderInfo stores order_info as a JSON string, so it is parsed back into an
				// object here.
				final JSONObject order_info = new JSONObject(order_list.get(0).optString("order_info"));
				BnLog.d(TAG, "requestCheckOrder, media_type: " + order_list.get(0).optString("media_type") + ", bn_order_id: " + bn_order_id + 
						", amount: " + order_info.optInt("amount") + ", num: " + num);
				BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
				HashMap<String, Object> queryParams = new HashMap<String, Object>();
				queryParams.put("order_sn", bn_order_id);
				queryParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
				queryParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
				// The sign covers the three fields put before it, because the map is signed before
				// "sign" is added.
				queryParams.put("sign", BaseModel.getSign(queryParams));
				// Records the generation for this request so the callback can detect a
				// closeCheckOrder that happened meanwhile.
				final int gen = checkGen;
				bnHttpHelper.doPost(BnConstant.CHECK_ORDER, queryParams, new HttpCallBack<Object>() {
					
					@Override
					public void onSuccess(Object obj, int code, String msg) {
						try {
							if (gen != checkGen) {
								BnLog.d(TAG, "close checkOrder, end requestCheckOrder, type : " + type);
								return;
							}
							// Removing the head is what moves the walk forward to the next order.
							order_list.remove(0);
							JSONObject json = new JSONObject(obj.toString());
							int status = json.optInt("status");
							// A missing field defaults to 1, so the order is reported unless the
							// server says otherwise.
							int isReport = json.optInt("is_report", 1);		// 1表示上报
							int amount = json.optInt("report_money", 0);	// 上报金额
							BnLog.d(TAG, "getOrderStatus status: " + status + ", isReport: " + isReport + ", amount: " + amount);
							
							// The server declined the report, so the order is deleted and nothing
							// is sent.
							if (isReport != 1) {
								BnLog.d(TAG, "no upload advert pay, isReport = " + isReport);
								delOrderInfo(bn_order_id);
								requestCheckOrder(order_list, type);
								return;
							}
							if (status == 1) {
								// 充值成功，上报媒体充值
								AdvertEntity entity = new AdvertEntity();
								AdvertEntity.Buy buy = new AdvertEntity.Buy();
								buy.productName = order_info.optString("product_name");
								buy.productID = order_info.optString("product_id");
								buy.buyPlatform = "默认";
								buy.isSuccess = true;
								buy.amount = order_info.optInt("amount");
								// A positive report_money from the server replaces the stored
								// amount.
								if (amount > 0) {
									buy.amount = amount;
								}
								buy.bn_order_id = bn_order_id;
								buy.isSdkReport = true;
								
								entity.buy = buy;
								AdvertSDK.getInstance().buy(entity, new HashMap<String, String>());
							} else {
								final int i_num = sRetryNum + lRetryNum;
								if (num + 1 >= i_num)  {
									// 已达最大轮询次数，删除订单
									BnLog.d(TAG, "requestCheckOrder num >= " + i_num + ", delOrderInfo");
									delOrderInfo(bn_order_id);
								} else {
									// 订单未完成状态，继续轮询
									updateOrderInfo(bn_order_id, num + 1);
								}
							}
							// Moves on to the next order; an empty list leads to the reschedule
							// branch.
							requestCheckOrder(order_list, type);
						} catch (Throwable t) {
							BnLog.catchLog(t);
						}
					}
					
					@Override
					public void onError(Object obj, int code, String msg) {
						super.onError(obj, code, msg);
						if (gen != checkGen) {
							BnLog.d(TAG, "close checkOrder, end requestCheckOrder, type : " + type);
							return;
						}
						BnLog.d(TAG, "requestCheckOrder fail");
						// On failure the stored order is left as it is, with the same count, so a
						// later batch fetches it again.
						order_list.remove(0);
						requestCheckOrder(order_list, type);
					}
				});
			} else {
				// The batch is done, so this loop's next run is scheduled after its interval: 2
				// min for s-level, 15 min for l-level.
				BnLog.d(TAG, "end requestCheckOrder order_list size = 0, wait next time, type : " + type);
				if (Type.S_RETRY.equals(type)) {
					startSTime(sCheckTime);
				} else if (Type.L_RETRY.equals(type)) {
					startLTime(lCheckTime);
				}
			}
		} catch (Throwable t) {
			BnLog.catchLog(t);
		}
	}
	
	// 开始处理补单逻辑
	public void startGetOrderStatus(final String bn_order_id, final HashMap<String, String> order_info) {
		// Queries a single order once after 5 s; an empty id is skipped.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!TextUtils.isEmpty(bn_order_id)) {
					getOrderStatus(bn_order_id, order_info);
				}
			}
		}, 5000);
	}
	
	// 请求订单信息
	public void getOrderStatus(final String bn_order_id, final HashMap<String, String> orderInfo) {
		
		if (TextUtils.isEmpty(AdvertSDK.getInstance().getMediaType())) {
			BnLog.d(TAG, "getOrderStatus fail, no mediaSDK");
			return;
		}
		try {
			BnLog.d(TAG, "getOrderStatus, bn_order_id: " + bn_order_id + ", orderInfo: " + orderInfo);
			final JSONObject orderInfo_json = new JSONObject(orderInfo);
			new BuyModel().queryOrder(bn_order_id, new BuyModel.QueryOrderResult() {
				
				@Override
				public void finish(int code, String msg, int status, int isReport, int iamount) {
					BnLog.d(TAG, "getOrderStatus status: " + status + ", isReport: " + isReport + ", amount: " + iamount);
					// This path reports a paid order but never reads, updates or deletes the
					// stored orders.
					if (isReport != 1) {
						BnLog.d(TAG, "no upload advert pay, isReport = " + isReport);
						return;
					}
					if (status == 1) {
						// 充值成功，上报媒体充值
						AdvertEntity entity = new AdvertEntity();
						AdvertEntity.Buy buy = new AdvertEntity.Buy();
						buy.productName = orderInfo_json.optString("product_name");
						buy.productID = orderInfo_json.optString("product_id");
						buy.buyPlatform = "默认";
						buy.isSuccess = true;
						buy.amount = orderInfo_json.optInt("amount");
						if (iamount > 0) {
							buy.amount = iamount;
						}
						buy.bn_order_id = bn_order_id;
						buy.isSdkReport = true;
						
						entity.buy = buy;
						AdvertSDK.getInstance().buy(entity, new HashMap<String, String>());
					}
				}
			});
		} catch (Throwable t) {
			BnLog.catchLog(t);
		}
	}
	
	// 保存订单信息
	public void saveOrderInfo(String bn_order_id, HashMap<String, String> orderInfo) {
		try {
			if (orderPersonService == null) {
				BnLog.d(TAG, "saveOrderInfo fail, no init");
				return;
			}
			String media_type = AdvertSDK.getInstance().getMediaType();
			if (TextUtils.isEmpty(media_type)) {
				BnLog.d(TAG, "saveOrderInfo fail, no mediaSDK");
				return;
			}
			if (AdvertSDK.getInstance().isBuyApi(media_type)) {
				BnLog.d(TAG, "saveOrderInfo fail, mediaSDK buy api report");
				return;
			}
			if (TextUtils.isEmpty(bn_order_id)) {
				BnLog.d(TAG, "saveOrderInfo fail, bn_order_id null");
				return;
			}
			
			long time = TimeUtil.unixTime();
			JSONObject order_json = new JSONObject(orderInfo);
			// The id is stored URL-decoded, and delete and update use ids read back from the
			// database, so those match the decoded form.
			String order_id = URLDecoder.decode(bn_order_id, "UTF-8");
			BnSdkStateManager.getInstance().setBn_order_id(order_id);
			String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
			// New orders start with a poll count of 0, which puts them under the s-level query's
			// "<" threshold.
			orderPersonService.insert(0, uid, order_id, order_json.toString(), media_type, time);
			BnLog.d(TAG, "saveOrderInfo success, mediaType : " + media_type + " , order_id : " + order_id + " , order_json : " + order_json.toString());
		} catch (Throwable t) {
			BnLog.catchLog(TAG, "saveOrderInfo fail", t);
		}
	}
	
	// 删除订单
	public void delOrderInfo(String bn_order_id) {
		try {
			if (orderPersonService == null) {
				BnLog.d(TAG, "delOrderInfo fail, no init");
				return;
			}
			if (TextUtils.isEmpty(bn_order_id)) {
				BnLog.d(TAG, "delOrderInfo fail, bn_order_id null");
				return;
			}
			orderPersonService.delete(bn_order_id);
			// Clears the order id set on BnSdkStateManager in saveOrderInfo.
			BnSdkStateManager.getInstance().setBn_order_id("");
			BnLog.d(TAG, "delOrderInfo success, order_id : " + bn_order_id);
		} catch (Throwable t) {
			BnLog.catchLog(TAG, "delOrderInfo fail", t);
		}
	}
	
	// 更新订单
	public void updateOrderInfo(String bn_order_id, int num) {
		try {
			if (orderPersonService == null) {
				BnLog.d(TAG, "updateOrderInfo fail, no init");
				return;
			}
			if (TextUtils.isEmpty(bn_order_id)) {
				BnLog.d(TAG, "updateOrderInfo fail, bn_order_id null");
				return;
			}
			String sql_name = "number";
			String sql_value = String.valueOf(num);
			// Sets the "number" column of the row whose bn_order_id matches; this stored count is
			// what getOrderInfo's symbol and threshold are passed against.
			orderPersonService.update(sql_name, sql_value, "bn_order_id", bn_order_id);
			BnLog.d(TAG, "updateOrderInfo success, order_id : " + bn_order_id + " , num : " + num);
		} catch (Throwable t) {
			BnLog.catchLog(TAG, "updateOrderInfo fail", t);
		}
	}
	
	// 获取订单
	public List<JSONObject> getOrderInfo(String symbol, int num) {
		// When the service is not initialized, no media type is set or the query throws, the empty
		// list created here is returned.
		List<JSONObject> orderList = new ArrayList<JSONObject>();
		try {
			if (orderPersonService == null) {
				BnLog.d(TAG, "getOrderInfo fail, no init");
				return orderList;
			}
			String media_type = AdvertSDK.getInstance().getMediaType();
			if (TextUtils.isEmpty(media_type)) {
				BnLog.d(TAG, "getOrderInfo fail, no mediaSDK");
				return orderList;
			}
			orderList = orderPersonService.getMedaiOrderInfo(media_type, symbol, num);
			BnLog.d(TAG, "getOrderInfo success. mediaType : " + media_type);
		} catch (Throwable t) {
			BnLog.catchLog(TAG, "getOrderInfo fail", t);
		}
		return orderList;
	}
	
}
