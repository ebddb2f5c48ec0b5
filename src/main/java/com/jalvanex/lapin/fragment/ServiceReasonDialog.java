/*
 * Shows a bottom-anchored, full-width dialog that lists the return reasons carried by a
 * ServiceApplyEntity and lets the user tick one of them. showReasonDialog packs the entity and a
 * reason id into the fragment arguments and shows the dialog. onCreate unpacks them, onViewCreated
 * binds the list to a ReturnReasonAdapter, and onStart sizes and animates the window. Tapping a
 * row moves the check mark to that row. Confirming posts a ReasonSelectedEvent on the default
 * EventBus for each checked reason and closes the dialog.
 */
package com.jalvanex.lapin.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.adapter.ReturnReasonAdapter;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.entity.mall.ServiceApplyEntity;
import com.jalvanex.lapin.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的原因选择窗
 */
public class ServiceReasonDialog extends DialogFragment implements View.OnClickListener {

    private ReturnReasonAdapter adapter;
    /**
     * Starts as an empty list so the adapter always receives a list; onCreate replaces it only
     * when the entity offers a non-null, non-empty list of reasons.
     */
    private List<ServiceApplyEntity.AvailableReturnReasonsBean> reasons = new ArrayList<>();
    private int reasonId;

    public ServiceReasonDialog() {
        // Required empty public constructor
    }

    public static ServiceReasonDialog newInstance() {
        return new ServiceReasonDialog();
    }

    /**
     * The arguments must be set before show, because onCreate reads both keys from them; the
     * dialog is meant to be opened through this method rather than a bare show call.
     */
    public void showReasonDialog(FragmentManager fragmentManager, ServiceApplyEntity serviceApplyEntity, int reasonId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceApplyEntity", serviceApplyEntity);
        bundle.putInt("reasonId", reasonId);
        setArguments(bundle);
        show(fragmentManager, "ServiceReasonFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);//0代表用系统默认的theme
        // Relies on the "ServiceApplyEntity" key written by showReasonDialog; the key names here
        // and there must stay identical.
        ServiceApplyEntity serviceApplyEntity = (ServiceApplyEntity) getArguments().getSerializable("ServiceApplyEntity");

        if (serviceApplyEntity.getAvailableReturnReasons() != null && !serviceApplyEntity.getAvailableReturnReasons().isEmpty()) {
            reasons = serviceApplyEntity.getAvailableReturnReasons();
        }

        reasonId = getArguments().getInt("reasonId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_com, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // 使dialog充满全屏宽
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // 使dialog背景全透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 使dialog使用底部弹出的动画
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    //View加载完毕
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        MyRecyclerView recyclerView = (MyRecyclerView) view.findViewById(R.id.rcv);
        RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);

        btnConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        int screenHeight = CommonUtils.getScreenHeight(getActivity());
        // The back image is given a quarter of the screen height, e.g. a 1920 px screen gives 480
        // px; the int cast drops any fraction.
        ivBack.getLayoutParams().height = (int) (screenHeight * 0.25);

        tvTitle.setText(getString(R.string.dialog_title_apply_reason));
        rlContent.setVisibility(View.VISIBLE);//显示应有控件
        // The adapter is built over the reasons list that onCreate prepared, so onCreate must run
        // before this point.
        adapter = new ReturnReasonAdapter(reasons);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View view) {
                // Tapping a row whose box is already ticked does nothing, so a chosen reason
                // cannot be cleared by tapping it again.
                if (!((CheckBox) view.findViewById(R.id.cb_reason)).isChecked()) {//防止重复点击
                    // Matches by id rather than by position: every item sharing the tapped item's
                    // id is checked, all others are unchecked, and then the whole list is redrawn.
                    for (ServiceApplyEntity.AvailableReturnReasonsBean item : ServiceReasonDialog.this.adapter.getData()) {
                        item.setChecked(item.getId() == ServiceReasonDialog.this.adapter.getData().get(position).getId());
                    }
                    ServiceReasonDialog.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Reads the checked flags from reasons; if nothing is checked no event is posted,
                // but the dialog still closes.
                for (ServiceApplyEntity.AvailableReturnReasonsBean reason : reasons) {
                    if (reason.isChecked()) {
                        EventBus.getDefault().post(new ReasonSelectedEvent(reason.getName(), reason.getId()));
                    }
                }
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
     * Event 选择了退款理由
     */
    public class ReasonSelectedEvent {
        /**
         * Id and name of the chosen reason, taken from the AvailableReturnReasonsBean when confirm
         * is pressed; receivers read both public fields directly.
         */
        public int reasonId;
        public String reasonName;

        public ReasonSelectedEvent(String reasonName, int reasonId) {
            this.reasonName = reasonName;
            this.reasonId = reasonId;
        }
    }
}
