/*
 * Lets the user pick an address in three levels (province, city and county) with a tab row on top,
 * a sliding indicator under the selected tab and one RecyclerView. The view's adapter is switched
 * between three cached lists. A tap on a list item fills that level's tab, keeps its id, queries
 * the next level through queryArea and moves the indicator. A county tap, or a next level that
 * comes back empty, reports the joined tab names and the last id to ISelectAddressListener, while
 * a tab tap only moves the indicator and reshows that level's cached list. initAddress starts
 * loading after construction, either fetching the province list or fetching all three levels at
 * once to restore a saved address.
 */
package com.briroza.mall.widget.addresspicker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.bean.Area;
import com.obvira.activity.BaseActivity;
import com.obvira.http.Combiner3;
import com.obvira.http.Combiner3CallBack;
import com.obvira.http.JsonResult;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func3;

/**
 * 自定义选择器
 */

public class AddressPickerView extends LinearLayout implements View.OnClickListener {
    /**
     * Level codes passed to AddressInfoAdapter.setLevel; performSelectTab also compares them with
     * child indexes of the tab row, so the province, city and county tabs must sit there at
     * positions 0, 1 and 2.
     */
    public static final int PROVINCE = 0;
    public static final int CITY = 1;
    public static final int COUNTRY = 2;
    public static final int COUNT = 3;

    /**
     * Receives the finished address or a cancel; each place that calls it checks for null first,
     * so the picker works with no listener set.
     */
    public ISelectAddressListener mSelectAddressListener;

    public interface ISelectAddressListener {
        void onSelectAddress(String address,String id);
        void cancel();
    }

    private static final String TAG = "AddressPickerView";

    private Context mContext;
    private RecyclerView mRecycler;
    private TextView mTv_province;
    private TextView mTv_city;
    private TextView mTv_country;
    private View mIndicator;
    private LinearLayout mLl_tab;
    private TextView mTv_cancel;

    /**
     * Last response for each level; a tab click swaps the adapter back to one of these without a
     * new request.
     */
    private List<AddressItemBean> mProvinces = new ArrayList<>();
    private List<AddressItemBean> mCities = new ArrayList<>();
    private List<AddressItemBean> mCountries = new ArrayList<>();

    private AddressInfoAdapter mAdapter;

    private int mWidth;
    private int mHeight;

    /**
     * Level of the currently shown tab; -1 only until initData calls updateIndicator(PROVINCE).
     */
    private int selectIndex = -1;
    /**
     * Ids of the province and city last tapped in the list, kept so getAreaList can report them
     * when the next level comes back empty; initAddress uses its own locals and does not set
     * these.
     */
    private String proviceId;
    private String cityId;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the picker layout into this LinearLayout and wires an empty adapter and the
     * listeners; within this class, nothing is requested until initAddress is called. Requests
     * cast the Context to BaseActivity, so the view must be created with one.
     */
    public AddressPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        setOrientation(LinearLayout.VERTICAL);
        View view = inflate(context, R.layout.custom_address_picker, this);

        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mTv_province = (TextView) view.findViewById(R.id.tv_province);
        mTv_city = (TextView) view.findViewById(R.id.tv_city);
        mTv_country = (TextView) view.findViewById(R.id.tv_country);
        mIndicator = view.findViewById(R.id.indicator);
        mLl_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        mTv_cancel = (TextView) view.findViewById(R.id.tv_cancel);


        initData(context);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;

