/*
 * Runs the app's one screen: it connects to a Bluetooth step counter through the static mPedo,
 * keeps today's totals and a running session, and stores one row per day in a database keyed by an
 * int date in yyyyMMdd form. The screen has four pages (pedometer, settings, weekly history chart
 * and daily history), and they switch by changing which layout is visible. Device callback work is
 * posted to mHandler, and during a session a Timer asks curHandler to run displayTime once a
 * second. checkHardwareVersion sets the static isOld flag, and that flag splits most of the logic
 * in two. For old devices the phone derives distance, calories and time from step counts. For
 * newer devices those figures come from the device's own reports. The day fields (dayPaceCount,
 * dayCostTime, dayCalories, dayDistance) come from the database, and the session fields
 * (paceCount, calories, distance, beginDate and endDate) are added on top of them for display and
 * for the target percentage.
 */
package cn.com.garvolix.fitMate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.garvolix.fitMate.chart.LineChart;
import cn.com.garvolix.fitMate.dateUtil.DateUtil;
import cn.com.garvolix.fitMate.preference.PreferencesService;
import cn.com.garvolix.fitMate.roundProgressBar.RoundProgressBar;
import cn.com.garvolix.fitMate.sqlmanager.DatabaseUtil;

import com.BLE.bledevice.Pedo;
import com.BLE.bledevice.PedoCallback;
import com.lylc.widget.circularprogressbar.example.CircularProgressBar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	private Resources resources;
	/**
	 * Pause in milliseconds that each excutePedo* wrapper and the parameter push in
	 * onActivityResult wait after sending a command to mPedo.
	 */
	int mSleep = 550;
	public static Pedo mPedo;
	/**
	 * Counts rescans after a scan that found no device. BtnActivatyOnClicklistener resets it to 0,
	 * and scanPedoFinished allows at most three rescans.
	 */
	int scanCount = 0;
	/**
	 * Last step total reported by the device, used as the baseline for counting new steps. -1
	 * means no baseline yet; connectOK sets that, and BR_pedoCountUpdated then seeds it from the
	 * first report.
	 */
	public static int pedoInitCount;
	private MediaPlayer mediaPlayer;
	private int position = 0;
	private List<String> mMusicList = new ArrayList<String>();
	private boolean isPlay = false;
	private int currentListItme = 0;
	private Bitmap mBgBitmap; // 缓存背景图片
	/**
	 * 0 shows kilometres and km/h; 1 shows miles (value times 0.621) and the mph label. Loaded by
	 * getPreferences and changed by the unit switch.
	 */
	private int units = 0;
	private double distanceMile = 0;
	private double showDistance = 0;
	private double speedMile = 0;
	private float m_ft;
	private float km_mi;
	private Button btn_startCount = null;
	private String DistanceUnit;
	private String CaloriesUnit;
	private String LengthUnit;
	private Button btnRoundBarBan;
	/**
	 * Selects the history series that drawLineChart shows: 0 minutes, 1 calories, 2 distance. Any
	 * other value draws nothing.
	 */
	private int state = 0;
	private int nStepCount = 0;
	private TextView textViewSpeed = null;
	private double calories = 0;
	private double distance = 0;
	/**
	 * Current speed-needle angle in degrees, from 0 to 180. needle() rotates from this value and
	 * then stores the new one.
	 */
	private int beginNeedle = 0;
	/**
	 * Session start and end in epoch milliseconds. Session time is endDate minus beginDate, and
	 * beginDate of 0 is read by SetPercentage as no session yet.
	 */
	private long beginDate = 0;
	private long endDate = 0;
	private int timeInterval = 0;
	/**
	 * Steps counted in the current session only. The stored day total is kept separately in
	 * dayPaceCount.
	 */
	private int paceCount;
	public static String mType;
	double tempSpeed;
	/**
	 * True between the start and stop branches of startOnClick. Steps arriving while it is false
	 * are not counted.
	 */
	private boolean isStart;
	private ImageView tartetball;
	public static RelativeLayout linelayout_activity = null;

	private PreferencesService preferencesService = null;
	private Button mBtnAddMain;
	private Button mBtnAddSub;
	private Button mBtnStop;
	private Button mBtnStart;
	private ImageButton mImageBtn;
	private String mDeviceAddress;
	SimpleDateFormat yyyyMMddformat;
	private RoundProgressBar rotateTextView;
	private RoundProgressBar rotateTextView_unit;
	private RoundProgressBar roundProgressBarBan;
	private ImageView imageView_zhizhen = null;
	private CircularProgressBar circularBar;

	private String height = null;
	private String stride = null;
	private String weight = null;
	private String target_paceCount = null;
	private String target_distance = null;
	private String target_calories = null;
	private String target_minutes = null;
	/**
	 * Totals for today as loaded from the database, or for newer devices as reported by the
	 * device. Session values are added to these for display.
	 */
	double dayCalories;
	double dayDistance;
	private int dayPaceCount;
	private int dayCostTime;
	private int progress = 0;
	private int secondaryProgress = 0;
	/**
	 * While either flag is set, isBackgroundRunning reports false, so the watcher thread in
	 * initData does not disconnect the device.
	 */
	public static boolean isOpenCamera = false;
	public static boolean isComingCall = false;
	private TextView text_kcal_Id = null;
	private TextView text_km_Id = null;
	/**
	 * Last time string built by displayTime in hh'mm''ss form. The unit switch reuses it when it
	 * redraws the dial text.
	 */
	private String curDisplayTime = "00'00''00";
	private TextView textViewTargetPercentage = null;
	// 底部液晶显示
	private Button bottom_btn_setting = null;
	private Button bottom_btn_pedometer = null;
	private Button bottom_btn_history = null;
	private RelativeLayout relayout_setting = null;
	private RelativeLayout relayout_pedometer = null;
	private RelativeLayout relayout_history = null;
	private LinearLayout linelayout_bottom = null;

	// 计步器运动激活
	private Button btn_activate = null;
	private RelativeLayout relayout_aready_activaty = null;

	// 激活后按键（操作按键）
	private Button btn_start = null;
	private Button btn_reset = null;
	private Button btn_lock = null;
	private ProgressBar activatyCircl = null;
	private int count = 0;

	private RoundProgressBar mRoundProgressBar2;
	private ImageView tartetmoveball;
	/**
	 * nAlarmKind picks the target measure that SetPercentage uses: 1 calories, 2 distance, 3
	 * steps, 4 minutes; any other value gives 0%. dAlarmCycle is the target amount, and 0 shows
	 * the progress as 0.0%.
	 */
	double dAlarmCycle;
	int nAlarmKind;
	/**
	 * Angle the target ball was last rotated to. drawPercentage animates from here to the new
	 * angle.
	 */
	private int startAngle;

	// 激活界面，进入一键激活页面后的显示
	private TextView textViewTopTodayTotalCount = null;
	private TextView textView_speed = null;

	// 历史数据条
	private String totalTime = null;
	private boolean isHistoryDailyData = false;
	private RelativeLayout relayout_history_daily = null;

	private Button btn_dailyData = null;
	private float[] valuesTime = null;

	private float[] valuesCalories = null;
	private float[] valuesDistance = null;
	private Button btn_times = null;
	private Button btn_calories = null;
	private Button btn_distance = null;
	// （4）历史数据
	// （4）--1历史数据折线图背景颜色
	private LinearLayout linelayout_historyTop = null;
	private TextView textView_chartUnit = null;
	// （4）--1历史数据单位显示

	private TextView textView_dataunit = null;
	private TextView textView_datashu1 = null;
	private TextView textView_datashu2 = null;
	private TextView textView_datashu3 = null;
	private TextView textView_datashu4 = null;
	// （4）--2历史数据时间选择框
	private Button btn_settingtime = null;
	/**
	 * First (Sunday) and last (Saturday) day of the shown week, as yyyy/MM/dd strings set by
	 * convertWeekByDate. Character positions in these strings are relied on by
	 * showBeginToEndDateAndThWeeks and getSevenDayData.
	 */
	private String imptimeBegin = null;
	private String imptimeEnd = null;
	private TextView textView_TimeBeginEnd = null;
	private TextView textView_WeekOfYear = null;
	/**
	 * Day shown on the daily history page, in yyyy/MM/dd form. It is passed to and returned from
	 * the calendar screen.
	 */
	private String selectedDate = null;
	// （4）--2历史数据时间折线图
	private LineChart time_calories_distanceIMG = null;

	private int week_Of_year;
	private String string_HardWareVer = "";
	// 硬件版本号显示
	private TextView textView_HardWareVer;
	private Handler checkVersionHandler;
	private Handler mHandler;

	// 设置页面按键
	private Button btn_changeLanguage = null;
	private Button btn_dataReset = null;
	private Button btn_musicOnOrOFF = null;
	private ImageView img_musicOnOrOFF = null;

	private Button btn_physical = null;
	private Button btn_target_shezhi = null;
	private ToggleButton switch_unit = null;
	private int languageId;

	private TextView fromSunToStur;
	private Button btn_Weeklychart;
	private Button btn_Settingdate;
	private String sevenDaysWeek;

	private Button btn_previousDay;
	private Button btn_nextDay;
	private SimpleDateFormat currentDateFormat;
	private TextView daily_step_value;
	private TextView daily_Distance_value;
	private TextView daily_Calorie_value;
	private TextView daily_Time_value;
	private TextView textView_todayDate;
	private DateUtil dateUtil;
	public static int allWidth;
	public static int allheight;
	/**
	 * Chooses the phone-side calculation path. Set to false only when the hardware version starts
	 * with "01"; every other value, or no reply at all, sets it to true.
	 */
	public static boolean isOld = false;
	private TimerTask curTask;
	private Timer curTimer;
	private Handler curHandler;
	/**
	 * Baselines from the previous pedoCountUpdated report. A value of -1 means unset, and the
	 * first report after start or reset fills them in.
	 */
	double pedoInitCalorie;
	double pedoInitDistance;
	int pedoInitTime;

	double paceFreq;
	/**
	 * Steps since the last speed calculation. ShowSpeed turns this into km/h and then sets it back
	 * to 0.
	 */
	int twoSecondPaceCount;
	/**
	 * Counts ShowSpeed calls. Speed is recomputed on every 11th call, when the count has passed
	 * 10.
	 */
	int nSpeedcount;
	private ImageView imageView_battery;
	private RelativeLayout relativeLayout_baterry;
	/**
	 * offlineCount counts offline records received from both offline callbacks. arrOfflineData
	 * holds the records kept by the five-value callback as flat groups of five strings: date,
	 * seconds, steps, calories, distance.
	 */
	private int offlineCount;
	private List<String> arrOfflineData;
	boolean isInit;

	/**
	 * Seven day labels for the chart's x axis, with Sunday at index 0. This matches the
	 * Sunday-based day offsets used in getSevenDayData.
	 */
	String[] xValues;

	/**
	 * True while the start and reset buttons are enabled. btnLock flips it each time it is called.
	 */
	private boolean isLock;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the layout is inflated with strings
		// from the stored language choice.
		changeLanguage();
		// 获取屏幕大小
		allWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		allheight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		Log.i("testsize", "=" + allheight);
		mType = Build.MODEL;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		resources = getResources();
		initXValues();
		preferencesService = new PreferencesService(this);
		// Created on the main thread, so every Runnable posted from the device callbacks runs on
		// the UI thread and can touch views and shared fields.
		mHandler = new Handler();
		// Most callbacks post their work to mHandler. pedoSnap, pedoOpenCamera and pedoCloseCamera
		// act at once on whatever thread calls them.
		mPedo = new Pedo(this, new PedoCallback() {
			// 回调-扫描结束
			public void scanPedoFinished() {
				mHandler.post(new Runnable() {
					public void run() {
						// Connects to the first device found. The activate button is restored 3000
						// ms later, whatever the outcome of the connection.
						if (mPedo.getPedoList().size() > 0) {
							mPedo.connectPedoBLEDevice(mPedo.getPedoList().get(0));

							mHandler.postDelayed(new Runnable() {
								public void run() {
									scanFinish();
								}
							}, 3000);
						} else if (scanCount < 3) {
							mPedo.scanPedoBLEDevice("fitMate");
							scanCount++;
						} else {
							scanFinish();
						}
					}
				});
			}

			@Override
			public void pedoSnap() {
				MyCamera.takePic();
			}

			public void pedoServiceDiscovered() {
				mHandler.post(new Runnable() {
					// Order of device commands after discovery: the version request, then camera
					// enable, then connectOK, then offline data. Each wrapper pauses mSleep, and
					// connectOK reads the version reply 1500 ms later.
					public void run() {
						excutePedoGetHardwareVersion();

						// 摄像头
						excutePedoEnableCamera(true);

						// 连接成功
						connectOK();

						// 离线状态
						excutePedoEnableOfflineData(true);
					}
				});
			}

			public void pedoReceiveOfflineData(final Date offlineDate,
					final int time, final int pedoCount, final double calorie,
					final double distance) {
				mHandler.post(new Runnable() {
					public void run() {
						pedoReceiveOfflineData_Process_ZYWK(offlineDate, time,
								pedoCount, calorie, distance);
					}
				});
			}

			// Records from this overload are stored by date and added to any existing row through
			// offLineData. They are not buffered the way the five-value overload buffers its
			// records.
			public void pedoReceiveOfflineData(final Date offlineDate,
					final int time, final int pedoCount) {
				mHandler.post(new Runnable() {
					public void run() {
						try {
							// yyyyMMddformat is created in initData, so an offline record arriving
							// before initData has run would fail here and be caught below.
							int oValue = Integer
									.parseInt(yyyyMMddformat
											.format(offlineDate));
							// 离线数据
							offLineData(oValue, time, pedoCount);

							// 进入界面强制刷新
							offlineCount++;
							// The seventh record is taken as the end of the upload. Only then is
							// the device cleared, its clock set and today's figures reloaded.
							// offlineCount is also advanced by the five-value overload, so both
							// feed the same count.
							if (offlineCount == 7) {
								excutePedoClearOfflineData();

								excutePedoSetCurrentTime();

								GetTodayData();

								SetPercentage();

								ShowTotalData();
								displayTime();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			public void pedoOpenCamera() {
				isOpenCamera = true;
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MyCamera.class);
				startActivityForResult(intent, 300);
			}

			public void pedoHardwareVersion(final String ver) {
				mHandler.post(new Runnable() {
					public void run() {
						string_HardWareVer = ver;
						textView_HardWareVer.setText(string_HardWareVer);
					}
				});
			}

			public void pedoGetCurrentTime(Date currentTime) {
			}

			public void pedoDisconnected() {
				mHandler.post(new Runnable() {
					public void run() {
						// A report that comes after onDestroy finds mPedo cleared.
						if (!isDestroyed()) {
							disConnect();
						}
					}
				});
			}

			// Full device report with cumulative steps, seconds, calories and distance. The first
			// report after start, reset or connect also overwrites today's stored row with the
			// device's totals.
			public void pedoCountUpdated(final int pedoCount, final int time,
					final double calorie, final double distance) {
				mHandler.post(new Runnable() {
					public void run() {
						// pedoInitTime is -1 after startOnClick, PedoReset and connectOK. The
						// device's time in seconds is stored as milliseconds, and then all four
						// baselines are taken from this report.
						if (pedoInitTime == -1) {
							int oValue = convertDateToIntYearMonthDay();

							btnSaveOnclickSaveData(oValue, time * 1000,
									pedoCount, calorie, distance);
							displayTime();
							ShowTotalData();
							SetPercentage();
							pedoInitTime = time;
							pedoInitCount = pedoCount;
							pedoInitCalorie = calorie;
							pedoInitDistance = distance;
						}

						// Session time follows the device clock. For example, a baseline of 100 s
						// and a report of 130 s set endDate to beginDate + 30000.
						int elapsedSeconds = time - pedoInitTime;
						if (elapsedSeconds < 0) {
							elapsedSeconds = 0;
						}
						endDate = beginDate + elapsedSeconds * 1000;
						// Each step above the baseline is fed through setTextPacingCount. A
						// baseline of 200 with a report of 203 makes three calls, and each call
						// counts only while a session is running.
						if (pedoInitCount > -1) {
							for (int i = 0; i < pedoCount - pedoInitCount; i++) {

								setTextPacingCount();
							}
						}
						pedoInitCount = pedoCount;

						// The loop runs once for each whole unit of rise, rounded up: a rise of
						// 2.3 gives three passes. Every pass assigns the same reported value, so
						// the net effect is that dayCalories takes the device total whenever it
						// rises.
						if (pedoInitCalorie > -1) {
							for (int i = 0; i < calorie - pedoInitCalorie; i++) {
								dayCalories = calorie;
								Log.i("myPedo", "dayCalories" + dayCalories);
								displayTime();
								if (nAlarmKind == 1) {
									SetPercentage();
								}
							}
						}
						pedoInitCalorie = calorie;
						if (pedoInitDistance > -1) {
							for (int i = 0; i < distance - pedoInitDistance; i++) {

								dayDistance = distance;

								displayTime();
								if (nAlarmKind == 2) {
									SetPercentage();
								}
							}
						}
						pedoInitDistance = distance;
					}
				});
			}

			// The step count goes through two posts to mHandler before BR_pedoCountUpdated runs on
			// the UI thread.
			public void pedoCountUpdated(final int pedoCount) {
				mHandler.post(new Runnable() {
					public void run() {
						mHandler.post(new Runnable() {
							public void run() {
								BR_pedoCountUpdated(pedoCount);
							}
						});
					}
				});
			}

			public void pedoConnected() {
			}

			public void pedoCloseCamera() {
				MyCamera.instance.finish();
			}

			// The level code is posted to the UI thread, where batteryLevelRule maps it to an
			// image.
			public void pedoBatteryLevel(final int level) {
				mHandler.post(new Runnable() {
					public void run() {
						batteryLevelRule(level);
					}
				});
			}

		});

		// Call order in onCreate matters. initUIHistory creates dateUtil and the daily views that
		// initData uses, and initData sets the week strings that showBeginToEndDateAndThWeeks
		// reads.
		mPedo.initializePedo();
		initUIBottom();
		initUIPedo();
		initUISetting();
		initUIHistory();
		// getPreferences must run before initShowUI, because that method reads units, and
		// SetPercentage needs the target loaded by getPreferences.
		initData();
		GetTodayData();
		getPreferences();
		initShowUI();
		ShowTotalData();
		showBeginToEndDateAndThWeeks();
		SetPercentage();
		musicList();
	}

	/**
	 * Each excutePedo* wrapper sends one command to mPedo and then blocks the calling thread for
	 * mSleep ms (550 by default). A chain of them, as in pedoServiceDiscovered, therefore spaces
	 * commands about 550 ms apart.
	 */
	public void excutePedoGetHardwareVersion() {
		mPedo.getHardwareVersion();
		SystemClock.sleep(mSleep);
	}

	public void excutePedoEnableCamera(boolean b) {
		mPedo.enableCamera(b);
		SystemClock.sleep(mSleep);
	}

	public void excutePedoEnableBatteryLevel(boolean b) {
		mPedo.enableBatteryLevel(b);
		SystemClock.sleep(mSleep);
	}

	public void excutePedoEnableOfflineData(boolean b) {
		mPedo.enableOfflineData(b);
		SystemClock.sleep(mSleep);
	}

	public void excutePedoClearOfflineData() {
		mPedo.clearOfflineData();
		SystemClock.sleep(mSleep);
	}

	public void excutePedoSetCurrentTime() {
		mPedo.setCurrentTime();
		SystemClock.sleep(mSleep);
	}

	public void excutePedoGetAccumulationData() {
		mPedo.getAccumulationData();
		SystemClock.sleep(mSleep);
	}

	/**
	 * Returns true only when the first process whose name starts with the prefix is neither
	 * foreground nor visible, or the keyguard is in restricted input mode, and neither the camera
	 * flag nor the call flag is set. If no process matches, the result is false.
	 */
	private boolean isBackgroundRunning() {
		String processName = "cn.com.garvolix.activity";
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		if (activityManager == null)
			return false;

		List<ActivityManager.RunningAppProcessInfo> processList = activityManager
				.getRunningAppProcesses();

		// The first matching process decides the result. Later processes with the same prefix are
		// never examined.
		for (ActivityManager.RunningAppProcessInfo process : processList) {
			if (process.processName.startsWith(processName)) {

				boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;

				boolean isLockedState = keyguardManager
						.inKeyguardRestrictedInputMode();

				if (isBackground || isLockedState)

					if (isOpenCamera || isComingCall) {
						return false;
					} else {
						return true;
					}
				else {
					return false;
				}

			}
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferences();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPedo.disconnectPedoBLEDevice();
		mPedo = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (curTimer != null) {
			curTimer.cancel();
		}
	}

	private void setTodayTotalData() {
		dayPaceCount = 0;
		dayCostTime = 0;
		dayCalories = 0;
		dayDistance = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both history picker buttons get their normal images back even when the calendar returns
		// no date.
		if (requestCode == 200) {
			btn_settingtime.setBackground(getResources().getDrawable(
					R.drawable.setting_week_black));
			btn_Settingdate.setBackground(getResources().getDrawable(
					R.drawable.setting_date_black));

			if (data != null) {
				selectedDate = data.getStringExtra("selectedDate");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

				Calendar calendar = Calendar.getInstance();
				Date date = null;
				try {
					date = dateFormat.parse(selectedDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.setTime(date);
				week_Of_year = calendar.get(Calendar.WEEK_OF_YEAR);

				try {
					convertWeekByDate(date);
					sevenDaysWeek = dateUtil
							.getBeginAndEndDayOfWeekFromBeginDate(imptimeBegin);
				} catch (Exception e) {
					e.printStackTrace();
				}

				showBeginToEndDateAndThWeeks();
				getDailyData(selectedDate);
				getSevenDayData();
				drawLineChart(state);
			}
		} else if (requestCode == 300) {
			isOpenCamera = false;
		} else {
			btn_physical.setBackgroundDrawable(null);
			btn_physical.setTextColor(getResources().getColor(R.color.black));

			btn_target_shezhi.setBackgroundDrawable(null);
			btn_target_shezhi
					.setTextColor(getResources().getColor(R.color.black));
			getPreferences();

			// Height is stored in whole centimetres and stride in centimetres, and both are sent
			// in metres: "185" becomes 1.85 and "71.5" becomes 0.715. A height that is not a whole
			// number makes Integer.parseInt throw.
			double pHeight = Integer.parseInt(height) / 100.00;
			double pStride = Double.parseDouble(stride) / 100.00;
			mPedo.setParameter(units, pHeight, Double.parseDouble(weight),
					pStride, nAlarmKind, Integer.parseInt(target_calories),
					Integer.parseInt(target_distance),
					Integer.parseInt(target_paceCount),
					Integer.parseInt(target_minutes));
			SystemClock.sleep(mSleep);

			excutePedoGetAccumulationData();
		}
	}

	/**
	 * Builds the Sunday-to-Saturday axis labels. manuFresh repeats the same switch after a
	 * language change, so any change here must be made there too.
	 */
	private void initXValues() {
		xValues = new String[7];
		for (int i = 0; i < xValues.length; i++) {

			switch (i) {
			case 0:
				// "%5s" right-aligns each label in five characters, so "Mon" becomes "  Mon".
				// Labels longer than five characters are kept whole.
				xValues[i] = String.format("%5s",
						resources.getString(R.string.week_Sun));
				break;
			case 1:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Mon));
				break;
			case 2:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Tues));
				break;
			case 3:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Wed));
				break;
			case 4:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Thur));
				break;
			case 5:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Fri));
				break;
			case 6:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Sat));
				break;

			}
		}

	}

	/**
	 * 底部液晶UI设置
	 */
	private void initUIBottom() {
		bottom_btn_setting = (Button) findViewById(R.id.btn_setting);
		bottom_btn_pedometer = (Button) findViewById(R.id.btn_pedometer);
		bottom_btn_history = (Button) findViewById(R.id.btn_history);

		relayout_setting = (RelativeLayout) findViewById(R.id.setingid);
		relayout_pedometer = (RelativeLayout) findViewById(R.id.pedometerid);
		relayout_history = (RelativeLayout) findViewById(R.id.historyid);
		relayout_history_daily = (RelativeLayout) findViewById(R.id.relayout_history_daily);

		linelayout_bottom = (LinearLayout) findViewById(R.id.background_buttombar);

		bottom_btn_setting.setOnClickListener(new BtnSettingOnClicklistener());
		bottom_btn_pedometer
				.setOnClickListener(new BtnPedometerOnClicklistener());
		bottom_btn_history.setOnClickListener(new BtnHistoryOnClicklistener());
	}

	/**
	 * 计步器液晶界面
	 */
	private void initUIPedo() {
		// 计步器设置界面模块控制层
		linelayout_activity = (RelativeLayout) findViewById(R.id.activityid);
		// 激活按键进度条
		activatyCircl = (ProgressBar) findViewById(R.id.progressBar1);
		// (激活按键)
		btn_activate = (Button) findViewById(R.id.btn_activate);

		// 加入蓝牙设备（激活后）图层控制
		relayout_aready_activaty = (RelativeLayout) findViewById(R.id.aready_activate_id);
		// 开始按键
		btn_start = (Button) findViewById(R.id.btn_start);
		// 复位按键
		btn_reset = (Button) findViewById(R.id.btn_reset);
		// 锁按键
		btn_lock = (Button) findViewById(R.id.btn_lock);

		// 激活界面，进入一键激活页面后的显示
		// 今天计步总数
		textViewTopTodayTotalCount = (TextView) findViewById(R.id.countid);

		// 卡路里、时间、距离
		rotateTextView = (RoundProgressBar) findViewById(R.id.rotateTextView);
		// 卡路里、时间、距离单位显示（km，miley；•etc..）
		rotateTextView_unit = (RoundProgressBar) findViewById(R.id.rotateTextView_unit);
		roundProgressBarBan = (RoundProgressBar) findViewById(R.id.round_bar_ban);
		circularBar = (CircularProgressBar) findViewById(R.id.circularbar);
		// 速度指针
		imageView_zhizhen = (ImageView) findViewById(R.id.imageView_zhizhen);
		// 速度（单位：km（mile等），•）
		textView_speed = (TextView) findViewById(R.id.textView_speed);
		// 速度显示
		textViewSpeed = (TextView) findViewById(R.id.speedId);

		relativeLayout_baterry = (RelativeLayout) findViewById(R.id.relativeLayout_baterry);
		imageView_battery = (ImageView) findViewById(R.id.imageView_battery);

		textViewTargetPercentage = (TextView) findViewById(R.id.targetPercentage);
		// 目标和执行进度条
		mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.round_bar);
		tartetmoveball = (ImageView) findViewById(R.id.tartetmoveball);

		// 激活按键
		btn_activate.setOnClickListener(new BtnActivatyOnClicklistener());
		btn_start.setOnTouchListener(new BtnStartOnTouchlistener());
		btn_reset.setOnTouchListener(new BtnResetOnTouchlistener());
		btn_lock.setOnTouchListener(new BtnLockOnTouchlistener());
	}

	/**
	 * 设置界面控制层
	 */
	private void initUISetting() {
		// Listeners are attached right after the views are found. A missing view id would throw
		// here, inside onCreate.
		btn_dataReset = (Button) findViewById(R.id.btn_dataReset);
		btn_musicOnOrOFF = (Button) findViewById(R.id.btn_musicOFF);
		btn_musicOnOrOFF.setTextColor(Color.BLACK);
		img_musicOnOrOFF = (ImageView) findViewById(R.id.img_musicOnOrOFF);

		btn_physical = (Button) findViewById(R.id.btn_physical);
		btn_target_shezhi = (Button) findViewById(R.id.btn_target_shezhi);
		switch_unit = (ToggleButton) findViewById(R.id.switch_unit);
		TextView textView = (TextView) findViewById(R.id.txt_units);
		textView.setTextColor(Color.BLACK);
		textView_HardWareVer = (TextView) findViewById(R.id.textView_HardWareVer);

		btn_dataReset.setOnClickListener(new BtnDataResetOnClicklistener());
		btn_musicOnOrOFF
				.setOnTouchListener(new BtnMusicOnOrOffOnTouchlistener());
		btn_physical.setOnClickListener(new BtnPhysicalOnClicklistener());
		btn_target_shezhi
				.setOnClickListener(new BtnTargetShezhiOnClicklistener());
		switch_unit
				.setOnCheckedChangeListener(new SwitchUnitOnCheckedChangedListener());

		btn_changeLanguage = (Button) findViewById(R.id.btn_changeLanguage);
		btn_changeLanguage.setOnClickListener(new BtnChangLanguageOnClickListener());

	}

	/**
	 * 历史数据控制层
	 */
	private void initUIHistory() {
		linelayout_historyTop = (LinearLayout) findViewById(R.id.historytopBG);
		btn_times = (Button) findViewById(R.id.btn_times);
		btn_calories = (Button) findViewById(R.id.btn_calories);
		btn_distance = (Button) findViewById(R.id.btn_distance);
		btn_dailyData = (Button) findViewById(R.id.btn_dailyData);
		time_calories_distanceIMG = (LineChart) findViewById(R.id.time_calories_distanceID);

		textView_TimeBeginEnd = (TextView) findViewById(R.id.time_begin_end);
		textView_WeekOfYear = (TextView) findViewById(R.id.week_of_year);
		textView_chartUnit = (TextView) findViewById(R.id.textView_chartUnit);
		btn_settingtime = (Button) findViewById(R.id.btn_settingweek);

		btn_times.setOnClickListener(new BtnTimesOnClicklistener());
		btn_calories.setOnClickListener(new BtnCaloriesOnClicklistener());
		btn_distance.setOnClickListener(new BtnDistanceOnClicklistener());
		btn_settingtime.setOnClickListener(new BtnSettingTimeOnClicklistener());
		btn_dailyData.setOnClickListener(new BtnDailydataOnClicklistener());

		fromSunToStur = (TextView) findViewById(R.id.fromSunToStur);

		btn_Weeklychart = (Button) findViewById(R.id.btn_Weeklychart);
		btn_Weeklychart.setOnClickListener(new BtnWeeklyChartOnClicklistener());
		btn_Settingdate = (Button) findViewById(R.id.btn_Settingdate);
		btn_Settingdate.setOnClickListener(new BtnSettingDateOnClicklistener());

		daily_step_value = (TextView) findViewById(R.id.daily_step_value);
		daily_Distance_value = (TextView) findViewById(R.id.daily_Distance_value);
		daily_Calorie_value = (TextView) findViewById(R.id.daily_Calorie_value);
		daily_Time_value = (TextView) findViewById(R.id.daily_Time_value);

		btn_previousDay = (Button) findViewById(R.id.btn_previousDay);
		btn_nextDay = (Button) findViewById(R.id.btn_nextDay);
		btn_previousDay.setOnClickListener(new BtnPreviousNextDayOnClicklistener());
		btn_nextDay.setOnClickListener(new BtnPreviousNextDayOnClicklistener());

		textView_todayDate = (TextView) findViewById(R.id.textView_todayDate);
		dateUtil = new DateUtil("yyyy/MM/dd");
	}

	/**
	 * 当不是默认语言时候，要更换相应的语言设置
	 */
	private void changeLanguage() {
		// The choice is read from the "language_choice" file under key "id", with 0 as the
		// default. BtnChangLanguageOnClickListener writes it.
		SharedPreferences preferences = getSharedPreferences("language_choice",
				Context.MODE_PRIVATE);
		int id = preferences.getInt("id", 0);
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Ids 0, 1 and 2 all give English, 3 gives Spanish, and any other id falls back to the
		// device default locale.
		switch (id) {
		case 0:
			config.locale = Locale.ENGLISH;
			break;
		case 1:
			config.locale = Locale.ENGLISH;
			break;
		case 2:
			config.locale = Locale.ENGLISH;
			break;
		case 3:
			config.locale = new Locale("es");
			break;
		default:
			config.locale = Locale.getDefault();

			break;
		}
		// Updates the Resources configuration that the app resources use. Views already inflated
		// keep their old text until manuFresh sets it again.
		resources.updateConfiguration(config, dm);
	}

	private void updateLanguage() {
		// changeLanguage must run first, so that manuFresh reads the strings of the new locale.
		changeLanguage();
		manuFresh();
	}

	/**
	 * 当需要更换语言时候相应的重构页面里面的数据
	 */
	private void manuFresh() {

		// 欢迎页面
		TextView textViewWelcome1 = (TextView) findViewById(R.id.textViewWelcome1);
		// Every labelled view is looked up again and given its text from the current resources.
		// Views added to the layout need a line here, or they keep the old language.
		textViewWelcome1.setText(resources.getString(R.string.welcome1));
		TextView textViewWelcome2 = (TextView) findViewById(R.id.textViewWelcome2);
		textViewWelcome2.setText(resources.getString(R.string.welcome2));
		// 激活前
		Button btn_activate = (Button) findViewById(R.id.btn_activate);
		btn_activate.setText(resources.getString(R.string.btn_Activate));
		TextView textView_count = (TextView) findViewById(R.id.textView_count);
		textView_count.setText(resources.getString(R.string.textView_count));
		Button btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setText(resources.getString(R.string.btn_start));
		Button btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_reset.setText(resources.getString(R.string.btn_reset));
		TextView textView_speed = (TextView) findViewById(R.id.textView_speed);
		textView_speed.setText(resources.getString(R.string.textView_speed));
		TextView textView_baterry = (TextView) findViewById(R.id.textView_baterry);
		textView_baterry.setText(resources.getString(R.string.textView_battery));
		TextView textView_target = (TextView) findViewById(R.id.textView_target);
		textView_target.setText(resources.getString(R.string.textView_target));
		// 设置界面
		TextView textView_setting = (TextView) findViewById(R.id.textView_setting);
		textView_setting.setText(resources.getString(R.string.textView_setting));
		Button btn_dataReset = (Button) findViewById(R.id.btn_dataReset);
		btn_dataReset.setText(resources.getString(R.string.btn_dataReset));
		Button btn_musicOFF = (Button) findViewById(R.id.btn_musicOFF);
		btn_musicOFF.setText(resources.getString(R.string.btn_musicOFF));
		Button btn_physical = (Button) findViewById(R.id.btn_physical);
		btn_physical.setText(resources.getString(R.string.btn_physical));
		Button btn_target_shezhi = (Button) findViewById(R.id.btn_target_shezhi);
		btn_target_shezhi.setText(resources.getString(R.string.btn_target));
		TextView txt_units = (TextView) findViewById(R.id.txt_units);
		txt_units.setText(resources.getString(R.string.textView_units));
		ToggleButton switch_unit = (ToggleButton) findViewById(R.id.switch_unit);
		switch_unit
				.setTextOn(resources.getString(R.string.switch_units_us));
		switch_unit.setTextOff(resources
				.getString(R.string.switch_units_si));
		Button btn_changeLanguage = (Button) findViewById(R.id.btn_changeLanguage);
		btn_changeLanguage.setText(resources
				.getString(R.string.changeLanguage));
		TextView textView_ver = (TextView) findViewById(R.id.textView_ver);
		textView_ver.setText(resources.getString(R.string.textView_ver));
		// 历史数据界面
		Button btn_times = (Button) findViewById(R.id.btn_times);
		btn_times.setText(resources.getString(R.string.btn_times));
		Button btn_calories = (Button) findViewById(R.id.btn_calories);
		btn_calories.setText(resources.getString(R.string.btn_calories));
		Button btn_distance = (Button) findViewById(R.id.btn_distance);
		btn_distance.setText(resources.getString(R.string.btn_distance));
		TextView textView_chartUnit = (TextView) findViewById(R.id.textView_chartUnit);
		textView_chartUnit.setText(resources.getString(R.string.textView_minutes));
		TextView textView_weeksUnit = (TextView) findViewById(R.id.textView_weeksUnit);
		textView_weeksUnit.setText(resources.getString(R.string.textView_days));

		TextView daily_title = (TextView) findViewById(R.id.daily_title);
		daily_title.setText(resources.getString(R.string.textView_DailyData));
		TextView daily_step = (TextView) findViewById(R.id.daily_step);
		daily_step.setText(resources.getString(R.string.textView_DailyStep));
		TextView daily_Distance = (TextView) findViewById(R.id.daily_Distance);
		daily_Distance.setText(resources.getString(R.string.btn_distance));
		TextView daily_Calorie = (TextView) findViewById(R.id.daily_Calorie);
		daily_Calorie.setText(resources.getString(R.string.btn_calories));
		TextView daily_Time = (TextView) findViewById(R.id.daily_Time);
		daily_Time.setText(resources.getString(R.string.btn_times));
		btn_dailyData.setText(resources.getString(R.string.btn_dailyData));
		btn_Weeklychart = (Button) findViewById(R.id.btn_Weeklychart);
		btn_Settingdate = (Button) findViewById(R.id.btn_Settingdate);

		// The week text is rebuilt after the background is set, so its st, nd, rd or th suffix
		// comes from the new locale.
		linelayout_activity
				.setBackgroundResource(R.drawable.background_activety);

		showBeginToEndDateAndThWeeks();
		// position is set by the bottom-tab listeners: 0 pedometer, 1 settings, 2 history. It
		// picks the bottom bar image that matches the open tab.
		if (position == 0) {
			linelayout_bottom.setBackgroundResource(R.drawable.pedometericon);
		} else if (position == 1) {
			linelayout_bottom.setBackgroundResource(R.drawable.settingicon);
		} else if (position == 2) {
			linelayout_bottom.setBackgroundResource(R.drawable.historyicon);
		}

		// The unit line uses the same spacing as in initShowUI, displayTime and the unit switch,
		// so all copies must change together.
		if (units == 1) {
			rotateTextView_unit
					.reLoad("    "
							+ resources.getString(R.string.units_Kcal)
							+ "           "
							+ resources.getString(R.string.units_Time)
							+ "            "
							+ resources.getString(R.string.units_mile));
		} else if (units == 0) {
			rotateTextView_unit
					.reLoad("    "
							+ resources.getString(R.string.units_Kcal)
							+ "           "
							+ resources.getString(R.string.units_Time)
							+ "            "
							+ resources.getString(R.string.units_Km));
		}
		// Rebuilds the chart axis labels in the new language. They show on the next drawLineChart.
		for (int i = 0; i < xValues.length; i++) {

			switch (i) {
			case 0:
				xValues[i] = String.format("%5s",
						resources.getString(R.string.week_Sun));
				break;
			case 1:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Mon));
				break;
			case 2:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Tues));
				break;
			case 3:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Wed));
				break;
			case 4:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Thur));
				break;
			case 5:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Fri));
				break;
			case 6:
				xValues[i] = String.format("%5s",
						getResources().getString(R.string.week_Sat));
				break;

			}
		}
	}

	private void openCalender() {
		// Passes the current day and week start to the calendar screen. Its result comes back in
		// onActivityResult under request code 200.
		Intent intent = new Intent();
		intent.setClass(this, CalenderActivaty.class);
		Bundle bundle = new Bundle();
		bundle.putString("selectedDate", selectedDate);
		bundle.putString("imptimeBegin", imptimeBegin);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);

	}

	private void initShowUI() {

		// 执行进度条
		activatyCircl.setVisibility(View.INVISIBLE);

		// 距离
		distanceMile = (dayDistance + distance) * 0.621;
		// showDistance is the kilometre figure, used when units is 0.
		showDistance = dayDistance + distance;
		// setChecked may fire SwitchUnitOnCheckedChangedListener. That listener does nothing
		// unless the activate page is hidden.
		if (units == 1) {
			switch_unit.setChecked(true);
			rotateTextView_unit.reLoad("    "
					+ resources.getString(R.string.units_Kcal) + "           "
					+ resources.getString(R.string.units_Time) + "            "
					+ resources.getString(R.string.units_mile));

			Log.i("rotateTextView", dayCalories + calories + " "
					+ curDisplayTime + " " + distanceMile);
			// "%06.1f" pads calories to six characters, so 84.2 shows as 0084.2. "%06.2f" does the
			// same for distance, so 6.21 shows as 006.21.
			rotateTextView.reLoad("      "
					+ String.format("%06.1f", dayCalories + calories)
					+ "         " + curDisplayTime + "        "
					+ String.format("%06.2f", distanceMile));
			Log.i("rotateTextView", "3--->");
		} else {
			switch_unit.setChecked(false);
			rotateTextView_unit.reLoad("    "
					+ resources.getString(R.string.units_Kcal) + "           "
					+ resources.getString(R.string.units_Time) + "            "
					+ resources.getString(R.string.units_Km));

			Log.i("rotateTextView", dayCalories + calories + " "
					+ curDisplayTime + " " + distanceMile);

			rotateTextView.reLoad("      "
					+ String.format("%06.1f", dayCalories + calories)
					+ "         " + curDisplayTime + "        "
					+ String.format("%06.2f", showDistance));
			Log.i("rotateTextView", "4--->");
		}
	}

	public void ShowTotalData() {
		// "%05d" pads to five digits, so 123 steps show as 00123. Totals above 99999 show in full.
		textViewTopTodayTotalCount.setText(String.format("%05d", paceCount
				+ dayPaceCount));
	}

	/**
	 * 显示所选周的起止日期、第几周和所选日期
	 */
	private void showBeginToEndDateAndThWeeks() {
		// Reads fixed character positions of the yyyy/MM/dd strings, 8–9 for the day and 5–6 for
		// the month. The week is therefore shown as dd/MM - dd/MM.
		textView_TimeBeginEnd.setText(imptimeBegin.substring(8, 10) + "/"
				+ imptimeBegin.substring(5, 7) + " - "
				+ imptimeEnd.substring(8, 10) + "/"
				+ imptimeEnd.substring(5, 7));
		String weekName = resources.getString(R.string.units_Weeks_th);
		// Weeks 1, 2 and 3 get their own suffix strings, and every other week number uses the th
		// string.
		if (week_Of_year == 1) {
			weekName = resources.getString(R.string.units_Weeks_st);
		} else if (week_Of_year == 2) {
			weekName = resources.getString(R.string.units_Weeks_nd);
		} else if (week_Of_year == 3) {
			weekName = resources.getString(R.string.units_Weeks_rd);
		}
		textView_WeekOfYear.setText(week_Of_year + weekName);
		textView_todayDate.setText(dateUtil.handlerFormat(selectedDate));

		fromSunToStur.setText(sevenDaysWeek);
	}

	public void ShowSpeed() {

		// Outside a session the speed always reads 0.0, and the step counter is not used.
		if (!isStart) {
			textViewSpeed.setText("0.0");
		} else {

			// displayTime calls this once a second from the timer, and also on each step and each
			// device report. Only every 11th call recomputes the speed.
			if (nSpeedcount < 10)
				nSpeedcount++;
			else {
				nSpeedcount = 0;

				// Steps times stride in km, divided by 2.0, times 3600 gives km/h. For example, 4
				// steps at stride 71.5 give 4 × 0.000715 = 0.00286, then 0.00143, then about 5.15
				// km/h.
				tempSpeed = (twoSecondPaceCount
						* (Double.parseDouble(stride) / 100000.00) / 2.0) * 3600;
				if (units == 1) {
					// Rounds miles per hour to one decimal place: 5.148 × 0.621 = 3.197, which
					// becomes 32 / 10.0 = 3.2.
					speedMile = (int) (Math.round(tempSpeed * 0.621 * 10)) / 10.0;
					textViewSpeed.setText(String.format("%03.1f", speedMile));
				} else
					textViewSpeed.setText(String.format("%03.1f", tempSpeed));
				twoSecondPaceCount = 0;
				// The needle always gets the km/h figure, whatever unit the text shows.
				needle(tempSpeed);
			}
		}

	}

	public void displayTime() {
		String strTime;
		// Newer devices drive endDate from their own time reports. Old devices use the phone clock
		// on every refresh during a session.
		if (!isOld) {
			strTime = GetTimeIntervalString(this.beginDate, this.endDate,
					dayCostTime);
		} else {
			// Before or after a session, no session time is counted.
			if (isStart) {
				endDate = System.currentTimeMillis();
			}
			strTime = GetTimeIntervalString(this.beginDate, this.endDate,
					dayCostTime);
		}

		curDisplayTime = strTime;

		if (units == 1) {
			distanceMile = (dayDistance + distance) * 0.621;
			Log.i("rotateTextView", dayCalories + calories + " "
					+ curDisplayTime + " " + distanceMile);
			rotateTextView.reLoad("      "
					+ String.format("%06.1f", dayCalories + calories)
					+ "         " + curDisplayTime + "        "
					+ String.format("%06.2f", distanceMile));
			Log.i("rotateTextView", "5---->");
		} else {
			showDistance = dayDistance + distance;
			Log.i("rotateTextView", dayCalories + calories + " "
					+ curDisplayTime + " " + distanceMile);
			rotateTextView.reLoad("      "
					+ String.format("%06.1f", dayCalories + calories)
					+ "         " + curDisplayTime + "        "
					+ String.format("%06.2f", showDistance));
			Log.i("rotateTextView", "6--->");
		}

		// A minutes target changes with time alone, so it is refreshed on every tick. The other
		// target kinds are refreshed when steps, calories or distance change.
		if (nAlarmKind == 4) {
			SetPercentage();

		}
		// Kept last so that any speed recomputation uses the step count gathered up to this tick.
		ShowSpeed();
	}

	private void needle(double endSpeed) {
		// Maps 0–20 km/h linearly onto 0–180 degrees: 5.148 km/h gives (int) 46.3 = 46. Speeds of
		// 20 or more are held at 180.
		int endNeedle = (int) (endSpeed / 20.0 * 180);
		if (endSpeed >= 20) {
			endNeedle = 180;
		}
		// Skips the redraw when the angle has not changed. This holds for most ticks, because
		// speed is only recomputed on every 11th call.
		if (endNeedle != beginNeedle) {
			Animation animation_pin = new RotateAnimation(beginNeedle, endNeedle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// A zero duration with fillAfter makes the needle jump to the new angle and stay
			// there.
			animation_pin.setDuration(0);
			animation_pin.setFillAfter(true);
			imageView_zhizhen.startAnimation(animation_pin);
			beginNeedle = endNeedle;
			// Integer arithmetic: an angle of 46 with a maximum of 100 gives 4600 / 180 = 25.
			circularBar.setProgress(beginNeedle
					* circularBar.getMax() / 180);
		}

	}

	private void startOnClick() {

		// The start branch resets the session and arms the timer. The stop branch saves the
		// session, resets it and cancels the timer.
		if (!isStart) {

			mPedo.enablePedometer(true);

			nStepCount = 0;
			beginDate = System.currentTimeMillis();
			endDate = beginDate;
			// Marks the next full device report as the first, so pedoCountUpdated takes fresh
			// baselines from it.
			pedoInitTime = -1;

			Initpedos();
			// Old devices reload the stored day totals, because for them the session is added on
			// top of the database values.
			if (isOld) {
				GetTodayData();
			}
			ShowTotalData();
			displayTime();
			SetPercentage();
			btn_start.setText(resources.getString(R.string.btn_stop));
			isStart = true;
			// Called after isStart becomes true, so the start and reset buttons flip their enabled
			// state. The lock button flips it back.
			btnLock();

			textViewTopTodayTotalCount.setText(String.format("%05d", paceCount
					+ dayPaceCount));

			nSpeedcount = 0;
			// A new Timer is made per session, and the stop branch cancels it. Its task thread
			// only sends a message, and curHandler runs displayTime on the UI thread.
			curTimer = new Timer();
			curHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					displayTime();
				}
			};
			// 每秒通知界面刷新时间
			curTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					curHandler.sendMessage(message);
				}
			};
			// First tick at once, then every 1000 ms.
			curTimer.schedule(curTask, 0, 1000);

		} else if (isStart) {
			btn_start.setTextColor(Color.BLACK);
			btn_start.setText(resources.getString(R.string.btn_start));
			isStart = false;
			// Old devices take the end time from the phone clock. Newer devices keep the endDate
			// set from device reports.
			if (isOld) {
				endDate = System.currentTimeMillis();
			}
			// The session length is kept in milliseconds, matching the stored time column.
			timeInterval = (int) (endDate - beginDate);

			final int today = convertDateToIntYearMonthDay();
			// Old devices add the session's steps to today's row, with distance and calories
			// derived inside. Newer devices overwrite the row with day totals plus session values.
			if (isOld) {
				btnSaveOnclickSaveData(today, timeInterval, paceCount);
			} else {
				btnSaveOnclickSaveData(today, timeInterval + dayCostTime,
						paceCount + dayPaceCount, dayCalories, dayDistance);

			}

			distanceMile = (dayDistance + distance) * 0.621;
			showDistance = dayDistance + distance;
			// Runs after the save, so the saved values are the session's values and not zeros.
			Initpedos();
			needle(0);
			// Stops the one-second ticks. displayTime is only called again on later events.
			curTimer.cancel();
			mPedo.enablePedometer(false);

		}

	}

	private void btnLock() {
		// Both branches set the start text colour from isStart. Only the enabled state, the lock
		// image and the flag differ.
		if (!isLock) {
			if (!isStart) {
				btn_start.setTextColor(Color.BLACK);
			} else {
				btn_start.setTextColor(Color.LTGRAY);
			}
			btn_start.setEnabled(true);
			btn_reset.setEnabled(true);
			btn_lock.setBackgroundResource(R.drawable.lock);
			isLock = true;
		} else {
			if (!isStart) {
				btn_start.setTextColor(Color.BLACK);
			} else {
				btn_start.setTextColor(Color.LTGRAY);
			}
			// While disabled, the start and reset buttons ignore presses. The lock button stays
			// active so it can enable them again.
			btn_start.setEnabled(false);
			btn_reset.setEnabled(false);
			btn_lock.setBackgroundResource(R.drawable.unlock);
			isLock = false;
		}
	}

	// （4）--2历史数据时间折线图控制模块
	private void drawLineChart(int state) {
		// The arrays are filled by getSevenDayData. That runs when the history tab opens and when
		// a date comes back from the calendar.
		switch (state) {
		case 0:
			time_calories_distanceIMG.reLoad(xValues, valuesTime, 0);
			break;
		case 1:
			time_calories_distanceIMG.reLoad(xValues, valuesCalories, 1);
			break;
		case 2:
			time_calories_distanceIMG.reLoad(xValues, valuesDistance, 2);
			break;
		}

	}

	/**
	 * 根据今天的星期推算出一周开始和结束的时间
	 * 
	 * @param time
	 */
	private void convertWeekByDate(Date time) {
		// Moves back to Sunday, Calendar's day 1, and then forward six days to Saturday. A
		// Wednesday (day 4) goes back 3 days and then forward 6.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// 获得一个日历
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		// Calendar.add on DAY_OF_WEEK carries into month and year, so a week that crosses a month
		// or year still gets correct dates.
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
		switch (dayWeek) {
		case 1:
			imptimeBegin = sdf.format(cal.getTime());
			break;
		case 2:
			cal.add(Calendar.DAY_OF_WEEK, -1);
			imptimeBegin = sdf.format(cal.getTime());
			break;
		case 3:
			cal.add(Calendar.DAY_OF_WEEK, -2);
			imptimeBegin = sdf.format(cal.getTime());
			break;
		case 4:
			cal.add(Calendar.DAY_OF_WEEK, -3);
			imptimeBegin = sdf.format(cal.getTime());
			break;
		case 5:
			cal.add(Calendar.DAY_OF_WEEK, -4);
			imptimeBegin = sdf.format(cal.getTime());
			break;
		case 6:
			cal.add(Calendar.DAY_OF_WEEK, -5);
			imptimeBegin = sdf.format(cal.getTime());
			break;
		case 7:
			cal.add(Calendar.DAY_OF_WEEK, -6);
			imptimeBegin = sdf.format(cal.getTime());
			break;
		}

		// Always runs from the Sunday reached above, so the end date is that Sunday plus six days.
		cal.add(Calendar.DAY_OF_WEEK, 6);
		imptimeEnd = sdf.format(cal.getTime());
	}

	/**
	 * 故名思义：把日期转成年月日形式
	 * 
	 * @return
	 */
	public int convertDateToIntYearMonthDay() {
		// Today's date in the default time zone as an eight-digit int, the key used for every
		// database row.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		String today = dateFormat.format(date);

		return Integer.parseInt(today);
	}

	/**
	 * 毫秒级时间转换成时分秒形式
	 */
	public String convertMs_To_HMS(int milliseconds) {
		// For example, 3 725 000 ms is 3725 s, which shows as "01'02''05". Hours are not wrapped
		// at 24.
		int seconds = milliseconds / 1000;
		// h is the whole hours. s first holds the seconds left over after the hours, and then m
		// and s are split from it.
		int s = seconds % 3600;
		int h = seconds / 3600;
		int m = s / 60;
		s = s % 60;
		String strTime = String.format("%02d", h) + "'"
				+ String.format("%02d", m) + "''" + String.format("%02d", s);
		return strTime;
	}

	private void play(String path) {
		try {
			// reset returns the player to the idle state, because setDataSource can only be called
			// from there, whether the player is new, playing or stopped.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			// 开始播放
			mediaPlayer.start();
			// 为播放器设置监听器
			mediaPlayer
					.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							// When a track ends the next one plays, and after the last track the
							// list starts again.
							nextMusic();
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stop() {
		// Resetting the index makes the next play start from the first track in the list.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// 初始化播放索引
			currentListItme = 0;
		}
	}

	private void nextMusic() {
		// Wraps to 0 past the end, so the list loops without end.
		currentListItme++;
		if (currentListItme >= mMusicList.size()) {
			currentListItme = 0;
		}
		play(mMusicList.get(currentListItme));
	}

	public void musicList() {
		try {
			// Any failure, including a null cursor, is printed and leaves the list as far as it
			// was filled.
			ContentResolver cr = getContentResolver();
			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String[] columns = new String[] { MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA };
			// The selection is just the IS_MUSIC column name, so only rows where that column is
			// non-zero are returned.
			Cursor cursor = cr.query(uri, columns,
					MediaStore.Audio.Media.IS_MUSIC, null, null);
			while (cursor.moveToNext()) {
				// Column 1 is DATA, the file path that play() passes to setDataSource. Each call
				// appends, so the list only grows.
				mMusicList.add(cursor.getString(1));

			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回结束时间与开始时间的差值加上已用时间 (hh'mm''ss)
	 * 
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param dCost
	 *            已用时间（毫秒）
	 * @return 差值
	 * */
	public String GetTimeIntervalString(long begin, long end, int dCost) {
		// Session length plus time already used. For example, begin 1000, end 31000 and dCost
		// 60000 give 90000 ms, shown as 00'01''30.
		return convertMs_To_HMS((int) (end - begin) + dCost);

	}

	/**
	 * 获得消耗的卡路里-单位
	 * 
	 * @param kcalPacecount
	 *            - 运动的步数
	 * @return double-消耗的卡路里
	 */
	public double GetKcaPer(int kcalPacecount) {
		// Height in whole centimetres × weight × steps × 6.07 / 1 000 000. For example, 185 × 75.0
		// × 1000 steps gives 84.22. A height with a decimal part makes parseInt throw.
		double calorie = Integer.parseInt(height)
				* Double.parseDouble(weight) * kcalPacecount* 6.07 / 1000000;
		return calorie;
	}

	// 运动计时器-百分比
	public void SetPercentage() {
		// Each branch adds the session value to the day value and divides by dAlarmCycle. A target
		// of 0 yields infinity or NaN here, and drawPercentage replaces that with 0.
		double fPercentage;

		// 1 is calories, 2 distance, 3 steps and 4 minutes. Any other kind shows 0%.
		switch (nAlarmKind) {
		case 1:
			fPercentage = (calories + dayCalories) / dAlarmCycle;

			break;
		case 2:
			fPercentage = (distance + dayDistance) / dAlarmCycle;
			break;
		case 3:
			// Session steps plus day steps. For example, 2500 steps against a target of 10000
			// gives 0.25.
			fPercentage = (paceCount + dayPaceCount) / dAlarmCycle;

			break;
		case 4:
			// Old devices read the phone clock while a session runs. Newer devices keep the
			// endDate from device reports.
			if (this.isStart && isOld) {
				this.endDate = System.currentTimeMillis();
			}
			// With beginDate still 0, before any session, the difference would be the whole epoch
			// time, so it is forced to 0 below.
			this.timeInterval = (int) (this.endDate - this.beginDate);
			if (this.beginDate == 0) {
				this.timeInterval = 0;
			}
			// Milliseconds become seconds, then a fraction of the target, then minutes. For
			// example, 600000 + 1200000 ms is 1800 s; divided by a 30-minute target that is 60,
			// and divided by 60 it is 1.0, which is 100%.
			fPercentage = (timeInterval + dayCostTime) / (float) 1000.0
					/ dAlarmCycle / 60.0;

			break;
		default:
			fPercentage = 0;
			break;
		}
		drawPercentage(fPercentage);
	}

	// 计步器-运动执行进度条控制器
	private void drawPercentage(double percentage) {
		// 运动执行百分比转换-设置字体
		if (percentage >= 1.0) {
			// Values of 1 and above are clamped, so the ring never passes a full turn. Lower
			// values show one decimal, so 0.4567 shows as 45.7%.
			textViewTargetPercentage.setText("100%");
			percentage = 1.0;
		} else {
			textViewTargetPercentage.setText(String.format("%3.1f%%",
					percentage * 100));
		}
		// 未设置目标时进度显示为0
		if (dAlarmCycle == 0) {

			// Overrides the text set above whenever no target is set, including the infinity or
			// NaN that SetPercentage yields for a zero target.
			textViewTargetPercentage.setText("0.0%");
			percentage = 0;
		}
		// 小球显示进度设置———进行区分表针数值
		mRoundProgressBar2.reLoad((int) (percentage * 100));
		// 最外部进度条设置
		int endAngle = (int) (360 * percentage);
		// Rotates the ball from the last angle to 360 × percentage: 0.25 gives 90 degrees. It
		// jumps at once and stays there.
		Animation animation_pin = new RotateAnimation(startAngle, endAngle, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation_pin.setDuration(0);
		animation_pin.setFillAfter(true);
		tartetmoveball.startAnimation(animation_pin);
		startAngle = endAngle;
	}

	public void initData() {
		// Watcher thread that lives until the activity is destroyed. It never touches views
		// itself; all UI work is posted to mHandler.
		new Thread() {
			public void run() {
				try {
					// Once a second, until the activity is destroyed, it checks whether the app
					// is backgrounded or locked.
					while (!isDestroyed()) {
						// Thread.sleep of the watcher thread, not the UI thread. An interrupt ends
						// the loop through the catch.
						sleep(1000);
						if (isBackgroundRunning()) {
							mHandler.post(new Runnable() {
								public void run() {
									// Acts only when the activate page is hidden and no session
									// runs. The UI is then put back to the activate page and the
									// device is disconnected.
									if (linelayout_activity.getVisibility() == View.INVISIBLE
											&& !isStart && !isDestroyed()) {
										activatyCircl
												.setVisibility(View.INVISIBLE);
										relayout_aready_activaty
												.setVisibility(View.INVISIBLE);
										linelayout_activity
												.setVisibility(View.VISIBLE);
										relativeLayout_baterry
												.setVisibility(View.INVISIBLE);
										string_HardWareVer = "";
										textView_HardWareVer
												.setText(string_HardWareVer);
										// mPedo is checked through isDestroyed above, because
										// onDestroy sets it to null.
										mPedo.disconnectPedoBLEDevice();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
		// checkVersionHandler delays checkHardwareVersion in connectOK and the clock set in
		// PedoReset.
		checkVersionHandler = new Handler();
		yyyyMMddformat = new SimpleDateFormat("yyyyMMdd");
		nStepCount = 0;
		twoSecondPaceCount = 0;
		// -1 baselines make the first device reports set them rather than count from them.
		pedoInitCount = -1;
		pedoInitTime = -1;
		// （1）初始化计步器
		// 运动模式配置
		nAlarmKind = 4;
		// Temporary defaults that show 0%. getPreferences, later in onCreate, replaces them with
		// the stored target.
		dAlarmCycle = 0;

		// 周间日配置基本信息
		Date curDate = new Date(System.currentTimeMillis());
		// Fills imptimeBegin and imptimeEnd for the current week. The next call needs them to
		// build the weekday text.
		convertWeekByDate(curDate);
		sevenDaysWeek = dateUtil
				.getBeginAndEndDayOfWeekFromBeginDate(imptimeBegin);

		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		// The daily page starts on today. getDailyData fills its views at once.
		selectedDate = formatter.format(curDate);
		getDailyData(selectedDate);

		// Week number of the current date, under the default locale's rules for week start and
		// first week.
		week_Of_year = c.get(Calendar.WEEK_OF_YEAR);// 获取本年的第几周
		// 历史数据默认配置-Times
		isInit = true;
		// The history chart starts on the minutes series.
		state = 0;
	}

	/**
	 * 为计步器进行初始化操作
	 */
	public void Initpedos() {

		// Resets only the session. The day totals are left alone, and endDate equal to beginDate
		// makes the session time 0.
		beginDate = System.currentTimeMillis();
		endDate = beginDate;
		paceCount = 0;
		tempSpeed = 0;

		calories = 0;
		paceFreq = 0;
		distance = 0;
		textViewSpeed.setText(String.format("%03.1f", tempSpeed));

	}

	public void PedoReset() {
		// Today's row is deleted before reloading. If no row is left, GetTodayData keeps the old
		// day values, which is why they are zeroed just below.
		deleteTodayData();
		GetTodayData();
		dayCalories = 0;
		dayCostTime = 0;
		dayDistance = 0;
		dayPaceCount = 0;
		Initpedos();
		SetPercentage();
		displayTime();
		textViewTopTodayTotalCount.setText(String.format("%05d", paceCount
				+ dayPaceCount));

		// Newer devices get their clock set 200 ms later, from checkVersionHandler on the UI
		// thread.
		if (!isOld) {
			checkVersionHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					mPedo.setCurrentTime();
				}
			}, 200);
			
		}
		// Makes the next full device report take new baselines and overwrite today's row.
		pedoInitTime = -1;
	}

	private void dataResetDialog() {
		// Writes the same default profile, targets and target kind that getPreferences creates
		// when nothing is stored. getPreferences at the end then reads them back.
		preferencesService.savePreferences("185", "71.5", "75.0");
		preferencesService.saveTargets("0", "0", "0", "0");
		preferencesService.savePreferencesAlarm("4", "0");
		dayCalories = 0;
		dayCostTime = 0;
		dayDistance = 0;
		dayPaceCount = 0;
		beginDate = System.currentTimeMillis();
		endDate = beginDate;
		this.curDisplayTime = "00'00''00";
		// PedoReset also deletes today's row. The caller in BtnDataResetOnClicklistener has
		// already cleared every row.
		PedoReset();
		getPreferences();
	}

	/**
	 * 按步数计算距离和卡路里，累加到该日期的记录中
	 */
	public void btnSaveOnclickSaveData(int oValue, int tValue, int pValue) {

		// Stride is in centimetres, so /100000 gives km per step: 1000 steps × 71.5 / 100000 =
		// 0.715 km.
		double paceDistance = pValue
				* (Double.parseDouble(stride) / 100000.00);

		// The local calories shadows the session field. Only the stored row and, for today, the
		// day fields receive this value.
		double calories = GetKcaPer(pValue);
		DatabaseUtil databaseUtil = new DatabaseUtil(this);

		databaseUtil.open();

		// Cursor columns are read the same way throughout the class: 1 time in ms, 2 steps, 3
		// distance, 4 calories. If the cursor is null, nothing is saved.
		Cursor cursor = databaseUtil.fetchRecords(oValue);

		if (cursor != null) {

			if (cursor.getCount() == 0) {
				int today = convertDateToIntYearMonthDay();
				// A new row for today also becomes the day totals. A past date only goes into the
				// database.
				if (today == oValue) {
					dayCostTime = tValue;
					dayPaceCount = pValue;
					dayCalories = calories;
					dayDistance = paceDistance;
				}
				databaseUtil.insertRecords(oValue, tValue, pValue, paceDistance, calories);

			} else {
				// Adds every row stored for the date to the new values, then writes the sum back
				// as that date's record.
				cursor.moveToFirst();
				do {

					tValue += cursor.getInt(1);
					pValue += cursor.getInt(2);
					paceDistance += cursor.getDouble(3);
					calories += cursor.getDouble(4);
				} while (cursor.moveToNext());
				// GetTodayData afterwards reloads the day fields, in case the updated date is
				// today.
				databaseUtil
						.updateRecords(oValue, tValue, pValue, paceDistance, calories);
				GetTodayData();
			}
			cursor.close();
			databaseUtil.close();
		}
	}

	/**
	 * 用给定的数据写入或覆盖该日期的记录
	 */

	private void btnSaveOnclickSaveData(int oValue, int tValue, int pValue,
			double cValue, double dValue) {

		// Callers pass calories before distance. The database calls take distance before calories,
		// which matches column 3 distance and column 4 calories.
		DatabaseUtil databaseUtil = new DatabaseUtil(this);

		databaseUtil.open();

		// Unlike the three-value overload, this one replaces the stored values instead of adding
		// to them.
		Cursor cursor = databaseUtil.fetchRecords(oValue);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				databaseUtil.insertRecords(oValue, tValue, pValue, dValue, cValue);

			} else {
				databaseUtil.updateRecords(oValue, tValue, pValue, dValue, cValue);

			}

			cursor.close();
			databaseUtil.close();
			// The day fields are reloaded after every write, even when the written date is not
			// today.
			GetTodayData();
		}

	}

	private void deleteTodayData() {

		// Only today's row is removed. Older days stay in the database.
		int today = convertDateToIntYearMonthDay();
		DatabaseUtil databaseUtil = new DatabaseUtil(this);
		databaseUtil.open();
		databaseUtil.deleteRecords(today);
		databaseUtil.close();
	}

	private void getSevenDayData() {
		// Days with no record stay at -1 in all three series.
		valuesTime = new float[] { -1, -1, -1, -1, -1, -1, -1 };
		valuesCalories = new float[] { -1, -1, -1, -1, -1, -1, -1 };
		valuesDistance = new float[] { -1, -1, -1, -1, -1, -1, -1 };
		DatabaseUtil dbUtil = new DatabaseUtil(this);
		dbUtil.open();
		// Turns the yyyy/MM/dd bounds into yyyyMMdd ints, the same keys the rows use, so one range
		// query covers Sunday to Saturday.
		int startRecord = Integer.parseInt(imptimeBegin.replace("/", ""));
		int endRecord = Integer.parseInt(imptimeEnd.replace("/", ""));
		Cursor cursor = dbUtil.fetchRecords(startRecord, endRecord);
		int nDate;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				// The day offset from Sunday, 0 to 6, is the array index. A record three days
				// after the week's Sunday goes to index 3, which is Wednesday.
				nDate = getDateDays(
						String.valueOf(cursor.getInt(0)),
						String.valueOf(startRecord));
				// Whole minutes by integer division: 125000 ms gives 2.
				valuesTime[nDate] = (cursor
						.getInt(1)) / 60000; // 分钟
				valuesCalories[nDate] = (float) cursor
						.getDouble(4);
				valuesDistance[nDate] = (float) cursor
						.getDouble(3);
			} while (cursor.moveToNext());

		}
		cursor.close();
		dbUtil.close();
	}

	public static int getDateDays(String date1, String date2) {
		// Anything after a space is dropped, so a value with a time part is still parsed as
		// yyyyMMdd.
		String date1_new = date1.split(" ")[0];
		String date2_new = date2.split(" ")[0];

		int date_return;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = sdf.parse(date1_new);
			Date date_begin = sdf.parse(date2_new);

			// Milliseconds between the two midnights, turned into days and truncated toward zero.
			date_return = (int) ((date.getTime() - date_begin.getTime()) / 1000
					/ 60 / 60 / 24);
		} catch (Exception e) {
			// An unparsable date gives 0, which would put the record on Sunday.
			date_return = 0;
		}
		return date_return;
	}

	public void GetTodayData() {
		// Loads today's stored totals into the day fields. If the cursor has no rows, the fields
		// keep their previous values.
		int todayDate = convertDateToIntYearMonthDay();
		DatabaseUtil databaseUtil = new DatabaseUtil(this);
		databaseUtil.open();
		Cursor cursor = databaseUtil.fetchRecords(todayDate);
		// A null cursor leads to a zero row being inserted for today and the fetch being tried
		// again.
		if (cursor == null) {
			databaseUtil.insertRecords(todayDate, 0, 0, 0.0, 0.0);
			cursor = databaseUtil.fetchRecords(todayDate);

		}
		if (cursor != null) {
			// The last row for today wins when there is more than one.
			while (cursor.moveToNext()) {
				dayCostTime = cursor.getInt(1);
				dayPaceCount = cursor.getInt(2);
				dayDistance = cursor.getDouble(3);
				dayCalories = cursor.getDouble(4);
			}
		}
		cursor.close();
		databaseUtil.close();
	}

	public void getPreferences() {
		// Missing profile, target or target-kind entries are written with defaults and read back,
		// so the maps below are never null afterwards.
		units = preferencesService.getPersonPreferencesUnits();
		Map<String, String> personPF = preferencesService
				.getPersonPreferences();
		if (personPF == null) {
			preferencesService.savePreferences("185", "71.5", "75.0");
			personPF = preferencesService.getPersonPreferences();
		}
		height = personPF.get("height");
		stride = personPF.get("stride");
		weight = personPF.get("weight");

		Map<String, String> targetPF = preferencesService
				.getPreferencesTargets();
		if (targetPF == null) {
			preferencesService.saveTargets("0", "0", "0", "0");
			targetPF = preferencesService.getPreferencesTargets();
		}
		target_paceCount = targetPF.get("paceCount");
		target_distance = targetPF.get("distance");
		target_calories = targetPF.get("calories");
		target_minutes = targetPF.get("minutes");
		Map<String, String> AlarmPF = preferencesService
				.getPersonPreferencesAlarm();

		if (AlarmPF == null) {
			preferencesService.savePreferencesAlarm("4", "0");
			AlarmPF = preferencesService.getPersonPreferencesAlarm();
		}

		// Both values are stored as strings. nSelectPer must parse as an int and dAlarmCycle as a
		// double, or this throws.
		nAlarmKind = Integer.parseInt(AlarmPF.get("nSelectPer"));
		dAlarmCycle = Double.parseDouble(AlarmPF.get("dAlarmCycle"));

	}

	private void pedoReceiveOfflineData_Process_ZYWK(final Date oValue,
			final int tValue, final int pValue, final double cValue,
			final double dValue) {

		// Turns the device date into a yyyyMMdd string in the default time zone. Calendar months
		// start at 0, so the month is incremented first.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(oValue);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		month++;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String yyyyMMdd = year + String.format("%02d", month)
				+ String.format("%02d", day);
		// Counted even when the record is not kept, so exactly seven calls from either offline
		// overload close the upload.
		offlineCount++;

		// Only records where time, steps, calories and distance are all positive are kept.
		if (tValue > 0 && pValue > 0 && cValue > 0 && dValue > 0) {
			arrOfflineData.add(yyyyMMdd);
			arrOfflineData.add(String.valueOf(tValue));
			arrOfflineData.add(String.valueOf(pValue));
			arrOfflineData.add(String.valueOf(cValue));
			arrOfflineData.add(String.valueOf(dValue));
		}
		// On the seventh call, each buffered record overwrites its date's row. Three kept records
		// make 15 strings and so three writes.
		if (offlineCount == 7) {
			// size / 5 relies on each kept record having added exactly five entries.
			for (int i = 0; i < arrOfflineData.size() / 5; i++) {
				int tempindex = i * 5;
				String offDate = arrOfflineData.get(tempindex);

				tempindex++;
				int offTvalue = Integer.parseInt(arrOfflineData
						.get(tempindex));

				tempindex++;
				int offPvalue = Integer.parseInt(arrOfflineData
						.get(tempindex));

				tempindex++;
				double offCvalue = Double.parseDouble(arrOfflineData
						.get(tempindex));

				tempindex++;
				double offDvalue = Double.parseDouble(arrOfflineData
						.get(tempindex));

				int oNValue = Integer.parseInt(offDate);

				// Device seconds are stored as milliseconds. Calories come before distance, as the
				// five-value overload expects.
				btnSaveOnclickSaveData(oNValue, offTvalue * 1000,
						offPvalue, offCvalue, offDvalue);
			}

			// Clears the device's offline store, sets its clock and then asks for current totals.
			// Each step pauses mSleep.
			excutePedoClearOfflineData();

			excutePedoSetCurrentTime();

			excutePedoGetAccumulationData();

		}
	}

	// 电量显示
	private void batteryLevelRule(final int bLevel) {
		// Each of the four level codes picks one battery image. Any other code leaves the image as
		// it was.
		if (bLevel == 0x90) {
			imageView_battery
					.setBackgroundResource(R.drawable.battery_empty_2x);
		} else if (bLevel == 0x91) {
			imageView_battery
					.setBackgroundResource(R.drawable.battery_30percent_2x);

		} else if (bLevel == 0x92) {

			imageView_battery
					.setBackgroundResource(R.drawable.battery_60percent_2x);

		} else if (bLevel == 0x93) {
			imageView_battery.setBackgroundResource(R.drawable.battery_full_2x);
		}
	}

	// 第一个页面，扫描后的行为
	private void scanFinish() {
		// Returns the activate button to its idle state, whether the scan found nothing or a
		// connection attempt has finished.
		activatyCircl.setVisibility(View.INVISIBLE);
		btn_activate.setEnabled(true);
		btn_activate.setBackground(getResources().getDrawable(
				R.drawable.activate_normal));
	}

	// 第一个页面扫描后，连接成功，进入到第二个页面的行为
	private void connectOK() {
		// The version reply requested just before connectOK is expected within 1500 ms.
		// checkHardwareVersion then decides isOld from it.
		checkVersionHandler.postDelayed(new Runnable() {

			public void run() {

				checkHardwareVersion();
			}
		}, 1500);

		// All baselines are cleared, so counting after a new connection starts from the device's
		// first report.
		pedoInitCount = -1;
		pedoInitTime = -1;
		pedoInitCalorie = -1;
		pedoInitDistance = -1;
		// A new connection starts a new offline upload with an empty buffer.
		offlineCount = 0;
		arrOfflineData = new ArrayList<String>();
		isStart = false;
		// Forcing false before btnLock leaves the start and reset buttons enabled and isLock true.
		isLock = false;
		btnLock();
		activatyCircl.setVisibility(View.INVISIBLE);
		relayout_aready_activaty.setVisibility(View.VISIBLE);
		linelayout_activity.setVisibility(View.INVISIBLE);

		// isOld still holds the last connection's value here, because checkHardwareVersion runs
		// 1500 ms later.
		if (isOld) {
			GetTodayData();
		}

		SetPercentage();

		ShowTotalData();

		displayTime();
	}

	private void disConnect() {
		// A running session is stopped through startOnClick first, so it is saved and its timer
		// cancelled before the UI resets.
		if (isStart) {
			startOnClick();
		}
		// The camera and battery disables that follow also go through mPedo after this disconnect
		// call, each with its mSleep pause.
		mPedo.disconnectPedoBLEDevice();
		isStart = false;
		offlineCount = 0;
		activatyCircl.setVisibility(View.INVISIBLE);
		relayout_aready_activaty.setVisibility(View.INVISIBLE);
		linelayout_activity.setVisibility(View.VISIBLE);
		relativeLayout_baterry.setVisibility(View.INVISIBLE);
		excutePedoEnableBatteryLevel(false);
		excutePedoEnableCamera(false);

		// The version text is cleared, so an empty version on the next connect is not hidden by an
		// old value.
		string_HardWareVer = "";
		textView_HardWareVer.setText(string_HardWareVer);
	}

	public void BR_pedoCountUpdated(final int pValue) {

		// With no baseline, the first report counts as five new steps: a report of 500 sets the
		// baseline to 495 and makes five calls.
		if (pedoInitCount == -1) {
			pedoInitCount = pValue - 5;
		}
		if (pedoInitCount > -1) {
			// One setTextPacingCount call for each step above the baseline. A report below the
			// baseline adds nothing.
			for (int i = 0; i < pValue - pedoInitCount; i++) {

				setTextPacingCount();
			}
		}
		// The baseline always moves to the latest report, so a later report counts only its
		// difference.
		pedoInitCount = pValue;
	}

	public void setTextPacingCount() {

		// nStepCount starts at 0 and only rises, so each call here forwards one step to
		// ReceivePedoSignal.
		nStepCount++;
		if (nStepCount > 0) {
			ReceivePedoSignal(1);
		} else {
			textViewTopTodayTotalCount.setText(String.format("%05d", nStepCount));
		}
	}

	/**
	 * 接收计步器步数，开始进行运行
	 */
	public void ReceivePedoSignal(double dSign) {
		// Steps outside a session are dropped. The caller has already moved the device baseline
		// on, so they are not counted later either.
		if (isStart == true) {
			this.paceCount = this.paceCount + 1;
			CalculateSignal(dSign);
			textViewTopTodayTotalCount.setText(String.format("%05d", dayPaceCount
					+ paceCount));
			// Feeds ShowSpeed's next speed calculation.
			twoSecondPaceCount++;
			displayTime();
		}
	}

	public void CalculateSignal(double dSign) {

		// Only old devices derive session distance and calories from steps and stride. Newer
		// devices leave these session fields as Initpedos set them.
		if (isOld) {
			this.distance = paceCount
					* (Double.parseDouble(stride) / 100000.00);
			endDate = System.currentTimeMillis();
			calories = GetKcaPer(paceCount);
		}

		// Kept up to date here for SetPercentage's minutes case.
		timeInterval = (int) (endDate - beginDate);

		// For old devices the minutes target is skipped here, because displayTime, which
		// ReceivePedoSignal calls next, refreshes it.
		if (isOld) {
			if (nAlarmKind != 4) {
				SetPercentage();
			}
		} else {
			SetPercentage();
		}

		textViewTopTodayTotalCount.setText(String.format("%05d", paceCount
				+ dayPaceCount));

	}

	public void offLineData(int date, final int seconds, final int offlinepPaceCount) {

		// Records with zero steps or zero seconds are ignored.
		if (offlinepPaceCount > 0 && seconds > 0) {
			// Reloads stride, height and weight first, because the save derives distance and
			// calories from them.
			getPreferences();
			btnSaveOnclickSaveData(date, seconds * 1000,offlinepPaceCount);
		}

	}

	/**
	 * 读取指定日期的数据并显示在日界面上
	 */
	private void getDailyData(String date) {
		// "yyyy/MM/dd" with the slashes removed is the yyyyMMdd row key.
		int nDate = Integer.parseInt(date.replace("/", ""));
		int t = 0;
		int p = 0;
		double d = 0;
		double c = 0;
		DatabaseUtil databaseUtil = new DatabaseUtil(this);
		databaseUtil.open();
		Cursor cursor = databaseUtil.fetchRecords(nDate);
		if (cursor == null) {
			t = 0;
			p = 0;
			d = 0;
			c = 0;
		}
		if (cursor != null) {
			// The last row for the date wins. With no rows, all four values stay 0.
			while (cursor.moveToNext()) {
				t = cursor.getInt(1);
				p = cursor.getInt(2);
				d = cursor.getDouble(3);
				c = cursor.getDouble(4);
			}
		}
		cursor.close();
		databaseUtil.close();
		showDailyData(p, t, c, d);

	}

	/**
	 * 完善数据界面的显示 获取数据显示后的由该方法负责展示界面
	 */
	private void showDailyData(int paceCount, int costTime, double calorie,
			double dDistance) {
		// Whole minutes are not wrapped at 60: 3725000 ms shows as 62 minutes and 5 seconds, that
		// is 62"05.
		int min = costTime / 60000;
		int sec = (costTime / 1000) % 60;

		String cTime = String.format("%02d", min) + "\"" + String.format("%02d", sec);
		daily_step_value.setText(paceCount + "");
		// Miles are rounded to two decimals before formatting. For example, 0.621 × 10 km = 6.21.
		double distanceMileDD = (int) Math.round(0.621 * dDistance * 100) / 100.0;

		if (units == 1) {
			daily_Distance_value.setText(String.format("%6.2f", distanceMileDD));
		} else {
			daily_Distance_value.setText(String
					.format("%6.2f", dDistance));
		}

		daily_Calorie_value
				.setText(String.format("%6.1f", calorie));
		daily_Time_value.setText(cTime);
	}

	// 根据硬件版本号判断新旧计步器
	private void checkHardwareVersion() {

		// An empty version means no reply came before this check, and that is treated as an old
		// device.
		if (string_HardWareVer != null && !(string_HardWareVer.equals(""))) {

			// Only the first two characters decide the device type.
			String ver = string_HardWareVer.substring(0, 2);

			if (ver.equals("01")) {
				isOld = false;

			} else {

				// The version text is cleared for old devices, so the settings page shows nothing
				// for them.
				isOld = true;
				string_HardWareVer = "";

			}
		} else {
			isOld = true;

		}

		textView_HardWareVer.setText(string_HardWareVer);

		// Only newer devices get battery reports and the user's parameters. Height and stride are
		// sent in metres, as in onActivityResult.
		if (isOld == false) {
			relativeLayout_baterry.setVisibility(View.VISIBLE);
			excutePedoEnableBatteryLevel(true);
			double pHeight = Integer.parseInt(height) / 100.00;
			double pStride = Double.parseDouble(stride) / 100.00;

			mPedo.setParameter(units, pHeight, Double.parseDouble(weight),
					pStride, nAlarmKind, Integer.parseInt(target_calories),
					Integer.parseInt(target_distance),
					Integer.parseInt(target_paceCount),
					Integer.parseInt(target_minutes));
		}
	}

	// ---------------------------Button事件--------------------------
	/**
	 * 计步器—>激活按钮
	 */
	private final class BtnActivatyOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			// Resets the retry count, so each press allows a fresh round of up to three rescans.
			scanCount = 0;

			btn_activate.setEnabled(false);
			activatyCircl.setVisibility(View.INVISIBLE);
			btn_activate.setBackground(getResources().getDrawable(
					R.drawable.activate_pressed));

			mPedo.scanPedoBLEDevice("fitMate");

		}

	}

	/**
	 * 设置界面-->语言切换
	 */
	private class BtnChangLanguageOnClickListener implements OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Opens with the stored choice marked. Picking an item only sets languageId; nothing
			// is saved until Save is pressed.
			final String languages[] = getResources().getStringArray(
					R.array.languages);
			final SharedPreferences languagePre = getSharedPreferences(
					"language_choice", Context.MODE_PRIVATE);
			int id = languagePre.getInt("id", 0);
			AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.language_choice)
					.setSingleChoiceItems(languages, id,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int index) {
									// Indices 0 to 3 are kept as they are, and any other index
									// becomes 0.
									switch (index) {
									case 0:
										languageId = 0;
										break;
									case 1:
										languageId = 1;
										break;
									case 2:
										languageId = 2;
										break;
									case 3:
										languageId = 3;
										break;
									default:
										// 默认为英语
										languageId = 0;
										break;
									}

								}
							})
					.setPositiveButton(R.string.save,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Save stores the id and relabels the screen at once through
									// updateLanguage. Cancel changes nothing.
									languagePre.edit()
											.putInt("id", languageId).commit();
									updateLanguage();

								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							}).show();
			// Set after show(), so the dialog can only be closed by Save or Cancel.
			alertDialog.setCancelable(false);
		}

	}

	/**
	 * 计步器—>开始按钮事件控制
	 */
	private final class BtnStartOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			startOnClick();
		}

	}

	/**
	 * 计步器-> 开始按钮的点击时间实时监听控制
	 */
	private final class BtnStartOnTouchlistener implements OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false, so the button's own touch handling still runs. Start or stop happens
			// on release, through startOnClick.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (!isStart) {
					btn_start.setTextColor(Color.BLACK);
				} else {
					btn_start.setTextColor(Color.LTGRAY);
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!isStart) {
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.buttonstartdown);
					btn_start.setTextColor(Color.BLACK);
				} else {
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.buttondown);
					btn_start.setTextColor(Color.LTGRAY);
				}

				startOnClick();
			}
			return false;
		}

	}

	/**
	 * 计步器—>复位按键
	 */
	private final class BtnResetOnTouchlistener implements OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Release resets the session and today's stored row. Newer devices are also told to
			// clear their own counts.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_reset.setTextColor(Color.LTGRAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mBgBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.buttondown);
				btn_reset.setTextColor(Color.BLACK);
				PedoReset();
				if (!isOld) {
					mPedo.clearPedoData();
				}

			}
			return false;
		}

	}

	/**
	 * 计步器—>锁按键事件监听控制
	 */
	private final class BtnLockOnTouchlistener implements OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press the image shows the lock state before the change. On release btnLock flips
			// the state and sets the lasting image.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!isLock) {
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.unlock);
					btn_lock.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
				} else {
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.lock);
					btn_lock.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!isLock) {
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.unlock);
					btn_lock.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
				} else {
					mBgBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.lock);
					btn_lock.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
				}

				btnLock();
			}
			return false;
		}

	}

	/**
	 * 计步器—>锁按键
	 */
	private final class BtnLockOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			btnLock();
		}

	}

	/**
	 * 历史数据-->时间按键
	 */
	private final class BtnTimesOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			linelayout_historyTop
					.setBackgroundResource(R.drawable.timesbutton_1);
			time_calories_distanceIMG
					.setImageResource(R.drawable.timesgraph_1_bg);
			textView_chartUnit.setText(resources
					.getString(R.string.textView_minutes));
			// Switches the chart to the minutes series and highlights its button.
			state = 0;
			btn_times.setTextColor(getResources().getColor(R.color.white));
			btn_distance.setTextColor(getResources().getColor(R.color.black));
			btn_calories.setTextColor(getResources().getColor(R.color.black));
			drawLineChart(state);
		}

	}

	/**
	 * 历史数据-->卡路里按键
	 */
	private final class BtnCaloriesOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			linelayout_historyTop
					.setBackgroundResource(R.drawable.caloriesbutton_2);
			time_calories_distanceIMG
					.setImageResource(R.drawable.caloriesgraph_2_bg);
			textView_chartUnit.setText(resources
					.getString(R.string.units_Kcal));
			state = 1;
			btn_times.setTextColor(getResources().getColor(R.color.black));
			btn_distance.setTextColor(getResources().getColor(R.color.black));
			btn_calories.setTextColor(getResources().getColor(R.color.white));
			drawLineChart(state);
		}

	}

	/**
	 * 历史数据-->距离按键
	 */
	private final class BtnDistanceOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			linelayout_historyTop
					.setBackgroundResource(R.drawable.distancebutton_3);
			time_calories_distanceIMG
					.setImageResource(R.drawable.distancegraph_3_bg);

			if (units == 1) {
				textView_chartUnit
						.setText(resources.getString(R.string.units_mile));
			} else {
				textView_chartUnit.setText(resources
						.getString(R.string.units_Km));
			}
			// Distance is drawn from stored kilometre values. Only the unit label changes with
			// units.
			state = 2;
			btn_times.setTextColor(getResources().getColor(R.color.black));
			btn_distance.setTextColor(getResources().getColor(R.color.white));
			btn_calories.setTextColor(getResources().getColor(R.color.black));
			drawLineChart(state);
		}

	}

	/**
	 * 历史数据-->日界面
	 */
	private final class BtnDailydataOnClicklistener implements OnClickListener {
		public void onClick(View v) {

			relayout_setting.setVisibility(View.INVISIBLE);
			relayout_pedometer.setVisibility(View.INVISIBLE);
			relayout_history.setVisibility(View.INVISIBLE);
			relayout_history_daily.setVisibility(View.VISIBLE);

			currentDateFormat = new SimpleDateFormat("yyyy/MM/dd");

			// Remembered so the history tab reopens the daily page instead of the chart.
			isHistoryDailyData = true;
			getDailyData(selectedDate);

		}

	}

	/**
	 * 历史数据-->时间选择
	 */
	private final class BtnSettingTimeOnClicklistener implements
			OnClickListener {
		public void onClick(View v) {

			// The gray image marks the picker as active. onActivityResult restores it for request
			// code 200.
			btn_settingtime.setBackground(getResources().getDrawable(R.drawable.setting_week_gray));
			openCalender();

		}
	}

	/**
	 * 上一天、下一天按键
	 */
	private class BtnPreviousNextDayOnClicklistener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// currentDateFormat is assigned only in BtnDailydataOnClicklistener, so these buttons
			// depend on the daily view having been opened first.
			// The current day is read back from the displayed text, so handlerFormatBack must undo
			// handlerFormat.
			String currentDateString = dateUtil.handlerFormatBack(textView_todayDate
					.getText().toString());
			try {
				Date date = currentDateFormat.parse(currentDateString);
				// The date is compared by view identity, so only the two registered day buttons
				// move the date.
				if (v.equals(btn_previousDay)) {

					currentDateString = dateUtil.getPreviousDay(date);
				} else if (v.equals(btn_nextDay)) {

					currentDateString = dateUtil.getNextDay(date);
				}
				// Moving the day also moves the week and week number if the day crosses a Saturday
				// or Sunday boundary.
				selectedDate = currentDateString;
				date = currentDateFormat.parse(selectedDate);
				convertWeekByDate(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				week_Of_year = calendar.get(Calendar.WEEK_OF_YEAR);
				sevenDaysWeek = dateUtil
						.getBeginAndEndDayOfWeekFromBeginDate(imptimeBegin);
				showBeginToEndDateAndThWeeks();
				textView_todayDate.setText(dateUtil.handlerFormat(selectedDate));
				// The weekly arrays are not reloaded here. BtnHistoryOnClicklistener reloads them
				// the next time the history tab opens.
				getDailyData(selectedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 历史数据-->日期选择
	 */
	private class BtnSettingDateOnClicklistener implements
			OnClickListener {
		public void onClick(View v) {

			btn_Settingdate.setBackground(getResources().getDrawable(
					R.drawable.setting_date_gray));

			openCalender();

		}
	}

	/**
	 * 历史数据-->周图表按键
	 */
	private class BtnWeeklyChartOnClicklistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			relayout_setting.setVisibility(View.INVISIBLE);
			relayout_pedometer.setVisibility(View.INVISIBLE);
			relayout_history.setVisibility(View.VISIBLE);
			relayout_history_daily.setVisibility(View.INVISIBLE);
			// Clearing the flag makes the history tab open the chart again.
			isHistoryDailyData = false;

		}

	}

	/**
	 * 底部-->设置界面按键
	 */
	private final class BtnSettingOnClicklistener implements OnClickListener {
		public void onClick(View v) {

			relayout_setting.setVisibility(View.VISIBLE);
			relayout_pedometer.setVisibility(View.INVISIBLE);
			relayout_history.setVisibility(View.INVISIBLE);
			relayout_history_daily.setVisibility(View.INVISIBLE);
			mBgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.settingicon);
			linelayout_bottom
					.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

			// Recorded so manuFresh restores the settings bar image after a language change.
			position = 1;
		}

	}

	/**
	 * 底部-->计步器界面按键
	 */
	private final class BtnPedometerOnClicklistener implements OnClickListener {
		public void onClick(View v) {

			relayout_setting.setVisibility(View.INVISIBLE);
			relayout_pedometer.setVisibility(View.VISIBLE);
			relayout_history.setVisibility(View.INVISIBLE);
			relayout_history_daily.setVisibility(View.INVISIBLE);
			linelayout_bottom.setBackgroundResource(R.drawable.pedometericon);
			// Redraws the target ring with the current values when the pedometer page becomes
			// visible.
			SetPercentage();
			position = 0;
		}

	}

	/**
	 * 底部-->历史数据按键
	 */
	private final class BtnHistoryOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			mBgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.historyicon);
			linelayout_bottom
					.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
			relayout_setting.setVisibility(View.INVISIBLE);
			relayout_pedometer.setVisibility(View.INVISIBLE);
			// Reopens whichever history page, chart or daily, was last shown.
			if (!isHistoryDailyData) {
				relayout_history.setVisibility(View.VISIBLE);
				relayout_history_daily.setVisibility(View.INVISIBLE);
			} else {
				relayout_history.setVisibility(View.INVISIBLE);
				relayout_history_daily.setVisibility(View.VISIBLE);
				getDailyData(selectedDate);
			}
			// Reloads the week from the database on every visit, so rows saved since the last
			// visit appear.
			getSevenDayData();
			drawLineChart(state);
			position = 2;
		}

	}

	/**
	 * 设置界面-->清除数据
	 */
	private final class BtnDataResetOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			mBgBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.buttondownbg);
			btn_dataReset.setBackgroundColor(Color.YELLOW);
			btn_dataReset.setTextColor(getResources().getColor(R.color.greencolor));

			new AlertDialog.Builder(MainActivity.this)
					.setMessage(
							resources.getString(R.string.alertDialog_dataReset))
					.setTitle(resources.getString(R.string.btn_dataReset))
					.setPositiveButton(
							resources.getString(R.string.btn_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// On confirm, every row is cleared first. dataResetDialog then
									// restores the default settings and resets today.
									DatabaseUtil databaseUtil = new DatabaseUtil(
											MainActivity.this);
									databaseUtil.open();
									databaseUtil.clearRecords();
									databaseUtil.close();

									dataResetDialog();
									btn_dataReset.setBackgroundDrawable(null);
									btn_dataReset
											.setTextColor(getResources()
													.getColor(R.color.whitecolor));
								}
							})
					.setNegativeButton(
							resources.getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									btn_dataReset.setBackgroundDrawable(null);
									btn_dataReset
											.setTextColor(getResources()
													.getColor(R.color.whitecolor));

								}
							}).show().setCancelable(false);

		}
	}

	/**
	 * 设置界面-->音乐播放
	 */
	private final class BtnMusicOnOrOffOnTouchlistener implements
			OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mBgBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.buttondownbg);
				btn_musicOnOrOFF.setBackgroundColor(Color.YELLOW);
				btn_musicOnOrOFF.setTextColor(getResources()
						.getColor(R.color.black));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				btn_musicOnOrOFF.setBackgroundDrawable(null);
				btn_musicOnOrOFF.setTextColor(getResources().getColor(
						R.color.black));
				// The player is created on first use and released in onDestroy.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				// Does nothing when no music was found by musicList.
				if (mMusicList.size() >= 1) {
					// Toggles between playing from currentListItme and stopping. Stopping sends
					// the index back to 0.
					if (!isPlay) {
						mBgBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.play_musicon);
						img_musicOnOrOFF
								.setImageResource(R.drawable.pause_musicoff);
						btn_musicOnOrOFF.setText(resources
								.getString(R.string.btn_musicOFF));
						play(mMusicList.get(currentListItme));
						isPlay = true;
					} else {
						mBgBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.pause_musicoff);
						img_musicOnOrOFF
								.setImageResource(R.drawable.play_musicon);
						btn_musicOnOrOFF.setText(resources
								.getString(R.string.btn_musicON));
						stop();
						isPlay = false;
					}
				}

			}
			return false;

		}

	}

	/**
	 * 设置界面-->个性化设置为
	 */
	private final class BtnPhysicalOnClicklistener implements OnClickListener {
		public void onClick(View v) {
			btn_physical.setBackgroundColor(Color.YELLOW);
			btn_physical.setTextColor(getResources().getColor(R.color.black));
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, PhysicalActivaty.class);
			// Request 201 leads to onActivityResult's last branch, which reloads preferences and
			// sends them to the device.
			startActivityForResult(intent, 201);
		}

	}

	/**
	 * 设置界面-->目标设置
	 */
	private final class BtnTargetShezhiOnClicklistener implements
			OnClickListener {
		public void onClick(View v) {
			btn_target_shezhi.setBackgroundColor(Color.YELLOW);
			btn_target_shezhi.setTextColor(getResources().getColor(
					R.color.black));
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, TargetActivaty.class);
			// Request 202 is handled the same way as 201, through onActivityResult's last branch.
			startActivityForResult(intent, 202);

		}

	}

	/**
	 * 设置界面-->实时更新单位（I/S）
	 */
	private final class SwitchUnitOnCheckedChangedListener implements
			OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Acts only when the activate page is hidden. Otherwise the change is not saved and
			// the dial is not redrawn.
			if (linelayout_activity.getVisibility() == View.INVISIBLE) {

				// The chosen unit is saved before the redraw, so getPreferences below reads it
				// back unchanged.
				if (isChecked) {
					units = 1;
					m_ft = 0.03281f;
					km_mi = 0.621f;
					preferencesService.savePreferencesUnits(units);
				} else {
					units = 0;
					m_ft = 1.0f;
					km_mi = 1.0f;
					preferencesService.savePreferencesUnits(units);
				}
				if (units == 1) {

					rotateTextView_unit.reLoad("    "
							+ resources.getString(R.string.units_Kcal)
							+ "           "
							+ resources.getString(R.string.units_Time)
							+ "            "
							+ resources.getString(R.string.units_mile));

					textView_speed
							.setText(resources.getString(R.string.units_mph));
					if (state == 2) {
						textView_chartUnit.setText(resources
								.getString(R.string.units_mile));
					}
					Log.i("rotateTextView", dayCalories + calories + " "
							+ curDisplayTime + " " + distanceMile);

					rotateTextView.reLoad("      "
							+ String.format("%06.1f", dayCalories + calories)
							+ "         " + curDisplayTime + "        "
							+ String.format("%06.2f", distanceMile));
					Log.i("rotateTextView", "1--->");

				} else {

					rotateTextView_unit.reLoad("    "
							+ resources.getString(R.string.units_Kcal)
							+ "           "
							+ resources.getString(R.string.units_Time)
							+ "            "
							+ resources.getString(R.string.units_Km));

					textView_speed
							.setText(resources
									.getString(R.string.textView_speed));
					if (state == 2) {
						textView_chartUnit.setText(resources
								.getString(R.string.units_Km));
					}
					Log.i("rotateTextView", dayCalories + calories + " "
							+ curDisplayTime + " " + distanceMile);

					rotateTextView.reLoad("      "
							+ String.format("%06.1f", dayCalories + calories)
							+ "         " + curDisplayTime + "        "
							+ String.format("%06.2f", showDistance));
					Log.i("rotateTextView", "2--->");
				}
				// 更新数据可以配置

				getPreferences();

				// Newer devices get the new unit together with the rest of the profile and target,
				// with height and stride in metres.
				if (isOld == false) {
					double pHeight = Integer.parseInt(height) / 100.00;
					double pStride = Double.parseDouble(stride) / 100.00;
					mPedo.setParameter(units, pHeight,
							Double.parseDouble(weight), pStride, nAlarmKind,
							Integer.parseInt(target_calories),
							Integer.parseInt(target_distance),
							Integer.parseInt(target_paceCount),
							Integer.parseInt(target_minutes));
				}
			}
		}

	}

}
