/*
 * Reports app events through one shared AppEventsLogger and tracks login days in
 * SharedPreferences. init stores the context, sleeps 5 seconds on a background thread, then posts
 * message 10001 to a main-looper handler. The handler initializes the SDK, activates app events
 * and runs activeUser, loginTimes and isloginThreeTimes in that order. Each event method returns
 * at once while the static switch is off. The day-based methods compare stored millisecond times
 * by calendar day through differentDays, and mark each sent key so that it goes out once.
 */
package com.ixvitor.facebooksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;
import java.util.Date;

public class FbApi {

	/**
	 * Set only by init and never cleared. Any method that reads preferences or the content
	 * resolver through it throws a NullPointerException if init has not run.
	 */
	private static Context mContext = null;
	/**
	 * Starts true and is changed only by flurrySwitch. Each event method unboxes it and does
	 * nothing when it is false.
	 */
	private static Boolean isSendFacebook = true;

	/**
	 * Created from mContext by whichever event method runs first, then reused by all of them.
	 */
	private static AppEventsLogger logger = null;
	
	/**
	 * Written and read only inside isloginThreeTimes; it holds the sent flag last read for the
	 * three-day key.
	 */
	private static boolean isSendDay = false;

	/**
	 * fackbook开关 -- true:打开 false:关闭
	 * 
	 * @param isSendFacebook
	 */
	public static void flurrySwitch(boolean isSendFacebook) {
		FbApi.isSendFacebook = isSendFacebook;
	}

