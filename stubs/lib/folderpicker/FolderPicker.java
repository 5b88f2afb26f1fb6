/*
 * Small working replacement for the FolderPicker library (lib.folderpicker), which no registry
 * here serves. It lets the user walk the folders from the external storage root and choose one;
 * the chosen path comes back with RESULT_OK in the "data" extra.
 */
package lib.folderpicker;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderPicker extends Activity {
    private static final String PARENT = "..";

    private File root;
    private File current;
    private TextView lblPath;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = Environment.getExternalStorageDirectory();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        lblPath = new TextView(this);
        Button btnChoose = new Button(this);
        btnChoose.setText("Choose this folder");
        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("data", current.getAbsolutePath()));
                finish();
            }
        });
        ListView listFolders = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listFolders.setAdapter(adapter);
        listFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                show(PARENT.equals(name) ? current.getParentFile() : new File(current, name));
            }
        });
        layout.addView(lblPath);
        layout.addView(btnChoose);
        layout.addView(listFolders);
        setContentView(layout);

        show(root);
    }

    private void show(File folder) {
        current = folder;
        lblPath.setText(folder.getAbsolutePath());

        List<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        if (!folder.equals(root)) {
            names.add(0, PARENT);
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
