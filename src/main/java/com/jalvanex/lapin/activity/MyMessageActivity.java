package com.jalvanex.lapin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.lapin.ListItemViewProviders.MessageItemViewHolder;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.MainThreadHelper;
import com.jalvanex.lapin.controls.MessageController;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.MessageEntity;
import com.jalvanex.lapin.entity.ReadMessageEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the user's inbox (getMyMessage, paged by the last message's infoid). A tap marks one
 * message read (MessageItemViewHolder), the menu marks all read, a long press deletes one through
 * LapinEventHandler.deleteMessage, which answers with MessageDeleteEvent.
 */
public class MyMessageActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView rcv_message;
    private TextView tv_empty;
    private MultiTypeAdapter adapter;
    private final List<Object> messages = new ArrayList<>();
    private boolean loading;
    private boolean noMore;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyMessageActivity.class));
    }

    /**
     * Posted when the server reports no unread message left.
     */
    public static class MessageReadEvent {
    }

    /**
     * Answer to a delete request for the message at position.
     */
    public static class MessageDeleteEvent {
        public boolean success;
        public int position;

        public MessageDeleteEvent(boolean success, int position) {
            this.success = success;
            this.position = position;
        }
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rcv_message = (RecyclerView) findViewById(R.id.rcv_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        setupToolbar(toolbar);
        setActionBarTitle("我的消息");

        adapter = new MultiTypeAdapter();
        adapter.registerProvider(MessageEntity.class, new MessageItemViewHolder());
        rcv_message.setLayoutManager(new LinearLayoutManager(this));
        rcv_message.setAdapter(adapter);
        rcv_message.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMessages();
                }
            }
        });
        loadMessages();
    }

    private void loadMessages() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        final int lastId = messages.isEmpty() ? 0 : ((MessageEntity) messages.get(messages.size() - 1)).getInfoID();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                LapinApiListMsg<MessageEntity> msg = null;
                try {
                    Api api = new Api(CloudConfigManager.getInstance().getApi().getMyMessage())
                            .addUserhash();
                    if (lastId > 0) {
                        api.addParam("lastid", lastId);
                    }
                    String json = NetworkUtils2.fetchUrl(MyMessageActivity.this, api.addAppVer().addPlatform().addChannel().toString());
                    msg = new Gson().fromJson(json, new TypeToken<LapinApiListMsg<MessageEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final LapinApiListMsg<MessageEntity> result = msg;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null || !result.isSuccess()) {
                            Toast.makeText(MyMessageActivity.this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                        } else if (result.getContent() == null || result.getContent().isEmpty()) {
                            noMore = true;
                        } else {
                            messages.addAll(result.getContent());
                            adapter.setItems(new ArrayList<>(messages));
                        }
                        tv_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_read_all, 0, "全部已读").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_read_all) {
            readAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks every message up to the newest one's time as read.
     */
    private void readAll() {
        if (messages.isEmpty()) {
            return;
        }
        MessageEntity newest = (MessageEntity) messages.get(0);
        String pushTime = newest.getCreateTime() == null ? "" : newest.getCreateTime().replace(" ", "T");
        MessageController.markMessageReadWithCallback(this, newest, pushTime, true, new com.jalvanex.lapin.callback.ResultCallback<ReadMessageEntity, String>() {
            @Override
            public void onSuccess(ReadMessageEntity data) {
                for (Object o : messages) {
                    ((MessageEntity) o).setRead(true);
                }
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MessageReadEvent());
            }

            @Override
            public void onFailure(String errorMessage) {
                Toast.makeText(MyMessageActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDeleted(MessageDeleteEvent event) {
        if (event.success && event.position >= 0 && event.position < messages.size()) {
            messages.remove(event.position);
            adapter.removeItem(event.position);
            tv_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (!event.success) {
            Toast.makeText(this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }
}
