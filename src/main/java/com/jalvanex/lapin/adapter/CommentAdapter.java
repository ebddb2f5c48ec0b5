/*
 * Binds a mixed comment list for one news item: section headers, main comment floors, nested reply
 * floors and "show more" fold rows, each registered to a layout in the constructor and filled in
 * convert by item type. Vote state is shared by three things: the signed counts on each comment
 * entity, where a negative count means the current user voted, the per-user SharedPreferences
 * flags, and the pendingVoteView/voteIcon fields. A row's click listener sets those fields and
 * then calls supportComment or opposeComment, which flip the sign, update the pressed label, play
 * the icon animation and post a vote request on EventBus. Reply taps open CommentActivity for
 * result, and a sort change in the "all" header is published as an event and to an optional
 * listener.
 */
package com.jalvanex.lapin.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.activity.BaseActivity;
import com.jalvanex.lapin.activity.CommentActivity;
import com.jalvanex.lapin.activity.CommentListActivity;
import com.jalvanex.lapin.activity.HotCommentViewActivity;
import com.jalvanex.lapin.activity.UserInfoActivityNew;
import com.jalvanex.lapin.entity.CommentFloorAllEntity;
import com.jalvanex.lapin.entity.CommentFloorEntity;
import com.jalvanex.lapin.entity.LapinItem;
import com.jalvanex.lapin.entity.ReferencePassEntity;
import com.jalvanex.lapin.helper.AccountVerificationService;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.helper.UrlHelper;
import com.jalvanex.lapin.helper.UserManager;
import com.jalvanex.lapin.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Multi-type adapter over CommentFloorAllEntity rows; the per-type layouts are set up in the
 * constructor and the views are filled in convert.
 */
public class CommentAdapter extends MultiItemAdapter<CommentFloorAllEntity, BaseViewHolder> {

    /**
     * Host screen, used for resources, preferences, toasts and for starting reply, login and
     * hot-comment screens for result.
     */
    private BaseActivity activity;
    /**
     * Compiled once in the constructor and run over every comment body to find site article links
     * that become tappable spans.
     */
    private Pattern linkPattern;
    private LapinItem newsItem;

    /**
     * Product id of the news item, copied from newsItem at construction and sent as "newsId" with
     * reply intents and sort events.
     */
    private int newsId;
    /**
     * When true, reply taps show a "comments disabled" toast instead of opening CommentActivity;
     * vote buttons are not affected.
     */
    private boolean commentsDisabled;

    /**
     * Decides which sort radio button the "all" header shows as checked each time it is bound;
     * defaults to newest.
     */
    private boolean sortNewest = true;
    /**
     * When true the hot header always shows its top divider; otherwise the divider shows only if
     * the header is not the first row.
     */
    private boolean hotDividerVisible;

    private int floorOffset;
    private SortChangeListener sortChangeListener;

