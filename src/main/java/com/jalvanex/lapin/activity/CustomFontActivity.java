/*
 * Shows the installed custom fonts, headed by a system-default entry, and lets the user switch the
 * app font by tapping a row. initData sets up the toolbar and calls setupFontList, which loads the
 * list from FontManager, binds it to an anonymous adapter and then caps the list height. Each row
 * is drawn in its own typeface and shows a themed check icon when its file name matches the font
 * FontManager reports as current. A tap applies or resets the font, posts a FontChangedEvent on
 * the default EventBus, and rebinds all rows.
 */
package com.jalvanex.lapin.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jalvanex.lapin.R;
import com.jalvanex.lapin.event.FontChangedEvent;
import com.jalvanex.lapin.controls.bottomnav.DrawableTintUtils;
import com.jalvanex.lapin.entity.CustomFontsEntity;
import com.jalvanex.lapin.helper.ThemeManager;
import com.jalvanex.lapin.utils.FontManager;
import com.jalvanex.lapin.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义字体选择页
 */
public class CustomFontActivity extends BaseActivity {

    private static final int FONT_REQUEST_CODE = 1;

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_customFont_main)
    LinearLayout ll_customFont_main;
    @BindView(R.id.rv_customFont)
    RecyclerView rv_customFont;
    @BindView(R.id.ll_customFont_upload)
    LinearLayout ll_customFont_upload;
    @BindView(R.id.tv_customFont_upload)
    TextView tv_customFont_upload;
    @BindView(R.id.line1_customFont)
    View line1_customFont;
    @BindView(R.id.line2_customFont)
    View line2_customFont;

    // 列表数据
    private List<CustomFontsEntity.FontInfo> fontList;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        StatusBarUtils.setTranslucentStatusBar(this);

    }


    @Override
    public void initData(Bundle savedInstanceState) {

        /** 设置标题栏 */
        setupToolbar(toolbar);
        // From API 19 the app bar gets top padding equal to the status bar height, so the toolbar
        // is not drawn under the translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            appBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        this.setTitle("自定义字体");

        /** 绑定列表 */
        setupFontList();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_custom_font;
    }


    @Override
    public void refreshTheme() {
        super.refreshTheme();
        appBar.setBackgroundColor(ThemeManager.getInstance().getThemeColor());
    }


    /** 绑定列表 */
    private void setupFontList() {
        // A null result is replaced by an empty list, so the default entry can still be added and
        // the adapter never sees null.
        fontList = FontManager.getFontList(getApplicationContext());
        if (fontList == null) {
            fontList = new ArrayList<CustomFontsEntity.FontInfo>();
        }
        // The default entry uses its label as its file name, and that file name is the sentinel
        // compared at bind time and on click. Inserting it at index 0 keeps it first: two
        // installed fonts give three rows, with the default at position 0.
        CustomFontsEntity.FontInfo temp = new CustomFontsEntity.FontInfo();
        temp.setFontName("系统默认");
        temp.setFileName("系统默认");
        fontList.add(0, temp);

        rv_customFont.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the fontList field directly and has a single view type, so every
        // holder is a FontViewHolder and the cast in onBindViewHolder holds.
        rv_customFont.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                FontViewHolder vh = (FontViewHolder) holder;
                bindFontItem(vh, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return inflateViewHolder(parent, viewType);
            }

            public FontViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_font_item, parent, false);
                return new FontViewHolder(v);
            }

            public void bindFontItem(FontViewHolder holder, int position) {
                final CustomFontsEntity.FontInfo fontInfo = fontList.get(position);
                String fontName = fontInfo.getFontName();
                if (TextUtils.isEmpty(fontName)) {
                    fontName = "";
                }
                holder.nameView.setText(fontName);
                /** 根据当前使用的字体文件名设置选中图标显示 */
                String fontFileName = FontManager.getCurrentFontFileName(getApplicationContext());
                if (TextUtils.isEmpty(fontFileName)) {
                    fontFileName = "系统默认";
                }
                Drawable selectIcon = getResources().getDrawable(R.drawable.filter_sort_type_item_select);
                Drawable tintedIcon = DrawableTintUtils.tint(selectIcon, ThemeManager.getInstance().getThemeColor(), true);
                holder.selectIcon.setImageDrawable(tintedIcon);
                holder.selectIcon.setVisibility(
                        fontInfo.getFileName().equals(fontFileName) ? View.VISIBLE : View.GONE);
                // The divider is hidden only on the last row: with three entries, the row at
                // layout position 2 has none.
                holder.dividerView.setVisibility(
                        holder.getLayoutPosition() == fontList.size() - 1 ? View.GONE : View.VISIBLE);

                /** 设置当前字体类型 */
                if (fontInfo.getFileName().equals("系统默认")) {
                    holder.nameView.setTypeface(Typeface.DEFAULT);
                } else {
                    // The path is the font directory string with the file name appended directly,
                    // and the typeface is loaded from the file each time the row is bound.
                    String tfPath = FontManager.getFontDir(getApplicationContext()) + fontInfo.getFileName();
                    Typeface tf = Typeface.createFromFile(tfPath);
                    holder.nameView.setTypeface(tf);
                }

                /** 列表项点击监听 */
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default entry is reset with no success check. Any other entry shows
                        // a failure toast and posts no event when applyFont returns false.
                        if (fontInfo.getFileName().equals("系统默认")) {
                            /** 重置为系统默认字体 */
                            FontManager.resetFont(CustomFontActivity.this);
                            EventBus.getDefault().post(new FontChangedEvent());
                            Toast.makeText(CustomFontActivity.this, "若字体切换不完全，请重启app！", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean isSuccess = FontManager.getInstance().applyFont(CustomFontActivity.this, fontInfo.getFileName());
                            if (isSuccess) {
                                EventBus.getDefault().post(new FontChangedEvent());
                                Toast.makeText(CustomFontActivity.this, "若字体切换不完全，请重启app！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CustomFontActivity.this, "切换失败，字体文件可能已损坏或丢失！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every tap, successful or not, so each row redraws its icon.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return fontList.size();
            }
        });
        limitListHeight();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView selectIcon;
        View dividerView;

        public FontViewHolder(final View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            dividerView = itemView.findViewById(R.id.divider);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 限制字体列表高度
     */
    private void limitListHeight() {
        // The check is posted 30 ms later on the main thread so that the list has been laid out
        // first; read earlier, getHeight could still be 0.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int maxHeight = StatusBarUtils.dp2px(getApplicationContext(), 400f);
                // Only a list taller than 400 dp is shrunk. For example, a list measuring 1000 px
                // against an 800 px cap is set to 800 px, while a shorter list keeps its layout
                // height.
                if (rv_customFont.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams params = rv_customFont.getLayoutParams();
                    params.height = maxHeight;
                    rv_customFont.setLayoutParams(params);
                }
            }
        }, 30L);

    }


}
