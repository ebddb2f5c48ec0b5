/*
 * Shows the sign-in page for the month containing today in GMT+8. initData builds three grids from
 * the shared CellAdapter and starts CheckInManager.loadCheckInData. The loader's listener fills
 * the basic data, the month bitmasks and the coin goods, each independently. Day taps go through
 * onDayClick, which picks sign-in, make-up or reward view from the month bitmasks. Every request
 * path clears the busy flag again and pushes any fresh month or basic data back through
 * showMonthData and showBasicData. showMonthData redraws the calendar whenever new month data
 * arrives.
 */
package com.jalvanex.lapin.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.callback.ResultCallback;
import com.jalvanex.lapin.column.CheckInDialog;
import com.jalvanex.lapin.controls.CheckInManager;
import com.jalvanex.lapin.entity.CheckInBasicData;
import com.jalvanex.lapin.entity.CheckInEntity;
import com.jalvanex.lapin.entity.CheckInMonthData;
import com.jalvanex.lapin.entity.ClickDateEntity;
import com.jalvanex.lapin.entity.UseReCheckCardEntity;
import com.jalvanex.lapin.entity.GoldMallProductItem;
import com.jalvanex.lapin.entity.ReCheckInEntity;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.views.ProgressViewMe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 每日签到: streak and coins (tv_days, tv_coins), this month's calendar (rcv_check_in; bit day-1 of
 * CheckInMonthData.data = signed, of reward = gift day), shortcuts (rcv_main_entry) and coin goods
 * (rcv_mall). Tapping today signs in; tapping an earlier unsigned day uses a make-up card; tapping
 * another gift day shows its reward.
 * Views are bound by CheckInActivity_ViewBinding.
 */
public class CheckInActivity extends BaseActivity {

    /**
     * Package-private so the generated view binding can assign them.
     */
    AppBarLayout appBar;
    Toolbar toolbar;
    NestedScrollView sv_container;
    RecyclerView rcv_check_in;
    TextView tv_days;
    TextView tv_coins;
    RecyclerView rcv_main_entry;
    RecyclerView rcv_mall;

    /**
     * The order must match the cases in onEntryClick: 0 tasks, 1 mall, 2 rules.
     */
    private final String[] entryNames = {"金币任务", "金币商城", "签到规则"};

    /** Month being shown, month zero-based, in the server's time zone. */
    private int year;
    private int month;
    /**
     * Day of month for today, used both to allow sign-in and to bold that cell.
     */
    private int today;
    /**
     * Latest basic data; supplies the make-up card count and the rules link.
     */
    private CheckInBasicData basicData;
    /**
     * Null until the first month data arrives; until then no day counts as signed or gift.
     */
    private CheckInMonthData monthData;
    private CellAdapter calendarAdapter;
    private JalvanexMallActivity.GoldMallAdapter mallAdapter;
    /**
     * True while a sign-in or make-up request is running; onDayClick ignores taps meanwhile.
     */
    private boolean busy;

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_check_in;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupToolbar(toolbar);
        setActionBarTitle("每日签到");

        // A fixed zone keeps the date independent of the device setting. For example, 23:30 UTC on
        // the 31st is already 07:30 on the 1st here.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        today = calendar.get(Calendar.DAY_OF_MONTH);

        calendarAdapter = new CellAdapter() {
            @Override
            void onCellClick(int position) {
                onDayClick(dayAt(position));
            }

            @Override
            void styleCell(TextView cell, int position) {
                int day = dayAt(position);
                // Day d is bit d-1. For example, data 17 (binary 10001) marks days 1 and 5 as
                // signed; day 5 tests mask 1 << 4 = 16.
                boolean signed = day > 0 && monthData != null && (monthData.getData() & (1 << (day - 1))) != 0;
                boolean gift = day > 0 && monthData != null && (monthData.getReward() & (1 << (day - 1))) != 0;
                cell.setBackgroundColor(signed ? ThemeManager.getInstance().getPrimaryColor() : Color.TRANSPARENT);
                // Signed cells take the theme colour and white text. An unsigned gift day is
                // coloured by its text only.
                cell.setTextColor(signed ? Color.WHITE : (gift ? 0xFFFD5D27 : 0xFF333333));
                cell.setTypeface(null, day == today ? Typeface.BOLD : Typeface.NORMAL);
            }
        };
        // Seven columns, so the first row holds the weekday titles and each later row is one week.
        rcv_check_in.setLayoutManager(new GridLayoutManager(this, 7));
        rcv_check_in.setNestedScrollingEnabled(false);
        rcv_check_in.setAdapter(calendarAdapter);
        // Labels are laid out right away; colours follow when month data arrives and showMonthData
        // redraws.
        fillCalendar();