    /**
     * Shared by every avatar load: the round default avatar is shown while loading, for an empty
     * URL and on failure; images are cached in memory and on disk and faded in over 500 ms.
     */
    DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_default_cir)
            .showImageForEmptyUri(R.drawable.avatar_default_cir)
            .showImageOnFail(R.drawable.avatar_default_cir)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(500, true, true, false))
            .build();

    /**
     * Preference key prefixes; a vote flag is stored under the prefix followed by the comment's ci
     * value, e.g. ci 42 gives "s42" for support and "a42" for against.
     */
    public static final String supportKeyPrefix = "s";
    public static final String againstKeyPrefix = "a";

    /**
     * Opened once in the constructor for whoever was logged in then; convert reads vote flags from
     * it, while the vote methods open the file for the current user on each call.
     */
    private SharedPreferences votePrefs;

    /**
     * newsItem must not be null, since its product id is read here; all four child-floor types
     * share one layout and differ only in the background convert sets.
     */
    public CommentAdapter(BaseActivity activity, List<CommentFloorAllEntity> data, LapinItem newsItem) {
        super(data);
        this.activity = activity;
        this.newsItem = newsItem;
        this.newsId = newsItem.getProductid();
        this.linkPattern = Pattern.compile("((http(s)?://(www|wap|quan|live))|www|wap|quan|live)\\.technews\\.example/.*?\\.htm(l)?");
        // Without a logged-in user the flags live in the bare "cmlt_" file; with one, the user id
        // is appended so each account keeps its own vote flags.
        String localPrefsFileName = "cmlt_";
        if (UserManager.getInstance().hasUserInfo()) {
            localPrefsFileName = "cmlt_" + UserManager.getInstance().getUserInfo2().getUserID();
        }
        votePrefs = this.activity.getSharedPreferences(localPrefsFileName, Context.MODE_PRIVATE);
        registerLayout(CommentFloorAllEntity.TYPE_HEADER_HOT, R.layout.list_comment_header_hot_item);
        registerLayout(CommentFloorAllEntity.TYPE_HEADER_ALL, R.layout.list_comment_header_all_item);
        registerLayout(CommentFloorAllEntity.TYPE_HEADER_LIVE, R.layout.list_comment_header_live_item);
        registerLayout(CommentFloorAllEntity.TYPE_MAIN_FLOOR, R.layout.activity_news_comment_item_floor);
        registerLayout(CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE, R.layout.activity_news_comment_item_floors);
        registerLayout(CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP, R.layout.activity_news_comment_item_floors);
        registerLayout(CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM, R.layout.activity_news_comment_item_floors);
        registerLayout(CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM, R.layout.activity_news_comment_item_floors);
        registerLayout(CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD, R.layout.activity_news_comment_item_floors_fold);
    }


    /**
     * Optional; called after the EventBus post whenever the user changes the sort radio button.
     */
    public void setSortChangeListener(SortChangeListener sortChangeListener) {
        this.sortChangeListener = sortChangeListener;
    }

    /**
     * Takes effect the next time the "all" header is bound, so the list has to be refreshed for
     * the radio group to show it.
     */
    public void setSortNewest(boolean sortNewest) {
        this.sortNewest = sortNewest;
    }

    /**
     * Read only when the hot header is bound.
     */
    public void setHotDividerVisible(boolean hotDividerVisible) {
        this.hotDividerVisible = hotDividerVisible;
    }

    /**
     * Checked at tap time inside the reply listeners, so a change applies to rows already on
     * screen.
     */
    public void setCommentsDisabled(boolean commentsDisabled) {
        this.commentsDisabled = commentsDisabled;
    }

    /**
     * Only stores the floor offset.
     */
    public void setFloorOffset(int floorOffset) {
        this.floorOffset = floorOffset;
    }

    /**
     * Label of the vote button that was just tapped; the vote methods rewrite its count and then
     * clear it, so a vote started elsewhere leaves the list text alone.
     */
    private TextView pendingVoteView;

    /**
     * Icon of the row whose vote button was tapped last, played by the vote methods on a new vote;
     * unlike pendingVoteView it is not cleared after use.
     */
    private ImageView voteIcon;

    /**
     * Views are recycled, so every branch resets visibility, colours, text and listeners it uses
     * rather than relying on what a previous item left in the holder.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final CommentFloorAllEntity o) {
        super.convert(holder, o);
        switch (o.getItemType()) {
            case CommentFloorAllEntity.TYPE_MAIN_FLOOR:
                // The expand link and both vote icons are hidden first and shown again only for
                // the cases that need them.
                holder.setVisible(R.id.tv_report, false);
                final ImageView flowers = (ImageView) holder.getView(R.id.iv_flower);
                final ImageView shits = (ImageView) holder.getView(R.id.iv_shit);
                flowers.setVisibility(View.GONE);
                shits.setVisibility(View.GONE);
                // The inner entity holds the comment data; the outer entity adds the hot flag, the
                // hot floor label and the reply list. A null inner entity leaves the row with only
                // the reset above.
                final CommentFloorEntity item = o.getM();
                if (item != null) {
                    //新闻评论item
                    holder.setTextColor(R.id.tv_floor, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_content, ThemeManager.getInstance().getCoreTextColor(activity))
                            .setTextColor(R.id.tv_report, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_reply, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_date_address, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_support, Color.parseColor("#ee28bd98"))
                            .setTextColor(R.id.tv_against, Color.parseColor("#eeff6f6f"))
                            .setTextColor(R.id.tv_userLevel, Color.parseColor("#666666"))
                            .setTextColor(R.id.tv_name, ThemeManager.getInstance().getCoreTextColor(activity))
                            .setBackgroundRes(R.id.tv_userLevel, R.drawable.tv_comment_list_level_bg)
                            .setBackgroundColor(R.id.v_sep_line, ContextCompat.getColor(activity, R.color.line));

                    // Alpha is reset to fully opaque because a recycled view may carry a different
                    // value.
                    holder.setAlpha(R.id.iv_avatar, 1f).setAlpha(R.id.ll_medals, 1f);

                    // Builds the avatar URL from the user id and loads it as a circle, with the
                    // default avatar on failure.
                    loadAvatar(CommonUtils.buildAvatarUrl(item.getUi(), activity), (ImageView) holder.getView(R.id.iv_avatar));
                    //重要：检查是否为热评
                    if (o.isH()) {
                        // Hot comments show "展开(n)" with the count from getHfc, or 0 when it is
                        // empty; the floor label comes from the outer entity.
                        String hfc = o.getHfc();
                        if (TextUtils.isEmpty(hfc))
                            hfc = "0";
                        holder.setVisible(R.id.tv_reply, true)
                                .setVisible(R.id.tv_report, true)
                                .setText(R.id.tv_report, "展开(" + hfc + ")")
                                .setText(R.id.tv_floor, o.getSF());
                    } else {
                        // Floor label fallback order: the inner label, then the outer label, then
                        // the floor number with "楼", e.g. an empty label and F of 12 give "12楼".
                        String sfloor = item.getSF();
                        if (TextUtils.isEmpty(sfloor)) {
                            //尝试取外层
                            sfloor = o.getSF();
                            if (TextUtils.isEmpty(sfloor)) {
                                sfloor = o.getF() + "楼";
                            }
                        }
                        holder.setVisible(R.id.tv_reply, true).setVisible(R.id.tv_report, false).setText(R.id.tv_floor, sfloor);
                    }
                    // The hot-comment detail screen hides floor labels for every row it shows.
                    if (activity instanceof HotCommentViewActivity) {
                        holder.setVisible(R.id.tv_floor, false);
                    }
                    holder.setText(R.id.tv_name, CommonUtils.unescapeUnicode(item.getN()));
                    // Flagged users get a tail icon 14 dp high after the name and a special name
                    // colour; others get no icon and the theme text colour.
                    if (item.isIr()) {
                        TextView tv = (TextView) holder.getView(R.id.tv_name);
                        tv.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.tail_rmpvip, 14), null);
                        tv.setTextColor(ContextCompat.getColor(activity, R.color.rmvip));
                    } else {
                        TextView tv = (TextView) holder.getView(R.id.tv_name);
                        tv.setCompoundDrawables(null, null, null, null);
                        tv.setTextColor(ThemeManager.getInstance().getCoreTextColor(activity));
                    }
                    TextView tvTailText = (TextView) holder.getView(R.id.tv_tail);
                    // The tail view is wrapped in a ReferencePassEntity before it is handed to
                    // CommonUtils.setTailText with the tail and client values.
                    CommonUtils.setTailText(new ReferencePassEntity<TextView>(tvTailText), item.getTa(), item.getCl(), activity, false);

                    holder.setText(R.id.tv_date_address, CommonUtils.unescapeUnicode(item.getY()) + " " + CommonUtils.trimDateString(item.getT()));

                    // The body is unescaped before matching, so links written with escaped
                    // characters are still found.
                    String content = CommonUtils.unescapeUnicode(item.getC());
                    TextView tvCon = (TextView) holder.getView(R.id.tv_content);
                    // Each match gets its own span from UrlHelper; a match for which no intent is
                    // built stays plain text.
                    SpannableString spannableString = new SpannableString(content);
                    IntentClickableSpan clickableSpan = null;
                    Matcher matcher = linkPattern.matcher(spannableString);
                    // The lazy ".*?" makes each match stop at the first ".htm" or ".html" after
                    // the host, so two links in one body become two spans.
                    while (matcher.find()) {
                        String url = matcher.group();
                        Intent intent = UrlHelper.buildWebIntent(activity, url);
                        if (intent != null) {
                            clickableSpan = new IntentClickableSpan(activity, 1, intent);
                            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // clickableSpan keeps only the last span made and is used here as a flag: with
                    // no span the plain string is set and LinkMovementMethod is removed, so the
                    // view takes link-style touch handling only when it has something to tap.
                    if (clickableSpan == null) {
                        tvCon.setMovementMethod(null);
                        tvCon.setText(spannableString.toString());
                    } else {
                        tvCon.setMovementMethod(LinkMovementMethod.getInstance());
                        tvCon.setText(spannableString);
                    }
                    tvCon.setLinkTextColor(ThemeManager.getInstance().getPrimaryColor());
                    holder.setText(R.id.tv_userLevel, activity.getString(R.string.user_level_prefix) + item.getUl());
                    //从本地缓存读取投票状态，负数表示已投过票
                    int support = item.getS();
                    // Both counts are signed: a negative value means the current user voted, and
                    // its absolute value is the count shown.
                    int against = item.getA();


                    // A local "s" flag marks a support vote the server counts may not show yet;
                    // the count is stored as negative so the button reads "取消". For example 5
                    // becomes -5, shown as "取消(5)", and 0 becomes -1, shown as "取消(1)", so the
                    // user's own vote is counted.
                    if (votePrefs.getBoolean(supportKeyPrefix + item.getCi(), false)) {
                        //本地记录已投了支持票
                        if (support >= 0) {
                            //tv显示为未投
                            if (support == 0) {
                                support += 1;
                                support = -Math.abs(support);
                            } else {
                                support = -Math.abs(support);
                            }
                            //保存
                            item.setS(support);
                        }
                    }
                    //四种情况
                    if (support < 0) {
                        //该条已被你投过支持票
                        //显示取消
                        holder.setText(R.id.tv_support, "取消(" + Math.abs(item.getS()) + ")")
                                .setText(R.id.tv_against, "反对(" + Math.abs(item.getA()) + ")");
                    } else {
                        //未投过支持票
                        //显示支持
                        holder.setText(R.id.tv_support, "支持(" + Math.abs(item.getS()) + ")");
                        //看是否投过反对票
                        if (votePrefs.getBoolean(againstKeyPrefix + item.getCi(), false)) {
                            //本地记录已投了反对票
                            if (against >= 0) {
                                //tv显示为未投
                                if (against == 0) {
                                    // For a zero count this yields -1, so a local against flag
                                    // shows as "取消(1)"; the against flag is checked only when no
                                    // support vote is shown, so one comment never shows two cancel
                                    // buttons.
                                    against -= 1;
                                    against = -Math.abs(against);
                                } else {
                                    against = -Math.abs(against);
                                }
                                //保存
                                item.setA(against);
                            }
                        }
                        // Reads the count back from the entity, which now holds the sign adjusted
                        // above.
                        if (against < 0) {
                            //该条已被你投过反对票
                            //显示取消
                            holder.setText(R.id.tv_against, "取消(" + Math.abs(item.getA()) + ")");
                        } else {
                            //未投过票
                            //显示反对
                            holder.setText(R.id.tv_against, "反对(" + Math.abs(item.getA()) + ")");
                        }
                    }

                    // The medal block shows when either level is positive, and each badge shows
                    // only for its own positive level.
                    if (item.getTl() > 0 || item.getRl() > 0) {
                        holder.setVisible(R.id.ll_medals, true)
                                .setVisible(R.id.rl_medal_contribute, item.getTl() > 0)
                                .setVisible(R.id.rl_medal_reward, item.getRl() > 0)
                                .setText(R.id.tv_contribute_level, String.valueOf(item.getTl()))
                                .setText(R.id.tv_reward_level, String.valueOf(item.getRl()));
                    } else {
                        holder.setVisible(R.id.ll_medals, false);
                    }
                    // The listeners record the pressed label and the matching icon in shared
                    // fields before calling the vote method, which reads and clears them.
                    holder.getView(R.id.tv_support).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingVoteView = (TextView) holder.getView(R.id.tv_support);
                            voteIcon = flowers;
                            supportComment(item);
                        }
                    });
                    // Against votes animate the other icon of this row, which slides down instead
                    // of up.
                    holder.getView(R.id.tv_against).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pendingVoteView = (TextView) holder.getView(R.id.tv_against);
                            voteIcon = shits;
                            opposeComment(item);
                        }
                    });
                    // Only visible on hot comments; the slide-up transition goes with the detail
                    // screen opening for this comment's ci and the news item.
                    holder.getView(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, HotCommentViewActivity.class)
                                    .putExtra("ci", item.getCi())
                                    .putExtra("lapinItem", newsItem);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                        }
                    });
                    // A reply to a main floor uses openType 1 with this comment as pParentId and
                    // its row position as floorPosition.
                    holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!commentsDisabled) {
                                Intent intent = new Intent(activity, CommentActivity.class);
                                // openType 1楼评论2层评论
                                intent.putExtra("openType", 1);
                                intent.putExtra("newsId", newsId);
                                intent.putExtra("pParentId", item.getCi());
                                //如果当前item所属id为0，则parentId为当前item的ci值
                                if (item.getL() == 0) {
                                    // An L of 0 marks a top-level comment, which is its own
                                    // parent; otherwise L is the comment it hangs under.
                                    intent.putExtra("parentId", item.getCi());
                                } else {
                                    intent.putExtra("parentId", item.getL());
                                }
                                // Result request code 0 is used for replies; codes 1 and 2 are
                                // used by the vote methods for login.
                                intent.putExtra("floorPosition", holder.getAdapterPosition());
                                intent.putExtra("lou", "0");

                                //只有热评回复显示sfLou且为热评相关
                                if (o.isH()) {
                                    // getSF is called on the hot label without a null check; the
                                    // label is passed on only when it holds "#", e.g. "3# "
                                    // followed by the name.
                                    String sfLou = o.getSF();
                                    if (sfLou.contains("#")) {
                                        intent.putExtra("sfLou", o.getSF() + " " + ((TextView) holder.getView(R.id.tv_name)).getText());
                                    }
                                    intent.putExtra("isReplyHot", true);
                                }
                                // The author's user id goes along as the reply target.
                                intent.putExtra("targetUserId", item.getUi());
                                activity.startActivityForResult(intent, 0);
                                activity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);

                            } else {
                                Toast.makeText(activity, "该文章禁止评论！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Avatar, name and date get a listener that does nothing; setting a listener
                    // also makes those views clickable.
                    View.OnClickListener placeholderClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    };
                    holder.getView(R.id.iv_avatar).setOnClickListener(placeholderClickListener);
                    holder.getView(R.id.tv_name).setOnClickListener(placeholderClickListener);
                    holder.getView(R.id.tv_date_address).setOnClickListener(placeholderClickListener);
                    // A main floor shows its bottom separator only when it has no reply list and
                    // its fold type is not "h".
                    if ((o.getR() == null || o.getR().isEmpty()) && !"h".equals(item.getFoldType())) {
                        holder.setVisible(R.id.v_sep_line, true);
                    } else {
                        holder.setVisible(R.id.v_sep_line, false);
                    }
                }
                break;
            // The four child-floor types share one layout and one binding; only the box background
            // and separator differ.
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE:
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                holder.setVisible(R.id.tv_report, false);
                // Both vote icons start hidden and appear only while a vote animation runs.
                final CommentFloorEntity floorEntity = o.getM();
                final ImageView flowers2 = (ImageView) holder.getView(R.id.iv_flower);
                final ImageView shits2 = (ImageView) holder.getView(R.id.iv_shit);
                flowers2.setVisibility(View.GONE);
                shits2.setVisibility(View.GONE);
                if (floorEntity != null) {
                    // The background pieces form one rounded box around a reply block: top, middle
                    // items and bottom, or a single whole piece for a lone reply.
                    View llCon = holder.getView(R.id.ll_con);
                    // Separators show between replies (top and item) and are hidden after the last
                    // one (bottom and whole).
                    switch (o.getItemType()) {
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP:
                            //动态设置布局背景
                            llCon.setBackgroundResource(R.drawable.floors_top);
                            holder.setVisible(R.id.v_sep_line, true);
                            break;
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM:
                            // Only this case checks llCon for null; the other cases call it
                            // directly.
                            if (llCon != null) {
                                llCon.setBackgroundResource(R.drawable.floors_bottom);
                                holder.setVisible(R.id.v_sep_line, false);
                            }
                            break;
                        case CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM:
                            llCon.setBackgroundResource(R.drawable.floors_item);
                            holder.setVisible(R.id.v_sep_line, true);
                            break;
                        default:
                            llCon.setBackgroundResource(R.drawable.floors_whole);
                            holder.setVisible(R.id.v_sep_line, false);
                            break;
                    }
                    // Same colour reset as the main floor, because the holder may have shown a
                    // moderation message in another colour before.
                    holder.setTextColor(R.id.tv_floor, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_content, ThemeManager.getInstance().getCoreTextColor(activity))
                            .setTextColor(R.id.tv_report, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_reply, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_date_address, Color.parseColor("#999999"))
                            .setTextColor(R.id.tv_support, Color.parseColor("#ee28bd98"))
                            .setTextColor(R.id.tv_against, Color.parseColor("#eeff6f6f"))
                            .setTextColor(R.id.tv_userLevel, Color.parseColor("#666666"))
                            .setTextColor(R.id.tv_name, ThemeManager.getInstance().getCoreTextColor(activity))
                            .setBackgroundRes(R.id.tv_userLevel, R.drawable.tv_comment_list_level_bg)
                            .setBackgroundColor(R.id.v_sep_line, ContextCompat.getColor(activity, R.color.line));

                    holder.setAlpha(R.id.iv_avatar, 1f).setAlpha(R.id.ll_medals, 1f);

                    loadAvatar(CommonUtils.buildAvatarUrl(floorEntity.getUi(), activity), (ImageView) holder.getView(R.id.iv_avatar));
                    // Fold type is a string on the entity; it stands in as the floor label, e.g.
                    // "7" gives "7#", when the entity has no label.
                    String llid = floorEntity.getFoldType();
                    String sfloor = floorEntity.getSF();
                    if (TextUtils.isEmpty(sfloor)) {
                        sfloor = floorEntity.getSF();
                        if (TextUtils.isEmpty(sfloor)) {
                            sfloor = llid + "#";
                        }
                    }
                    holder.setText(R.id.tv_floor, sfloor);
                    holder.setText(R.id.tv_name, CommonUtils.unescapeUnicode(floorEntity.getN()));
                    if (floorEntity.isIr()) {
                        TextView tv = (TextView) holder.getView(R.id.tv_name);
                        tv.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.tail_rmpvip, 14), null);
                        tv.setTextColor(ContextCompat.getColor(activity, R.color.rmvip));
                    } else {
                        TextView tv = (TextView) holder.getView(R.id.tv_name);
                        tv.setCompoundDrawables(null, null, null, null);
                        tv.setTextColor(ThemeManager.getInstance().getCoreTextColor(activity));
                    }

                    TextView tvTailText = (TextView) holder.getView(R.id.tv_tail);
                    CommonUtils.setTailText(new ReferencePassEntity<TextView>(tvTailText), floorEntity.getTa(), floorEntity.getCl(), activity, false);
                    holder.setText(R.id.tv_date_address, CommonUtils.unescapeUnicode(floorEntity.getY()) + " " + CommonUtils.trimDateString(floorEntity.getT()));


                    // R of 0 is a normal reply; any other value shows a moderation notice in place
                    // of the body, with voting and reply hidden.
                    if (floorEntity.getR() == 0) {
                        //正常回复状态
                        TextView tvCon = (TextView) holder.getView(R.id.tv_content);
                        tvCon.setBackgroundResource(0);
                        tvCon.setGravity(Gravity.TOP);
                        tvCon.setPadding(0, 0, 0, 0);

                        // The moderation branch hides these buttons and changes padding and
                        // gravity, so the normal branch restores all of them.
                        holder.setVisible(R.id.tv_support, true).setVisible(R.id.tv_against, true).setVisible(R.id.tv_reply, true);
                        // Normal replies get 10 dp padding with none at the bottom; moderated ones
                        // use 10 dp on all four sides.
                        int padding = CommonUtils.dpToPx(activity, 10);
                        llCon.setPadding(padding, padding, padding, 0);
                        String content = CommonUtils.unescapeUnicode(floorEntity.getC());
                        SpannableString spannableString = new SpannableString(content);
                        IntentClickableSpan clickableSpan = null;
                        // Same link marking as for main floors: site links become spans, and a
                        // body with none is set as a plain string.
                        Matcher matcher = linkPattern.matcher(spannableString);
                        while (matcher.find()) {
                            String url = matcher.group();
                            Intent intent = UrlHelper.buildWebIntent(activity, url);
                            if (intent != null) {
                                clickableSpan = new IntentClickableSpan(activity, 1, intent);
                                spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        if (clickableSpan == null) {
                            tvCon.setMovementMethod(null);
                            tvCon.setText(spannableString.toString());
                        } else {
                            tvCon.setMovementMethod(LinkMovementMethod.getInstance());
                            tvCon.setText(spannableString);
                        }
                        tvCon.setLinkTextColor(ThemeManager.getInstance().getPrimaryColor());
                        holder.setText(R.id.tv_userLevel, activity.getString(R.string.user_level_prefix) + floorEntity.getUl());

                        //从本地缓存读取投票状态，负数表示已投过票
                        int support = floorEntity.getS();
                        int against = floorEntity.getA();
                        // Same local-flag check as for main floors: a flagged support vote turns
                        // the count negative, with 0 becoming -1.
                        if (votePrefs.getBoolean(supportKeyPrefix + floorEntity.getCi(), false)) {
                            //本地记录已投了支持票
                            if (support >= 0) {
                                //显示为未投
                                if (support == 0) {
                                    support += 1;
                                    support = -Math.abs(support);
                                } else {
                                    support = -Math.abs(support);
                                }
                                //保存
                                floorEntity.setS(support);
                            }
                        }
                        if (support < 0) {
                            //该条已被你投过支持票
                            //显示取消
                            holder.setText(R.id.tv_support, "取消(" + Math.abs(floorEntity.getS()) + ")")
                                    .setText(R.id.tv_against, "反对(" + Math.abs(floorEntity.getA()) + ")");
                        } else {
                            //未投过支持票
                            //显示支持
                            holder.setText(R.id.tv_support, "支持(" + Math.abs(floorEntity.getS()) + ")");
                            // Here against goes from 0 to +1 and is then negated, which also ends
                            // at -1, so both row types show "取消(1)".
                            if (votePrefs.getBoolean(againstKeyPrefix + floorEntity.getCi(), false)) {
                                //本地记录已投了反对票
                                if (against >= 0) {
                                    //显示为未投
                                    if (against == 0) {
                                        against += 1;
                                        against = -Math.abs(against);
                                    } else {
                                        against = -Math.abs(against);
                                    }
                                    //保存
                                    floorEntity.setA(against);
                                }
                            }
                            if (against < 0) {
                                //该条已被你投过反对票
                                //显示取消
                                holder.setText(R.id.tv_against, "取消(" + Math.abs(floorEntity.getA()) + ")");
                            } else {
                                //未投过票
                                //显示反对
                                holder.setText(R.id.tv_against, "反对(" + Math.abs(floorEntity.getA()) + ")");
                            }
                        }
                        // Medal badges follow the same rules as on main floors.
                        if (floorEntity.getTl() > 0 || floorEntity.getRl() > 0) {
                            holder.setVisible(R.id.ll_medals, true)
                                    .setVisible(R.id.rl_medal_contribute, floorEntity.getTl() > 0)
                                    .setVisible(R.id.rl_medal_reward, floorEntity.getRl() > 0)
                                    .setText(R.id.tv_contribute_level, String.valueOf(floorEntity.getTl()))
                                    .setText(R.id.tv_reward_level, String.valueOf(floorEntity.getRl()));
                        } else {
                            holder.setVisible(R.id.ll_medals, false);
                        }
                        // Reply rows share the vote path with main floors through the same fields
                        // and methods.
                        holder.getView(R.id.tv_support).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pendingVoteView = (TextView) holder.getView(R.id.tv_support);
                                voteIcon = flowers2;
                                supportComment(floorEntity);
                            }
                        });
                        holder.getView(R.id.tv_against).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pendingVoteView = (TextView) holder.getView(R.id.tv_against);
                                voteIcon = shits2;
                                opposeComment(floorEntity);
                            }
                        });
                        // A reply to a reply is sent as openType 2 under the nearest main floor
                        // above it.
                        holder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!commentsDisabled) {
                                    //回复上一个主楼(首楼和热评)
                                    int areaOffset = 0;
                                    int prevParentId = 0;
                                    // Walks up from this row to the nearest main floor; its index
                                    // becomes floorPosition and its ci the parentId. With no main
                                    // floor above, both stay 0.
                                    for (int j = holder.getAdapterPosition() - 1; j >= 0; j--) {
                                        CommentFloorAllEntity oldItem = getData().get(j);
                                        if (oldItem.getItemType() == CommentFloorAllEntity.TYPE_MAIN_FLOOR) {
                                            areaOffset = j;
                                            prevParentId = oldItem.getM().getCi();
                                            break;
                                        }
                                    }
                                    // pParentId is the reply being answered, parentId the main
                                    // floor found above.
                                    Intent intent = new Intent(activity, CommentActivity.class);
                                    // openType 1楼评论2层评论
                                    intent.putExtra("openType", 2);
                                    intent.putExtra("newsId", newsId);
                                    intent.putExtra("parentId", prevParentId);
                                    intent.putExtra("pParentId", floorEntity.getCi());
                                    intent.putExtra("floorPosition", areaOffset);
                                    // lou carries the fold type as a string, and sfLou is always
                                    // built as the fold type, "# " and the author name.
                                    intent.putExtra("lou", floorEntity.getFoldType() + "");
                                    //sfLou统一为Lou#
                                    intent.putExtra("sfLou", floorEntity.getFoldType() + "# " + ((TextView) holder.getView(R.id.tv_name)).getText());
                                    // Same result request code 0 as a main-floor reply.
                                    intent.putExtra("targetUserId", floorEntity.getUi());
                                    activity.startActivityForResult(intent, 0);
                                    activity.overridePendingTransition(R.anim.alpha_in, R.anim.null_all);
                                } else {
                                    Toast.makeText(activity, "该文章禁止评论！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // As on main floors, these views get a listener that does nothing.
                        View.OnClickListener placeholderClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        };
                        holder.getView(R.id.iv_avatar).setOnClickListener(placeholderClickListener);
                        holder.getView(R.id.tv_name).setOnClickListener(placeholderClickListener);
                        holder.getView(R.id.tv_date_address).setOnClickListener(placeholderClickListener);
                    } else {
                        //审核中或已屏蔽状态
                        TextView tvCon = (TextView) holder.getView(R.id.tv_content);
                        // The notice is centred with 6 dp padding above and below and drawn in the
                        // moderation colour.
                        tvCon.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                        int padding = CommonUtils.dpToPx(activity, 6);
                        tvCon.setPadding(0, padding, 0, padding);
                        tvCon.setTextColor(ContextCompat.getColor(activity, R.color.comment_reoprt_stat));
                        holder.setVisible(R.id.tv_support, false).setVisible(R.id.tv_against, false).setVisible(R.id.tv_reply, false);
                        int padding1 = CommonUtils.dpToPx(activity, 10);
                        llCon.setPadding(padding1, padding1, padding1, padding1);
                        // Any R other than 0 and 2 shows the "under review" text; 2 shows the
                        // "blocked after too many reports" text.
                        String statusText = "**** 该评论正在审核中 ****";
                        switch (floorEntity.getR()) {
                            case 2:
                                //评论多次被报举屏蔽
                                statusText = "**** 该评论因举报过多已被屏蔽 ****";
                                break;
                            default:
                                break;
                        }
                        tvCon.setText(statusText);
                    }
                }
                break;
            // The fold row invites the user to load the hidden replies of a thread.
            case CommentFloorAllEntity.TYPE_CHILD_FLOOR_UNFOLD:
                CommentFloorEntity itemStub = o.getM();
                holder.setTextColor(R.id.tv_fold, Color.parseColor("#4780dd"))
                        .setBackgroundRes(R.id.tv_fold, R.drawable.floors_bottom);
                View vFold = holder.getView(R.id.tv_fold);
                int padding = CommonUtils.dpToPx(activity, 10);
                vFold.setPadding(padding, padding, padding, padding);
                // The count is the text after the last "_" in the fold type, e.g. "12_5" gives
                // "查看更多5条评论"; with no "_" the whole string is used.
                if (itemStub != null) {
                    String llid = itemStub.getFoldType();
                    holder.setText(R.id.tv_fold, "查看更多" + llid.substring(llid.lastIndexOf("_") + 1) + "条评论");
                }
                break;
            // Headers are disabled so a tap on them does not act like a row tap.
            case CommentFloorAllEntity.TYPE_HEADER_HOT:
                holder.getConvertView().setEnabled(false);
                holder.setBackgroundColor(R.id.view_divider_commentList_item_header_hot, ContextCompat.getColor(activity, R.color.windowBackgroundGrey))
                        .setAlpha(R.id.iv_commentList_item_header_hot, 1f)
                        .setTextColor(R.id.tv_commentList_item_header_hot, ThemeManager.getInstance().getPrimaryColor())
                        .setBackgroundColor(R.id.line_commentList_item_header_hot, ContextCompat.getColor(activity, R.color.line));

                ((ImageView) holder.getView(R.id.iv_commentList_item_header_hot)).setColorFilter(ThemeManager.getInstance().getPrimaryColor());

                // The top divider shows when the flag forces it or when indexOfItem puts the
                // header after the first row.
                holder.setVisible(R.id.view_divider_commentList_item_header_hot, hotDividerVisible ? true : indexOfItem(o) > 0);
                break;
            // The "all" header also holds the newest or earliest sort toggle.
            case CommentFloorAllEntity.TYPE_HEADER_ALL:
                holder.getConvertView().setEnabled(false);
                holder.setBackgroundColor(R.id.view_divider_commentList_item_header_all, ContextCompat.getColor(activity, R.color.windowBackgroundGrey))
                        .setAlpha(R.id.iv_commentList_item_header_all, 1f)
                        .setTextColor(R.id.tv_commentList_item_header_all, ThemeManager.getInstance().getPrimaryColor())
                        .setBackgroundColor(R.id.line_commentList_item_header_all, ContextCompat.getColor(activity, R.color.line));

                ((ImageView) holder.getView(R.id.iv_commentList_item_header_all)).setColorFilter(ThemeManager.getInstance().getPrimaryColor());

                // Radio buttons are tinted with the theme primary colour when checked and the
                // normal control colour when not.
                AppCompatRadioButton buttonNew = (AppCompatRadioButton) holder.getView(R.id.rb_commentList_type_new);
                AppCompatRadioButton buttonEarly = (AppCompatRadioButton) holder.getView(R.id.rb_commentList_type_early);
                ColorStateList colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}},
                        new int[]{ThemeManager.getInstance().getPrimaryColor(), ContextCompat.getColor(activity, R.color.colorControlNormal)}
                );
                buttonNew.setSupportButtonTintList(colorStateList);
                buttonEarly.setSupportButtonTintList(colorStateList);

                RadioGroup group = (RadioGroup) holder.getView(R.id.rg_commentList_type);
                // The listener is removed before check() so restoring the saved sort on bind does
                // not post a sort event; it is attached again afterwards.
                group.setOnCheckedChangeListener(null);
                group.check(sortNewest ? R.id.rb_commentList_type_new : R.id.rb_commentList_type_early);
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {
                        // Any checked id other than the newest button counts as earliest.
                        boolean newSelected = false;
                        switch (buttonId) {
                            case R.id.rb_commentList_type_new:
                                newSelected = true;
                                break;
                            case R.id.rb_commentList_type_early:
                                break;
                        }
                        // The event carries the news id, so only the list for this article reacts;
                        // the optional listener is called after it.
                        EventBus.getDefault().post(new CommentListActivity.SwitchListTypeEvent(newsId, newSelected));
                        if (sortChangeListener != null) {
                            sortChangeListener.onSortChanged(newSelected);
                        }
                    }
                });
                break;
        }
    }

    private void bindSortButtons(AppCompatButton buttonNew, AppCompatButton buttonEarly, RadioGroup
            radioGroup, int buttonId) {
    }

    /**
     * Voting needs a user: without one the login screen opens for result with request code 1 and
     * the entity, and no vote is made.
     */
    public void supportComment(final CommentFloorEntity item) {
        CommonUtils.vibrateShort(activity);
        if (!UserManager.getInstance().hasUserInfo()) {
            Intent intent = new Intent(activity, UserInfoActivityNew.class);
            intent.putExtra("comment", true);//是否带评论意图而来
            intent.putExtra("entity", item);
            activity.startActivityForResult(intent, 1);
        } else {
            // The preference file is chosen from the user logged in at call time, which can differ
            // from votePrefs if the user changed.
            String localPrefsFileName = "cmlt_" + UserManager.getInstance().getUserInfo2().getUserID();
            SharedPreferences sp = activity.getSharedPreferences(localPrefsFileName, Context.MODE_PRIVATE);
            int support_num = item.getS();
            int against_num = item.getA();
            SharedPreferences.Editor editor;
            // An existing against vote (negative against count) blocks support votes until it is
            // cancelled.
            if (against_num < 0) {
                Toast.makeText(activity, "你已经投过票了！", Toast.LENGTH_SHORT).show();
            } else if (support_num < 0) {
                // A negative support count means this is a cancel: the request event's last flag
                // is true, the count goes back to positive minus one (e.g. -6 to 5) and the local
                // flag is removed.
                EventBus.getDefault().post(new AccountVerificationService.CommentVoteRequestEvent(activity, item.getCi(), true, true));
                item.setS(Math.abs(support_num) - 1);
                if (pendingVoteView != null) {
                    pendingVoteView.setText("支持(" + item.getS() + ")");
                    pendingVoteView = null;
                }
                editor = sp.edit();
                editor.remove(supportKeyPrefix + item.getCi());
                editor.apply();
            } else {
                // A new vote: the last flag is false, and the count rises by one and is stored
                // negative, e.g. 5 becomes -6 and the label reads "取消(6)".
                EventBus.getDefault().post(new AccountVerificationService.CommentVoteRequestEvent(activity, item.getCi(), true, false));
                support_num += 1;
                item.setS(-support_num);
                if (pendingVoteView != null) {
                    pendingVoteView.setText("取消(" + Math.abs(item.getS()) + ")");
                    pendingVoteView = null;
                }
                // The flower rises only on a new vote, not on a cancel.
                if (voteIcon != null) {
                    animateVoteIcon(voteIcon, true);
                }
                // apply() writes the flag without waiting on disk, so convert sees it on the next
                // bind.
                editor = sp.edit();
                editor.putBoolean(supportKeyPrefix + item.getCi(), true);
                editor.apply();
            }
        }
    }

    /**
     * Mirror of supportComment for against votes; the login screen opens with request code 2.
     */
    public void opposeComment(final CommentFloorEntity item) {
        CommonUtils.vibrateShort(activity);
        if (!UserManager.getInstance().hasUserInfo()) {
            Intent intent = new Intent(activity, UserInfoActivityNew.class);
            intent.putExtra("comment", true);//是否带评论意图而来
            intent.putExtra("entity", item);
            activity.startActivityForResult(intent, 2);
        } else {
            String localPrefsFileName = "cmlt_" + UserManager.getInstance().getUserInfo2().getUserID();
            SharedPreferences sp = activity.getSharedPreferences(localPrefsFileName, Context.MODE_PRIVATE);
            int against_num = item.getA();
            int support_num = item.getS();
            SharedPreferences.Editor editor;
            // A negative support count blocks an against vote.
            if (support_num < 0) {
                Toast.makeText(activity, "你已经投过票了！", Toast.LENGTH_SHORT).show();
            } else if (against_num < 0) {
                EventBus.getDefault().post(new AccountVerificationService.CommentVoteRequestEvent(activity, item.getCi(), false, true));
                // Cancel: e.g. -4 becomes 3, the label reads "反对(3)" and the "a" flag is removed.
                item.setA(Math.abs(against_num) - 1);
                if (pendingVoteView != null) {
                    pendingVoteView.setText("反对(" + item.getA() + ")");
                    pendingVoteView = null;
                }
                editor = sp.edit();
                editor.remove(againstKeyPrefix + item.getCi());
                editor.apply();
            } else {
                EventBus.getDefault().post(new AccountVerificationService.CommentVoteRequestEvent(activity, item.getCi(), false, false));
                // New vote: e.g. 3 becomes -4, shown as "取消(4)".
                item.setA(-(against_num + 1));
                if (pendingVoteView != null) {
                    pendingVoteView.setText("取消(" + Math.abs(item.getA()) + ")");
                    pendingVoteView = null;
                }
                if (voteIcon != null) {
                    animateVoteIcon(voteIcon, false);
                }
                editor = sp.edit();
                editor.putBoolean(againstKeyPrefix + item.getCi(), true);
                editor.apply();
            }
        }
    }

    /**
     * A null view is skipped; otherwise the image loader runs with the shared options.
     */
    private void loadAvatar(final String url, final ImageView imageView) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage(url, imageView, avatarOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    imageView.setImageResource(R.drawable.avatar_default_cir);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // A loaded bitmap is replaced with a circular copy from CommonUtils; a failed
                    // load falls back to the default avatar.
                    imageView.setImageBitmap(CommonUtils.toCircleBitmap(loadedImage));
                }
            });
        }
    }

    /**
     * Scales a drawable to a height in dp while keeping its aspect ratio; bounds must be set
     * because setCompoundDrawables uses them. For example a 30×20 drawable at 14 dp and density 2
     * gets a 28 px height and a width of 30*28/20 = 42.
     */
    private Drawable loadScaledDrawable(int res, float wantHeightDp) {
        Drawable d = activity.getResources().getDrawable(res);
        float wantHeight = CommonUtils.dpToPx(activity, wantHeightDp);
        d.setBounds(0, 0, (int) (d.getMinimumWidth() * wantHeight / d.getMinimumHeight()),
                (int) wantHeight);
        d.setAlpha(255);
        return d;
    }

    /**
     * Two phases on one icon: it fades in and slides 8 dp (up for support, down for against) over
     * 150 ms, waits 200 ms, then fades out and slides another 8 dp over 250 ms before being set to
     * GONE.
     */
    public static void animateVoteIcon(final ImageView imageView, boolean up) {
        float voteIconSlide = CommonUtils.dpToPx(imageView.getContext(), 8);
        // ObjectAnimator sets these view properties by name, so "alpha" and "translationY" must
        // match View's setters.
        final ObjectAnimator showAlpha = ObjectAnimator.ofObject(imageView, "alpha", new
                FloatEvaluator(), 0f, 1f);
        showAlpha.setDuration(150);
        final ObjectAnimator showSlide = ObjectAnimator.ofObject(imageView, "translationY", new
                FloatEvaluator(), 0f, up ? -voteIconSlide : voteIconSlide);
        showSlide.setDuration(150);
        final ObjectAnimator hideAlpha = ObjectAnimator.ofObject(imageView, "alpha", new
                FloatEvaluator(), 1f, 0f);
        hideAlpha.setDuration(250);
        // The hide slide continues from the first offset to twice it, e.g. -16 px to -32 px at
        // density 2 when going up.
        final ObjectAnimator hideSlide = ObjectAnimator.ofObject(imageView, "translationY", new
                FloatEvaluator(), up ? -voteIconSlide : voteIconSlide, up ? -voteIconSlide * 2
                : voteIconSlide * 2);
        hideSlide.setDuration(250);
        // The icon is made visible when the show animators start, since convert leaves it GONE.
        showAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                imageView.setVisibility(View.VISIBLE);
            }
        });
        showSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The pause runs on a main-looper Handler, so the hide animators start on the UI
                // thread 200 ms after the slide ends.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAlpha.start();
                        hideSlide.start();
                    }
                }, 200);

            }
        });
        // Both hide animators set GONE when they end, so the icon is hidden whichever one finishes
        // last.
        hideAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setVisibility(View.GONE);
            }
        });
        hideSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setVisibility(View.GONE);
            }
        });
        // Show alpha and slide start together; the hide phase is started only from the slide's end
        // listener.
        showAlpha.start();
        showSlide.start();
    }

    /**
     * Scans back from the row before startPosition and returns the first main floor, or null if
     * none is found.
     */
    public CommentFloorAllEntity findPreviousMainFloor(int startPosition) {
        CommentFloorAllEntity prevItem = null;
        try {
            // The loop stops before index 0, so the row at index 0 is never returned.
            for (int j = startPosition - 1; j > 0; j--) {
                CommentFloorAllEntity item = getItem(j);
                if (item.isMainFloor()) {
                    prevItem = item;
                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception from getItem is printed and swallowed; the method then returns
            // whatever was found, which is null.
            ex.printStackTrace();
        }
        return prevItem;
    }

    /**
     * Span that starts a prepared intent from the activity when its text is tapped.
     */
    public static class IntentClickableSpan extends ClickableSpan {

        private BaseActivity activity;
        private Intent intent;
        private int type;

        /**
         * Type 1 is what the adapter passes; 1 and 2 both start the intent, and any other value
         * does nothing on tap.
         */
        public IntentClickableSpan(BaseActivity activity, int type, Intent intent) {
            this.activity = activity;
            this.type = type;
            this.intent = intent;
        }

        @Override
        public void onClick(View view) {
            switch (this.type) {
                case 1:
                    activity.startActivity(intent);
                    break;
                case 2:
                    activity.startActivity(intent);
                    break;

            }
        }
    }

    /**
     * Callback for the sort toggle in the "all" header.
     */
    public interface SortChangeListener {

        /**
         * newest is true when the newest button was checked and false for earliest.
         */
        void onSortChanged(boolean newest);

    }
}