	/**
	 * The cast needs an Activity, otherwise a ClassCastException is thrown. Each call schedules
	 * another delayed run of the handler work; stored flags keep day events that were already sent
	 * from repeating.
	 */
	public static void init(Context context) {
		mContext = context;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A separate thread does the 5000 ms sleep so the UI thread is not blocked.
				new Thread() {
					public void run() {
						try {
							// If the sleep is interrupted, the trace is printed and the message is
							// sent at once.
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(10001);
					};
				}.start();
			}
		});
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the main thread even though the message
	 * comes from a background thread. Codes other than 10001 are ignored.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				// Initializes the SDK and reports activation with the application context before
				// any day check logs an event.
				FacebookSdk.sdkInitialize(mContext.getApplicationContext());
				AppEventsLogger.activateApp(mContext.getApplicationContext());
				// The three checks use separate preference files, so their order does not change
				// what each one records.
				activeUser();
				loginTimes();
				isloginThreeTimes();
				break;
			}
		}
	};

	public static void clickVideoButton(String position) {
		if (isSendFacebook) {
			// The event goes out as "click_log", with its kind in the "type" parameter. The two
			// ad-click methods use the same event name.
			Log.e("Logger", "click_video_button --> position=" + position);
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			Bundle bundle = new Bundle();
			bundle.putString("position", position);
			Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			bundle.putString("type", "click_video_button");
			logger.logEvent("click_log", bundle);
		}
	}

	public static void gpUser() {
		if (isSendFacebook) {
			// Sends "gp_user" with no parameters.
			Log.e("Logger", "gpUser");
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			logger.logEvent("gp_user");
		}
	}

	/**
	 * PS:广告点击上报
	 * 
	 * @param position
	 *            点击广告位置
	 * @param adType
	 *            广告类型
	 * @param adName
	 *            广告名称
	 */
	public static void clickVideoAd(String position, String adType,
			String adName) {
		if (isSendFacebook) {
			Log.e("Logger", "click_video_ad --> position=" + position
					+ ",adType=" + adType + ",adName=" + adName);
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			Bundle bundle = new Bundle();
			bundle.putString("ad_type", adType);
			bundle.putString("ad_name", adName);
			bundle.putString("position", position);
			bundle.putString("type", "click_video_ad");
			Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			logger.logEvent("click_log", bundle);
		}
	}

	/**
	 * PS:广告点击上报
	 * 
	 * @param position
	 *            点击广告位置
	 * @param adType
	 *            广告类型
	 * @param adName
	 *            广告名称
	 */
	public static void clickFullAd(String position, String adType, String adName) {
		if (isSendFacebook) {
			Log.e("Logger", "click_full_ad --> position=" + position
					+ ",adType=" + adType + ",adName=" + adName);
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			Bundle bundle = new Bundle();
			bundle.putString("ad_type", adType);
			bundle.putString("ad_name", adName);
			bundle.putString("position", position);
			Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			bundle.putString("type", "click_full_ad");
			logger.logEvent("click_log", bundle);
		}
	}

	/**
	 * PS:付费加载时
	 * 
	 * @param doChargechargePoint
	 *            计费点
	 * @param price
	 *            价格
	 * @param position
	 *            弹出位置
	 */
	public static void doCharge(int doChargechargePoint, String price,
			String position) {
		if (isSendFacebook) {
			Log.e("Logger", "do_charge --> doChargechargePoint="
					+ doChargechargePoint + ",price=" + price + ",position="
					+ position);
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			Bundle bundle = new Bundle();
			// Bundle values here are strings, so the int charge point is sent as decimal text.
			// chargeSuccess uses the same "charge_log" name and keys and differs only in "type".
			bundle.putString("charge_point",
					String.valueOf(doChargechargePoint));
			bundle.putString("charge_price", price);
			bundle.putString("position", position);
			bundle.putString("type", "do_charge");
			Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			logger.logEvent("charge_log", bundle);
		}
	}

	/**
	 * PS:付费成功时
	 * 
	 * @param chargePoint
	 *            计费点
	 * @param price
	 *            价格
	 * @param position
	 *            弹出位置
	 */
	public static void chargeSuccess(int chargePoint, String price,
			String position) {
		if (isSendFacebook) {
			Log.e("Logger", "charge_success --> chargePoint=" + chargePoint
					+ ",price=" + price + ",position=" + position);
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			Bundle bundle = new Bundle();
			bundle.putString("charge_point", String.valueOf(chargePoint));
			bundle.putString("charge_price", price);
			bundle.putString("position", position);
			bundle.putString("type", "charge_success");
			Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			logger.logEvent("charge_log", bundle);
		}
	}

	/**
	 * Counts distinct login days in the week after the first stored login and reports "login_Nday"
	 * once per N. Example: a first call on day-of-year 100 stores both times. A call on day 101
	 * raises the counter to 1 and sends login_1day. A call on day 103 raises it to 2 and sends
	 * login_2day, and a second call that day sends nothing.
	 */
	public static void loginTimes() {
		if (isSendFacebook) {

			Log.e("Logger", "loginTimes");
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			SharedPreferences shared = mContext.getSharedPreferences(
					"user_login_files", Context.MODE_PRIVATE);
			long first_time = shared.getLong("user_first_login_time", 0);
			long nowTime = System.currentTimeMillis();
			// The first call only records the first and last login times and sends nothing.
			if (first_time == 0) {
				// 首次登陆添加时间
				shared.edit().putLong("user_first_login_time", nowTime)
						.commit();
				shared.edit().putLong("user_last_login_time", nowTime).commit();
			} else {
				// 首次登陆时间
				long get_first_time = shared
						.getLong("user_first_login_time", 0);
				// 当前时间
				Date nowDate = new Date();
				int differentDays = differentDays(new Date(get_first_time),
						nowDate);
				// A call on the first login's calendar day, or 7 or more days later, returns
				// without changing any stored value.
				if (!(differentDays > 0 && differentDays <= 6)) {
					return;
				}
				// 之前上次登陆时间
				long get_last_time = shared.getLong("user_last_login_time", 0);
				Date last_time = new Date(get_last_time);
				// 登陆天数
				int loginDayNum = 0;
				// Only the first call on each new calendar day advances the counter; later calls
				// that day find a difference of 0 from the last login.
				if (differentDays(last_time, nowDate) > 0) {
					loginDayNum = shared.getInt("login_day_key", 0);
					// 设置当前最后一次登录时间
					shared.edit()
							.putLong("user_last_login_time",
									System.currentTimeMillis()).commit();
					loginDayNum = loginDayNum + 1;
					shared.edit().putInt("login_day_key", loginDayNum).commit();

					String key = "login_" + loginDayNum + "day";
					// Each key has its own sent flag, so the event for a given N is logged once.
					boolean isSend = shared.getBoolean(key, false);
					if (!isSend) {
						Bundle bundle = new Bundle();
						Settings.Secure.getString(
								mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
						bundle.putString("type", key);
						logger.logEvent("login_log", bundle);
						shared.edit().putBoolean(key, true).commit();
					}
				}

			}

		}
	}

	/**
	 * Tracks consecutive login days in its own preference file and sends "logincontinue_3day" once
	 * a third consecutive day is reached. Example: calls on days 50, 51 and 52 first store the
	 * time, then set the counter to 1, then set it to 2 and send the event.
	 */
	public static void isloginThreeTimes() {
		if (isSendFacebook) {

			Log.e("Logger", "loginThreeTimes");
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}

			SharedPreferences shared = mContext.getSharedPreferences(
					"user_logincontinue_files", Context.MODE_PRIVATE);
			long get_last_time = shared.getLong("user_last_logincontinue_time",
					0);
			long nowTime = System.currentTimeMillis();
			if (get_last_time == 0) {
				// 第一天登陆
				Log.i("Logger", "1天");
				shared.edit().putLong("user_last_logincontinue_time", nowTime)
						.commit();
			} else {
				
				long last_continue_time = shared.getLong(
						"user_last_logincontinue_time", 0);
				int differentDays = differentDays(new Date(
						last_continue_time), new Date());
				int continue_days = 0;
				// Exactly one calendar day since the stored time extends the streak and moves the
				// stored time forward. A difference of 0 changes nothing.
				if (differentDays == 1) {
					// 1天登陆
					continue_days = shared.getInt("logincontinue_day_key", 0);
					shared.edit()
							.putLong("user_last_logincontinue_time",
									System.currentTimeMillis()).commit();
					continue_days = continue_days + 1;
					shared.edit().putInt("logincontinue_day_key", continue_days)
							.commit();
					// Prints the streak length including the first day, which is one more than the
					// counter.
					Log.i("Logger", (continue_days + 1) + "天");
					// Only the counter value 2 sends the event; later values pass without one.
					if (continue_days == 2) {
						String key = "logincontinue_" + (continue_days + 1)
								+ "day";
						isSendDay = shared.getBoolean(key, false);
						if (!isSendDay) {
							Bundle bundle = new Bundle();
							bundle.putString("type", key);
							logger.logEvent("logincontinue_log", bundle);
							// 设置已经发送
							shared.edit().putBoolean(key, true).commit();
							// Records that the three-day event was sent; the branch below reads
							// it.
							shared.edit().putBoolean("sendsuc", true).commit();
						}
					}
				} else if (differentDays != 0) {
					// Without "sendsuc", the counter goes back to 0 and counting restarts from
					// today. Once it is set, the counter and stored time stay unchanged.
					if (!shared.getBoolean("sendsuc", false)) {
						// 连续登录中断，重新计数
						Log.i("Logger", "1天");
						shared.edit().putInt("logincontinue_day_key", 0)
								.commit();
						shared.edit()
								.putLong("user_last_logincontinue_time",
										System.currentTimeMillis()).commit();
					}
				}
			}

		}
	}

	/**
	 * Keeps the time of the first call, never updated afterwards, and reports how many days later
	 * the app is opened. It sends "dayN" with N = difference + 1 for differences 1 to 6, and
	 * "day7+" beyond that, each once. Example: a first call on day 10 and a call on day 13 give 3
	 * and send "day4".
	 */
	public static void activeUser() {
		if (isSendFacebook) {
			Log.e("Logger", "activeUser");
			if (logger == null) {
				logger = AppEventsLogger.newLogger(mContext);
			}
			//存放本地SharedPreferences
			SharedPreferences shared = mContext.getSharedPreferences("facebook_file", Context.MODE_PRIVATE);
			long get_last_time = shared.getLong("facebook_login_time", 0);
			long nowTime = System.currentTimeMillis();
			
			if(get_last_time == 0){
				//表示第一次登陆
				shared.edit().putLong("facebook_login_time", nowTime).commit();
			}else{
				//上次登陆时间
				Date lastDate = new Date(get_last_time);
				Date nowDate = new Date();
				Bundle bundle =  new Bundle();
				int dn = differentDays(lastDate, nowDate);
				Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Built before the range check; a difference of 0 or less sends nothing.
				String key = "day"+(dn+1);     
			    if(dn>0 && dn<=6){
			    	boolean booleanValue = shared.getBoolean(key,false);
			    	if(!booleanValue){
			    		bundle.putString("type", key);
						logger.logEvent("active_user",bundle);
						//设置已经发送
				    	shared.edit().putBoolean(key,true).commit();
			    	}
			    }else if(dn > 6){
			    	key = "day7+";
			    	boolean booleanValue = shared.getBoolean(key,false);
			    	if(!booleanValue){
			    		bundle.putString("type", key);
					    logger.logEvent("active_user",bundle);
					    //设置已经发送
			    		shared.edit().putBoolean(key,true).commit();
				    }
			    }
		    }
			
		}
	}

	// 计算两个日期相差的天数
	public static int differentDays(Date date1, Date date2) {
		// Counts calendar-day boundaries in the default time zone, not 24-hour spans, so 23:00 to
		// 01:00 the next day gives 1.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2) // 不同年
		{
			int timeDistance = 0;
			// Adds the length of each year from year1 up to year2 - 1, then the day-of-year
			// difference. Example: from day 365 of a non-leap year to day 1 of the next gives 365
			// + (1 - 365) = 1.
			for (int i = year1; i < year2; i++) {
				// Leap year: divisible by 4 but not by 100, or divisible by 400.
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
				{
					timeDistance += 366;
				} else // 不是闰年
				{
					timeDistance += 365;
				}
			}

			return timeDistance + (day2 - day1);
		} else
			// 同一年
		{
			// Within one year the result is the day-of-year difference, negative if date2 is
			// earlier.
			return day2 - day1;
		}
	}

}
