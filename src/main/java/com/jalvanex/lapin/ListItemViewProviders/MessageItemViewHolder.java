/*
 * Binds MessageEntity items into a single row layout for a multi-type adapter, and handles what
 * the user does with each row. The outer binder inflates the row, creates a ViewHolder4MyMessage
 * and forwards each bind to that holder's bind method. The holder shows the image, date, title,
 * unread marker, HTML body and an optional action button. It sends taps to markRead and long
 * presses to a delete dialog. Each holder keeps the parent's context and casts it to Activity for
 * schemes and dialogs, so the list must live inside an Activity.
 */
package com.jalvanex.lapin.ListItemViewProviders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemBinder;
import com.jalvanex.lapin.LapinEventHandler;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.MyMessageActivity;
import com.jalvanex.lapin.activity.SchemeActivity;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.callback.SafeClickListener;
import com.jalvanex.lapin.controls.MessageController;
import com.jalvanex.lapin.entity.MessageEntity;
import com.jalvanex.lapin.entity.ReadMessageEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.CommonUtils;
import com.jalvanex.lapin.utils.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

public class MessageItemViewHolder extends ItemBinder<MessageEntity, MessageItemViewHolder.ViewHolder4MyMessage> {

    @Override
    protected int[] getViewTypes() {
        return new int[]{R.layout.list_item_my_message};
    }

    @Override
    protected int getSpanSize(int i) {
        return 0;
    }

    @Override
    protected int getItemLayout(int viewType, @NonNull MessageEntity item) {
        return getLayoutId(viewType, item);
    }


    @Override
    protected void bind(@NonNull ViewHolder4MyMessage vh, @NonNull MessageEntity item, boolean isItemTop) {
        bindViewHolder(vh, item, isItemTop);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent's context is
     * passed on for image loading, dialogs and toasts.
     */
    protected ViewHolder4MyMessage createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layout) {
        View itemView = inflater.inflate(layout, parent, false);
        return new ViewHolder4MyMessage(itemView, parent.getContext());
    }

    protected void bindViewHolder(@NonNull ViewHolder4MyMessage vh, @NonNull MessageEntity item, boolean isItemTop) {
        vh.bind(item);
    }

    protected int getLayoutId(int viewType, @NonNull MessageEntity item) {
        return R.layout.list_item_my_message;
    }

    /**
     * The view fields are null until ButterKnife.bind runs in the constructor.
     */
    public class ViewHolder4MyMessage extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.iv_img)
        ImageView iv_img;
        @BindView(R.id.iv_read)
        ImageView iv_read;
        @BindView(R.id.tv_body)
        TextView tv_body;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.ll_button)
        LinearLayout ll_button;
        @BindView(R.id.tv_buttonName)
        TextView tv_buttonName;

        private Context context;

        public ViewHolder4MyMessage(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every branch sets both the shown and the hidden state of its views because holders are
         * recycled. For example, a holder that showed a picture and then binds an entity with an
         * empty main picture hides iv_img instead of keeping the old image. Listeners are replaced
         * on each call, so they capture the entity of the current bind.
         */
        public void bind(final MessageEntity entity) {
            if (!TextUtils.isEmpty(entity.getMainPicture())) {
                ImageLoader2.loadImageSource(context, entity.getMainPicture(), iv_img);
                iv_img.setVisibility(View.VISIBLE);
            } else {
                iv_img.setVisibility(View.GONE);
            }
            tv_date.setText(entity.getCreateTime());
            tv_title.setText(entity.getTitle());
            // The dot is shown only for unread messages, and markRead hides it again.
            iv_read.setVisibility(entity.isRead() ? View.GONE : View.VISIBLE);
            // A null detail clears tv_body, so a recycled holder does not show the text of an
            // earlier message.
            if (entity.getDetail() != null) {
                // This relies on Html.fromHtml returning a SpannableStringBuilder, so the spans
                // can be swapped in place.
                SpannableStringBuilder stringBuilder = (SpannableStringBuilder) Html.fromHtml(entity.getDetail());
                URLSpan[] urlSpans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);
                // Replace each link so that clicking it opens the scheme in-app and marks the message as read
                for (URLSpan span : urlSpans) {
                    // Start and end are read before removeSpan, because a removed span no longer
                    // reports its range.
                    int start = stringBuilder.getSpanStart(span);
                    int end = stringBuilder.getSpanEnd(span);
                    stringBuilder.removeSpan(span);
                    stringBuilder.setSpan(new URLSpan(span.getURL()) {
                        @Override
                        public void onClick(View view) {
                            SchemeActivity.handleScheme((Activity) context, getURL(), true);
                            markRead(entity);
                        }
                    }, start, end, 0);
                }
                // Without LinkMovementMethod the TextView would not deliver clicks to the URL
                // spans.
                tv_body.setMovementMethod(new LinkMovementMethod());
                tv_body.setLinkTextColor(ThemeManager.getInstance().getAccentColor());
                tv_body.setText(stringBuilder);
            } else {
                tv_body.setText(null);
            }
            // The button row appears only when both a label and a protocol are present. If either
            // is empty, the divider and the row are hidden.
            if (!TextUtils.isEmpty(entity.getButtonName()) && !TextUtils.isEmpty(entity.getProtocol())) {
                view_divider.setVisibility(View.VISIBLE);
                ll_button.setVisibility(View.VISIBLE);
                tv_buttonName.setText(entity.getButtonName());
                // The protocol is copied into a final local, so the listener keeps the value from
                // this bind.
                final String protocol = entity.getProtocol();
                ll_button.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        SchemeActivity.handleScheme((Activity) context, protocol, true);
                        markRead(entity);
                    }
                });
            } else {
                view_divider.setVisibility(View.GONE);
                ll_button.setVisibility(View.GONE);
            }
            card.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    markRead(entity);
                }
            });
            tv_body.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    markRead(entity);
                }
            });
            // Returning true consumes the long press, so the plain click listener does not also
            // run when the finger lifts.
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(entity);
                    return true;
                }
            });
            tv_body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(entity);
                    return true;
                }
            });
        }

        /**
         * Does nothing for a message already read, so repeated taps send at most one request while
         * the flag stays true. The marker and the flag change before the server answers. A failure
         * only shows errorMessage as a toast.
         */
        private void markRead(final MessageEntity entity) {
            if (!entity.isRead()) {
                iv_read.setVisibility(View.GONE);
                entity.setRead(true);
                MessageController.markMessageReadWithCallback(context, entity, "", false, new ResultCallback<ReadMessageEntity, String>() {
                    @Override
                    public void onSuccess(ReadMessageEntity readMessageEntity) {
                        // The event is posted only when the server reports zero unread messages
                        // left, for example right after the last unread one is read.
                        if (readMessageEntity.getUnRead() == 0) {
                            EventBus.getDefault().post(new MyMessageActivity.MessageReadEvent());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        private void showDeleteDialog(final MessageEntity entity) {
            AlertDialog dialog = CommonUtils.createDefaultAlertBuilder((Activity) context)
                    .setTitle("确定删除此消息？")
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getAdapterPosition is read at click time rather than bind time, so
                            // it reflects any moves since binding. It can be
                            // RecyclerView.NO_POSITION when the holder no longer maps to an item.
                            LapinEventHandler.deleteMessage(context, getAdapterPosition(), entity.getInfoID());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .create();
            dialog.show();
            // AlertDialog buttons exist only after show(), so the colors are applied afterwards.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeManager.getInstance().getPrimaryColor());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.grey_light));
        }

    }
}