        CellAdapter entryAdapter = new CellAdapter() {
            @Override
            void onCellClick(int position) {
                onEntryClick(position);
            }
        };
        entryAdapter.setLabels(Arrays.asList(entryNames));
        // One column per entry keeps all shortcuts on a single row.
        rcv_main_entry.setLayoutManager(new GridLayoutManager(this, entryNames.length));
        rcv_main_entry.setAdapter(entryAdapter);

        mallAdapter = new JalvanexMallActivity.GoldMallAdapter(this);
        rcv_mall.setLayoutManager(new GridLayoutManager(this, 2));
        rcv_mall.setNestedScrollingEnabled(false);
        rcv_mall.setAdapter(mallAdapter);

        // Each listener method may be called separately as its piece of data becomes available.
        CheckInManager.loadCheckInData(year, month, false, new CheckInManager.CheckInDataListener() {
            @Override
            public void onBasicData(CheckInBasicData data) {
                showBasicData(data);
            }

            @Override
            public void onMonthData(int y, int m, CheckInMonthData data) {
                showMonthData(data);
            }

            @Override
            public void onGoldMallList(List<GoldMallProductItem> list) {
                mallAdapter.setItems(list);
            }
        });
    }

    /**
     * Blank cells up to the first weekday (Sunday first), then the days of the month.
     */
    private void fillCalendar() {
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        first.set(year, month, 1);
        // Calendar numbers Sunday as 1. For example, a month starting on Wednesday (4) gets 3
        // blank cells.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Gives 28 to 31 depending on the month and leap year.
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> labels = new ArrayList<>();
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            labels.add(w);
        }
        for (int i = 0; i < blanks; i++) {
            labels.add("");
        }
        for (int d = 1; d <= days; d++) {
            labels.add(String.valueOf(d));
        }
        calendarAdapter.setLabels(labels);
    }

    /** Day number shown at position, or 0 for a weekday title or blank cell. */
    private int dayAt(int position) {
        String label = calendarAdapter.labels.get(position);
        // Positions 0 to 6 are the weekday titles. With 3 blanks, position 10 holds "1", so it
        // returns 1.
        return position < 7 || TextUtils.isEmpty(label) ? 0 : Integer.parseInt(label);
    }

    private void showBasicData(CheckInBasicData data) {
        // A null delivery keeps whatever was shown before.
        if (data == null) {
            return;
        }
        basicData = data;
        tv_days.setText(getString(R.string.check_in_days, data.getCdays()));
        tv_coins.setText(getString(R.string.check_in_coins, data.getTotalcoin()));
    }

    private void showMonthData(CheckInMonthData data) {
        // A null delivery keeps the previous bitmasks, so a callback without month data does not
        // clear the calendar.
        if (data != null) {
            monthData = data;
            calendarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Today not signed yet signs in; an earlier day not signed asks for a make-up card; any other
     * gift day shows its reward.
     */
    private void onDayClick(int day) {
        // Zero means a title or blank cell. Taps while a request runs are also dropped.
        if (day <= 0 || busy) {
            return;
        }
        boolean signed = monthData != null && (monthData.getData() & (1 << (day - 1))) != 0;
        boolean gift = monthData != null && (monthData.getReward() & (1 << (day - 1))) != 0;
        // Later unsigned days that are not gift days fall through every branch and do nothing.
        if (day == today && !signed) {
            checkIn();
        } else if (day < today && !signed) {
            askReCheckIn(day);
        } else if (gift) {
            showDateReward(day, signed);
        }
    }

    private void showDateReward(int day, boolean signed) {
        // The dialog opens before the request so it is already on screen; bindContent later fills
        // it when the reward details arrive.
        final CheckInDialog.Builder dialog = CheckInDialog.newBuilder().setActivity(this).setState(signed ? 3 : 2);
        dialog.show(true);
        CheckInManager.fetchDateSignReward(year, month, day, new ResultCallback<ClickDateEntity, String>() {
            @Override
            public void onSuccess(ClickDateEntity entity) {
                List<View> rows = new ArrayList<>();
                // Each map entry becomes one "key：value" row under the reward.
                if (entity.getMessage() != null) {
                    for (java.util.Map.Entry<String, String> e : entity.getMessage().entrySet()) {
                        TextView row = new TextView(CheckInActivity.this);
                        row.setText(e.getKey() + "：" + e.getValue());
                        rows.add(row);
                    }
                }
                dialog.setTitle(entity.getTitle()).setCoinAmount(entity.getCoin()).setSchemeUrl(entity.getDetailurl())
                        .setExtraViews(rows.toArray(new View[0])).bindContent();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the empty dialog is closed and the message is shown instead.
                dialog.dismiss();
                Toast.makeText(CheckInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkIn() {
        // Both callbacks reset the flag, so a failed request does not lock the calendar.
        busy = true;
        CheckInManager.checkIn(year, month, new CheckInManager.CheckInCallback() {
            @Override
            public void onSuccess(CheckInEntity entity, @Nullable CheckInMonthData md, @Nullable CheckInBasicData bd, String msg) {
                busy = false;
                // Either data object may be null; the show methods then keep the current values.
                showMonthData(md);
                showBasicData(bd);
                CheckInDialog.newBuilder()
                        .setActivity(CheckInActivity.this)
                        .setState(0)
                        .setTitle(TextUtils.isEmpty(entity.getTitle()) ? msg : entity.getTitle())
                        .setCoinAmount(entity.getCoin())
                        .setSchemeUrl(entity.getDetailurl())
                        .show(false);
            }

            @Override
            public void onFailure(String msg) {
                busy = false;
                Toast.makeText(CheckInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The make-up dialog: with a card, "使用补签卡" signs the day (exsign); without one, "兑换补签卡"
     * buys a card with coins (useExsign), after which the day can be tapped again.
     */
    private void askReCheckIn(final int day) {
        // Read from the last basic data. Zero before it loads, which makes the dialog offer to buy
        // a card rather than use one.
        final int cards = basicData == null ? 0 : basicData.getRecount();
        CheckInDialog.newBuilder()
                .setActivity(this)
                .setState(0)
                .setTitle(getString(R.string.check_in_makeup_confirm, month + 1, day, cards))
                .setButtonMode(1)
                .setMakeupCards(cards)
                .setCallback(new CheckInDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameLayout btn, TextView text, ProgressViewMe progress, final Dialog dialog) {
                        busy = true;
                        // With cards left, the day is signed directly and the dialog stays open
                        // until that request ends.
                        if (cards > 0) {
                            reCheckIn(day, dialog);
                            return;
                        }
                        CheckInManager.fetchUseReCheckCard(new ResultCallback<UseReCheckCardEntity, String>() {
                            @Override
                            public void onSuccess(UseReCheckCardEntity entity) {
                                busy = false;
                                dialog.dismiss();
                                Toast.makeText(CheckInActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                                // Only a successful purchase reloads. The reload refreshes the
                                // basic data so the new card count is used the next time the day
                                // is tapped. Month and mall results are ignored.
                                if (entity.getOk() == 1) {
                                    CheckInManager.loadCheckInData(year, month, true, new CheckInManager.CheckInDataListener() {
                                        @Override
                                        public void onBasicData(CheckInBasicData data) {
                                            showBasicData(data);
                                        }

                                        @Override
                                        public void onMonthData(int y, int m, CheckInMonthData data) {
                                        }

                                        @Override
                                        public void onGoldMallList(List<GoldMallProductItem> list) {
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                busy = false;
                                Toast.makeText(CheckInActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .show(false);
    }

    private void reCheckIn(int day, final Dialog dialog) {
        // The day being made up and the shown month are passed together; the response may carry
        // new month and basic data to redraw.
        CheckInManager.reCheckIn(year, month, day, year, month, new CheckInManager.ReCheckInCallback() {
            @Override
            public void onSuccess(ReCheckInEntity entity, @Nullable CheckInMonthData md, @Nullable CheckInBasicData bd, String msg) {
                busy = false;
                dialog.dismiss();
                showMonthData(md);
                showBasicData(bd);
                Toast.makeText(CheckInActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String msg) {
                busy = false;
                // On failure the dialog stays open, so the user can press the button and retry.
                Toast.makeText(CheckInActivity.this, TextUtils.isEmpty(msg) ? "补签失败，请重试" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onEntryClick(int position) {
        switch (position) {
            case 0:
                JalvanexCoinActivity.start(this);
                break;
            case 1:
                JalvanexMallActivity.start(this);
                break;
            case 2:
                // The link from basic data is preferred, then the cloud config's rules address; if
                // neither is set, the tap does nothing.
                String rules = basicData != null && !TextUtils.isEmpty(basicData.getUrl())
                        ? basicData.getUrl() : CloudConfigManager.getInstance().getApi().getSignRules();
                if (!TextUtils.isEmpty(rules)) {
                    WebBrowserActivity.start(this, rules);
                }
                break;
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
        toolbar.setBackgroundColor(ThemeManager.getInstance().getPrimaryColor());
    }

    /**
     * Square text cells for the calendar and the shortcut row.
     */
    abstract static class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * setLabels keeps the given list itself. dayAt reads it by position, so positions must
         * match what is displayed.
         */
        List<String> labels = new ArrayList<>();

        void setLabels(List<String> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        abstract void onCellClick(int position);

        void styleCell(TextView cell, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            // A 40 dp cell height turned into pixels; for example, density 3 gives 120 px.
            int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            cell.setText(labels.get(position));
            styleCell(cell, position);
            // The position is read at click time, not captured at bind time, so it stays correct
            // after changes. A holder already removed from the adapter reports NO_POSITION and is
            // ignored.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onCellClick(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }
    }
}
