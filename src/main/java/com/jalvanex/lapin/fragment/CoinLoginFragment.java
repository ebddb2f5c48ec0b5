/*
 * Inflates the continuous-login layout and, whenever it resumes, sets the hosting
 * JalvanexCoinActivity's title from getTitle; it does not consume back presses and ignores page
 * deselection.
 */
package com.jalvanex.lapin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.JalvanexCoinActivity;

public class CoinLoginFragment extends BaseFragment
{

	private JalvanexCoinActivity activity;
	private View rootView;

	@Override
	public String getTitle()
	{
		return "连续登录";
	}

	@Override
	public boolean onBackPressed()
	{
		// Returning false means this fragment does not handle the back press itself.
		return false;
	}

	@Override
	@Nullable
	public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// Passing a null parent means the layout root's XML layout params are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.fragment_jalvanex_coin_login, null);
		// Assumes the host is JalvanexCoinActivity, as onResume uses it to set the title.
		activity = (JalvanexCoinActivity) getActivity();
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		activity.setTitle(getTitle());
	}

	@Override
	public void onPageDeselected()
	{
	}

}
