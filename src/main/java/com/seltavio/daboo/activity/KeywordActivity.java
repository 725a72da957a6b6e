/*
 * Keyword picker for a map search. It first floats a shuffled list of preset keywords. As the user
 * types, it asks the suggestion search service for matches near the current location and city, and
 * replaces the floating words with the returned keys. Tapping a word puts it in the edit box,
 * which starts a new suggestion request. The search button returns the text under "key" with
 * RESULT_OK, and back returns RESULT_CANCELED. The search service lives from onCreate until
 * onDestroy.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.KeywordsFlow;

import java.util.ArrayList;
import java.util.Collections;

public class KeywordActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, OnGetSuggestionResultListener {

    private KeywordsFlow keywordsFlow;
    private View searchButton;
    private View backButton;
    private EditText keywordEdit;
    private String selectedKeyword;
    private ArrayList<String> keywords = new ArrayList<String>();

    private SuggestionSearch searchService;

    /**
     * Shuffles a copy, so the stored list keeps its order. Each word is fed to the flow, which
     * then animates in mode 2.
     */
    private static void fillKeywords(KeywordsFlow keywordsFlow,
            ArrayList<String> keywords) {
        ArrayList<String> tempPresetKeywords = new ArrayList<String>(keywords);
        Collections.shuffle(tempPresetKeywords);
        for (int idx = 0; idx < tempPresetKeywords.size(); ++idx) {
            String k = tempPresetKeywords.get(idx);
            keywordsFlow.feedKeyword(k);
        }
        keywordsFlow.doAnimationWithMode(2);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text sends no request and leaves the current words. No request is sent either
        // until both a location and a city name are known.
        if (!TextUtils.isEmpty(s)) {
            String city = GlobalContext.getInstance().getAddress();
            BDLocation location = GlobalContext.getInstance().getLocation();
            if (location != null && city != null) {
                LatLng currentLatlng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                searchService.requestSuggestion(new SuggestionSearchOption()
                        .keyword(s.toString()).location(currentLatlng)
                        .city(city));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        // The buttons are matched by identity first, so they are never treated as keyword items
        // even if they are TextViews.
        if (view == backButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view == searchButton) {
            data.putExtra("key", keywordEdit.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } else if (view instanceof TextView) {
            selectedKeyword = ((TextView) view).getText().toString();
            // Setting the text fires afterTextChanged, so choosing a word also asks for new
            // suggestions.
            keywordEdit.setText(selectedKeyword);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SuggestionSearch
        searchService = SuggestionSearch.newInstance();
        // The listener is registered before any text change can send a request.
        searchService.setOnGetSuggestionResultListener(this);

        String[] presetKeywordsArray = getResources().getStringArray(
                R.array.key_words);
        for (int idx = 0; idx < presetKeywordsArray.length; ++idx) {
            keywords.add(presetKeywordsArray[idx]);
        }

        setContentView(R.layout.activity_map_search_layout);
        keywordsFlow = (KeywordsFlow) findViewById(R.id.act_keywordinput_keywords_flow);
        keywordsFlow.setDuration(800l);
        keywordsFlow.setOnItemClickListener(this);
        searchButton = findViewById(R.id.act_keywordinput_btn_search);
        backButton = findViewById(R.id.act_keywordinput_btn_back);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        keywordEdit = (EditText) findViewById(R.id.act_keywordinput_edit);
        keywordEdit.addTextChangedListener(this);

        // fill keywords
        fillKeywords(keywordsFlow, keywords);
        keywordsFlow.doAnimationWithMode(2);
    }

    @Override
    protected void onDestroy() {
        searchService.destroy();

        super.onDestroy();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or suggestion list leaves the words that are already shown.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }

        keywords.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Entries without a key are skipped. If every key is null, the flow ends up empty
            // after the reset.
            if (info.key != null)
                keywords.add(info.key);
        }

        keywordsFlow.reset();
        fillKeywords(keywordsFlow, keywords);
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}
