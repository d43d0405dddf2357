// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a grid of the current group's emoji, and below it a tab per group and a
 * delete button.
 */
public class EmojiconMenu extends EmojiconMenuBase {
    private List<Emojicon> shown = new ArrayList<>();
    private GridView grid;

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(List<EmojiconGroupEntity> groups) {
        removeAllViews();
        int size = dp(40);
        grid = new GridView(getContext());
        // This stub shows a whole group in one seven-column grid, unlike the SDK's emoji panel,
        // which splits a group into pages that are swiped through.
        grid.setNumColumns(7);
        grid.setColumnWidth(size);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onExpressionClicked(shown.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        LinearLayout bar = new LinearLayout(getContext());
        for (final EmojiconGroupEntity group : groups) {
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(group.icon);
            tab.setScaleType(ImageView.ScaleType.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(group);
                }
            });
            bar.addView(tab, new LayoutParams(size, size));
        }
        bar.addView(new View(getContext()), new LayoutParams(0, size, 1));
        Button delete = new Button(getContext());
        delete.setText("删除");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteImageClicked();
            }
        });
        bar.addView(delete);
        addView(bar);
        if (!groups.isEmpty()) show(groups.get(0));
    }

    private void show(EmojiconGroupEntity group) {
        shown = group.emojiconList;
        adapter.notifyDataSetChanged();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Emojicon getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setMinimumHeight(dp(40));
            view.setImageResource(shown.get(position).getIcon());
            view.setContentDescription(shown.get(position).getEmojiText());
            return view;
        }
    };
}
