/*
 * Bottom-sheet dialog that shows the outcome of a refund request for one order. After its view is
 * built it fetches the request detail by order id from the mall API. It then fills in the
 * customer's reason, the request time, the status, the staff reply and the handling time. Loading
 * and error states are drawn into a separate container, where retry runs the fetch again, and both
 * the back area and the confirm button simply close the dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.RefundDealEntity;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.DateUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.PageStateHelper;

public class RefundResultDialog extends DialogFragment implements View.OnClickListener {

    private Button confirmButton;
    private TextView reasonView;
    private TextView reasonTimeView;
    private TextView statusView;
    private TextView resultView;
    private TextView resultTimeView;
    private RelativeLayout contentLayout;

    private ImageView backButton;

    private int orderId;
    private PageStateHelper loadingView;
    private PageStateHelper errorView;

    private LinearLayout loadingLayout;

    public static RefundResultDialog newInstance() {
        return new RefundResultDialog();
    }

    /**
     * onCreate reads orderId back from these arguments, so the dialog is shown through this
     * method.
     */
    public void showForOrder(FragmentManager manager, int orderId) {
        Bundle args = new Bundle();
        args.putInt("orderId", orderId);
        setArguments(args);
        show(manager, "RefundResultFragment");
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
        return inflater.inflate(R.layout.fragment_dialog_refund_result, container, false);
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

        backButton = (ImageView) view.findViewById(R.id.iv_back);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        reasonView = (TextView) view.findViewById(R.id.tv_refund_reason);
        reasonTimeView = (TextView) view.findViewById(R.id.tv_refund_reason_time);
        statusView = (TextView) view.findViewById(R.id.tv_refund_status);
        resultView = (TextView) view.findViewById(R.id.tv_refund_result);
        resultTimeView = (TextView) view.findViewById(R.id.tv_refund_result_time);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The back image covers the top 25% of the screen, for example 600 px on a 2400 px screen,
        // so a tap above the sheet closes the dialog.
        int screenHeight = CommonUtils.getScreenHeight(getActivity());
        int topHeight = (int) (screenHeight * 0.25);
        backButton.getLayoutParams().height = topHeight;

        loadResult();
    }

    /**
     * Besides the usual user hash, app version, channel and platform parameters, the request
     * carries the order id. getCache returns null, so no cached JSON is supplied.
     */
    private void loadResult() {

        String url = MallConfigLoader.getInstance().getApi().getOrdercancelrequestdetail();
        NetworkUtils2.fetchJsonWithCache(new Api(url)
                .addParam("orderId", orderId)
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

                TypeToken type = new TypeToken<MallApiItemMsg<RefundDealEntity>>() {
                };
                MallApiItemMsg<RefundDealEntity> result = new Gson().fromJson(body, type.getType());
                // If the body parses to null or reports failure, the method returns at once, so
                // the loading view stays and the content is never shown.
                if (result == null || !result.isSuccess())
                    return;
                PageStateHelper.hideWithAnimation(loadingView, true);

                RefundDealEntity data = result.getContent();
                showResult(data);
            }

            @Override
            public void onFailure(int code, int reason) {
                // Retry reruns loadResult, which creates a fresh loading view in onStart.
                errorView = PageStateHelper.create(getActivity())
                        .setContainer(loadingLayout)
                        .showError(code, reason)
                        .setOnRetryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadResult();
                            }
                        });
            }
        });
    }

    /**
     * Both timestamps go through DateUtils.formatToLocalDateTime before display, while the other
     * fields are shown as received.
     */
    private void showResult(RefundDealEntity data) {
        contentLayout.setVisibility(View.VISIBLE);
        reasonView.setText(data.getCustomerComment());

        String addTime = DateUtils.formatToLocalDateTime(data.getAddTime());
        reasonTimeView.setText(addTime);

        statusView.setText(data.getCancelRequestStatus());
        resultView.setText(data.getStaffComment());

        String dealTime = DateUtils.formatToLocalDateTime(data.getDealTime());
        resultTimeView.setText(dealTime);
    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to the same dismiss, and any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }
}
