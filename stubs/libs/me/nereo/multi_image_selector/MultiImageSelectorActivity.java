// Stand-in for multi-image-selector: a small working replacement written from this app's callers.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the image files in the device's Pictures directory, newest first. In single mode a tap
 * returns that image; in multi mode images are ticked (up to the count) and the button returns
 * them. The paths come back under EXTRA_RESULT. There is no camera entry: no caller asks for one.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private Button doneButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean single = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE;
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        // Images here come only from files directly inside the public Pictures directory, ordered
        // by modification time; the multi-image-selector library instead queries images from the
        // MediaStore and lets the user switch between folders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<File> images = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) images.add(file);
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File image : images) {
            paths.add(image.getAbsolutePath());
            names.add(image.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setPadding(32, 32, 32, 32);
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);
        if (!single) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            for (int i = 0; origin != null && i < paths.size(); i++) {
                listView.setItemChecked(i, origin.contains(paths.get(i)));
            }
            doneButton = new Button(this);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(checkedPaths());
                }
            });
            root.addView(doneButton);
            showCount();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    finishWith(new ArrayList<>(Collections.singletonList(paths.get(position))));
                    return;
                }
                if (listView.isItemChecked(position) && checkedPaths().size() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        setContentView(root);
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> checked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (listView.isItemChecked(i)) checked.add(paths.get(i));
        }
        return checked;
    }

    private void showCount() {
        int count = checkedPaths().size();
        doneButton.setText("完成(" + count + "/" + maxCount + ")");
        doneButton.setEnabled(count > 0);
    }

    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
