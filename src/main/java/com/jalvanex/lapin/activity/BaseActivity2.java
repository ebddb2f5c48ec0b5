/*
 * Base activity that fixes the creation order, turns horizontal flings into back navigation and
 * restyles the status bar on EventBus events. onCreate calls the subclass hooks onPreCreate,
 * getLayoutResId and initViews around framework setup, and every touch reaches a GestureDetector
 * before normal dispatch. Registration with the default EventBus runs from onStart to onDestroy,
 * so bar style events also arrive while the activity is stopped.
 */
package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.holder.BarStyleState;
import com.jalvanex.lapin.holder.EmptyEvent;
import com.jalvanex.lapin.holder.StatusBarEvent;
import com.jalvanex.lapin.utils.SharedPrefUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity2 extends AppCompatActivity {

	private int layoutId;

	private boolean resumed = false;

	/**
	 * Per-instance switch read in dispatchTouchEvent, separate from the "gesture" preference read
	 * in onSwipeBack.
	 */
	private boolean swipeEnabled = true;

	public boolean isImmersiveEnabled() {
		return true;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	private GestureDetector gestureDetector;

	private void setupGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					// Only clearly horizontal flings longer than 160px count as swipes
					float deltaX = e1.getX() - e2.getX();
					// Horizontal travel divided by vertical travel; beyond plus or minus 3 the
					// fling is mostly sideways. Example: start (400,300) and end (600,250) give
					// deltaX -200 and a ratio of -4, so onSwipeBack runs. Zero vertical travel
					// gives an infinite ratio, which passes the check.
					float angle = deltaX / (e1.getY() - e2.getY());
					if (angle > 3F || angle < -3F) {
						if (deltaX < -160F) {
							onSwipeBack();
						} else if (deltaX > 160F){
							onSwipeForward();
						}
					}
				} catch (Exception e) {

				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	protected void onSwipeBack() {
		// Defaults to true when the preference is unset.
		final boolean swipeEnabled = (boolean) SharedPrefUtils.getSharedPref(getApplicationContext(), "gesture", true);
		if (swipeEnabled) {
			onBackPressed();
			overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
		}
	}

	protected void onSwipeForward() {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector only observes the event, and dispatch to the views continues afterwards.
		try {
			if (swipeEnabled && gestureDetector != null &&
					event != null) {
				gestureDetector.onTouchEvent(event);
			}
		} catch (Exception e){

		}
		boolean res = false;
		try {
			res = super.dispatchTouchEvent(event);
		} catch (Exception e){

		}
		return res;
	}

	/**
	 * Declared final, so subclasses customise creation only through the hooks.
	 */
	@Override
	protected final void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate, so subclasses can act before the framework creates the
		// activity.
		onPreCreate(savedInstanceState);
		setupGestureDetector();
		super.onCreate(savedInstanceState);
		if (isImmersiveEnabled()) {
			StatusBarUtils.setTranslucentStatusBar(this);
		}
		layoutId = getLayoutResId();
		// Zero means the subclass supplies no layout, so setContentView is skipped.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		// Binding follows setContentView so that the annotated views exist when initViews runs.
		ButterKnife.bind(this);
		initViews(savedInstanceState);
	}

	public void onPreCreate(@Nullable Bundle savedInstanceState) {

	}

	public void onBarStyleChanged() {

	}

	protected void setActionBarTitle(String title){
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	@Subscribe
	public void emptyEvent(EmptyEvent event) {

	}

	@LayoutRes
	public abstract int getLayoutResId();

	public abstract void initViews(@Nullable Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * Re-applies the status and navigation bar styling on a (sticky) bar style change.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onChangeStatusAndNavigationBar(BarStyleState event) {
		// Because the subscription is sticky, this also runs at registration in onStart with the
		// last posted BarStyleState.
		onBarStyleChanged();
		refreshStatusBar();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnChangeStatusBarEvent(StatusBarEvent event) {
		StatusBarUtils.setTranslucentStatusBar(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts until onDestroy, so an onStart after onStop finds the activity
		// already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void finish() {
		// Closing the last activity of its task opens MainActivity instead of leaving the app.
		if (isTaskRoot()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Declared final; subclasses return true from interceptBackPressed to consume the press.
	 */
	@Override
	public final void onBackPressed() {
		if (!interceptBackPressed()) {
			super.onBackPressed();
		}
	}

	public boolean interceptBackPressed() {
		return false;
	}

	public void refreshStatusBar() {
		StatusBarUtils.setTranslucentStatusBar(this);
		if (this instanceof PictureActivity) {
		}
	}

}
