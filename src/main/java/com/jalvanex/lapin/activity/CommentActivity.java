/*
 * Shows a dialog-style screen for writing a news comment or a reply to a floor, and keeps unsent
 * text in static draft fields that outlive each instance. The intent extras pick the mode and put
 * a reply prefix in the text box, and then a draft for the same news id may replace it. Sending
 * needs a logged-in user; it posts a submit event on the default EventBus and shows a cancellable
 * progress dialog. Results arrive as the nested result events on the main thread. A reply that
 * asks for phone verification opens an SMS dialog with a 60-second resend countdown, and a
 * successful bind or overseas check calls send again.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.LapinCommentResult;
import com.jalvanex.lapin.holder.IntHolder;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ClickEventReporter;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DeviceUtils;
import com.jalvanex.lapin.utils.SoundUtils;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends BaseActivity {
	/**
	 * Open modes read from the "openType" extra; the first three share all comment logic, while
	 * TYPE_SMS_BIND sends nothing and keeps its draft in savedSmsContent.
	 */
	public static final int TYPE_NEW_COMMENT = 0;
	public static final int TYPE_REPLY = 1;
	public static final int TYPE_REPLY_FLOOR = 2;
	public static final int TYPE_SMS_BIND = 3;

	/**
	 * Static, so a draft survives finish() and is offered to the next instance; draftNewsId
	 * records which news the saved reply belongs to, and restoreDraft only uses it when it equals
	 * newsId.
	 */
	public static String savedSmsContent = "";
	public static String savedReplyContent = "";
	public static int draftNewsId;

	@BindView(R.id.tv_postComment_signature) TextView tv_postComment_signature;
	@BindView(R.id.et_postComment_content) EditText et_postComment_content;

	private int replyNewsId;
	private ProgressDialog progressDialog;
	/**
	 * what codes for countdownHandler; the timer thread sends them so the button is only touched
	 * on the main thread.
	 */
	private static final int MSG_COUNTDOWN_TICK = 2;
	private static final int MSG_COUNTDOWN_END = 3;
	private Timer countdownTimer;
	private Handler countdownHandler;
	private TextView getCodeButton;
	private Button verifyButton;

	private int openType;
	private int newsId;
	private int parentId;
	private int pParentId;
	/**
	 * Starts as "0" and is overwritten from the "lou" extra in the comment modes; in TYPE_SMS_BIND
	 * it stays "0", so no reply prefix is added.
	 */
	private String lou = "0";
	private String sfLou;
	private int floorPosition;
	private boolean isReplyHot;
	private int targetUserId;

	/**
	 * Stays true until the server reports success, after which closing clears the draft instead of
	 * saving it.
	 */
	private boolean shouldSaveDraft = true;

	@Override
	public void onPreCreate(@Nullable Bundle savedInstanceState) {
		super.onPreCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_comment;
	}

	@Override
	public void refreshTheme() {
		super.refreshTheme();

		// Tints the send button only for opaque themes, and only on API 21+, where
		// View.setBackgroundTintList exists.
		if (!ThemeManager.getInstance().isTranslucent()) {
			Button btn_postComment_send = ButterKnife.findById(this, R.id.btn_postComment_send);
			if (Build.VERSION.SDK_INT >= 21) {
				btn_postComment_send.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getPrimaryColor()));
			}
		}
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initFromIntent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers the shared verification service only while visible; the check matters because
		// EventBus throws when a subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(AccountVerificationService.getInstance())) {
			EventBus.getDefault().register(AccountVerificationService.getInstance());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(AccountVerificationService.getInstance());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is used for the login screen, the location settings screen and the web
		// pages, and any of them returning RESULT_OK retries the send.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			send();
		}
	}

	private void initFromIntent() {
		// Order matters: parsing writes the reply prefix into the text box first, and restoreDraft
		// compares the draft against that prefix.
		parseIntentExtras();
		restoreDraft();
	}

	private void restoreDraft() {
		progressDialog = CommonUtils.createProgressDialog(this);
		progressDialog.setMessage("发表中...");
		progressDialog.setCanceledOnTouchOutside(false);
		if (UserManager.getInstance().hasUserInfo()){
			tv_postComment_signature.setText(UserManager.getInstance().getUserInfo().getNickname());
		}

		String text;
		switch (openType) {
		case TYPE_NEW_COMMENT:
		case TYPE_REPLY:
		case TYPE_REPLY_FLOOR:
			// Example: replying to floor 5 puts "回复5#：" in the box. A saved "回复5#：hi" has that
			// exact text up to and including its first "：", so the whole draft is restored. A
			// saved "回复3#：x" doesn't match, so the prefix stays. With no prefix, only a draft that
			// isn't a reply is restored, so reply text doesn't leak into a plain comment.
			if (draftNewsId != newsId) break;
			text = et_postComment_content.getText().toString();
			if (text.startsWith("回复")) {
				if (savedReplyContent.contains("：") && text.equals(savedReplyContent.substring(0, savedReplyContent.indexOf("：") + 1)))
					et_postComment_content.setText(savedReplyContent);
			} else if (!savedReplyContent.startsWith("回复")) {
				et_postComment_content.setText(savedReplyContent);
			}
			break;
		}
		// Puts the cursor after any restored or prefixed text.
		et_postComment_content.setSelection(et_postComment_content.length());
	}

	private void parseIntentExtras() {
		Intent intent = getIntent();
		openType = intent.getIntExtra("openType", 0);
		switch (openType) {
		case TYPE_NEW_COMMENT:
		case TYPE_REPLY:
		case TYPE_REPLY_FLOOR:
			newsId = intent.getIntExtra("newsId", 0);
			parentId = intent.getIntExtra("parentId", 0);
			pParentId = intent.getIntExtra("pParentId", 0);
			lou = intent.getStringExtra("lou");
			sfLou = intent.getStringExtra("sfLou");
			floorPosition = intent.getIntExtra("floorPosition", 0);
			isReplyHot = intent.getBooleanExtra("isReplyHot", false);
			targetUserId = intent.getIntExtra("targetUserId", 0);
			break;
		case TYPE_SMS_BIND:
			break;
		}

		// Built on the main looper because the countdown TimerTask runs on the Timer's own thread
		// and must not touch views directly.
		countdownHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_COUNTDOWN_TICK:
					if (null != getCodeButton) {
						getCodeButton.setEnabled(false);
						getCodeButton.setText(msg.obj.toString());
					}
					break;
				case MSG_COUNTDOWN_END:
					if (null != getCodeButton) {
						getCodeButton.setEnabled(true);
						getCodeButton.setText("获取验证码");
					}
					break;
				}
			}
		};

		String text;
		// Chooses the prefix: a non-empty sfLou wins, so sfLou "A" gives "回复A："; otherwise lou
		// "12" gives "回复12#：". With lou "0" and an empty sfLou, the box is left empty.
		if (Integer.valueOf(lou) != 0 || !TextUtils.isEmpty(sfLou)) {
			if (!TextUtils.isEmpty(sfLou))
				text = "回复" + sfLou + "：";
			else
				text = "回复" + lou + "#" + "：";
			et_postComment_content.setText(text);
			et_postComment_content.setSelection(et_postComment_content.length());
		}
	}

	@OnClick(R.id.tv_postComment_rule)
	public void rule() {
		WebBrowserActivity.start(this, new WebBrowserActivity.WebBrowserParams().setUrl("http://community.example/0/003/116.htm").setFlag(true), 0);
	}

	@OnClick(R.id.btn_postComment_send)
	public void send() {
		// Without a user, opens the login screen for a result; a RESULT_OK return calls send again
		// through onActivityResult.
		if (!UserManager.getInstance().hasUserInfo()) {
			Toast.makeText(this, "登录后方可发表评论", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(this, UserInfoActivityNew.class).putExtra("comment", true), 0);
			return;
		}
		String content = et_postComment_content.getText().toString();
		switch (openType) {
		case TYPE_NEW_COMMENT:
		case TYPE_REPLY:
		case TYPE_REPLY_FLOOR:
			// Captures the current text and all reply targets in one event; cancelling the
			// progress dialog posts an IntHolder with this event's hash code to identify which
			// request was cancelled.
			final AccountVerificationService.CommentSubmitEvent submitEvent = new AccountVerificationService.CommentSubmitEvent(getApplicationContext(), newsId, parentId, pParentId, lou, sfLou, content, targetUserId);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EventBus.getDefault().post(new IntHolder(submitEvent.hashCode()));
				}
			});
			progressDialog.show();
			EventBus.getDefault().post(submitEvent);
			break;
		}
		// Reported on every call, including retries after login or verification and calls in
		// TYPE_SMS_BIND mode, which post nothing.
		ClickEventReporter.reportEvent(this, "detailBtnClick", new String[][]{{"btnName", "发表评论"}});
	}

	@OnClick({R.id.btn_postComment_cancel, R.id.dialog_comment_main})
	public void cancel() {
		closeScreen();
	}

	// Swallows clicks on the dialog body so they don't reach the dismissing background
	@OnClick(R.id.dialog_comment)
	public void doNothing() {

	}

	public void closeScreen() {
		interceptBackPress();
	}

	@Override
	public boolean interceptBackPress() {
		// Saves the typed text as the draft for this news id while no post has succeeded; after a
		// success, clears the draft and resets draftNewsId to 0. Then finishes with a fade-out.
		if (shouldSaveDraft) {
			String content = et_postComment_content.getText().toString();
			switch (openType) {
			case TYPE_NEW_COMMENT:
			case TYPE_REPLY:
			case TYPE_REPLY_FLOOR:
				savedReplyContent = content;
				draftNewsId = newsId;
				break;
			case TYPE_SMS_BIND:
				savedSmsContent = content;
				draftNewsId = replyNewsId;
				break;
			}
		} else {
			switch (openType) {
			case TYPE_NEW_COMMENT:
			case TYPE_REPLY:
			case TYPE_REPLY_FLOOR:
				savedReplyContent = "";
				draftNewsId = 0;
				break;
			case TYPE_SMS_BIND:
				savedSmsContent = "";
				draftNewsId = 0;
				break;
			}
		}
		finish();
		overridePendingTransition(R.anim.null_all, R.anim.alpha_out);
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendCommentFinished(SendCommentResult event) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A failed request shows a toast and returns before the body is read.
		if (!event.success) {
			Toast.makeText(this, "发表失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		String body = event.body;
		// Starts from an empty result so that a body that isn't JSON, or parses to null, still
		// leaves a usable object whose message decides the final toast.
		LapinCommentResult result = new LapinCommentResult();
		try {
			Type type = new TypeToken<LapinCommentResult>() {
			}.getType();
			LapinCommentResult parsed = new Gson().fromJson(body, type);
			if (parsed != null) result = parsed;
		} catch (Exception ignored) {
		}
		// Bodies of 1000 characters or more skip every special case and only show the parsed
		// message or the failure text.
		if (body.length() < 1000) {
			// A success stores RESULT_OK with the mode and floor position, except for hot-comment
			// replies, and then closes without keeping the draft.
			if (body.contains("成功") || body.contains("\u7487\u52ee\ue191\u93b4\u612c\u59db")) {
				if (openType != TYPE_SMS_BIND) {
					SoundUtils.playSound(this, SoundUtils.sendSoundId);
				}
				if (!isReplyHot) {
					setResult(Activity.RESULT_OK,
							getIntent().putExtra("success", true).putExtra("type", openType).putExtra("floorPosition", floorPosition));
				}
				result.setMessage("评论成功");
				shouldSaveDraft = false;
				closeScreen();
			} else if (body.startsWith("您被禁言到")) {
				final View view = View.inflate(this, R.layout.dialog_slience, null);
				final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder(this).setView(view).create();
				dialog.setCanceledOnTouchOutside(false);
				// The ban end date runs through the first "日", and the reason starts two
				// characters later. Example: with "日" at index 9, date is characters 0 to 9 and
				// the reason starts at index 11. With no "日", indexOf gives -1, so the date is
				// empty and the reason starts at index 1.
				int index = body.indexOf("日");
				String date = body.substring(0, index + 1);
				String reason = body.substring(index + 2, body.length()).replace("违规内容：\r\n", "");
				((TextView) view.findViewById(R.id.tv_dialog_slience_date)).setText(date);
				((TextView) view.findViewById(R.id.tv_dialog_slience_reason)).setText(reason);
				view.findViewById(R.id.tv_dialog_slience_rule).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebBrowserActivity.start(CommentActivity.this, new WebBrowserActivity.WebBrowserParams().setUrl("http://community.example/0/003/116.htm").setFlag(true), 0);
					}
				});
				view.findViewById(R.id.btn_dialog_slience_complain).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebBrowserActivity.start(CommentActivity.this, new WebBrowserActivity.WebBrowserParams().setUrl("http://community.example/helpcenter/").setFlag(true), 0);
					}
				});
				view.findViewById(R.id.btn_dialog_slience_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else if (body.contains("验证手机") && body.contains("发言")) {
				CommonUtils.hideSoftInput(et_postComment_content, this);
				final View view = View.inflate(this, R.layout.dialog_sms, null);
				final AlertDialog dialog = CommonUtils.createDefaultAlertBuilder(this).setView(view).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				final EditText phoneEdit = (EditText) view.findViewById(R.id.et_phone);
				final EditText checkEdit = (EditText) view.findViewById(R.id.et_check);
				TextView registerView = (TextView) view.findViewById(R.id.btnRegister);
				getCodeButton = (TextView) view.findViewById(R.id.tv_check);
				verifyButton = (Button) view.findViewById(R.id.b_verify);

				checkEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Verify is enabled only at exactly six characters; the click check below
						// also rejects shorter codes.
						if (s.length() == 6) {
							verifyButton.setEnabled(true);
						} else {
							verifyButton.setEnabled(false);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				getCodeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String phone = phoneEdit.getText().toString();
						// Only the length is checked, so any input of eleven or more characters is
						// accepted.
						if (phone.length() < 11) {
							Toast.makeText(CommentActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
						} else {
							EventBus.getDefault().post(new AccountVerificationService.DeviceVerifyEvent(getApplicationContext(), phone));
							countdownTimer = new Timer();
							// Runs at once and then every second: the first tick shows "重新发送(60)",
							// and ticks count down to 1. The next run, about sixty seconds in,
							// sends MSG_COUNTDOWN_END and cancels the timer. Each tick disables
							// the button, so a second timer can't be started mid-countdown.
							countdownTimer.schedule(new TimerTask() {
								int remainingSeconds = 60;

								@Override
								public void run() {
									if (remainingSeconds <= 0) {
										countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_END);
										countdownTimer.cancel();
									} else {
										String content = "重新发送(" + (remainingSeconds--) + ")";
										Message message = countdownHandler.obtainMessage();
										message.what = MSG_COUNTDOWN_TICK;
										message.obj = content;
										countdownHandler.sendMessage(message);
									}
								}
							}, 0, 1000);
						}
					}
				});

				verifyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = checkEdit.getText().toString();
						if (code.length() < 6) {
							Toast.makeText(CommentActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
						} else {
							// Replaces the shared progressDialog field, so onBindMobileFinished
							// dismisses this verification dialog; cancelling it posts the bind
							// event's hash code.
							progressDialog = CommonUtils.createProgressDialog(CommentActivity.this);
							progressDialog.setMessage("验证中...");
							progressDialog.setCanceledOnTouchOutside(false);
							final AccountVerificationService.MobileBindRequestEvent bindEvent = new AccountVerificationService.MobileBindRequestEvent(
									getApplicationContext(), code);
							progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									EventBus.getDefault().post(new IntHolder(bindEvent.hashCode()));
								}
							});
							EventBus.getDefault().post(bindEvent);
							progressDialog.show();
						}
					}
				});

				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
				boolean isForeign = settings.getBoolean("foreignVerify", false);
				// The overseas link works only when the "foreignVerify" preference is set;
				// INVISIBLE hides it but keeps its layout space.
				if (isForeign) {
					registerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							verifyOverseas(dialog);
						}
					});
				} else {
					registerView.setVisibility(View.INVISIBLE);
				}
			}
		}
		String text;
		if (TextUtils.isEmpty(result.getMessage()))
			text = "发表失败！";
		else
			text = result.getMessage();

		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void verifyOverseas(AlertDialog dialog) {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean gpsOpened = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Without GPS, sends the user to location settings using request code 0, the same code
		// onActivityResult checks.
		if (!gpsOpened) {
			Toast.makeText(this, "需要打开GPS才能继续！", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
		} else {
			if (null != dialog)
				dialog.dismiss();
			progressDialog = CommonUtils.createProgressDialog(CommentActivity.this);
			progressDialog.setMessage("海外用户身份验证进行中，请不要进行其他操作…");
			progressDialog.setCanceledOnTouchOutside(false);
			// Not cancellable: it stays up until a location check fails or onVerifyForeignFinished
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();

			final LocationManagerProxy locationClient = LocationManagerProxy.getInstance(CommentActivity.this);
			locationClient.setGpsEnable(true);
			locationClient.requestLocationData("lbs", -1, 100, new AMapLocationListener() {
				@Override
				public void onLocationChanged(Location location) {

				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				// Only this overload does anything. The device id is posted only when the fix has
				// error code 0 and the country isn't "中国", or the province names Taiwan, Hong Kong
				// or Macau.
				@Override
				public void onLocationChanged(AMapLocation location) {
					// Passes when outside mainland China, or in Taiwan, Hong Kong or Macau
					if (location != null && location.getAMapException().getErrorCode() == 0
							&& (!"中国".equals(location.getCountry()) || (!TextUtils.isEmpty(location.getProvince()) && (location.getProvince().contains("台湾") || location.getProvince().contains("香港") || location
									.getProvince().contains("澳门"))))) {
						String androidId = DeviceUtils.getUniqueId(getApplicationContext());
						if (!TextUtils.isEmpty(androidId)) {
							EventBus.getDefault().post(new AccountVerificationService.ForeignVerifyRequestEvent(getApplicationContext(), androidId));
						} else {
							Toast.makeText(CommentActivity.this, "无法获取设备标识，绑定失败！", Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						}
					} else {
						Toast.makeText(CommentActivity.this, "请确认你身在海外，并且GPS及网络可用！", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
					// Destroyed after the first callback, so the check uses one location result.
					locationClient.destroy();
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetSmsCodeFinished(SmsCodeResult event) {
		// A message containing "ok" means the code was sent; any other reply stops the countdown
		// and re-enables the button right away.
		if (event.message != null && event.message.contains("ok")) {
			Toast.makeText(this, "短信已发送，请查收…", Toast.LENGTH_SHORT).show();
		} else {
			countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_END);
			countdownTimer.cancel();
			Toast.makeText(this, TextUtils.isEmpty(event.message) ? "发送失败，请稍后重试！" : event.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBindMobileFinished(BindMobileResult event) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A successful bind calls send again, so the original comment is posted without another
		// tap.
		if (event.message != null && event.message.contains("成功")) {
			send();
			Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, event.message == null ? "验证失败，请稍后重试！" : event.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVerifyForeignFinished(VerifyForeignResult event) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Handled like a mobile bind: a message containing "成功" retries the send, and otherwise
		// the message or a fallback is shown.
		if (event.message != null && event.message.contains("成功")) {
			send();
			Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, event.message == null ? "请求失败，请稍后重试！" : event.message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Event carrying the comment request's outcome; body is read only when success is true.
	 */
	public static class SendCommentResult {
		public boolean success;
		public String body;

		public SendCommentResult(boolean success, String body) {
			this.success = success;
			this.body = body;
		}
	}

	/**
	 * Event carrying the server's reply to an SMS code request; null counts as failure.
	 */
	public static class SmsCodeResult {
		public String message;

		public SmsCodeResult(String message) {
			this.message = message;
		}
	}

	public static class BindMobileResult {
		public String message;

		public BindMobileResult(String message) {
			this.message = message;
		}
	}

	public static class VerifyForeignResult {
		public String message;

		public VerifyForeignResult(String message) {
			this.message = message;
		}
	}
}
