/*
 * Shows a list of cities passed in by the caller, sorted by first letter, with a letter side bar
 * for jumping, and hands the tapped city back as the activity result. initDefaultData reads the
 * list from the intent extra "listCity". initView then sorts it with PinyinComparator, wraps it in
 * a SortAdapter, and connects the side bar and item clicks to that adapter. The caller gets
 * cityCode and cityName back with result code 3 or 1.
 */
package com.torsavia.org.base.util.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.pinyin.CcCharacterParser;

import java.util.Collections;
import java.util.List;

/**
 * 城市列表界面
 */
public class CityChooseDetailActivity extends BaseActivity {

    // 城市列表
    private ListView sortListView;
    // 城市列表索引
    private SideBar sideBar;
    // 城市列表索引滚动显示字母
    private TextView dialog;
    // 城市列表适配器
    private SortAdapter adapter;

    /**
     * 汉字转换成拼音的类
     */
    CcCharacterParser characterParser;
    private LinearLayout all_bg;
    /**
     * Filled from the launching intent in initDefaultData; initView sorts it in place, so it must
     * already be set and non-null by then.
     */
    private List<CityPubModel> listCity;
    private PinyinComparator pinyinComparator;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_list_citychoose);
    }

    @Override
    public void initView() {
        initTitleView(0,null);
        titleLayout.setDefault("城市列表");
        this.characterParser = CcCharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(letter.charAt(0));
                // -1 means no city starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                CityPubModel model = (CityPubModel) adapter.getItem(position);
                Intent intent=new Intent();
                intent.putExtra("cityCode",model.getCityCode());
                intent.putExtra("cityName",model.getCityName());
                // Result code 3 when the city's state is "0", otherwise 1; a null state also gives
                // 1, because equals is called on the literal.
                setResult("0".equals(model.getState())?3:1,intent);
                finish();
            }
        });

        // 根据a-z进行排序源数据
        Collections.sort(listCity, pinyinComparator);
        // Sorting before the adapter is built keeps each letter's cities together, which the
        // adapter's header rows and section lookup rely on.
        adapter = new SortAdapter(this, commomUtil, listCity);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {
        listCity = (List<CityPubModel>) intent.getSerializableExtra("listCity");
    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }
}
