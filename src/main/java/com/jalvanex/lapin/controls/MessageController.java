/*
 * Marks pushed messages read on the server. markMessageReadWithCallback does the network work on
 * an executor thread: it builds the read-message URL from cloud config with the user hash, message
 * id, push time and read-all flag, posts it, parses the envelope, and reports onSuccess or
 * onFailure on the main thread through one shared main-looper Handler. markMessageRead is a
 * fire-and-forget form that uses info id 0 and empty callbacks.
 */
package com.jalvanex.lapin.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiItemMsg;
import com.jalvanex.lapin.entity.MessageEntity;
import com.jalvanex.lapin.entity.ReadMessageEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import java.lang.reflect.Type;

public class MessageController {
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void markMessageReadWithCallback(final Context context, final MessageEntity message, final String lastPushTime, final boolean readAll, final ResultCallback<ReadMessageEntity, String> callback) {
		ExecutorUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Even when offline the request below is still attempted; the later post then
				// reports only a success, so the failure is not delivered twice.
				final boolean offline = !NetworkUtils.isNetworkConnected(context);
				if (offline)
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure("网络不给力");
						}
					});
				ReadMessageEntity openMessageEntity = null;
				try {
					String url = CloudConfigManager.getInstance().getApi().getReadMessage();
					Api api = new Api(url)
							.addParam("userhash", UserManager.getInstance().getEncryptedCredentials(context))
							.addParam("infoid", message.getInfoID())
							.addParam("pushtime", lastPushTime)
							.addParam("readall", String.valueOf(readAll))
							.addAppVer()
							.addPlatform()
							.addChannel();
					String json = NetworkUtils2.postJson(api.toString());

					Type type = new TypeToken<LapinApiItemMsg<ReadMessageEntity>>() {
					}.getType();
					LapinApiItemMsg<ReadMessageEntity> openMessageModel = new Gson().fromJson(json, type);
					// Only a successful envelope with non-null content counts; anything else,
					// including a thrown exception, leaves the entity null.
					if (openMessageModel != null && openMessageModel.isSuccess() && openMessageModel.getContent() != null) {
						ReadMessageEntity messageEntity = openMessageModel.getContent();
						openMessageEntity = messageEntity;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed so the posted Runnable can capture the result.
				final ReadMessageEntity finalOpenMessageEntity = openMessageEntity;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failed request reports failure through onFailure, unless the offline
						// check above already did.
						if (callback != null && finalOpenMessageEntity != null) {
							callback.onSuccess(finalOpenMessageEntity);
						} else if (callback != null && !offline) {
							callback.onFailure("网络不给力");
						}
					}
				});
			}
		});

	}

	public static void markMessageRead(Context context, String uid) {
		if (!TextUtils.isEmpty(uid)) {
			MessageEntity message = new MessageEntity();
			message.setInfoID(0);
			// An empty uid sends nothing. Otherwise the uid is passed as the push time, with each
			// space replaced by 'T', so "x y" is sent as "xTy".
			markMessageReadWithCallback(context, message,uid.contains(" ")?uid.replace(" ","T"):uid,  false, new ResultCallback<ReadMessageEntity, String>() {
				@Override
				public void onSuccess(ReadMessageEntity data) {

				}

				@Override
				public void onFailure(String data) {

				}
			});
		}
	}

}
