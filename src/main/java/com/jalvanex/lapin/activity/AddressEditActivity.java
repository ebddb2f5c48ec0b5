/*
 * Lets the user create or edit a shipping address. One of three static builders packs the mode, an
 * optional existing AddressBean and an optional origin page into a "bundle" extra; initData reads
 * that extra and fills the form, creating an empty AddressBean when no entity was passed. The
 * district is not typed: AddressFragment's dialog returns it through an AddressSelectedEvent,
 * which onGetAddress writes into the same address object. Save checks the form, copies the fields
 * into that object and posts it as JSON. Delete and save both finish the screen on success, after
 * either posting AddressChangedEvent or returning a new id to the caller.
 */
package com.jalvanex.lapin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.mall.AddressBean;
import com.jalvanex.lapin.entity.mall.AddressPost;
import com.jalvanex.lapin.fragment.AddressFragment;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.StatusBarUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddressEditActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.et_address_name)
    EditText et_address_name;
    @BindView(R.id.et_address_phone)
    EditText et_address_phone;
    @BindView(R.id.tv_address_district)
    TextView tv_address_district;
    @BindView(R.id.et_address_detail)
    EditText et_address_detail;
    @BindView(R.id.et_address_email)
    EditText et_address_email;
    @BindView(R.id.et_address_postal)
    EditText et_address_postal;
    @BindView(R.id.cb_address_default)
    CheckBox cb_address_default;
    @BindView(R.id.ll_default)
    LinearLayout ll_default;
    @BindView(R.id.btn_address_delete)
    TextView btn_address_delete;

    /**
     * Either TYPE_ADD or TYPE_EDIT; it sets the title, decides whether delete is shown, and is
     * passed on to saveAddress.
     */
    private int addressType;
    /**
     * The one address object the form edits; it is never null after initViews, because a new
     * AddressBean is made when no entity arrived.
     */
    private AddressBean address;
    /**
     * Origin page given to createIntent; only "checkout" changes what a successful save does, and
     * it is empty for the other two builders.
     */
    private String fromPage;
    public static int TYPE_ADD = 1;
    public static int TYPE_EDIT = 2;

    /**
     * 添加地址或编辑地址
     *
     * @param ctx         上下文
     * @param addressType 标识是添加还是编辑，TYPE_ADD、TYPE_EDIT
     */
    public static void start(Context ctx, int addressType) {
        Intent starter = new Intent(ctx, AddressEditActivity.class);
        Bundle extra = new Bundle();
        extra.putInt("addressType", addressType);
        // Storing null under "entity" makes readIntentExtras leave address unset, so the form
        // opens empty.
        extra.putSerializable("entity", null);
        starter.putExtra("bundle", extra);
        ctx.startActivity(starter);
        ((Activity) ctx).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * 添加地址或编辑地址
     *
     * @param ctx         上下文
     * @param addressType 标识是添加还是编辑，TYPE_ADD、TYPE_EDIT
     */
    public static void startWithAddress(Context ctx, int addressType, @Nullable AddressBean entity) {
        Intent starter = new Intent(ctx, AddressEditActivity.class);
        Bundle extra = new Bundle();
        extra.putInt("addressType", addressType);
        extra.putSerializable("entity", entity);
        starter.putExtra("bundle", extra);
        ctx.startActivity(starter);
        ((Activity) ctx).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * 添加地址或编辑地址
     *
     * @param ctx         上下文
     * @param addressType 标识是添加还是编辑，TYPE_ADD、TYPE_EDIT
     */
    public static Intent createIntent(Context ctx, int addressType, String from) {
        Intent starter = new Intent(ctx, AddressEditActivity.class);
        Bundle extra = new Bundle();
        extra.putInt("addressType", addressType);
        // With "from" set to "checkout", a successful save returns the new id through setResult
        // instead of showing a toast; no "entity" is stored, so the form opens empty.
        extra.putString("from", from);
        starter.putExtra("bundle", extra);
        return starter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent here; initViews later pads the app bar by the status
        // bar height so the toolbar is not drawn beneath it.
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Bundle extra = getIntent().getBundleExtra("bundle");
        // A missing mode falls back to TYPE_ADD.
        addressType = extra.getInt("addressType", TYPE_ADD);
        fromPage = extra.getString("from", "");
        // getSerializable gives null both when the key is absent (createIntent) and when it was
        // stored as null (start), and address then stays null.
        AddressBean entity = (AddressBean) extra.getSerializable("entity");
        if (entity != null) {
            address = entity;
        }
    }

    private void initViews() {
        setupToolbar(toolbar);
        setActionBarTitle(addressType == TYPE_ADD ? getString(R.string.toolbar_title_address_add) : getString(R.string.toolbar_title_address_edit));
        // Delete is hidden when adding, because only an address loaded for editing has an id for
        // deleteAddress.
        btn_address_delete.setVisibility(addressType == TYPE_ADD ? View.GONE : View.VISIBLE);
        // On KitKat and later the app bar is pushed down by the status bar height, so its content
        // sits below the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            appBar.setPadding(0, statusBarHeight, 0, 0);
        }
        if (address != null) {
            et_address_name.setText(address.getName());
            et_address_phone.setText(address.getPhoneNumber());
            // The district line joins the four parts with no separator, e.g. province "A", city
            // "B", area "C", street "D" show as "ABCD"; onGetAddress builds it the same way.
            tv_address_district.setText(address.getProvince() + address.getCity() + address.getArea() + address.getStreet());
            et_address_detail.setText(address.getAddress());
            et_address_email.setText(address.getEmail());
            et_address_postal.setText(address.getZipPostalCode());
            cb_address_default.setChecked(address.isDefault());
            // When the address is already the default, the toggle row is hidden, so this screen
            // can't unset the default flag.
            ll_default.setVisibility(address.isDefault() ? View.GONE : View.VISIBLE);
        } else {
            this.address = new AddressBean();
        }
        // Puts the cursor at the end of the prefilled name (its trimmed length) before the
        // keyboard opens on that field.
        et_address_name.setSelection(et_address_name.getText().toString().trim().length());
        CommonUtils.showSoftInput(et_address_name, this);
    }

    @OnClick(R.id.rl_address_district)
    public void onBtnDistrict() {
        // The keyboard is hidden first so it does not cover the dialog; the choice comes back
        // later through onGetAddress.
        CommonUtils.hideSoftInput(getCurrentFocus(), this);
        AddressFragment.newInstance().showAddressDialog(getSupportFragmentManager());
    }

    @OnClick(R.id.ll_default)
    public void onBtnDefault() {
        // Tapping anywhere on the row flips the checkbox, not only tapping the box.
        cb_address_default.setChecked(!cb_address_default.isChecked());
    }

    @OnClick(R.id.btn_address_delete)
    public void onBtnDelete() {
        // Taps that come too fast are dropped, so one tap sends one delete request.
        if (!ClickThrottle.canTriggerClick()) {
            return;
        }
        // This is reached only in edit mode, where address came from the intent and has an id.
        MallDataController.deleteAddress(address.getId(), new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(AddressEditActivity.this, result, Toast.LENGTH_SHORT).show();
                // Tells every subscriber that the stored addresses changed, then closes the
                // screen.
                EventBus.getDefault().post(new AddressChangedEvent());
                finish();
            }

            @Override
            public void onFailure(String error) {
                // On failure the screen stays open and shows the server's message.
                Toast.makeText(AddressEditActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty marker event, posted after a successful delete or a save that did not come from
     * checkout.
     */
    public class AddressChangedEvent {
    }

    @OnClick(R.id.btn_address_save)
    public void onBtnSave() {
        if (!ClickThrottle.canTriggerClick()) {
            return;
        }
        String name = et_address_name.getText().toString().trim();
        String mobile = et_address_phone.getText().toString().trim();
        String district = tv_address_district.getText().toString().trim();
        String detail = et_address_detail.getText().toString().trim();
        String email = et_address_email.getText().toString().trim();
        String postal = et_address_postal.getText().toString().trim();
        boolean isDefault = cb_address_default.isChecked();

        // Fields are checked in form order and the check stops at the first empty one: name,
        // phone, district, then detail. Email and postal code may be empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.address_tip_name), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.tip_mobile_empty), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(district)) {
            Toast.makeText(this, getString(R.string.address_tip_district), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(detail)) {
            Toast.makeText(this, getString(R.string.address_tip_detail), Toast.LENGTH_SHORT).show();
            return;
        }

        // The district parts are not copied here; address already holds them, from the loaded
        // entity or from onGetAddress.
        address.setName(name);
        address.setPhoneNumber(mobile);
        address.setAddress(detail);
        address.setEmail(email);
        address.setZipPostalCode(postal);
        // The default flag travels next to the address inside AddressPost and is not set on the
        // bean.
        AddressPost post = new AddressPost(address, isDefault);
        MallDataController.saveAddress(addressType, new Gson().toJson(post), new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                // When coming from checkout, the server's reply is parsed as the address id and
                // returned with result code 1; e.g. the reply "42" puts extra "id" = 42 on the
                // original intent.
                if ("checkout".equals(fromPage)) {
                    Intent intent = getIntent();
                    intent.putExtra("id", Integer.valueOf(result));
                    setResult(1, intent);
                } else {
                    // Otherwise a toast matching the mode is shown and the change event is posted.
                    String tipStr = addressType == TYPE_ADD ? "添加地址成功" : "编辑地址成功";
                    Toast.makeText(AddressEditActivity.this, tipStr, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new AddressChangedEvent());
                }
                // Both branches close the screen; only onFailure leaves it open.
                finish();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(AddressEditActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives the district chosen in AddressFragment on the main thread, so the TextView can be
     * updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddress(AddressFragment.AddressSelectedEvent event) {
        // Writing into address is what puts the choice into the next save.
        address.setProvince(event.province);
        address.setCity(event.city);
        address.setArea(event.district);
        address.setStreet(event.street);
        tv_address_district.setText(event.province + event.city + event.district + event.street);
    }
}
