/*
 * Shows a bottom-anchored dialog where the user picks an address across four levels, 0 to 3. The
 * list for each level is loaded from MallDataController using the code of the item picked one
 * level up, and it is kept in a per-level list so that going back to a tab shows it again.
 * `onViewCreated` binds the views and then calls `initSelector`, which loads level 0. A pick at
 * level 3 posts an `AddressSelectedEvent` on the default EventBus with the four chosen names and
 * dismisses the dialog.
 */
package com.jalvanex.lapin.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.controls.addresspicker.AddressSelector;
import com.jalvanex.lapin.controls.addresspicker.CityItem;
import com.jalvanex.lapin.controls.addresspicker.OnAddressItemClickListener;
import com.jalvanex.lapin.entity.mall.AddressCodeEntity;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.views.ProgressViewMe;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends DialogFragment implements View.OnClickListener {

    private AddressSelector addressSelector;
    private ProgressViewMe progressView;

    /**
     * One list per level, replaced by each successful load of that level; the tab listener hands
     * these back to the selector, so a level not loaded yet shows as an empty list.
     */
    private List<AddressCodeEntity> provinceList = new ArrayList<>();
    private List<AddressCodeEntity> cityList = new ArrayList<>();
    private List<AddressCodeEntity> districtList = new ArrayList<>();
    private List<AddressCodeEntity> streetList = new ArrayList<>();

    /**
     * Names chosen so far, written as each level is clicked and read when the event is built; a
     * new pick overwrites only its own level's name.
     */
    public String province;
    public String city;
    public String district;
    public String street;

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    /**
     * The dialog is added to whatever FragmentManager is passed, under the tag "AddressFragment".
     */
    public void showAddressDialog(FragmentManager childFragmentManager) {
        show(childFragmentManager, "AddressFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; theme 0 lets DialogFragment pick its default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog has been created by onStart; the
        // result is a full-width dialog pinned to the bottom edge.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backImageView = view.findViewById(R.id.iv_back);
        addressSelector = view.findViewById(R.id.address);
        progressView = view.findViewById(R.id.progressBar);

        backImageView.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        int screenHeight = CommonUtils.getScreenHeight(getActivity());
        // The back image takes a quarter of the screen height, truncated by the int cast; for
        // example, a 1920 px screen gives 480 px.
        backImageView.getLayoutParams().height = (int) (screenHeight * 0.25);

        // `initSelector` must run after `progressView` and `addressSelector` are assigned, because
        // its first load uses both.
        initSelector();
    }

    private void initSelector() {
        // Four tabs, whose indexes match the `level` and `itemType` values 0 to 3 used below.
        addressSelector.setTabAmount(4);
        // An empty code at level 0 asks for the top-level list; the callback is null because no
        // item click is waiting for this load.
        loadAddressCodes("", 0, null);
        addressSelector.setOnItemClickListener(new OnAddressItemClickListener() {
            @Override
            public void onItemClick(AddressSelector selector, CityItem item, int itemType, ResultCallback<String, String> callback) {
                // Offline clicks return before any name is recorded or any load starts, so the
                // selector's callback is never signalled for that click.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Levels 0 to 2 record the clicked name and load the next level with the clicked
                // item's code, passing the callback on so it is signalled once that list arrives.
                switch (itemType) {
                    case 0:
                        province = item.getCityName();
                        loadAddressCodes(item.getCityCode(), 1, callback);
                        break;
                    case 1:
                        city = item.getCityName();
                        loadAddressCodes(item.getCityCode(), 2, callback);
                        break;
                    case 2:
                        district = item.getCityName();
                        loadAddressCodes(item.getCityCode(), 3, callback);
                        break;
                    case 3:
                        // 编码为 -1 表示暂不选择街道
                        if (item.getCityCode().equals("-1")) {
                            street = "";
                        } else {
                            street = item.getCityName();
                        }
                        // The event carries all four names, and is delivered to subscribers
                        // registered on the default EventBus.
                        EventBus.getDefault().post(new AddressSelectedEvent(province, city, district, street));
                        dismiss();
                        break;
                }
            }
        });
        addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {

            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                // The tab index picks the stored list for that level.
                switch (tab.getIndex()) {
                    case 0:
                        selector.setCities(provinceList);
                        break;
                    case 1:
                        selector.setCities(cityList);
                        break;
                    case 2:
                        selector.setCities(districtList);
                        break;
                    case 3:
                        selector.setCities(streetList);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {
            }
        });
    }

    /**
     * Loads the children of `code` at `level`, showing the progress animation meanwhile. On
     * success the list is shown in the selector, stored for its level, and the optional callback
     * gets `onSuccess("")`. On failure only a toast is shown, and the callback is not called.
     */
    private void loadAddressCodes(String code, final int level, final ResultCallback<String, String> callback) {
        progressView.startProgressAnimation();

        MallDataController.loadAddressCodes(code, level, new ResultCallback<ArrayList<AddressCodeEntity>, String>() {
            @Override
            public void onSuccess(ArrayList<AddressCodeEntity> result) {

                progressView.stopProgressAnimation();

                switch (level) {
                    case 0:
                        addressSelector.setCities(result);
                        provinceList = result;
                        break;
                    case 1:
                        addressSelector.setCities(result);
                        cityList = result;
                        break;
                    case 2:
                        addressSelector.setCities(result);
                        districtList = result;
                        break;
                    case 3:
                        // 第四级加入“暂不选择”项
                        result.add(0, new AddressCodeEntity("暂不选择", "-1"));

                        addressSelector.setCities(result);
                        streetList = result;
                        break;
                }
                // Null only for the initial level-0 load.
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onFailure(String msg) {
                progressView.stopProgressAnimation();

                // `getContext()` is null once the fragment is detached, so a late failure skips
                // the toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.load_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image and the close icon both just dismiss the dialog.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Value holder posted once per completed selection; `street` is the empty string when the "-1"
     * entry was picked.
     */
    public static class AddressSelectedEvent {

        public String province;
        public String city;
        public String district;
        public String street;

        public AddressSelectedEvent(String province, String city, String district, String street) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
        }
    }
}