        mRecycler.setNestedScrollingEnabled(true);
    }

    /**
     * The adapter starts at province level with an empty list, so the list stays blank until the
     * first response arrives; updateIndicator(PROVINCE, false) selects the province tab without
     * touching the adapter data.
     */
    private void initData(Context context) {

        List<AddressItemBean> infoBeans = new ArrayList<>();

        mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new AddressInfoAdapter(context, infoBeans, PROVINCE);
        mRecycler.setAdapter(mAdapter);

        mTv_province.setVisibility(VISIBLE);

        updateIndicator(PROVINCE, false);

        initEvent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mAdapter.setOnItemClickListener(new AddressInfoAdapter.OnItemClickListener() {
            @Override
            public void onSelectItem(AddressItemBean bean, int level) {
                // Tab text is set before anything else, so the county branch below can read all
                // three names back from the tabs.
                performTabFromItem(level, bean.getName());
                if (level == PROVINCE) {
                    // The adapter moves to city level at once, but its rows stay the province list
                    // until the getAreaList response replaces them.
                    mAdapter.setLevel(CITY);
                    proviceId = bean.getId();
                    getAreaList(proviceId,CITY);
                    updateIndicator(CITY, false);
                } else if (level == CITY) {
                    cityId = bean.getId();
                    mAdapter.setLevel(COUNTRY);
                    getAreaList(cityId,COUNTRY);
                    updateIndicator(COUNTRY, false);
                } else if (level == COUNTRY) {
                    // Refreshes the list in place; no request is made because county is the last
                    // level.
                    mAdapter.notifyDataSetChanged();
                    updateIndicator(COUNTRY, false);
                    if (mSelectAddressListener != null) {
                        // Reports the three tab texts in province, city, county order together
                        // with the tapped county's id.
                        mSelectAddressListener.onSelectAddress(String.format(Locale.getDefault(), "%1s%2s%3s",
                                mTv_province.getText().toString(),
                                mTv_city.getText().toString(),
                                mTv_country.getText().toString()),bean.getId());
                    }
                }
            }
        });

        // Tab clicks pass true so the adapter is given that level's cached list; no request is
        // made.
        mTv_province.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateIndicator(PROVINCE, true);
            }
        });

        mTv_city.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateIndicator(CITY, true);
            }
        });

        mTv_country.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateIndicator(COUNTRY, true);
            }
        });

        mTv_cancel.setOnClickListener(this);
    }

    /**
     * Fetches the children of id, with "" used for the top level, and stores them as the list for
     * level. An empty CITY or COUNTRY result means the tapped parent has no children, so the
     * parent itself is reported as the final choice. Example: tapping a province that has no
     * cities reports just the province name with proviceId.
     */
    private void getAreaList(final String id, final int level) {
        Observable<JsonResult<List<AddressItemBean>>> observable = MyHttpClient.sClient.createApi(CommonApi.class)
                .queryArea(id);
        // The cast requires the view's Context to be a BaseActivity, which supplies the
        // applySchedulers transformer.
        observable.compose(((BaseActivity) mContext).applySchedulers())
                .subscribe(new RequestCallBack<List<AddressItemBean>>() {
                    @Override
                    public void success(List<AddressItemBean> addressItemBeen) {
                        switch (level) {
                            case PROVINCE:
                                mProvinces = addressItemBeen;
                                // Only the adapter's rows change here; its level and the indicator
                                // were already set by the caller.
                                mAdapter.updateData(mProvinces);
                                break;

                            case CITY:
                                mCities = addressItemBeen;
                                mAdapter.updateData(mCities);
                                if((mCities == null || mCities.isEmpty()) && mSelectAddressListener != null){
                                    mSelectAddressListener.onSelectAddress(String.format(Locale.getDefault(), "%1s",
                                            mTv_province.getText().toString()),proviceId);
                                }
                                break;

                            case COUNTRY:
                                mCountries = addressItemBeen;
                                mAdapter.updateData(mCountries);
                                if((mCountries == null || mCountries.isEmpty()) && mSelectAddressListener != null){
                                    mSelectAddressListener.onSelectAddress(String.format(Locale.getDefault(), "%1s%2s",
                                            mTv_province.getText().toString(),
                                            mTv_city.getText().toString()),cityId);
                                }
                                break;
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.d("wzm", "地区查询失败 " + errStr);
                        ((BaseActivity) mContext).showMessage(errStr);
                        // back to the list the tapped row came from, so the tap can be made again
                        if (level > PROVINCE) {
                            updateIndicator(level - 1, true);
                        }
                    }
                });
    }

    /**
     * 选中后更新tab文本内容
     *
     * @param currentPos 当前面板类型
     * @param text       选中文本
     */
    public void performTabFromItem(int currentPos, String text) {
        // Choosing a province resets the lower tabs: city shows the placeholder and county is
        // hidden, so a previous county name no longer shows. Choosing a city likewise resets
        // county to the placeholder.
        if (currentPos == PROVINCE) {
            mTv_province.setText(text);
            if (mTv_city.getVisibility() != VISIBLE) {
                mTv_city.setVisibility(VISIBLE);
            }
            mTv_city.setText("请选择");
            mTv_country.setVisibility(GONE);
        } else if (currentPos == CITY) {
            mTv_city.setText(text);
            if (mTv_country.getVisibility() != VISIBLE) {
                mTv_country.setVisibility(VISIBLE);
            }
            mTv_country.setText("请选择");
        } else if (currentPos == COUNTRY) {
            mTv_country.setText(text);
        }
    }

    /**
     * 切换到指定tab并移动指示器
     *
     * @param position       当前tab类型
     * @param isFromClickTab 是否由点击tab触发，是则刷新列表数据
     */
    private void updateIndicator(int position, final boolean isFromClickTab) {

        // Tab selection and adapter level change at once. The list swap and animation are deferred
        // with post, the usual way to let a layout pass give newly shown tabs their real position
        // and width before getX is read.
        selectIndex = position;

        performSelectTab(selectIndex);

        mAdapter.setLevel(position);

        post(new Runnable() {
            @Override
            public void run() {
                // Switches on the field rather than on position, so if several calls were posted
                // before any ran, each runnable animates to the last selected tab.
                switch (selectIndex) {
                    case PROVINCE:
                        // With false the adapter keeps its current rows, which a pending
                        // getAreaList response will replace.
                        if (isFromClickTab) {
                            mAdapter.updateData(mProvinces);
                        }
                        buildIndicatorAnimatorTowards(mTv_province).start();
                        break;

                    case CITY:
                        if (isFromClickTab) {
                            mAdapter.updateData(mCities);
                        }
                        buildIndicatorAnimatorTowards(mTv_city).start();
                        break;

                    case COUNTRY:
                        if (isFromClickTab) {
                            mAdapter.updateData(mCountries);
                        }
                        buildIndicatorAnimatorTowards(mTv_country).start();
                        break;
                }
            }
        });

    }

    /**
     * 同步tab选择状态
     *
     * @param selectIndex 选中的tab下标
     */
    private void performSelectTab(int selectIndex) {
        // Marks as selected only the child whose index equals the level, relying on the tab row
        // holding the tabs in level order.
        final int childCount = mLl_tab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mLl_tab.getChildAt(i).setSelected(i == selectIndex);
        }

    }

    /**
     * 生成动画同步到指定tab移动
     *
     * @param tab 指定tab
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView tab) {

        // Slides from the indicator's current X to the tab's X, both read now, so a call made
        // mid-animation starts from wherever the indicator is.
        final ObjectAnimator aX = ObjectAnimator.ofFloat(mIndicator, "X", mIndicator.getX(), tab.getX());

        final ViewGroup.LayoutParams params = mIndicator.getLayoutParams();

        // measure(0, 0) passes UNSPECIFIED specs, yielding the tab's natural text width, which the
        // indicator widens or narrows to.
        tab.measure(0, 0);

        ValueAnimator updateWidth = ValueAnimator.ofInt(params.width, tab.getMeasuredWidth());
        updateWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing the width back through setLayoutParams requests a layout on every frame,
                // so the indicator is resized frame by frame.
                params.width = (int) animation.getAnimatedValue();
                mIndicator.setLayoutParams(params);

            }
        });

        AnimatorSet set = new AnimatorSet();

        // The interpolator set on the AnimatorSet is applied to both child animators, so X and
        // width ease together.
        set.setInterpolator(new FastOutSlowInInterpolator());

        set.playTogether(aX, updateWidth);

        return set;
    }

    /**
     * Handles the cancel text; the picker does not hide itself, so closing it is left to the
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (mSelectAddressListener != null) {
            mSelectAddressListener.cancel();
        }
    }

    public void setSelectAddressListener(ISelectAddressListener listener) {
        mSelectAddressListener = listener;
    }

    /**
     * Restores a saved address: the county tab is selected at once, then the three levels are
     * fetched together and each tab takes the name of the item whose id matches.
     */
    public void initAddress(final AddressBean address) {
        // With no saved address, or one without an area path, only the province list is fetched
        // and the view stays on the province tab.
        if (address == null || address.area == null || TextUtils.isEmpty(address.area.treePath)) {
            getAreaList("", PROVINCE);
            return;
        }

        mAdapter.setLevel(COUNTRY);
        updateIndicator(COUNTRY, false);

        final Area area = address.area;
        if (area != null && !TextUtils.isEmpty(area.treePath)) {

            // treePath is read as comma-separated ids, province first, then city; empty pieces are
            // dropped. Example: ",12,345," gives [12, 345], so provinceId is 12 and cityId 345;
            // with only "12", cityId falls back to area.id.
            String[] split = area.treePath.split(",");
            List<String> splits = new LinkedList<>();
            for (String s : split) {
                if(!TextUtils.isEmpty(s)){
                    splits.add(s);
                }
            }
            final String provinceId = (splits.size() > 0) ? splits.get(0) : area.id;
            final String cityId = (splits.size() > 1) ? splits.get(1) : area.id;

            // The three queries are combined with zip, which emits once each of them has produced
            // a result, so the tabs are filled only when all three lists are in.
            Observable<JsonResult<List<AddressItemBean>>> provinceObservable = MyHttpClient.sClient.createApi(CommonApi.class)
                    .queryArea("");
            Observable<JsonResult<List<AddressItemBean>>> cityObservable = MyHttpClient.sClient.createApi(CommonApi.class)
                    .queryArea(provinceId);
            Observable<JsonResult<List<AddressItemBean>>> countryObservable = MyHttpClient.sClient.createApi(CommonApi.class)
                    .queryArea(cityId);

            Observable.zip(provinceObservable, cityObservable, countryObservable,
                    new Func3<JsonResult<List<AddressItemBean>>, JsonResult<List<AddressItemBean>>,
                            JsonResult<List<AddressItemBean>>, Combiner3<List<AddressItemBean>,
                            List<AddressItemBean>, List<AddressItemBean>>>() {
                        @Override
                        public Combiner3<List<AddressItemBean>, List<AddressItemBean>, List<AddressItemBean>>
                        call(JsonResult<List<AddressItemBean>> provinces, JsonResult<List<AddressItemBean>> cities,
                             JsonResult<List<AddressItemBean>> countries) {
                            return new Combiner3<>(provinces, cities, countries);
                        }
                    })
                    .compose(((BaseActivity) mContext).applySchedulers())
                    .subscribe(new Combiner3CallBack<List<AddressItemBean>, List<AddressItemBean>, List<AddressItemBean>>() {
                        @Override
                        public void success(List<AddressItemBean> provinces, List<AddressItemBean> cities, List<AddressItemBean> countries) {
                            // All three caches are replaced, so later tab clicks show the restored
                            // lists.
                            mProvinces = provinces;
                            mCities = cities;
                            mCountries = countries;

                            // Marks each item with the matching id as selected and copies its name
                            // to the tab; if no id matches, that tab keeps its earlier text.
                            for (AddressItemBean bean : provinces) {
                                if (bean.getId().equals(provinceId)) {
                                    mTv_province.setText(bean.getName());
                                    bean.setSelect(true);
                                }
                            }

                            for (AddressItemBean bean2 : cities) {
                                if (bean2.getId().equals(cityId)) {
                                    mTv_city.setVisibility(VISIBLE);
                                    mTv_city.setText(bean2.getName());
                                    bean2.setSelect(true);
                                }
                            }

                            for (AddressItemBean bean3 : countries) {
                                if (bean3.getId().equals(address.area.id)) {
                                    mTv_country.setVisibility(VISIBLE);
                                    // The county tab takes the saved area's name rather than the
                                    // list item's name.
                                    mTv_country.setText(address.area.name);
                                    bean3.setSelect(true);
                                }
                            }

                            // Lands on the deepest level that has items: no cities means the
                            // province was the final level, and no counties means the city was.
                            // Passing true puts that level's cached list into the adapter.
                            if (mCities == null || mCities.isEmpty()) {
                                mAdapter.setLevel(PROVINCE);
                                updateIndicator(PROVINCE, true);

                            } else if (mCountries == null || mCountries.isEmpty()) {
                                mAdapter.setLevel(CITY);
                                updateIndicator(CITY, true);
                            } else {
                                mAdapter.setLevel(COUNTRY);
                                updateIndicator(COUNTRY, true);
                            }
                        }

                        // Only shows the message; the county tab stays selected as set before the
                        // request and the list is not refreshed.
                        @Override
                        public void fail(int errCode, String errStr) {
                            ((BaseActivity)mContext).showMessage(errStr);
                        }
                    });

        }
    }
}
