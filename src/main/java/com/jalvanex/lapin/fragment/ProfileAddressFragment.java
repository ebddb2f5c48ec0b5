/*
 * Shows the delivery-address web page inside a BaseWebView that ButterKnife binds to the layout.
 * The URL is the cloud config's address-select endpoint, with the user's encrypted credentials,
 * app version, platform and channel appended as parameters. The page loads with JavaScript and DOM
 * storage turned on.
 */
package com.jalvanex.lapin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseWebView;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;

/**
 * Page 2 of EditProfileActivity: the delivery address page (cloud addressSelect), opened for the
 * signed-in user, who is named by "hash".
 */
public class ProfileAddressFragment extends BaseFragment {

    BaseWebView mWebView;

    private Unbinder unbinder;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_address, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The URL is built once, each time the view is created, so a change of signed-in user
        // shows up only after the view is rebuilt.
        String url = new Api(CloudConfigManager.getInstance().getApi().getAddressSelect())
                .addParam("hash", UserManager.getInstance().getEncryptedCredentials(getActivity()))
                .addAppVerInt()
                .addPlatform()
                .addChannel()
                .toString();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(url);
        return rootView;
    }

    @Override
    public String getTitle() {
        return "收货地址";
    }

    @Override
    public void onDestroyView() {
        // Unbinds the ButterKnife views before the view is torn down, so the fragment stops
        // holding the old view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
