/*
 * Lets a user apply for after-sales service on one order item. It loads the item's return details
 * by order item id, shows the product, offers the available return actions as selectable options,
 * takes a reason from a dialog event and a typed description, and accepts pictures from the album
 * or camera, disabling both picture buttons once five are uploaded. The detail response lands in
 * applyEntity; bindApplyData then creates postEntity and uploadedImages, which the upload
 * callbacks and onSubmit fill later. The chosen action and reason ids stay 0 until picked, and
 * onSubmit sends nothing until both are set and a description is typed. After a successful submit
 * an order refresh event is posted and the screen closes.
 */
package com.jalvanex.lapin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.base.BaseRecyclerAdapter;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.controls.MallDataController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.JsonDataCache;
import com.jalvanex.lapin.entity.mall.MallApiItemMsg;
import com.jalvanex.lapin.entity.mall.OrderProductItemBean;
import com.jalvanex.lapin.entity.mall.ServiceApplyEntity;
import com.jalvanex.lapin.entity.mall.ServiceApplyPostEntity;
import com.jalvanex.lapin.entity.mall.UploadImgRes;
import com.jalvanex.lapin.fragment.ServiceReasonDialog;
import com.jalvanex.lapin.helper.MallConfigLoader;
import com.jalvanex.lapin.helper.PermissionHelper;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ClickThrottle;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageCompressor;
import com.jalvanex.lapin.utils.ImageLoader2;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.PageStateHelper;
import com.jalvanex.lapin.utils.StatusBarUtils;
import com.jalvanex.lapin.utils.TestModeManager;
import com.jalvanex.lapin.views.FlowLayout;
import com.jalvanex.lapin.views.RoundCornerImageView;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceApplyActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

	/**
	 * Request codes that onActivityResult matches: REQUEST_PICK handles the album result and
	 * REQUEST_TAKE handles the camera result.
	 */
	public static final int REQUEST_PICK = 1;
	public static final int REQUEST_TAKE = 2;
	private static final String TAG = "ServiceApplyActivity";

	/**
	 * The context is cast to Activity to set the transition, so callers must pass an Activity.
	 */
	public static void start(Context context, int orderItemId) {
		Intent intent = new Intent(context, ServiceApplyActivity.class);
		// The id travels as a string extra and is parsed back with Integer.valueOf in
		// loadFromIntent.
		intent.putExtra("orderItemId", "" + orderItemId);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
	}

	@BindView(R.id.appBar) AppBarLayout appBar;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.iv_product_img) RoundCornerImageView iv_product_img;
	@BindView(R.id.tv_product_title) TextView tv_product_title;
	@BindView(R.id.tv_product_attr) TextView tv_product_attr;
	@BindView(R.id.tv_product_price) TextView tv_product_price;
	@BindView(R.id.tv_product_quantity) TextView tv_product_quantity;
	@BindView(R.id.et_description) EditText et_description;
	@BindView(R.id.fl_return_action) FlowLayout fl_return_action;
	@BindView(R.id.ll_picture) LinearLayout ll_picture;
	@BindView(R.id.rcv_picture) MyRecyclerView rcv_picture;
	@BindView(R.id.iv_photo_pick) ImageView iv_photo_pick;
	@BindView(R.id.ll_reason) LinearLayout ll_reason;
	@BindView(R.id.tv_reason) TextView tv_reason;
	@BindView(R.id.iv_photo_take) ImageView iv_photo_take;
	@BindView(R.id.rl_container) RelativeLayout rl_container;
	@BindView(R.id.sv_container) NestedScrollView sv_container;

	/**
	 * The activity itself, stored in onPreCreate and used as the context for toasts, dialogs,
	 * inflation and image loading.
	 */
	private Activity activity10;
	private PageStateHelper loadingView;
	private PageStateHelper errorView;

	/**
	 * Server detail for the order item. It is set only after a successful detail load and is read
	 * by the binders and the reason dialog.
	 */
	private ServiceApplyEntity applyEntity;
	/**
	 * The body sent by onSubmit. bindApplyData creates it with the order id and item, and onSubmit
	 * adds pictures, action, reason and comments.
	 */
	private ServiceApplyPostEntity postEntity;

	private UploadPictureAdapter pictureAdapter;
	/**
	 * Uploaded pictures in upload order. The adapter shows them, the delete button removes them,
	 * and onSubmit sends their ids.
	 */
	private List<UploadImgRes> uploadedImages;

	private int orderItemId;

	private TakePhoto takePhoto;

	/**
	 * Both ids stay 0 until the user picks an option, and onSubmit treats 0 as not chosen.
	 */
	private int returnActionId;
	private int returnReasonId;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_servier_apply;
	}

	@Override
	public void onPreCreate(@Nullable Bundle savedInstanceState) {
		super.onPreCreate(savedInstanceState);
		activity10 = this;
		StatusBarUtils.setTranslucentStatusBar(this);
	}

	@Override
	public void refreshTheme() {
		super.refreshTheme();
		appBar.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// TakePhoto gets the saved state first so that it can restore its own state. The camera
		// file Uri saved in onSaveInstanceState is also restored here, so a camera result still
		// finds its file after the activity is recreated.
		getTakePhoto().onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		loadFromIntent();
		setupViews();
	}

	/**
	 * Lazily builds TakePhoto once and binds it through TakePhotoInvocationHandler with this
	 * activity as the InvokeListener, so its calls first pass through invoke().
	 */
	private TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	public void loadFromIntent() {
		String strOrderItemId = getIntent().getStringExtra("orderItemId");
		// A missing or empty extra means no detail request is made.
		if (!TextUtils.isEmpty(strOrderItemId)) {
			this.orderItemId = Integer.valueOf(strOrderItemId);
			requestApplyDetail();
		}
	}

	private void setupViews() {
		setupToolbar(toolbar);
		setActionBarTitle(getString(R.string.toolbar_title_service_apply));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
		}

		// The adapter starts with no data. uploadImage fills it later with setNewData, and the
		// list scrolls horizontally.
		pictureAdapter = new UploadPictureAdapter(null);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity10);
		layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		rcv_picture.setLayoutManager(layoutManager);
		rcv_picture.setAdapter(pictureAdapter);
	}

	/**
	 * Builds the detail URL from the order item id plus user hash, app version, platform and
	 * channel, then fetches it. getCache returns null, so no cached copy is supplied to the fetch.
	 */
	private void requestApplyDetail() {
		String applyUrl = MallConfigLoader.getInstance().getApi().getGetreturnrequest();
		String finalUrl = new Api(applyUrl).addParam("orderItemId", orderItemId)
										   .addUserhash()
										   .addAppVer()
										   .addPlatform()
										   .addChannel().toString();
		NetworkUtils2.fetchJsonWithCache(finalUrl, new NetworkUtils2.JsonCallback() {
			@Override
			public void onStart() {
				// The loading view and the error view both use the ll_loading container.
				loadingView = PageStateHelper.create(ServiceApplyActivity.this)
											 .setContainer(findViewById(R.id.ll_loading))
											 .setLayoutRes(R.layout.loading_filter);
			}

			@Override
			public JsonDataCache getCache() {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, String response, long cacheTime) {
				Type mallTypeToken = new TypeToken<MallApiItemMsg<ServiceApplyEntity>>() {}.getType();
				MallApiItemMsg<ServiceApplyEntity> apiMsg = new Gson().fromJson(response, mallTypeToken);
				// Only a successful, parsed payload fills the form. Otherwise the loading view is
				// hidden, the form container stays as it was and a message is shown.
				PageStateHelper.hideWithAnimation(loadingView, true);
				if (apiMsg != null && apiMsg.isSuccess()) {
					applyEntity = apiMsg.getContent();
					bindApplyData();
				} else {
					Toast.makeText(ServiceApplyActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int state, int reason) {
				// On a network failure an error view with a retry button replaces the loading
				// view. Retry runs the whole request again, including onStart.
				errorView = PageStateHelper.create(ServiceApplyActivity.this)
										   .setContainer(findViewById(R.id.ll_loading))
										   .showError(state, reason)
										   .setOnRetryClickListener(new View.OnClickListener() {
											   @Override
											   public void onClick(View view) {
												   requestApplyDetail();
											   }
										   });
			}
		});
	}

	/**
	 * Shows the form and starts a fresh post body and picture list on each successful load. The
	 * item's full ordered quantity is copied into the request. For example, item 42 ordered three
	 * times gives ItemBean(42, 3).
	 */
	private void bindApplyData() {
		rl_container.setVisibility(View.VISIBLE);
		postEntity = new ServiceApplyPostEntity();
		uploadedImages = new ArrayList<>();
		postEntity.setOrderId(applyEntity.getOrderId());
		postEntity.setItem(new ServiceApplyPostEntity.ItemBean(orderItemId, applyEntity.getItem().getQuantity()));
		bindProductInfo();
		bindReturnActions();
	}

	private void bindProductInfo() {
		OrderProductItemBean productInfoBean = applyEntity.getItem();
		ImageLoader2.loadImageSource(activity10, productInfoBean.getPictureUrl(), iv_product_img);
		tv_product_title.setText(productInfoBean.getProductName());
		tv_product_attr.setText(productInfoBean.getAttributeInfo());
		tv_product_price.setText(productInfoBean.getUnitPrice());
		tv_product_quantity.setText("x" + productInfoBean.getQuantity());
	}

	private void bindReturnActions() {
		List<ServiceApplyEntity.AvailableReturnActionsBean> returnActionsList = applyEntity.getAvailableReturnActions();
		// With no actions, nothing is inflated and returnActionId stays 0, so onSubmit keeps
		// rejecting.
		if (returnActionsList == null || returnActionsList.isEmpty()) {
			return;
		}

		// Clears old options and then inflates one option per action. actionIds and actionNames
		// share the same index as the option views, which lets the listener map a tapped view back
		// to its action id.
		fl_return_action.removeAllViews();
		if (fl_return_action.getChildCount() == 0) {
			LayoutInflater inflater = LayoutInflater.from(activity10);
			TextView[] option = new TextView[returnActionsList.size()];
			int[] actionIds = new int[returnActionsList.size()];
			String[] actionNames = new String[returnActionsList.size()];
			for (int i = 0; i < returnActionsList.size(); i++) {
				final ServiceApplyEntity.AvailableReturnActionsBean returnAction = returnActionsList.get(i);
				option[i] = (TextView) inflater.inflate(R.layout.textview_service_action, fl_return_action, false);
				styleReturnAction(option[i]);
				option[i].setSelected(false);
				option[i].setText(returnAction.getName());
				option[i].setTag(i);
				actionIds[i] = returnAction.getId();
				actionNames[i] = returnAction.getName();
				// An unusable action keeps its place but gets a plain grey text color in place of
				// the state list. ReturnActionClickListener checks this grey color to reject taps.
				if (!returnAction.isUsable()) {
					option[i].setTextColor(Color.parseColor("#999999"));
				}
				fl_return_action.addView(option[i]);
			}
			ReturnActionClickListener listener;
			// The second loop replaces the index tag from the first loop with the whole option
			// array, so every listener can reach all sibling options through the tapped view.
			for (int i = 0; i < option.length; i++) {
				option[i].setTag(option);
				listener = new ReturnActionClickListener(actionIds, actionNames);
				option[i].setOnClickListener(listener);
			}
		}
	}

	/**
	 * Opens the reason dialog only once details are loaded, passing the current reason id. The
	 * choice comes back through onGetReason.
	 */
	@OnClick(R.id.ll_reason)
	public void onBtnReason() {
		if (!ClickThrottle.canTriggerClick()) {
			return;
		}
		if (applyEntity != null) {
			ServiceReasonDialog.newInstance().showReasonDialog(getSupportFragmentManager(), applyEntity, returnReasonId);
		}
	}

	/**
	 * Runs on the main thread and stores the picked reason id that onSubmit checks, then shows its
	 * name.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetReason(ServiceReasonDialog.ReasonSelectedEvent event) {
		returnReasonId = event.reasonId;
		String reasonName = event.reasonName;
		tv_reason.setText(reasonName);
	}

	@OnClick(R.id.iv_photo_pick)
	public void onBtnPick() {
		if (!ClickThrottle.canTriggerClick()) {
			return;
		}
		AlbumSelectActivity.start(activity10, 1, 1008);
	}

	/**
	 * Camera output target, built in onBtnTake and read back when the REQUEST_TAKE result arrives.
	 */
	private Uri imageUri;
	private final String tempPhotoName = "photoSelectTemp.png";
	@OnClick(R.id.iv_photo_take)
	public void onBtnTake() {
		if (!ClickThrottle.canTriggerClick()) {
			return;
		}
		// The target file is set before asking for permissions. It is null when external storage
		// is not mounted, and the grant callback checks the mount again before opening the camera.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			imageUri = Uri.parse("file://"+ Environment.getExternalStorageDirectory() + "/" + tempPhotoName);
		} else {
			imageUri = null;
		}
		PermissionHelper.requestPermissions(activity10, PermissionHelper.REQUEST_CAMERA, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
				// Same request code as passed to requestPermissions above, so the camera
				// only opens for this request.
				if (requestCode == PermissionHelper.REQUEST_CAMERA) {
					if (CommonUtils.isExternalStorageMounted()) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, REQUEST_TAKE);
					} else {
						Toast.makeText(getApplicationContext(), R.string.error_sd, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				// The explanation dialog can only be closed with its confirm button, because both
				// cancelling and tapping outside are turned off.
				if (requestCode == PermissionHelper.REQUEST_CAMERA && PermissionHelper.hasPermissions(activity10, deniedPermissions)) {
					AlertDialog dialog = CommonUtils.createDefaultAlertBuilder(activity10)
										   .setTitle(R.string.tip)
										   .setMessage(R.string.permission_camera_no_tip)
										   .setPositiveButton(R.string.dialog_btn_confirm, null)
										   .create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getThemeColor());
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
							activity10.getResources().getColor(R.color.grey_light));
				}
			}
		}, getString(R.string.permission_camera_tip), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@OnClick(R.id.btn_submit)
	public void onSubmit() {
		// Checks run in order, so only the first missing field (action, then reason, then
		// description) is reported.
		if (returnActionId == 0) {
			Toast.makeText(activity10, "请选择申请操作", Toast.LENGTH_SHORT).show();
			return;
		}
		if (returnReasonId == 0) {
			Toast.makeText(activity10, "请选择申请原因", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(et_description.getText().toString().trim())) {
			Toast.makeText(activity10, "请您详细描述售后具体原因", Toast.LENGTH_SHORT).show();
			return;
		}

		// Picture ids are sent in upload order. An empty list is sent when no pictures were added.
		List<Integer> pictureIds = new ArrayList<>();
		for (int i = 0; i < uploadedImages.size(); i++) {
			pictureIds.add(uploadedImages.get(i).getId());
		}
		postEntity.setPictureIds(pictureIds);
		postEntity.setReturnRequestActionId(returnActionId);
		postEntity.setReturnRequestReasonId(returnReasonId);
		postEntity.setComments(et_description.getText().toString().trim());

		MallDataController.submitReturnRequest(new Gson().toJson(postEntity), new ResultCallback<String, String>() {
			@Override
			public void onSuccess(String tip) {
				EventBus.getDefault().post(new MyOrderActivity.OrderRefreshEvent());
				Toast.makeText(activity10, tip, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailure(String cause) {
				Toast.makeText(activity10, cause, Toast.LENGTH_SHORT).show();
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result before the request codes of this screen are handled.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
			case REQUEST_PICK:
				if (resultCode == Activity.RESULT_OK) {
					// Each picked picture is compressed and uploaded like a taken one.
					for (String path : com.zhihu.matisse.Matisse.obtainPathResult(data)) {
						uploadImage(ImageCompressor.compressImage(this, path));
					}
				}
				break;
			case REQUEST_TAKE:
				if (resultCode == Activity.RESULT_OK) {
					File originFile = null;
					try {
						// Turns the saved file: Uri back into a File so that its path can be
						// compressed.
						originFile = new File(new URI(imageUri.toString()));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					String smallPath = ImageCompressor.compressImage(this, originFile.getPath());
					uploadImage(smallPath);
				}
				break;
			default:
				break;
		}
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        TestModeManager.logError(TAG, "获取图片成功");
        ArrayList<TImage> outputImages = result.getImages();
        if (outputImages == null || outputImages.isEmpty()) {
            return;
        }
        for (int i = 0; i < outputImages.size(); i++) {
            TImage outputImage = outputImages.get(i);
            if (outputImage != null && !TextUtils.isEmpty(outputImage.getOriginalPath())) {
                String smallPath = ImageCompressor.compressImage(this, outputImage.getOriginalPath());
                uploadImage(smallPath);
            }
        }
    }

    /**
     * An empty path is ignored. On success the picture is added and the list is shown. When the
     * count reaches exactly five, both picture buttons are disabled and dimmed to alpha 70 out of
     * 255. For example, the fifth upload disables them, and deleting one afterwards restores them.
     */
    public void uploadImage(String outPutPath) {
        if (!TextUtils.isEmpty(outPutPath)) {
            NetworkUtils2.uploadImage(outPutPath, new ResultCallback<UploadImgRes, String>() {
                @Override
                public void onSuccess(UploadImgRes item) {
                    uploadedImages.add(item);
                    pictureAdapter.setNewData(uploadedImages);
                    ll_picture.setVisibility(View.VISIBLE);
                    if (uploadedImages.size() == 5) {
                        iv_photo_pick.setEnabled(false);
                        iv_photo_take.setEnabled(false);
                        iv_photo_pick.setImageAlpha(70);
                        iv_photo_take.setImageAlpha(70);
                    }
                }

                @Override
                public void onFailure(String cause) {
                    Toast.makeText(activity10, cause, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TestModeManager.logError(TAG, msg);
        }
    }

    @Override
    public void takeCancel() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        super.onSaveInstanceState(outState);
    }

    // Runtime permission check before TakePhoto runs the invoked call
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Asks PermissionManager whether the invoked TakePhoto method may run. A WAIT answer keeps
        // the pending call in invokeParam.
        PermissionManager.TPermissionType result = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(result)) {
            this.invokeParam = invokeParam;
        }
        return result;
    }

    private InvokeParam invokeParam;

    /**
     * Shows each uploaded picture with a delete button that changes the activity's uploadedImages
     * directly.
     */
    public class UploadPictureAdapter extends BaseRecyclerAdapter<UploadImgRes, BaseViewHolder> {
        public UploadPictureAdapter(List<UploadImgRes> data) {
            super(R.layout.list_item_service_picture, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final UploadImgRes item) {
            super.convert(helper, item);
            ImageLoader2.loadImageSource(mContext, item.getPictureUrl(), (ImageView) helper.getView(R.id.iv_picture));
            helper.getView(R.id.iv_delete).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Removes the entry at the position the adapter reports for this item, then
                    // hides the picture row when the list is empty and re-enables the buttons
                    // below five.
                    uploadedImages.remove(getItemPosition(item));
                    notifyDataSetChanged();
                    ll_picture.setVisibility(uploadedImages.isEmpty() ? View.GONE : View.VISIBLE);

                    if (uploadedImages.size() < 5) {
                        iv_photo_pick.setEnabled(true);
                        iv_photo_take.setEnabled(true);
                        iv_photo_pick.setImageAlpha(255);
                        iv_photo_take.setImageAlpha(255);
                    }
                }
            });
        }
    }

    /**
     * Handles taps for all return action options. A tap on a grey, unusable option shows a toast.
     * Otherwise the tapped option is selected and its id is stored while every other option is
     * deselected. For example, with options A (id 3) and B (id 7), tapping B selects B, deselects
     * A and sets returnActionId to 7. Tapping an option that is already selected changes nothing.
     */
    class ReturnActionClickListener implements View.OnClickListener {

        private int[] ids;
        private String[] names;

        public ReturnActionClickListener(int[] ids, String[] names) {
            this.ids = ids;
            this.names = names;
        }

        @Override
        public void onClick(View v) {
            TextView[] currentOption = (TextView[]) v.getTag();
            TextView current = (TextView) v;
            for (int i = 0; i < currentOption.length; i++) {
                ColorStateList disable = ColorStateList.valueOf(Color.parseColor("#999999"));
                // The grey check runs once for every option in the array, not once per tap.
                if (current.getTextColors().equals(disable)) {
                    Toast.makeText(activity10, "该商品不支持此操作", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (current.equals(currentOption[i])) {
                        if (!currentOption[i].isSelected()) {
                            boolean b = !currentOption[i].isSelected();
                            currentOption[i].setSelected(b);
                            returnActionId = ids[i];
                        }
                    } else {
                        currentOption[i].setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Selected options use the lapin color with the check shape, and unselected ones use core_text
     * with the uncheck shape. The state list picks the first state that matches the view's
     * selected flag.
     */
    private void styleReturnAction(TextView textView) {
        int[][] stateList = new int[][] { new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected} };
        int[] colors = new int[] { getResources().getColor(R.color.core_text), getResources().getColor(R.color.lapin) };
        ColorStateList colorStateList = new ColorStateList(stateList, colors);
        textView.setTextColor(colorStateList);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, getResources().getDrawable(R.drawable.shape_btn_return_uncheck));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(R.drawable.shape_btn_return_check));
        textView.setBackground(stateListDrawable);
    }
}
