/*
 * Bottom-sheet dialog that lets the user choose a refund reason for one order and submit it. After
 * its view is built it fetches the reason list from the mall API and shows it in a recycler view
 * with a free-text footer. It also appends a final entry that makes submission use the typed text
 * instead. A tap on an unchecked reason makes it the only selected one and stores its text in
 * selectedReason, which submit() validates before calling MallDataController.applyRefund. Success
 * posts an order refresh event, and both success and failure close the dialog.
 */
package com.jalvanex.lapin.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MyOrderActivity;
import com.jalvanex.lapin.adapter.ServiceReasonAdapter;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.MallApiListMsg;
import com.jalvanex.lapin.entity.mall.OrderDetailEntity;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.PageStateHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RefundReasonDialog extends DialogFragment implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private LinearLayout loadingLayout;
    private ServiceReasonAdapter reasonAdapter;
    private EditText otherReasonEdit;

    private int orderId;
    private PageStateHelper loadingView;
    private PageStateHelper errorView;

    /**
     * Shared by the click listener and the adapter. showReasons swaps in a new list and hands that
     * same list to the adapter, so adapter positions index into this list.
     */
    private List<ReasonItem> reasons = new ArrayList<>();
    /**
     * Null until a reason is tapped; it holds the entry's text, not its position.
     */
    private String selectedReason;

    public static RefundReasonDialog newInstance() {
        return new RefundReasonDialog();
    }

    /**
     * Stores the order id in the arguments before showing. onCreate reads it back through
     * getArguments(), so the dialog is shown through this method.
     */
    public void showForOrder(FragmentManager manager, int orderId) {
        Bundle args = new Bundle();
        args.putInt("orderId", orderId);
        setArguments(args);
        show(manager, "RefundReasonFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        orderId = getArguments().getInt("orderId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_com, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists. It pins the window to the
        // bottom at full width with a transparent background and the slide-up animation.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView back = (ImageView) view.findViewById(R.id.iv_back);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        MyRecyclerView recyclerView = (MyRecyclerView) view.findViewById(R.id.rcv);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);

        btnConfirm.setOnClickListener(this);
        back.setOnClickListener(this);

        // Stretches the back image over the top quarter of the screen so that a tap above the
        // sheet dismisses it; a 1920 px screen gives 480 px.
        int screenHeight = CommonUtils.getScreenHeight(getActivity());
        int topHeight = (int) (screenHeight * 0.25);
        back.getLayoutParams().height = topHeight;

        title.setText(getString(R.string.dialog_title_refund_apply));
        btnConfirm.setText("提交申请");

        // Inflated with contentLayout only for its layout params. The adapter then adds it as a
        // footer, so it sits below every reason and is not part of the reasons list.
        View other = LayoutInflater.from(getContext()).inflate(R.layout.list_item_refund_reason_other, contentLayout, false);
        otherReasonEdit = (EditText) other.findViewById(R.id.et_description);

        reasonAdapter = new ServiceReasonAdapter(reasons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(reasonAdapter);
        reasonAdapter.addFooterView(other);

        // A tap on an already checked reason does nothing. Otherwise the tapped text becomes
        // selectedReason, every item whose text equals it is marked selected while the rest are
        // cleared, and the whole list is redrawn.
        reasonAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter holder, int position, View childView) {
                CheckBox cbReason = (CheckBox) childView.findViewById(R.id.cb_reason);
                if (cbReason.isChecked()) {
                    return;
                }
                selectedReason = reasons.get(position).getReason();
                for (ReasonItem item : reasons) {
                    item.setSelected(item.getReason().equals(selectedReason));
                }
                reasonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter holder, int position, View childView) {

            }
        });
        loadReasons();
    }

    /**
     * Requests the reason list with user hash, app version, channel and platform parameters.
     * getCache returns null, so no cached JSON is supplied.
     */
    private void loadReasons() {
        String url = MallConfigLoader.getInstance().getApi().getGetcancelrequestreasons();
        NetworkUtils2.fetchJsonWithCache(new Api(url)
                .addUserhash()
                .addAppVer()
                .addChannel()
                .addPlatform().toString(), new NetworkUtils2.JsonCallback() {
            @Override
            public JsonDataCache getCache() {
                return null;
            }

            @Override
            public void onStart() {
                loadingView = PageStateHelper.create(getActivity())
                        .setContainer(loadingLayout)
                        .setLayoutRes(R.layout.loading_filter);
            }

            @Override
            public void onSuccess(int code, String body, long timeStamp) {
                TypeToken type = new TypeToken<MallApiListMsg<String>>() {
                };
                MallApiListMsg<String> result = new Gson().fromJson(body, type.getType());
                // A body that parses to null or reports failure hides the loading view, shows a
                // toast and closes the dialog instead of showing an empty list.
                if (result == null || !result.isSuccess()) {
                    PageStateHelper.hideWithAnimation(loadingView, true);
                    Toast.makeText(getActivity(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                PageStateHelper.hideWithAnimation(loadingView, true);
                List<String> data = result.getContent();
                showReasons(data);
            }

            @Override
            public void onFailure(int code, int reason) {

                // The error view goes into the same loading container, and its retry button calls
                // loadReasons again, which builds a new loading view in onStart.
                errorView = PageStateHelper.create(getActivity())
                        .setContainer(loadingLayout)
                        .showError(code, reason)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadReasons();
                            }
                        });
            }
        });
    }

    /**
     * Builds one unselected item per string in server order and adds the fixed extra entry last,
     * so an empty server list leaves only that entry. The old list's selection flags are dropped
     * with it, but selectedReason keeps its text.
     */
    private void showReasons(List<String> reason) {
        contentLayout.setVisibility(View.VISIBLE);
        reasons = new ArrayList<>();
        for (int i = 0; i < reason.size(); i++) {
            ReasonItem reasonItem = new ReasonItem(reason.get(i));
            reasons.add(reasonItem);

        }
        ReasonItem ritem = new ReasonItem("其他");
        reasons.add(ritem);
        reasonAdapter.setNewData(reasons);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.btn_confirm:
                submit();
                break;
        }
    }

    private void submit() {
        // When the throttle rejects the click nothing happens. Otherwise the checks run in order,
        // each showing a toast and returning on failure: network, a selected reason, then a
        // non-blank description for the extra entry. Text of only spaces trims to an empty string
        // and is rejected.
        if (ClickThrottle.canTriggerClick()) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(selectedReason)) {
                Toast.makeText(getActivity(), "请选择退款原因", Toast.LENGTH_SHORT).show();
                return;
            }
            String reason = selectedReason;
            if ("其他".equals(selectedReason)) {
                reason = otherReasonEdit.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getActivity(), "请填写其他原因", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The callback casts its argument to OrderDetailEntity on success and to String on
            // failure. On success the returned order is posted so subscribers can refresh, and
            // either outcome dismisses the dialog.
            MallDataController.applyRefund(orderId, reason, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleSuccess((OrderDetailEntity) data);
                }

                @Override
                public void onFailure(Object data) {
                    handleFailure((String) data);
                }

                public void handleSuccess(OrderDetailEntity data) {
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MyOrderActivity.OrderRefreshEvent(data));
                    dismiss();
                }

                public void handleFailure(String msg) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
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
     * Row model holding the reason text and a selection flag. The flag starts false and is changed
     * only by the item click listener.
     */
    public class ReasonItem {
        String reason;
        boolean selected;

        public ReasonItem(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
