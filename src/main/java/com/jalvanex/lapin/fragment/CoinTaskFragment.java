/*
 * Shows the user's gold coin total and consecutive-login progress, with rows that open the gold
 * mall, the continuous-login screen or other apps. On content creation it wires the views and then
 * fills the counters from UserManager's cached user info if gold tasks are already present.
 * Otherwise it runs a GoldTaskLoader and fills them once tasks arrive. Without user info the
 * counters keep their layout values. Tapping the login row hides this fragment and adds
 * CoinLoginFragment to the same container on the back stack.
 */
package com.jalvanex.lapin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;
import com.jalvanex.lapin.activity.JalvanexMallActivity;
import com.jalvanex.lapin.activity.WebBrowserActivity;
import com.jalvanex.lapin.entity.GoldTaskInfo;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.task.GoldTaskLoader;
import com.jalvanex.lapin.utils.CommonUtils;

import java.util.List;

@Deprecated
public class CoinTaskFragment extends BaseFragment
{
	private JalvanexCoinActivity activity;
	private View rootView;
	/**
	 * One listener instance serves every registered row and dispatches on view id.
	 */
	private CoinTaskClickListener clickListener;

	private TextView coinsTotalText;
	private TextView loginDaysText;
	private TextView leftDaysText;
	private TextView nextCoinsText;

	@Override
	public String getTitle()
	{
		return "金币任务";
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	@Nullable
	public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_jalvanex_coin, null);
		// The cast ties this fragment to JalvanexCoinActivity; hosting it elsewhere throws
		// ClassCastException.
		activity = (JalvanexCoinActivity) getActivity();
		initViews();
		if (UserManager.getInstance().hasUserInfo())
		{
			if (UserManager.getInstance().getUserInfo2().getGoldInfo() != null)
			{
				refreshCoinInfo();
			}
			else
			{
				// The loaded list passed to the callback is not used; refreshCoinInfo reads the
				// tasks back from UserManager.
				new GoldTaskLoader(activity, new GoldTaskLoader.GoldTaskCallback()
				{
					@Override
					public void onGoldTasksLoaded(List<GoldTaskInfo> infos)
					{
						refreshCoinInfo();
					}

					// On failure the counters keep whatever the layout shows.
					@Override
					public void onGoldTasksFailed()
					{

					}
				}).execute();
			}
		}
		return rootView;
	}

	private void initViews()
	{
		clickListener = new CoinTaskClickListener();

		rootView.findViewById(R.id.ll_gold_mall).setOnClickListener(clickListener);
		rootView.findViewById(R.id.ll_download_ithome).setOnClickListener(clickListener);
		rootView.findViewById(R.id.ll_download_qiyu).setOnClickListener(clickListener);
		rootView.findViewById(R.id.ll_conLogin).setOnClickListener(clickListener);

		coinsTotalText = (TextView) rootView.findViewById(R.id.tv_coins_total);
		loginDaysText = (TextView) rootView.findViewById(R.id.tv_conLogin);
		leftDaysText = (TextView) rootView.findViewById(R.id.tv_leftDays);
		nextCoinsText = (TextView) rootView.findViewById(R.id.tv_coins_next);

		// Both section headers use the same inner id, so each header TextView is looked up inside
		// its own include root to avoid matching the other one.
		TextView headerTextView = (TextView) rootView.findViewById(R.id.header_conlogin)
				.findViewById(R.id.tv_lapin_list_item_header);
		headerTextView.setText("连续登录");

		headerTextView = (TextView) rootView.findViewById(R.id.header_moretask)
				.findViewById(R.id.tv_lapin_list_item_header);
		headerTextView.setText("获取更多金币");

	}

	private void refreshCoinInfo()
	{
		coinsTotalText.setText(UserManager.getInstance().getUserInfo2().getCoin());
		List<GoldTaskInfo> taskInfo = UserManager.getInstance().getUserInfo2().getGoldInfo();
		int lpcld = UserManager.getInstance().getUserInfo2().getLpcld();
		// days remaining until the current 7-day login cycle completes
		int leftdays = 7 - (lpcld % 7);
		// Example: lpcld 9 gives 9 % 7 = 2, so leftdays is 5, while a multiple of 7 such as 14
		// gives 7 rather than 0; the first task's coins are shown as the next reward.
		int coins1 = taskInfo.get(0).getCoins();
		// Appending an empty string makes setText take a CharSequence, not an int that would be
		// read as a string resource id.
		loginDaysText.setText(lpcld + "");
		leftDaysText.setText(leftdays + "");
		nextCoinsText.setText(coins1 + "");
	}

	private class CoinTaskClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Intent mIntent;
			switch (v.getId())
			{
			case R.id.ll_gold_mall:
				mIntent = new Intent(activity, JalvanexMallActivity.class);
				startActivity(mIntent);
				break;
			case R.id.ll_conLogin:
				CoinLoginFragment coinLoginFragment = new CoinLoginFragment();
				FragmentTransaction fragTransaction = activity.getSupportFragmentManager()
						.beginTransaction();
				// Hiding rather than replacing keeps this fragment's views alive, and the
				// back-stack entry lets back undo both the hide and the add.
				fragTransaction.hide(CoinTaskFragment.this);
				fragTransaction.add(R.id.fl_gold_task_content, coinLoginFragment).addToBackStack(null)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
				break;
			case R.id.ll_download_ithome:
				// When launchPackage reports false, a download page opens in the in-app browser
				// instead.
				if (!CommonUtils.launchPackage(activity, "com.jalvanex.ithome"))
				{
					WebBrowserActivity.open(activity, "http://m.news-portal.example/download/");
				}
				break;
			case R.id.ll_download_qiyu:
				if (!CommonUtils.launchPackage(activity, "com.jalvanex.qiyubrowser"))
				{
					WebBrowserActivity.open(activity, "http://browser.vendor.example/");
				}
				break;
			case R.id.ib_btn_back:
				activity.finish();
				break;
			}
		}
	}

	@Override
	public void onPageDeselected()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Setting the title here instead of once at creation reapplies it whenever the fragment
		// resumes along with its activity.
		activity.setTitle(getTitle());
	}
}
