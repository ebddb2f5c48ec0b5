package com.jalvanex.lapin;

import static com.jalvanex.lapin.HomeTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalvanex.lapin.activity.MainActivity;
import com.jalvanex.lapin.activity.MaterialSearchActivity;
import com.jalvanex.lapin.activity.SearchActivity;
import com.jalvanex.lapin.database.UserDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search from the home tab's search box against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void theHomeSearchBoxSavesTheKeywordOpensTheResultsAndItsHistoryCanBeCleared() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_toolbar).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialSearchActivity.class.getName(), open.getComponent().getClassName());
        MaterialSearchActivity box = Robolectric.buildActivity(MaterialSearchActivity.class, open).setup().get();
        ((EditText) box.findViewById(R.id.et_search)).setText("耳机");
        box.findViewById(R.id.tv_search_go).performClick();
        Intent results = shadowOf(box).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("耳机", results.getStringExtra("keyword"));

        // the next search box lists the saved keyword; clearing empties the history
        MaterialSearchActivity again = Robolectric.buildActivity(MaterialSearchActivity.class, open).setup().get();
        assertEquals("耳机", UserDataDao.create(again).loadSearchHistory().get(0).getKeyword());
        assertEquals("搜索历史", ((android.widget.TextView) again.findViewById(R.id.tv_search_list_title)).getText().toString());
        again.findViewById(R.id.tv_search_history_clear).performClick();
        assertTrue(UserDataDao.create(again).loadSearchHistory().isEmpty());
        assertEquals("暂无搜索历史", ((android.widget.TextView) again.findViewById(R.id.tv_search_list_title)).getText().toString());
    }
}
