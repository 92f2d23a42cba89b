package com.pellevia.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pellevia.Activities.BaseActivity;
import com.pellevia.Activities.CoranActivity;
import com.pellevia.UIUtils.listeners.OnProgressChangedListener;
import com.pellevia.Util.CSVFile;
import com.pellevia.Util.DownloadFileAsync;
import com.pellevia.adapter.IndexesAdapter;
import com.pellevia.model.SouratIndex;
import com.calrira.Masjidy.R;

import java.util.ArrayList;

/**
 * Index of the 114 sourates; a tap opens the sourate in CoranActivity once the page images are
 * there. Before that, a tap starts their download (progress shown until 101, which means unzipped)
 * and opens nothing; the sourate opens on a tap after the "pages ready" notification.
 */
public class SouratesIndexesActivity extends BaseActivity implements OnProgressChangedListener, AdapterView.OnItemClickListener {
    /**
     * Rows are in CSV order, so a list position is also the index into this list and into what the
     * adapter shows.
     */
    private ArrayList<SouratIndex> indexes = new ArrayList<SouratIndex>();
    private IndexesAdapter adapter;
    private ProgressBar progressBar;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quran_indexes);
        initActionBar(R.string.coran);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // One row per sourate: French title, Arabic title, first page, one past the last page.
        for (String[] row : new CSVFile(getResources().openRawResource(R.raw.sourates)).read())
            indexes.add(new SouratIndex(row[0], row[1], Integer.valueOf(row[2]), Integer.valueOf(row[3])));

        // The adapter shows this same list.
        adapter = new IndexesAdapter(this, indexes);
        ListView list = (ListView) findViewById(R.id.quran_index_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.quran_download_progress);
        // A download left running by an earlier screen reports to this one from now on.
        if (prefs.getBoolean("downloading", false)) {
            DownloadFileAsync.getInstance(this);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bookmarks may have changed in the reader.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing but the "coran_downloaded" setting decides whether a tap opens the reader or
        // starts the download.
        if (prefs.getBoolean("coran_downloaded", false)) {
            Intent intent = new Intent(this, CoranActivity.class);
            intent.putExtra("selected_index", indexes.get(position));
            startActivity(intent);
        } else {
            DownloadFileAsync task = DownloadFileAsync.getInstance(this);
            // An AsyncTask can be executed only once, so execute is called only while the task is
            // still PENDING. A tap during a running download only shows the bar again.
            if (task.getStatus() == AsyncTask.Status.PENDING)
                task.execute(getString(R.string.coran_images_url));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getProgress(int progress) {
        // Values 0 to 100 are download percent. Anything above 100 means the pages are unzipped,
        // and the bar is hidden.
        if (progress > 100)
            progressBar.setVisibility(View.GONE);
        else
            progressBar.setProgress(progress);
    }
}
