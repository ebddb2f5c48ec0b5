package com.jalvanex.lapin.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.database.UserDataDao;
import com.jalvanex.lapin.entity.Api;
import com.jalvanex.lapin.entity.LapinApiListMsg;
import com.jalvanex.lapin.entity.SearchHistory;
import com.jalvanex.lapin.entity.SearchSuggest;
import com.jalvanex.lapin.helper.CloudConfigManager;
import com.jalvanex.lapin.utils.ExecutorUtils;
import com.jalvanex.lapin.utils.NetworkUtils2;
import com.jalvanex.lapin.utils.ToastUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索输入页：搜索框、热词、搜索历史、联想词、语音输入。提交后打开 SearchActivity。
 */
public class MaterialSearchActivity extends BaseActivity {

    private static final int REQUEST_VOICE = 1;

    View ll_search_root;
    EditText et_search;
    View ib_search_clear;
    TextView tv_search_list_title;
    TextView tv_search_history_clear;
    ListView lv_search;
    LinearLayout ll_search_recommend;

    private SearchParams params;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String pendingSuggest;
    /** The recommended keys the opener passes as keyword ("a,b,c"); the first is the hint. */
    private String[] recommendKeys = new String[0];

    public static void start(Activity activity, SearchParams params) {
        Intent intent = new Intent(activity, MaterialSearchActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_material_search;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Serializable s = getIntent().getSerializableExtra("params");
        params = s instanceof SearchParams ? (SearchParams) s : new SearchParams("");

        ll_search_root = findViewById(R.id.ll_search_root);
        et_search = (EditText) findViewById(R.id.et_search);
        ib_search_clear = findViewById(R.id.ib_search_clear);
        tv_search_list_title = (TextView) findViewById(R.id.tv_search_list_title);
        tv_search_history_clear = (TextView) findViewById(R.id.tv_search_history_clear);
        lv_search = (ListView) findViewById(R.id.lv_search);
        ll_search_recommend = (LinearLayout) findViewById(R.id.ll_search_recommend);

        // 热词作为提示，搜索框为空时提交即搜索热词
        if (!TextUtils.isEmpty(params.keyword)) {
            recommendKeys = params.keyword.split(",");
            et_search.setHint(recommendKeys[0]);
        }
        for (final String key : recommendKeys) {
            TextView tv = new TextView(this);
            tv.setText(key);
            tv.setPadding(0, 0, 36, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(key);
                }
            });
            ll_search_recommend.addView(tv);
        }
        ll_search_recommend.setVisibility(recommendKeys.length > 0 ? View.VISIBLE : View.GONE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv_search.setAdapter(adapter);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(rows.get(position));
            }
        });

        findViewById(R.id.ib_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        findViewById(R.id.ib_search_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput();
            }
        });
        findViewById(R.id.tv_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        tv_search_history_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDataDao.create(MaterialSearchActivity.this).clearSearchHistory();
                showHistory();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                ib_search_clear.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                if (text.isEmpty()) {
                    showHistory();
                } else {
                    loadSuggest(text);
                }
            }
        });

        showHistory();
        if (params.circularReveal) {
            revealRoot();
        }
        if (params.voiceSearch) {
            startVoiceInput();
        }
    }

    private void submit() {
        String text = et_search.getText().toString().trim();
        if (text.isEmpty() && recommendKeys.length > 0) {
            text = recommendKeys[0];
        }
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShortToastText(this, "请输入搜索内容");
            return;
        }
        search(text);
    }

    private void search(String keyword) {
        UserDataDao.create(this).saveSearchKeyword(keyword);
        SearchActivity.start(this, keyword, SearchActivity.tabFor(params.source));
        finish();
    }

    private void showHistory() {
        pendingSuggest = null;
        rows.clear();
        List<SearchHistory> history = UserDataDao.create(this).loadSearchHistory();
        for (SearchHistory item : history) {
            rows.add(item.getKeyword());
        }
        adapter.notifyDataSetChanged();
        tv_search_list_title.setText(rows.isEmpty() ? "暂无搜索历史" : "搜索历史");
        tv_search_history_clear.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Suggestions for the typed text from the cloud "suggest" API; a late reply for older text is
     * dropped.
     */
    private void loadSuggest(final String text) {
        final String url = CloudConfigManager.getInstance().getApi().getSuggest();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pendingSuggest = text;
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> keys = new ArrayList<>();
                try {
                    String json = NetworkUtils2.fetchUrl(MaterialSearchActivity.this,
                            new Api(url).addParam("keyword", URLEncoder.encode(text, "utf-8")).addPlatform().toString());
                    LapinApiListMsg<SearchSuggest> msg = new Gson().fromJson(json,
                            new TypeToken<LapinApiListMsg<SearchSuggest>>() {
                            }.getType());
                    if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                        for (SearchSuggest suggest : msg.getContent()) {
                            keys.add(suggest.getKey());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || !text.equals(pendingSuggest)) {
                            return;
                        }
                        rows.clear();
                        rows.addAll(keys);
                        adapter.notifyDataSetChanged();
                        tv_search_list_title.setText("搜索建议");
                        tv_search_history_clear.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜索的商品");
        try {
            startActivityForResult(intent, REQUEST_VOICE);
        } catch (Exception e) {
            ToastUtils.showShortToastText(this, "当前设备不支持语音输入");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty() && !TextUtils.isEmpty(results.get(0))) {
                et_search.setText(results.get(0));
                et_search.setSelection(et_search.getText().length());
                search(results.get(0));
            }
        }
    }

    private void revealRoot() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ll_search_root.post(new Runnable() {
            @Override
            public void run() {
                if (!ll_search_root.isAttachedToWindow()) {
                    return;
                }
                int w = ll_search_root.getWidth(), h = ll_search_root.getHeight();
                Animator animator = ViewAnimationUtils.createCircularReveal(ll_search_root, w, 0, 0,
                        (float) Math.hypot(w, h));
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
    }

    /**
     * What the search page opens with: where it was opened from (e.g. "首页", "辣店"), the hot
     * word shown as hint, reveal animation, voice input at once.
     */
    public static class SearchParams implements Serializable {
        String source;
        String keyword;
        boolean circularReveal;
        boolean voiceSearch;

        public SearchParams(String source) {
            this.source = source;
        }

        public SearchParams setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public SearchParams setCircularReveal(boolean circularReveal) {
            this.circularReveal = circularReveal;
            return this;
        }

        public SearchParams setVoiceSearch(boolean voiceSearch) {
            this.voiceSearch = voiceSearch;
            return this;
        }

        public SearchParams setVoiceInput(boolean voiceInput) {
            return setVoiceSearch(voiceInput);
        }

        public SearchParams setAutoStartVoice(boolean autoStartVoice) {
            return setVoiceSearch(autoStartVoice);
        }
    }

    /**
     * The same options under the names some callers build them with.
     */
    public static class Builder extends SearchParams {
        public Builder(String source) {
            super(source);
        }
    }

    public static class SearchOptions extends SearchParams {
        public SearchOptions(String source) {
            super(source);
        }
    }
}
