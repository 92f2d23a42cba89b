/*
 * Shows a chapter of the Coran as swipeable page images read from external storage, with the hizb,
 * jouz and chapter title of the shown page under the pager. onCreate loads a map from page number
 * to Classification out of a CSV raw resource. It then builds the chapter's image list, reverses
 * it and opens the pager on its last item, so the first page sits at the right end and later pages
 * lie to its left. One bookmark per chapter lives in default SharedPreferences: a flag under the
 * chapter's French title and a pager position under that title plus "_". The pager jumps to that
 * position shortly after start, and every page change refreshes the bottom text and the bookmark
 * icon.
 */
package com.pellevia.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevia.UIUtils.adapter.CoranAdapter;
import com.pellevia.model.Classification;
import com.pellevia.model.SouratIndex;
import com.pellevia.Util.CSVFile;
import com.pellevia.Util.JouzUtil;
import com.calrira.Masjidy.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CoranActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private final String TAG  = CoranActivity.class.getSimpleName() ;
    private ViewPager pager;
    private CoranAdapter adapter;
    private SouratIndex selectedIndex;
    private int toPage;
    /**
     * Holds the pages in reverse order: index 0 is the last page of the range and the last index
     * is the chapter's first page.
     */
    private List<File> files;
    private MenuItem bookmark;
    private TextView hizb, jouz, chapterTitle;
    private SharedPreferences prefs;
    /**
     * Keyed by page number, taken from the fourth CSV column, so lookups use the number in the
     * image file name rather than the pager index.
     */
    private HashMap<Integer,Classification> classificationsMap;
    float downX, downY, upX, upY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coran_book);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Both calls must come before getPageInfo at the end of onCreate, which reads this map and
        // the three TextViews.
        parseClassifications();
        initBottomText();

        if(getIntent().getSerializableExtra("selected_index")!=null)
            selectedIndex = (SouratIndex) getIntent().getSerializableExtra("selected_index");
        else{
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "no selected index");
            this.finish();
        }

        files = getFiles();
        // Without storage getFiles has finished the screen and returns null.
        if (files == null) return;
        // After the reversal the highest index holds pageFrom, so setCurrentItem(files.size()-1)
        // below opens the chapter's first page.
        Collections.reverse(files);
        initActionBar(R.string.coran);


        adapter = new CoranAdapter(this, files);
        pager = (ViewPager) findViewById(R.id.pager_coran);
        pager.setAdapter(adapter);
        pager.setCurrentItem(files.size()-1, false);
        pager.setOnPageChangeListener(this);

        // After 500 ms the pager scrolls smoothly to the saved bookmark position. When there is
        // none, the default is the last index again, which is the page already shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(prefs.getInt(selectedIndex.getFrTitle() + "_" , files.size()-1), true);
            }
        }, 500);

        String imgNumber;
        // Strips the extension to get the page number, e.g. "604.jpg" gives "604". When the list
        // is empty, the chapter's first page is used.
        if(files.size()>0) imgNumber = files.get(files.size()-1).getName().replaceFirst("[.][^.]+$", "");
        else imgNumber = String.valueOf(selectedIndex.getpageFrom());

        // The first page's info is set here because setCurrentItem before the listener is attached
        // does not go through onPageSelected.
        getPageInfo(Integer.valueOf(imgNumber));
    }

    /**
     * Each CSV row holds hizb, two further fields and the page number, read as columns 0 to 3. The
     * resource must have at least one row, and each row must have four columns.
     */
    private void parseClassifications() {
        classificationsMap = new HashMap<Integer, Classification>();
        InputStream inputStream = getResources().openRawResource(R.raw.classifications);
        CSVFile csvFile = new CSVFile(inputStream);
        List<String[]> rows = csvFile.read();
        // A row with an empty hizb column takes the hizb of the nearest earlier row that had one,
        // starting from "1".
        String lastHizb = "1";
        //fullfilling missing pages data
        String preRows[] = rows.get(0);
        Classification preObj = new Classification(preRows[0],preRows[1],preRows[2],preRows[3]);
        classificationsMap.put(8,preObj);classificationsMap.put(9,preObj);
        classificationsMap.put(10,preObj);
        //end of fullfilling missing pages data
        for(String[] row : rows){
            if(row[0].length()>0) lastHizb = row[0];
            Classification obj = new Classification(lastHizb,row[1],row[2],row[3]);
            // A duplicate page number keeps the later row. A fourth column that is not an integer
            // makes Integer.valueOf throw.
            classificationsMap.put(Integer.valueOf(row[3]),obj);
        }
    }

    /**
     * Tries the page itself, then the page before, then the one two before, so a page missing from
     * the CSV shows the nearest listed page up to two back. For example, page 12 with only page 10
     * listed shows page 10's hizb and jouz.
     */
    private void getPageInfo(int imageNumber) {
        Classification info = null;
        if(classificationsMap.get(imageNumber) == null){
            if(classificationsMap.get(imageNumber - 1) == null){
                if(classificationsMap.get(imageNumber - 2) != null) info = classificationsMap.get(imageNumber - 2);
            }else
                info = classificationsMap.get(imageNumber - 1);
        }else{
            info = classificationsMap.get(imageNumber);
        }
        jouz.setText(JouzUtil.getJoizText(info.getJouz()));
        hizb.setText(info.getHizb());
        // The chapter title comes from the selected index and does not depend on the page.
        chapterTitle.setText(selectedIndex.getArTitle());
    }

    private void initBottomText() {
        hizb = (TextView) findViewById(R.id.quran_hizb);
        jouz = (TextView) findViewById(R.id.quran_jouz);
        chapterTitle = (TextView) findViewById(R.id.quran_chaptername);
    }

    /**
     * Builds paths from pageFrom inclusive to pageTo exclusive, so 5 to 8 gives 5.jpg, 6.jpg and
     * 7.jpg. Whether the files exist is not checked, and equal bounds give an empty list.
     */
    private List<File> getFiles() {
        List<File> files = new ArrayList<File>();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            for (int i = selectedIndex.getpageFrom(); i < selectedIndex.getPageTo(); i++) {
                File f = new File(Environment.getExternalStorageDirectory() +
                        "/Maroc/CoranImgs/QuranAthan/" + i + ".jpg");
                files.add(f);
            }
        }else {
            Toast.makeText(this, "Pas de carte memoire", Toast.LENGTH_LONG).show();
            this.finish();
            // Returns null when storage is not mounted; the caller then stops.
            files = null;
        }
        return files;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Caches the menu item so that bookmarkUnmarkPage and onPageSelected can recolor it. Until
        // the menu is prepared the field is null, which onPageSelected checks for.
        this.bookmark = menu.findItem(R.id.coran_bookmark);
        Log.d(TAG, "preparemenu " + bookmark);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coram_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.coran_fullscreen:
                // "fullscreen" stays true until BaseActivity.onBackPressed shows the bar again.
                if(!prefs.getBoolean("fullscreen", false)){
                    getSupportActionBar().hide();
                    prefs.edit().putBoolean("fullscreen", true).apply();
                }
                break;
            case R.id.coran_bookmark:
                bookmarkUnmarkPage();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The toggle depends only on whether the saved position equals the current pager item. If it
     * does not, the flag and the position are saved, replacing any earlier bookmark of this
     * chapter. If it does, both keys are removed.
     */
    private void bookmarkUnmarkPage() {
        if(!isPageBookmarked()){
            prefs.edit().putBoolean(selectedIndex.getFrTitle(), true).apply();
            // Stores a pager index, not a page number, so it matches only while the chapter's file
            // list keeps the same length and order.
            prefs.edit().putInt(selectedIndex.getFrTitle() + "_", pager.getCurrentItem()).apply();
            bookmark.setIcon(R.drawable.bookmark_pink);
        }else{
            prefs.edit().remove(selectedIndex.getFrTitle()).apply();
            prefs.edit().remove(selectedIndex.getFrTitle() + "_").apply();
            bookmark.setIcon(R.drawable.bookmark_gray);
        }
    }

    private boolean isPageBookmarked() {
        // The default of -1 never equals a pager index, so a chapter with no saved position is
        // never reported as bookmarked.
        return (prefs.getInt(selectedIndex.getFrTitle() + "_", -1) == pager.getCurrentItem());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page number is read from the file name because the list is reversed; for example,
        // index 0 of a 5 to 8 range gives "7".
        String value = files.get(position).getName().replaceFirst("[.][^.]+$", "");
        Log.d(TAG, "onPageSelected " + position + " value " + value);
        getPageInfo(Integer.valueOf(value));



        Log.d(TAG, "pageSelected bookmark " + bookmark);
        // Pink marks a bookmarked page and gray any other page. Nothing is drawn before the menu
        // item has been cached.
        if(bookmark != null && isPageBookmarked()){
            bookmark.setIcon(R.drawable.bookmark_pink);
        }else if(bookmark != null){
            bookmark.setIcon(R.drawable.bookmark_gray);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
