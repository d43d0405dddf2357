/*
 * Shows a list of stock review sentences, each with a check mark, and returns the positions the
 * user ticked. The caller passes the sentences and any already checked positions through open(),
 * and onGetBundle copies them into fields. initActivity then binds the sentences to a QuickAdapter
 * whose convert reads checkPos to pick each row's check icon. Taps edit checkPos and redraw the
 * list, and the confirm button sends checkPos back as the result and closes the screen.
 */
package com.briroza.mall.feature.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentTemplateActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    private List<String> oftenSentence = new ArrayList<>();
    private ArrayList<Integer> checkPos = new ArrayList<>();
    private QuickAdapter<String> adapter;

    /**
     * Starts this screen for a result with request code 9; onGetBundle reads the data back under
     * the same two keys.
     */
    public static void open(@NonNull BaseActivity activity, ArrayList<String> oftenSentence, ArrayList<Integer> checkPos) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("oftenSentence", oftenSentence);
        bundle.putIntegerArrayList("checkPos", checkPos);
        activity.startForResult(bundle, 9, CommentTemplateActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        oftenSentence = bundle.getStringArrayList("oftenSentence");
        checkPos = bundle.getIntegerArrayList("checkPos");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_template;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("发表评价");
        tvRight.setText(getResources().getString(R.string.confirm));

        adapter = new QuickAdapter<String>(this, R.layout.item_comment_template) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_content, item);
                // Stored positions index oftenSentence, so a stored value marks the row at that
                // place in the list.
                if (checkPos.contains(helper.getPosition())) {
                    helper.setImageResource(R.id.iv_check, R.drawable.icon_list_vsel_pre);
                } else {
                    helper.setImageResource(R.id.iv_check, R.drawable.icon_list_vsel);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.addAll(oftenSentence);
    }

    @OnClick({R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // With nothing ticked the screen stays open and only shows a prompt.
                if (checkPos.size() == 0) {
                    showMessage("请选择常用文本");
                } else {
                    Intent intent = new Intent();
                    // Positions come back in the order they were ticked, not sorted; for example,
                    // ticking row 2 and then row 0 returns [2, 0].
                    intent.putIntegerArrayListExtra("position", checkPos);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
        }
    }

    // Toggles the checked state of the tapped row
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (checkPos.contains(position)) {
                // The Integer cast selects remove(Object), so the value is removed rather than the
                // element at that index. With checkPos [0, 3], tapping row 3 leaves [0], while
                // remove(3) would throw IndexOutOfBoundsException.
                checkPos.remove((Integer) position);
            } else {
                checkPos.add(position);
            }
            // convert reads checkPos only when rows redraw, so the icons change only after this
            // call.
            adapter.notifyDataSetChanged();

        }
    };
}
